package com.lorvidor.start;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;
import static testsupport.Screens.texts;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.google.android.material.tabs.TabLayout;
import com.haibin.calendarview.CalendarView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowPausedAsyncTask;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.TimeUnit;

import com.lorvidor.calendar.activity.NewMainActivity;

import app.device.SdkInit;
import stubserver.StubServer;

/** The calendar home (NewMainActivity) as the splash opens it: its tabs, a day sent to 黄历, the downloaded holidays. */
@RunWith(RobolectricTestRunner.class)
public class CalendarHomeTest {
    private final List<Runnable> background = new ArrayList<>();
    private ActivityController<Activity> home;

    @Before
    public void start() throws Exception {
        StubServer.start();
        SdkInit.oaid = "9f1e2d3c4b5a6978";   // as the OAID SDK answers on a phone: pages load their server data
        ActivityController<Activity> splash = StartRunner.launch("com.lorvidor.calendar.activity.SplashActivity");
        StartRunner.tap(StartRunner.dialog().getWindow().getDecorView(), "同意");
        StartRunner.run(2000);
        ShadowPausedAsyncTask.overrideExecutor(background::add);   // the home's update check and holiday download end later
        home = StartRunner.follow(splash.get(), 15000);
        idle();
    }

    private static void idle() throws InterruptedException {
        for (int i = 0; i < 20; i++) {
            Thread.sleep(50);   // pages load on worker threads
            shadowOf(Looper.getMainLooper()).idleFor(100, TimeUnit.MILLISECONDS);
        }
    }

    private View screen() {
        return home.get().getWindow().getDecorView();
    }

    private void tab(String name) throws InterruptedException {
        View v = shown(screen(), TextView.class, name);
        while (!(v instanceof TabLayout.TabView)) {
            v = (View) v.getParent();
        }
        v.performClick();
        idle();
    }

    @Test
    public void aTabShownAgainIsBuiltOnce() throws Exception {
        tab("黄历");
        tab("日历");
        CalendarView grid = shown(screen(), CalendarView.class, null);
        TextView day15 = shown(grid, TextView.class, "15\n");
        day15.performClick();   // overflowed the stack between the tab's two grids
        idle();
        assertEquals(1, count(screen(), CalendarView.class));
    }

    @Test
    public void aDaySentToTheAlmanacReachesEveryCard() throws Exception {
        Intent intent = new Intent(home.get(), NewMainActivity.class).putExtra("goHl", true);   // as 日期计算 and 择吉日 send it
        Bundle day = new Bundle();
        day.putInt("year", 2024);
        day.putInt("month", 12);
        day.putInt("day", 1);
        home.newIntent(intent.putExtra("data", day));   // NewMainActivity is singleTask
        idle();
        List<String> shown = texts(screen());
        assertTrue(shown.contains("冬月初一"));                          // the date strip
        assertTrue(shown.contains("解除 修饰垣墙 冠笄 出行 馀事勿取"));   // 宜
        assertTrue(Collections.indexOfSubList(shown, Arrays.asList("财神", "正北", "喜神", "东北", "福神", "正南", "生门", "正南", "子", "凶")) >= 0);   // 神煞方位, 时辰
        assertTrue(shown.contains("建日") && shown.contains("冲蛇 煞西"));   // the detail card
    }

    @Test
    public void downloadedHolidaysMarkTheShownGrid() throws Exception {
        while (!background.isEmpty()) {   // the served config, then the holiday file it names
            background.remove(0).run();
            idle();
        }
        CalendarView grid = shown(screen(), CalendarView.class, null);
        grid.scrollToCalendar(2026, 12, 1);
        List<String> cells = texts(grid);
        assertTrue(cells.toString(), cells.contains("19\n十一 休") && cells.contains("21\n十三 休"));
        assertTrue(cells.contains("13\n初五 班"));
    }

    /** The first shown view of the type whose text starts with the given text (any, for null). */
    private static <T extends View> T shown(View v, Class<T> type, String text) {
        if (type.isInstance(v) && v.isShown() && (text == null || ((TextView) v).getText().toString().startsWith(text))) {
            return type.cast(v);
        }
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                T found = shown(((ViewGroup) v).getChildAt(i), type, text);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    private static int count(View v, Class<?> type) {
        int n = type.isInstance(v) ? 1 : 0;
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                n += count(((ViewGroup) v).getChildAt(i), type);
            }
        }
        return n;
    }
}
