package com.lorvidor.start;

import android.app.Activity;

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

/** The calendar launcher: consent, splash, home shell with the tabs that calendar_home names, the 天气 tab's location dialog. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class StartCalendar {
    @Test
    public void reachesHomeWithItsTabs() throws Exception {
        StubServer.start();
        ActivityController<Activity> splash = StartRunner.launch("com.lorvidor.calendar.activity.SplashActivity");
        StartRunner.screen("calendar-1-consent", StartRunner.dialog().getWindow().getDecorView());
        StartRunner.tap(StartRunner.dialog().getWindow().getDecorView(), "同意");
        StartRunner.run(2000);
        StartRunner.screen("calendar-2-splash", splash.get().getWindow().getDecorView());
        ActivityController<Activity> home = StartRunner.follow(splash.get(), 15000);
        StartRunner.run(2000);
        assertEquals("com.lorvidor.calendar.activity.NewMainActivity", home.get().getClass().getName());
        List<String> texts = StartRunner.screen("calendar-3-home", home.get().getWindow().getDecorView());
        for (String tab : new String[]{"日历", "黄历", "天气", "视频", "工具"}) {
            assertTrue(tab + " in " + texts, texts.contains(tab));
        }
        // the 天气 tab asks for the location in its own words
        StartRunner.tap(home.get().getWindow().getDecorView(), "天气");
        StartRunner.run(2000);
        texts = StartRunner.screen("calendar-4-location", StartRunner.dialog().getWindow().getDecorView());
        assertTrue(texts.toString(), texts.contains("开启定位"));
    }
}
