package com.lorvidor.start;

import android.app.Activity;
import android.content.Intent;
import android.view.View;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.util.function.BooleanSupplier;

import app.device.SdkInit;
import app.store.AppPaths;
import stubserver.StubServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** From the cleaner launcher: the home's 应用推荐 更多 opens the store, whose app downloads and goes to the installer. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class StoreFromLauncherTest {
    private static void waitFor(BooleanSupplier done, long maxMs) {
        for (long t = 0; t < maxMs && !done.getAsBoolean(); t += 100) StartRunner.run(100);
        assertTrue("timed out", done.getAsBoolean());
    }

    @Test
    public void homeOpensTheStoreAndItsAppDownloadsAndInstalls() throws Exception {
        testsupport.FileProviders.forgetRoots();
        StubServer.start();
        SdkInit.oaid = "9f1e2d3c4b5a6978";   // the phone's id service answers (Umeng answers none on Robolectric's device)
        AppPaths.downloadDir = new File(RuntimeEnvironment.getApplication().getFilesDir(), "download");   // as in a new process
        ActivityController<Activity> splash = StartRunner.launch("com.lorvidor.clean.SplashActivity");
        StartRunner.tap(StartRunner.dialog().getWindow().getDecorView(), "同意");
        Activity home = StartRunner.follow(splash.get(), 15000).get();
        StartRunner.run(1000);
        ((View) StartRunner.find(home.getWindow().getDecorView(), "更多").getParent()).performClick();   // 应用推荐's 更多
        Activity store = StartRunner.follow(home, 2000).get();
        View storeRoot = store.getWindow().getDecorView();
        waitFor(() -> StartRunner.find(storeRoot, "天气通") != null && StartRunner.find(storeRoot, "今日新闻一") != null, 10000);
        StartRunner.screen("store-1-home", storeRoot);

        ((View) StartRunner.find(storeRoot, "天气通").getParent()).performClick();   // the app's row
        Activity detail = StartRunner.follow(store, 2000).get();
        View detailRoot = detail.getWindow().getDecorView();
        waitFor(() -> StartRunner.find(detailRoot, "示例开发者") != null, 10000);
        StartRunner.screen("store-2-detail", detailRoot);
        detail.findViewById(com.lorvidor.storelib.R.id.f).performClick();   // 下载
        Intent[] install = new Intent[1];
        waitFor(() -> install[0] != null || (install[0] = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()) != null, 10000);
        StartRunner.screen("store-3-downloaded", detailRoot);
        assertEquals("application/vnd.android.package-archive", install[0].getType());
        assertEquals("content", install[0].getData().getScheme());
    }
}
