package com.lorvidor.clean;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.AppOpsManager;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Environment;
import android.os.Looper;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;

import com.lorvidor.clean.element.ElementRegistry;
import com.lorvidor.clean.ui.CustomGridView;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowPausedAsyncTask;

import java.io.File;
import java.nio.file.Files;
import java.time.Duration;

import app.action.ActionRouter;
import app.ads.AdPrefs;
import app.cleaner.CleanPrefs;
import app.device.FileUtils;
import app.device.SdkInit;
import stubserver.StubServer;
import testsupport.Screens;

/** The cleaner's main screen: update check and download from the served config, and the exit dialog. */
@RunWith(RobolectricTestRunner.class)
public class CleanMainTest {

    @Before
    public void setUp() throws Exception {
        testsupport.FileProviders.forgetRoots();
        StubServer.start();
        ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        SdkInit.init(RuntimeEnvironment.getApplication(), true);
        AdPrefs.init(RuntimeEnvironment.getApplication());
        CleanPrefs.init(RuntimeEnvironment.getApplication());
    }

    @Test
    public void newerServedVersionIsOfferedDownloadedAndInstalled() throws Exception {
        CleanMainActivity activity = Robolectric.buildActivity(CleanMainActivity.class).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(AdPrefs.hasRed());
        AlertDialog offer = ShadowAlertDialog.getLatestAlertDialog();
        assertNotNull(offer);
        assertEquals("发现新版本2.0", shadowOf(offer).getTitle().toString());

        offer.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        File apk = new File(activity.getExternalFilesDir(""), "update/clean.apk");
        assertEquals("clean-update-apk", new String(Files.readAllBytes(apk.toPath())));
        // the update check and the APK it names came over TLS
        for (StubServer.Request r : StubServer.requests()) if (r.path.matches("/static/wifi/(com.*\\.json|clean\\.apk)")) assertTrue(r.path, r.secure);
        Notification done = shadowOf((NotificationManager) activity.getSystemService(Context.NOTIFICATION_SERVICE)).getNotification(102);
        assertTrue(shadowOf(done.contentIntent).isImmutable());
        Intent install = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, install.getAction());
        assertEquals("application/vnd.android.package-archive", install.getType());
    }

    /** The installed build is already the served version. */
    private static void installedVersion(int versionCode) {
        String pkg = RuntimeEnvironment.getApplication().getPackageName();
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).getInternalMutablePackageInfo(pkg).versionCode = versionCode;
    }

    @Test
    public void sameVersionIsNotOffered() {
        installedVersion(2);
        Robolectric.buildActivity(CleanMainActivity.class).setup();
        shadowOf(Looper.getMainLooper()).idle();
        assertNull(ShadowAlertDialog.getLatestAlertDialog());
    }

    @Test
    public void junkCleanFirstOfTheDayLeavesTheHomeRunning() throws Exception {
        installedVersion(2);
        // as the splash does: the cards and the home's page from pages.json
        ElementRegistry.registerAll();
        ActionRouter.registerPageConfig("clean_home",
                new JSONObject(FileUtils.readAssetText("pages.json")).getJSONObject("clean_home"));
        CleanMainActivity home = Robolectric.buildActivity(CleanMainActivity.class).setup().get();
        // the cards come with the page fetched in the background
        for (int i = 0; i < 50 && home.findViewById(R.id.c1) == null; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            Thread.sleep(100);
        }
        ShadowEnvironment.addExternalDir(Environment.getExternalStorageDirectory().getAbsolutePath());
        shadowOf((AppOpsManager) home.getSystemService(Context.APP_OPS_SERVICE)).setMode(AppOpsManager.OPSTR_MANAGE_EXTERNAL_STORAGE,
                home.getApplicationInfo().uid, home.getPackageName(), AppOpsManager.MODE_ALLOWED);
        // the junk-clean button shows on the home with its word
        Button junkClean = home.findViewById(R.id.c1);
        assertEquals("清理", junkClean.getText().toString());
        assertTrue(Screens.inWindow(junkClean));
        junkClean.performClick();
        Robolectric.buildActivity(SilverActivity.class, shadowOf(home).getNextStartedActivity()).create();
        // tasks reposting each other at 0 ms would keep the main thread busy for ever: the queue comes to rest
        ShadowLooper main = shadowOf(Looper.getMainLooper());
        for (int i = 0; i < 10000 && !main.isIdle(); i++) {
            main.runOneTask();
        }
        assertTrue(main.isIdle());
        // the tool grid with its guide on a cell: every cell one height, each icon drawn whole
        CustomGridView tools = Screens.find(home.getWindow().getDecorView(), CustomGridView.class);
        for (int i = 0; i < tools.getChildCount(); i++) {
            View cell = tools.getChildAt(i);
            assertEquals(tools.getChildAt(0).getHeight(), cell.getHeight());
            assertTrue(i + "", cell.getBottom() <= tools.getHeight() && cell.findViewById(R.id.l0).getBottom() <= cell.getHeight());
        }
        assertEquals(tools.getChildAt(tools.getChildCount() - 1).getBottom(), tools.getHeight());
    }

    @Test
    public void backAsksBeforeExiting() {
        installedVersion(2);
        CleanMainActivity activity = Robolectric.buildActivity(CleanMainActivity.class).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(activity.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK)));
        AlertDialog exit = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("确定要退出吗？", shadowOf(exit).getMessage().toString());
        exit.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(exit.isShowing());
        assertFalse(activity.isFinishing());
    }
}
