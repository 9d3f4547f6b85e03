package com.lorvidor.calendar.util;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.os.Environment;
import android.os.Looper;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowEnvironment;

import app.device.SdkInit;
import config.AppConfig;
import stubserver.StubServer;

@RunWith(RobolectricTestRunner.class)
public class HolidayDownloaderTest {
    private Application app;

    @Before
    public void start() throws Exception {
        app = RuntimeEnvironment.getApplication();
        SdkInit.init(app, true);
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        StubServer.start();
    }

    private void download(String url) throws Exception {
        HolidayDownloader task = new HolidayDownloader(url, app);
        task.execute();
        task.get();
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void fallbackUrlDownloadsTheHolidayFile() throws Exception {
        download(null);
        assertTrue(LunarAlmanac.getExternalFile(app, "data/lawHolidayData.json").isFile());
        assertTrue(AppConfig.isHolidayDownloaded());
        assertTrue(CacheCleaner.getRepository(app).getHolidays().get(2026).getRestList().contains("0215"));
    }

    @Test
    public void failedDownloadClearsTheFlag() throws Exception {
        AppConfig.setHolidayDownloaded(true);
        download("http://static.example/static/wifi/missing.json");
        assertFalse(AppConfig.isHolidayDownloaded());
    }
}
