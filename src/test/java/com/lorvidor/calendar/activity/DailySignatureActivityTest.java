package com.lorvidor.calendar.activity;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import com.lorvidor.calendar.R;
import com.lorvidor.calendar.util.AssetReader;

import org.joda.time.DateTime;
import org.joda.time.DateTimeUtils;
import org.joda.time.DateTimeZone;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowChoreographer;
import org.robolectric.shadows.ShadowToast;

import java.util.concurrent.TimeUnit;

import app.device.SdkInit;

@RunWith(RobolectricTestRunner.class)
public class DailySignatureActivityTest {
    @After
    public void clock() {
        DateTimeUtils.setCurrentMillisSystem();
    }

    @Test
    public void threeDrawsADayTheFourthRefusedANewDayAllowed() {
        SdkInit.appContext = RuntimeEnvironment.getApplication();   // as the application's start does
        DateTimeUtils.setCurrentMillisFixed(new DateTime(2026, 6, 1, 10, 0, DateTimeZone.UTC).getMillis());
        // the buttons pulse forever: frames must wait for the clock, or idling the looper never ends
        ShadowChoreographer.setPaused(true);
        // opened by CwPageRouter action "cw_dailysignature"
        DailySignatureActivity activity = Robolectric.setupActivity(DailySignatureActivity.class);
        assertEquals("丙午马年", text(activity, R.id.year_char_0) + text(activity, R.id.year_char_1)
                + text(activity, R.id.year_char_2) + text(activity, R.id.year_char_3));
        assertEquals("今日次数：3", text(activity, R.id.remaining_count_text));

        for (int left = 2; left >= 0; left--) {
            draw(activity);
            assertEquals("今日次数：" + left, text(activity, R.id.remaining_count_text));
            assertEquals(View.VISIBLE, activity.findViewById(R.id.result_layout).getVisibility());
            String drawn = text(activity, R.id.draw_text);
            assertTrue(drawn, AssetReader.readAsset(activity, "daily_signature.json").contains("\"" + drawn + "\""));
        }
        activity.findViewById(R.id.result_layout).setVisibility(View.GONE);
        draw(activity);
        assertEquals("今日缘分已尽，请明日再来", ShadowToast.getTextOfLatestToast());
        assertEquals(View.GONE, activity.findViewById(R.id.result_layout).getVisibility());

        // the next day, on the same open screen
        DateTimeUtils.setCurrentMillisFixed(new DateTime(2026, 6, 2, 0, 30, DateTimeZone.UTC).getMillis());
        draw(activity);
        assertEquals(View.VISIBLE, activity.findViewById(R.id.result_layout).getVisibility());
        assertEquals("今日次数：2", text(activity, R.id.remaining_count_text));
        assertEquals("今日次数：2", text(Robolectric.setupActivity(DailySignatureActivity.class), R.id.remaining_count_text));
    }

    private static void draw(DailySignatureActivity activity) {
        activity.findViewById(R.id.draw_button).performClick();
        for (int i = 0; i < 60; i++) {   // the card's flip, frame by frame
            shadowOf(Looper.getMainLooper()).idleFor(20, TimeUnit.MILLISECONDS);
        }
    }

    private static String text(DailySignatureActivity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }
}
