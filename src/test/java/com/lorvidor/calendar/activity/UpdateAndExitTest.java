package com.lorvidor.calendar.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.Signature;
import android.net.ConnectivityManager;
import android.os.Environment;
import android.os.Looper;
import android.view.KeyEvent;

import com.lorvidor.calendar.R;
import com.lorvidor.calendar.ui.ExitConfirmDialog;
import com.lorvidor.calendar.util.DownloadApkTask;
import com.lorvidor.calendar.util.LunarAlmanac;
import com.lorvidor.calendar.util.VersionInfo;
import com.lorvidor.storelib.page.MainAppFrame;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowPausedAsyncTask;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.nio.file.Files;

import app.device.SdkInit;
import config.AppConfig;
import stubserver.StubServer;

/** The calendar home (NewMainActivity): update from the served config, the back key's exit dialog, the offline toast. */
@RunWith(RobolectricTestRunner.class)
public class UpdateAndExitTest {
    private Application app;

    @Before
    public void setUp() throws Exception {
        app = RuntimeEnvironment.getApplication();
        testsupport.FileProviders.forgetRoots();
        StubServer.start();
        ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        SdkInit.init(app, true);
        AppConfig.reset();
    }

    /** The installed build: its version code and signer. */
    private void installed(int versionCode) {
        PackageInfo info = shadowOf(app.getPackageManager()).getInternalMutablePackageInfo(app.getPackageName());
        info.versionCode = versionCode;
        info.signatures = new Signature[]{new Signature("0a0b0c")};
    }

    /** What the device's package parser reads from the downloaded file. */
    private String downloadedApkSignedBy(String signer) {
        String path = LunarAlmanac.getExternalFile(app, "update/calendar.apk").getAbsolutePath();
        PackageInfo apk = new PackageInfo();
        apk.packageName = app.getPackageName();
        apk.versionCode = 1;
        apk.signatures = new Signature[]{new Signature(signer)};
        shadowOf(app.getPackageManager()).setPackageArchiveInfo(path, apk);
        return path;
    }

    private static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void newerServedVersionIsOfferedDownloadedAndInstalled() throws Exception {
        installed(0);   // the served config names version 1
        String path = downloadedApkSignedBy("0a0b0c");
        NewMainActivity activity = Robolectric.buildActivity(NewMainActivity.class).setup().get();
        idle();
        AlertDialog offer = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("发现新版本1.0", shadowOf(offer).getTitle().toString());

        offer.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle();
        assertEquals("calendar-update-apk", new String(Files.readAllBytes(new File(path).toPath())));
        for (StubServer.Request r : StubServer.requests()) if (r.path.startsWith("/static/calendar/calendar_")) assertTrue(r.secure);
        Notification done = shadowOf((NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE)).getNotification(102);
        assertNotNull(done);
        Intent legacyHome = shadowOf(done.contentIntent).getSavedIntent();
        assertEquals(MainActivity.class.getName(), legacyHome.getComponent().getClassName());
        assertTrue(shadowOf(done.contentIntent).isImmutable());
        Intent install = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, install.getAction());
        assertEquals("application/vnd.android.package-archive", install.getType());
        assertEquals("com.lorvidor.calendar.fileprovider", install.getData().getAuthority());
    }

    @Test
    public void sameVersionIsNotOfferedButTheServedHolidaysAreFetched() {
        installed(1);
        Robolectric.buildActivity(NewMainActivity.class).setup();
        idle();
        assertNull(ShadowAlertDialog.getLatestAlertDialog());
        // "hasHolidayNew": 1 for this version: the holiday file at the config's lawHolidayUrl
        assertTrue(AppConfig.isHolidayDownloaded());
        assertTrue(LunarAlmanac.getExternalFile(app, "data/lawHolidayData.json").isFile());
    }

    @Test
    public void malformedConfigChangesNothing() {
        installed(1);
        NewMainActivity activity = Robolectric.buildActivity(NewMainActivity.class).setup().get();
        idle();
        AppConfig.setCsjAppId("5000000");
        activity.new UpdateCheckTask(activity).onPostExecute("{\"version\": 9, \"TTAppId\"");   // as served, cut short
        idle();
        assertNull(ShadowAlertDialog.getLatestAlertDialog());
        assertEquals("5000000", AppConfig.getCsjAppId());
    }

    @Test
    public void failedOrForeignDownloadIsNotInstalled() {
        installed(0);
        Activity activity = Robolectric.setupActivity(Activity.class);
        VersionInfo missing = new VersionInfo();
        missing.url = "http://static.download.example/static/calendar/missing.apk";
        new DownloadApkTask(activity, missing).execute();
        idle();
        assertEquals("下载失败", ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(activity).getNextStartedActivity());

        String path = downloadedApkSignedBy("0d0e0f");
        new DownloadApkTask(activity, new VersionInfo()).execute();   // no URL: the per-package address
        idle();
        assertFalse(new File(path).exists());
        assertNull(shadowOf(activity).getNextStartedActivity());
    }

    @Test
    public void backAsksInTheExitFrame() {
        installed(1);
        NewMainActivity activity = Robolectric.buildActivity(NewMainActivity.class).setup().get();
        idle();
        assertTrue(activity.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK)));
        ExitConfirmDialog exit = (ExitConfirmDialog) ShadowDialog.getLatestDialog();
        assertTrue(exit.isShowing());
        assertEquals("all_exit", ((MainAppFrame) exit.findViewById(R.id.K0)).appUrl);
        exit.findViewById(R.id.s).performClick();
        assertFalse(exit.isShowing());
        assertFalse(activity.isFinishing());
    }

    @Test
    public void goingOfflineIsTold() {
        installed(1);
        Robolectric.buildActivity(NewMainActivity.class).setup();
        idle();
        ConnectivityManager cm = (ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE);
        shadowOf(cm).setActiveNetworkInfo(null);
        app.sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
        idle();
        assertEquals("无网络连接，请检查网络设置", ShadowToast.getTextOfLatestToast());
    }
}
