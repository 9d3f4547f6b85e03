package com.lorvidor.calendar.util;

import static org.junit.Assert.assertEquals;

import android.app.Activity;

import com.lorvidor.calendar.R;
import com.lorvidor.calendar.activity.DateCalculationActivity;
import com.lorvidor.calendar.ui.ExitConfirmDialog;
import com.lorvidor.storelib.page.MainAppFrame;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import app.ad.core.AdPageUtil;
import app.device.Prefs;
import app.device.SdkInit;
import config.AppConfig;

/** Page switches from the remote config: PageUtil (top-level keys) and AdPageUtil (the "change" object). */
@RunWith(RobolectricTestRunner.class)
public class PageSwitchTest {

    @Before
    public void setUp() {
        SdkInit.init(RuntimeEnvironment.getApplication(), true);
        AppConfig.reset();
    }

    @After
    public void dropTheSwitches() {
        AppConfig.saveRawConfig(new JSONObject());
        AdPageUtil.saveConfig(new JSONObject());
    }

    private static String dateFrame() {
        Activity screen = Robolectric.setupActivity(DateCalculationActivity.class);
        return ((MainAppFrame) screen.findViewById(R.id.app_frame)).appUrl;
    }

    private static String exitFrame() {
        ExitConfirmDialog exit = new ExitConfirmDialog(Robolectric.setupActivity(Activity.class));
        exit.show();
        return ((MainAppFrame) exit.findViewById(R.id.K0)).appUrl;
    }

    /** Moves a stored deadline an hour back, as if the hour had passed. */
    private static void anHourPasses(String key) {
        Prefs.putLong(key, Prefs.getLong(key, 0) - 3600 * 1000L);
    }

    @Test
    public void pagesSwitchAfterTheirHours() throws Exception {
        ConfigLoader.applyConfig(new JSONObject("{\"cal_date\": \"1,cal_date_b\", \"change\": {\"all_exit\": \"1,all_exit_b\"}}"));
        for (int i = 0; i < 2; i++) {   // the first load sets the deadline; the second comes within the hour
            assertEquals("cal_date", dateFrame());
            assertEquals("all_exit", exitFrame());
        }
        anHourPasses("mills_change_cal_date");
        anHourPasses("ad_page_change_all_exit");
        assertEquals("cal_date_b", dateFrame());
        assertEquals("all_exit_b", exitFrame());
    }
}
