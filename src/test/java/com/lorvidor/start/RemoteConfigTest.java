package com.lorvidor.start;

import android.app.Activity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import app.ads.AdPrefs;
import config.AppConfig;
import app.device.SdkInit;

import stubserver.StubServer;

import static org.junit.Assert.assertEquals;

/**
 * Once the phone's OAID is known (Umeng answers none on Robolectric's device), each splash fetches
 * the remote config after consent and the program takes the served ad SDK ids.
 */
@RunWith(RobolectricTestRunner.class)
public class RemoteConfigTest {
    @Test
    public void cleanSplashAppliesServedConfig() throws Exception {
        StubServer.start();
        SdkInit.oaid = "9f1e2d3c4b5a6978";
        ActivityController<Activity> splash = StartRunner.launch("com.lorvidor.clean.SplashActivity");
        assertEquals("4000001", AdPrefs.getKsAppId());
        StartRunner.tap(StartRunner.dialog().getWindow().getDecorView(), "同意");
        StartRunner.run(3000);
        assertEquals("4101001", AdPrefs.getKsAppId());
        assertEquals("5101001", AdPrefs.getTtAppId());
    }

    @Test
    public void calendarSplashAppliesServedConfig() throws Exception {
        StubServer.start();
        SdkInit.oaid = "9f1e2d3c4b5a6978";
        StartRunner.launch("com.lorvidor.calendar.activity.SplashActivity");
        StartRunner.tap(StartRunner.dialog().getWindow().getDecorView(), "同意");
        StartRunner.run(3000);
        assertEquals("4101001", AppConfig.getKsAppId());
        assertEquals("5101001", AppConfig.getCsjAppId());
    }
}
