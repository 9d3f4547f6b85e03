package com.lorvidor.clean;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.ActivityManager;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageStats;
import android.os.Debug;
import android.os.Environment;
import android.os.Looper;
import android.view.View;
import android.webkit.WebView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import com.lorvidor.clean.ad.WebViewActivity;
import com.lorvidor.clean.fragment.CleanOverFragment;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowActivityManager;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowPausedAsyncTask;

import java.io.File;
import java.nio.file.Files;
import java.time.Duration;
import java.util.Arrays;
import java.util.HashSet;
import java.util.Set;

import app.ads.AdPrefs;
import app.cleaner.CleanPrefs;
import app.device.SdkInit;
import testsupport.Screens;

/** Junk clean, phone boost and the red-packet page. */
@RunWith(RobolectricTestRunner.class)
public class CleanerToolsTest {

    @Before
    public void setUp() {
        ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        SdkInit.init(RuntimeEnvironment.getApplication(), true);
        AdPrefs.init(RuntimeEnvironment.getApplication());
        CleanPrefs.init(RuntimeEnvironment.getApplication());
        // the preferences outlive a test: each starts on a phone never cleaned
        CleanPrefs.putLong("clear_date", 0L);
    }

    /** Runs the main looper (and its clock) until the condition holds; background threads get time too. */
    static void await(java.util.function.BooleanSupplier done) throws InterruptedException {
        for (int i = 0; i < 200 && !done.getAsBoolean(); i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            Thread.sleep(20);
        }
        assertTrue("timed out", done.getAsBoolean());
    }

    static Fragment result(FragmentActivity a) {
        return a.getSupportFragmentManager().findFragmentById(R.id.fragment_container);
    }

    /**
     * Robolectric's device answers the per-process memory query like a phone does (35 MB each), and
     * keeps the packages whose background processes are ended.
     */
    @Implements(ActivityManager.class)
    public static class ProcessMemoryShadow extends ShadowActivityManager {
        static final Set<String> killed = new HashSet<>();

        @Implementation
        protected Debug.MemoryInfo[] getProcessMemoryInfo(int[] pids) {
            Debug.MemoryInfo[] infos = new Debug.MemoryInfo[pids.length];
            for (int i = 0; i < pids.length; i++) {
                infos[i] = new Debug.MemoryInfo();
                infos[i].dalvikPrivateDirty = 35 * 1024;
            }
            return infos;
        }

        @Implementation
        protected void killBackgroundProcesses(String packageName) {
            killed.add(packageName);
        }
    }

    /** A process of the host named as the package: the device's running app. */
    static Process run(String pkg) throws Exception {
        ManagersTest.install(pkg, pkg);
        Process p = new ProcessBuilder("bash", "-c", "exec -a " + pkg + " cat").start();
        while (!new String(Files.readAllBytes(new File("/proc/" + p.pid() + "/cmdline").toPath())).startsWith(pkg)) {
            Thread.sleep(10);
        }
        return p;
    }

    @Test
    @Config(shadows = ProcessMemoryShadow.class)
    public void junkCleanEndsTheRunningAppsItListsAndItsHeaderSumsTheItems() throws Exception {
        String prefix = "com.example.p" + ProcessHandle.current().pid();
        Process a = run(prefix + ".a");
        Process b = run(prefix + ".b");
        try {
            // an app not running, with 9 MB of cache
            PackageInfo cached = new PackageInfo();
            cached.packageName = prefix + ".cached";
            cached.applicationInfo = new ApplicationInfo();
            cached.applicationInfo.packageName = cached.packageName;
            cached.applicationInfo.flags = ApplicationInfo.FLAG_INSTALLED;
            PackageStats stats = new PackageStats(cached.packageName);
            stats.cacheSize = 9 << 20;
            shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).addPackage(cached, stats);
            ProcessMemoryShadow.killed.clear();

            SilverActivity activity = Robolectric.buildActivity(SilverActivity.class).setup().get();
            TextView action = activity.findViewById(R.id.action_button);
            await(() -> "scanFinish".equals(action.getTag()));
            // 内存加速 2 x 35 MB, 缓存垃圾 9 MB, all selected
            assertEquals("释放内存79.00MB", action.getText().toString());
            assertEquals("79.00", ((TextView) activity.findViewById(R.id.tv_size)).getText().toString());
            action.performClick();
            await(() -> result(activity) instanceof CleanOverFragment);
            assertEquals(new HashSet<>(Arrays.asList(prefix + ".a", prefix + ".b")), ProcessMemoryShadow.killed);
        } finally {
            a.destroy();
            b.destroy();
        }
    }

    @Test
    @Config(shadows = ProcessMemoryShadow.class)
    public void junkCleanWithNothingToCleanEndsOnResultAndRepeatShowsItAtOnce() throws Exception {
        SilverActivity activity = Robolectric.buildActivity(SilverActivity.class).setup().get();
        View action = activity.findViewById(R.id.action_button);
        await(() -> "scanFinish".equals(action.getTag()));
        action.performClick();
        await(() -> result(activity) instanceof CleanOverFragment);
        long cleared = CleanPrefs.getLong("clear_date", 0);
        assertTrue(cleared > 0);

        // within 180 s: straight to the result, the clear time stays
        SilverActivity again = Robolectric.buildActivity(SilverActivity.class).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(result(again) instanceof CleanOverFragment);
        assertEquals(View.GONE, again.findViewById(R.id.action_button).getVisibility());
        assertEquals(cleared, CleanPrefs.getLong("clear_date", 0));
    }

    @Test
    @Config(shadows = ProcessMemoryShadow.class)
    public void junkCleanDeletesStrayApks() throws Exception {
        // a package archive left on storage: a copy of this app's own
        File stray = new File(Environment.getExternalStorageDirectory(), "Download/stray.apk");
        stray.getParentFile().mkdirs();
        Files.copy(new File(RuntimeEnvironment.getApplication().getPackageResourcePath()).toPath(), stray.toPath());
        SilverActivity activity = Robolectric.buildActivity(SilverActivity.class).setup().get();
        View action = activity.findViewById(R.id.action_button);
        await(() -> "scanFinish".equals(action.getTag()));
        action.performClick();
        await(() -> result(activity) instanceof CleanOverFragment);
        assertFalse(stray.exists());
    }

    @Test
    public void phoneBoostCleansMemoryThenShowsResult() throws Exception {
        RocketCleanActivity activity = Robolectric.buildActivity(RocketCleanActivity.class).setup().get();
        await(() -> result(activity) instanceof CleanOverFragment);
        assertTrue(CleanPrefs.getLong("last_clean_time", 0) > 0);
        assertEquals(View.GONE, activity.findViewById(R.id.rocket_view).getVisibility());
        // the result texts fade and slide in, inside the window
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        assertTrue(Screens.inWindow(activity.findViewById(R.id.tv_main_text)));
        assertTrue(Screens.inWindow(activity.findViewById(R.id.tv_sub_text)));
    }

    @Test
    public void redPacketEntryOpensWebPageThatCloses() {
        AdPrefs.setHasAd(true);
        AdPrefs.setHasRed(true);
        AdPrefs.setRedOutside(false);
        AdPrefs.setRedUrl("http://m.redpacket.example/hb");
        VideoManagerActivity tool = Robolectric.buildActivity(VideoManagerActivity.class).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        View entry = tool.findViewById(R.id.ad_entry);
        assertEquals(View.VISIBLE, entry.getVisibility());
        entry.performClick();
        Intent intent = shadowOf(tool).getNextStartedActivity();
        assertEquals(WebViewActivity.class.getName(), intent.getComponent().getClassName());
        assertEquals("close", intent.getStringExtra("_title"));

        WebViewActivity page = Robolectric.buildActivity(WebViewActivity.class, intent).setup().get();
        WebView web = page.findViewById(R.id.t2);
        assertEquals("http://m.redpacket.example/hb", shadowOf(web).getLastLoadedUrl());
        page.findViewById(R.id.C0).performClick();
        assertTrue(page.isFinishing());

        AdPrefs.setHasRed(false);
        VideoManagerActivity noRed = Robolectric.buildActivity(VideoManagerActivity.class).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(View.GONE, noRed.findViewById(R.id.ad_entry).getVisibility());
    }
}
