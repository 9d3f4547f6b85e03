package com.lorvidor.start;

import android.app.Activity;
import android.content.Intent;
import android.view.KeyEvent;
import android.view.View;

import com.lorvidor.calendar.R;
import com.lorvidor.storelib.activity.StoreLibActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import java.util.List;

import stubserver.StubServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** From the calendar launcher's start, the home's entries open their screens by a tap. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class HomeEntriesTest {
    private static Activity home() throws Exception {
        StubServer.start();
        ActivityController<Activity> splash = StartRunner.launch("com.lorvidor.calendar.activity.SplashActivity");
        StartRunner.tap(StartRunner.dialog().getWindow().getDecorView(), "同意");
        Activity home = StartRunner.follow(splash.get(), 15000).get();
        StartRunner.run(1000);
        return home;
    }

    /** A finger's tap on the text: the nearest clickable view under it takes the click. */
    private static void tap(Activity activity, String text) {
        View v = StartRunner.find(activity.getWindow().getDecorView(), text);
        if (v == null) throw new AssertionError("nothing shows \"" + text + "\"");
        while (!v.isClickable() && v.getParent() instanceof View) v = (View) v.getParent();
        v.performClick();
    }

    @Test
    public void toolsTabOpensTheCalendarTools() throws Exception {
        Activity home = home();
        tap(home, "工具");
        StartRunner.run(500);
        StartRunner.screen("entries-tools", home.getWindow().getDecorView());
        String[][] tools = {{"答案之书", "AnswerBookActivity"}, {"每日一签", "DailySignatureActivity"},
                {"日期计算", "DateCalculationActivity"}, {"择吉日", "AuspiciousDayQueryActivity"}, {"节假日", "HolidayCycleActivity"}};
        for (String[] tool : tools) {
            tap(home, tool[0]);
            Intent next = shadowOf(home.getApplication()).getNextStartedActivity();
            assertEquals("com.lorvidor.calendar.activity." + tool[1], next.getComponent().getClassName());
        }
    }

    @Test
    public void weatherMenuOpensFeedbackAndTheAgreement() throws Exception {
        Activity home = home();
        tap(home, "天气");
        StartRunner.run(500);
        View menu = home.findViewById(R.id.N0);
        assertTrue(menu.isShown());
        menu.performClick();
        View popup = shadowOf(home.getApplication()).getLatestPopupWindow().getContentView();
        StartRunner.screen("entries-weather-menu", popup);
        StartRunner.tap(popup, "常见问题");
        Intent next = shadowOf(home.getApplication()).getNextStartedActivity();
        assertEquals(StoreLibActivity.class.getName(), next.getComponent().getClassName());
        assertEquals(6, next.getIntExtra("activity", -1));   // the feedback screen

        menu.performClick();
        StartRunner.tap(shadowOf(home.getApplication()).getLatestPopupWindow().getContentView(), "设置");
        List<String> agreement = StartRunner.screen("entries-weather-agreement", StartRunner.dialog().getWindow().getDecorView());
        assertTrue(agreement.toString(), agreement.contains("用户协议和隐私政策"));
    }

    @Test
    public void backShowsTheExitPage() throws Exception {
        Activity home = home();
        home.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        StartRunner.run(1500);
        List<String> texts = StartRunner.screen("entries-exit", StartRunner.dialog().getWindow().getDecorView());
        assertTrue(texts.toString(), texts.contains("确定要退出吗？"));
        assertTrue(texts.toString(), texts.contains("横幅广告"));   // the exit ad
        View exit = StartRunner.find(StartRunner.dialog().getWindow().getDecorView(), "退出");
        assertTrue("退出 on one line, not a narrow box", exit.getWidth() > exit.getHeight());
    }

    @Test
    public void videoTabShowsTheDramaHome() throws Exception {
        Activity home = home();
        tap(home, "视频");
        StartRunner.run(2000);
        List<String> texts = StartRunner.screen("entries-video", home.getWindow().getDecorView());
        for (String tab : new String[]{"追剧", "剧单", "推荐"}) {
            assertTrue(tab + " in " + texts, texts.contains(tab));
        }
    }
}
