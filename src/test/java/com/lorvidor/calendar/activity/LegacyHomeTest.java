package com.lorvidor.calendar.activity;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Bundle;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.lorvidor.calendar.R;
import com.lorvidor.calendar.util.LunarAlmanac;
import com.lorvidor.calendar.util.LunarDate;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import java.util.Calendar;
import java.util.List;
import java.util.concurrent.TimeUnit;

import app.action.ActionRouter;
import app.calendar.page.ViewNameRegistry;
import app.device.FileUtils;
import app.device.SdkInit;
import picker.DatePickerDialog2;
import stubserver.StubServer;
import static testsupport.Screens.inWindow;
import static testsupport.Screens.texts;
import static testsupport.Screens.click;

/** The legacy home's calendar pages: "cal_lunar" (AlmanacFragment and its cards) and "cal_calendar". */
@RunWith(RobolectricTestRunner.class)
public class LegacyHomeTest {
    @Test
    public void almanacCardsFollowThePickedDay() throws Exception {
        StubServer.start();
        SdkInit.appContext = RuntimeEnvironment.getApplication();   // as the application's start does
        SdkInit.oaid = "test-device";                               // as the OAID SDK answers on a device
        ViewNameRegistry.registerAll();                             // as the splash does, with pages.json
        JSONObject pages = new JSONObject(FileUtils.readAssetText("pages.json"));
        ActionRouter.registerPageConfig("cal_lunar", pages.getJSONObject("cal_lunar"));
        ActionRouter.registerPageConfig("cal_calendar", pages.getJSONObject("cal_calendar"));

        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).setup();
        MainActivity home = controller.get();

        // a date sent to the home (as a notification's intent does) opens the almanac on it
        Bundle data = new Bundle();
        data.putInt("year", 2025);
        data.putInt("month", 1);
        data.putInt("day", 29);
        controller.newIntent(new Intent().putExtra("data", data));
        idle();
        assertEquals("2025年1月29日", text(home, R.id.I1));
        home.selectTab(home.getString(R.string.tab_almanac));
        idle();

        // the wheel picker's confirm moves the page and its cards to the picked day
        home.findViewById(R.id.E0).performClick();
        DatePickerDialog2 picker = (DatePickerDialog2) ShadowDialog.getLatestDialog();
        picker.setSelectedItem(2024, 12, 1);
        click(picker.getWindow().getDecorView(), "确定");
        idle();
        assertEquals("2024年12月1日", text(home, R.id.I1));
        List<String> shown = texts(home.findViewById(R.id.L0));
        assertTrue(shown.toString(), shown.contains("解除 修饰垣墙 冠笄 出行 馀事勿取"));   // 宜 (cw_hlyiji)
        assertTrue(shown.contains("冲蛇 煞西"));                                          // cw_hlinfo
        String gods = LunarAlmanac.getGodDirections(new LunarDate(2024, 12, 1));            // cw_hlfortune
        assertTrue(gods, gods.contains("财神—" + text(home, R.id.fortune_cai_shen)));

        home.findViewById(R.id.c0).performClick();                                       // the next day
        idle();
        assertEquals("2024年12月2日", text(home, R.id.I1));
        String yi = LunarAlmanac.getYiJi(new LunarDate(2024, 12, 2)).get("yi");
        assertTrue(texts(home.findViewById(R.id.L0)).contains(yi));

        // the picker's 回到今天 (its rebound cancel button) goes back to today
        home.findViewById(R.id.E0).performClick();
        picker = (DatePickerDialog2) ShadowDialog.getLatestDialog();
        picker.getCancelButton().performClick();
        assertFalse(picker.isShowing());
        Calendar today = Calendar.getInstance();
        int y = today.get(Calendar.YEAR), m = today.get(Calendar.MONTH) + 1, d = today.get(Calendar.DAY_OF_MONTH);
        assertEquals(y + "年" + m + "月" + d + "日", text(home, R.id.I1));

        // the calendar tab (page "cal_calendar") opens on today
        home.selectTab(home.getString(R.string.tab_calendar));
        idle();
        assertEquals(y + "." + m + "." + d, text(home, R.id.B1));
        // its month grid begins inside the window, and the city-weather card below it scrolls into the window
        ViewGroup grid = home.findViewById(R.id.r);
        assertTrue(inWindow(grid.getChildAt(1)));   // the first week
        View card = ((ViewGroup) grid.getParent()).findViewById(R.id.K0);
        home.findViewById(R.id.i1).scrollTo(0, card.getBottom());
        assertTrue(inWindow(card));
    }

    private static void idle() throws InterruptedException {
        for (int i = 0; i < 20; i++) {   // the page loads its data on a worker thread
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idleFor(100, TimeUnit.MILLISECONDS);
        }
    }

    private static String text(MainActivity home, int id) {
        return ((TextView) home.findViewById(id)).getText().toString();
    }
}
