package com.lorvidor.calendar.view;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;

import com.haibin.calendarview.CalendarView;
import com.lorvidor.calendar.R;
import com.lorvidor.calendar.util.DatabaseManager;
import com.lorvidor.calendar.util.LunarAlmanac;
import com.lorvidor.calendar.util.LunarDate;
import com.lorvidor.storelib.page.MainAppPage;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.GregorianCalendar;
import java.util.List;
import java.util.TimeZone;
import java.util.concurrent.TimeUnit;

import app.action.ActionRouter;
import app.device.SdkInit;
import testsupport.Screens;

import static testsupport.Screens.texts;
import static testsupport.Screens.click;

/** The calendar_home tabs' components, as the home shell loads them from a page config. */
@RunWith(RobolectricTestRunner.class)
public class CalendarHomePagesTest {
    private MainAppPage page;

    @Before
    public void start() {
        SdkInit.appContext = RuntimeEnvironment.getApplication();   // as the application's start does
        DatabaseManager.init(RuntimeEnvironment.getApplication());
        CalendarPage.open("cw_rltitlebar");   // as ViewNameRegistry.registerAll does
        CalendarPageView.launch("cw_rlmainview");
        WeekStripView.launch("cw_hltopview");
        YiJiView.launch("cw_hlshortview");
        LunarFortuneView.launch("cw_hlshortview2");
        DayDetailView.launch("cw_hlshortview3");
    }

    private void load(String... types) throws Exception {
        JSONObject config = new JSONObject().put("name", "test").put("loading", false);
        for (String type : types) {
            config.append("page", new JSONObject().put("type", type));
        }
        ActionRouter.registerPageConfig("test", config);
        Activity activity = Robolectric.setupActivity(Activity.class);
        page = new MainAppPage(activity);
        activity.setContentView(page);
        page.loadPage("test");
        idle();
    }

    private static void idle() throws InterruptedException {
        for (int i = 0; i < 20; i++) {
            Thread.sleep(50);   // the almanac cards read their database on a worker thread
            shadowOf(Looper.getMainLooper()).idleFor(100, TimeUnit.MILLISECONDS);
        }
    }

    @Test
    public void monthGridWithHolidayMarksFollowsThePickedDate() throws Exception {
        load("cw_rltitlebar", "cw_rlmainview");
        page.dispatchValue("date", new GregorianCalendar(2026, 9, 1).getTime());
        idle();
        List<String> cells = texts(page);
        int rest = 0;
        for (String cell : cells) {
            rest += cell.endsWith(" 休") ? 1 : 0;
        }
        assertEquals(7, rest);                       // 国庆 10-01..10-07
        assertTrue(cells.contains("10\n九月 班"));    // the make-up working Saturday
        assertTrue(cells.contains("2026.10.1"));     // the title bar followed the month grid
        assertTrue(cells.contains("农历八月廿一"));

        // tapping a day in the grid moves the title bar
        CalendarView grid = Screens.find(page, CalendarView.class);
        click(grid, "15\n初六");
        assertTrue(texts(page).contains("2026.10.15"));
    }

    @Test
    public void almanacPagesMoveTogether() throws Exception {
        load("cw_hltopview", "cw_hlshortview", "cw_hlshortview2", "cw_hlshortview3");
        page.dispatchValue("date", new GregorianCalendar(2024, 11, 1).getTime());
        idle();
        List<String> shown = texts(page);
        assertTrue(shown.contains("冬月初一"));
        assertTrue(shown.contains("解除 修饰垣墙 冠笄 出行 馀事勿取"));
        assertTrue(shown.contains("建日"));
        assertTrue(shown.contains("冲蛇 煞西"));

        // the strip's next day reaches the 宜忌 card
        find(page, R.id.next_button).performClick();
        idle();
        String yi = LunarAlmanac.getYiJi(new LunarDate(2024, 12, 2)).get("yi");
        assertTrue(texts(page).contains(yi));
        assertTrue(texts(page).contains("冬月初二"));
    }


    @Test
    public void detailCardSpiritsOnADayWhoseLunarMonthIsNotTheSolarTermMonth() throws Exception {
        TimeZone zone = TimeZone.getDefault();
        TimeZone.setDefault(TimeZone.getTimeZone("UTC"));   // west of GMT+8, where it is already 三月初一
        try {
            load("cw_hlshortview3");
            page.dispatchValue("date", new GregorianCalendar(2026, 3, 16, 20, 0).getTime());   // 二月廿九 in the evening, in the 辰 month (清明..立夏)
            idle();
            List<String> shown = texts(page);
            assertTrue(shown.toString(), shown.contains("月空 天马 要安 解神 除神 鸣吠"));   // 吉神, as cn.6tail:lunar gives them
            assertTrue(shown.contains("劫煞 小耗 四废 五离 八专 白虎"));                       // 凶神
        } finally {
            TimeZone.setDefault(zone);
        }
    }


    private static View find(View v, int id) {
        return v.findViewById(id);
    }
}
