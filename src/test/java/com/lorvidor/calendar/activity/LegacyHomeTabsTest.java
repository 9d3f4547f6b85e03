package com.lorvidor.calendar.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.os.Environment;
import android.os.Looper;
import android.view.View;
import android.widget.TabHost;
import android.widget.TextView;

import com.haibin.calendarview.CalendarView;
import com.lorvidor.calendar.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowPausedAsyncTask;
import org.robolectric.shadows.ShadowTabHost;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import app.device.SdkInit;
import config.AppConfig;
import stubserver.StubServer;

import static testsupport.Screens.texts;

/** The legacy home (MainActivity, opened from the update notification): its tabs on MyFragmentTabHost, by the served config. */
@RunWith(RobolectricTestRunner.class)
public class LegacyHomeTabsTest {

    @Before
    public void setUp() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        StubServer.start();
        ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        SdkInit.init(app, true);
        AppConfig.reset();
    }

    /** The tabs that the host holds, by the titles of their indicators. */
    private static List<String> tabs(MainActivity home) {
        ShadowTabHost host = shadowOf((TabHost) home.findViewById(R.id.tab_host));
        List<String> titles = new ArrayList<>();
        for (String tag : new String[]{"天气", "万年历", "视频", "黄历"}) {
            if (host.getSpecByTag(tag) != null) {
                View indicator = shadowOf(host.getSpecByTag(tag)).getIndicatorAsView();
                titles.add(((TextView) indicator.findViewById(R.id.tab_text)).getText().toString());
            }
        }
        return titles;
    }

    @Test
    public void videoTabFollowsTheServedConfig() {
        MainActivity first = Robolectric.buildActivity(MainActivity.class).setup().get();
        assertEquals(Arrays.asList("天气", "万年历", "黄历"), tabs(first));
        shadowOf(Looper.getMainLooper()).idle();
        for (StubServer.Request r : StubServer.requests()) if (r.host.equals("config.example")) assertTrue(r.secure);

        // the config fetched on that start ("videoTab": 1) adds the video tab from the next start on
        MainActivity home = Robolectric.buildActivity(MainActivity.class).setup().get();
        assertEquals(Arrays.asList("天气", "万年历", "视频", "黄历"), tabs(home));
    }

    @Test
    public void calendarTabMarksTheDownloadedHolidays() {
        Robolectric.buildActivity(MainActivity.class).setup();   // downloads the holiday file the served config names
        shadowOf(Looper.getMainLooper()).idle();
        MainActivity home = Robolectric.buildActivity(MainActivity.class).setup().get();
        home.selectTab(home.getString(R.string.tab_calendar));
        shadowOf(Looper.getMainLooper()).idle();
        CalendarView grid = home.findViewById(R.id.r);
        grid.scrollToCalendar(2026, 12, 1);
        List<String> cells = texts(grid);
        assertTrue(cells.toString(), cells.contains("13\n初五 班") && cells.contains("19\n十一 休"));
    }
}
