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

/** The cleaner launcher: consent, splash, cleaner home with the cards that clean_home names. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class StartClean {
    @Test
    public void reachesHomeWithItsCards() throws Exception {
        StubServer.start();
        ActivityController<Activity> splash = StartRunner.launch("com.lorvidor.clean.SplashActivity");
        StartRunner.screen("clean-1-consent", StartRunner.dialog().getWindow().getDecorView());
        StartRunner.tap(StartRunner.dialog().getWindow().getDecorView(), "同意");
        StartRunner.run(2000);
        StartRunner.screen("clean-2-splash", splash.get().getWindow().getDecorView());
        ActivityController<Activity> home = StartRunner.follow(splash.get(), 15000);
        StartRunner.run(2000);
        assertEquals("com.lorvidor.clean.CleanMainActivity", home.get().getClass().getName());
        List<String> texts = StartRunner.screen("clean-3-home", home.get().getWindow().getDecorView());
        // one text of each card: clean_card, clean_basicgridview, clean_toolgridview, clean_toollistview
        assertTrue(texts.toString(), texts.stream().anyMatch(t -> t.startsWith("总共")));
        for (String entry : new String[]{"微信专清", "安装包清理", "大文件清理"}) {
            assertTrue(entry + " in " + texts, texts.contains(entry));
        }
    }
}
