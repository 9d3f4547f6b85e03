package com.lorvidor.clean;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AppOpsManager;
import android.app.Dialog;
import android.content.Context;
import android.os.Environment;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import com.lorvidor.clean.element.MemoryCard;
import com.lorvidor.clean.ui.ProgressWheel;

import org.greenrobot.eventbus.EventBus;
import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;

import app.ads.AdPrefs;
import app.cleaner.CleanPrefs;
import app.device.SdkInit;
import events.CleanEvent;

/** The storage card of the cleaner home: its figures, the all-files access rule and the guide refresh. */
@RunWith(RobolectricTestRunner.class)
public class HomeCardsTest {

    @Before
    public void setUp() {
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        SdkInit.init(RuntimeEnvironment.getApplication(), true);
        AdPrefs.init(RuntimeEnvironment.getApplication());
        CleanPrefs.init(RuntimeEnvironment.getApplication());
    }

    private static void allFilesAccess(Activity activity, int mode) {
        shadowOf((AppOpsManager) activity.getSystemService(Context.APP_OPS_SERVICE)).setMode(
                AppOpsManager.OPSTR_MANAGE_EXTERNAL_STORAGE, activity.getApplicationInfo().uid, activity.getPackageName(), mode);
    }

    @Test
    public void memoryCardAsksForAllFilesAccessThenOpensJunkClean() throws Exception {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        ShadowEnvironment.addExternalDir(Environment.getExternalStorageDirectory().getAbsolutePath());
        shadowOf(activity.getPackageManager()).setPackagesForUid(activity.getApplicationInfo().uid, activity.getPackageName());
        MemoryCard card = new MemoryCard(activity);
        assertTrue(((ProgressWheel) card.findViewById(R.id.i1)).getText().endsWith("%"));

        allFilesAccess(activity, AppOpsManager.MODE_IGNORED);
        card.findViewById(R.id.c1).performClick();
        Dialog ask = ShadowDialog.getLatestDialog();
        assertEquals("去授权", ((TextView) ask.findViewById(R.id.J1)).getText().toString());
        ask.findViewById(R.id.J1).performClick();
        assertEquals("android.settings.MANAGE_APP_ALL_FILES_ACCESS_PERMISSION",
                shadowOf(activity).getNextStartedActivity().getAction());

        allFilesAccess(activity, AppOpsManager.MODE_ALLOWED);
        Thread.sleep(1100); // the card ignores a second tap within a second
        card.findViewById(R.id.c1).performClick();
        assertEquals(SilverActivity.class.getName(),
                shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void guideShowsUntilTodaysJunkCleanAndRefreshesOnCleanEvent() throws Exception {
        AdPrefs.saveGuide(new JSONObject("{\"guide\":\"1,2\"}"));
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        MemoryCard card = new MemoryCard(activity);
        View guide = card.findViewById(R.id.a0);
        assertEquals(View.VISIBLE, guide.getVisibility());

        CleanPrefs.putLong("use_sliver_clean", System.currentTimeMillis());
        EventBus.getDefault().post(new CleanEvent());
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(View.GONE, guide.getVisibility());
    }
}
