package com.lorvidor.clean;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.content.pm.PackageInfo;
import android.os.Environment;
import android.os.Looper;
import android.widget.ListView;
import android.widget.TextView;

import org.robolectric.RuntimeEnvironment;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowPausedAsyncTask;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Collections;

import app.ads.AdPrefs;
import app.cleaner.CleanPrefs;
import app.device.SdkInit;
import app.filescan.FileInfo;
import testsupport.Screens;

/** WeChat, QQ and short-video cleaners over app folders laid out on external storage. */
@RunWith(RobolectricTestRunner.class)
// rows are measured with their real text, on a phone's screen
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class ChatCleanersTest {
    private File ext;

    @Before
    public void setUp() {
        ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        ext = Environment.getExternalStorageDirectory();
        SdkInit.init(RuntimeEnvironment.getApplication(), true);
        AdPrefs.init(RuntimeEnvironment.getApplication());
        CleanPrefs.init(RuntimeEnvironment.getApplication());
    }

    static File write(File f, int size) throws IOException {
        f.getParentFile().mkdirs();
        try (FileOutputStream out = new FileOutputStream(f)) {
            out.write(new byte[size]);
        }
        return f;
    }

    static void install(String pkg) {
        PackageInfo info = new PackageInfo();
        info.packageName = pkg;
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).installPackage(info);
    }

    static void idle() {
        for (int i = 0; i < 5; i++) shadowOf(Looper.getMainLooper()).idle();
    }

    /** Lets the next frame lay the screen out again. */
    static void frame() {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
    }

    @Test
    public void wechatScanFindsRowsAndCleansRunningFiles() throws IOException {
        install("com.tencent.mm");
        File junk = write(new File(ext, "tencent/MicroMsg/diskcache/junk.dat"), 1000);
        File pic = write(new File(ext, "tencent/MicroMsg/0123456789abcdef0123456789abcdef/image2/a.jpg"), 3000);
        WeChatActivity activity = Robolectric.buildActivity(WeChatActivity.class).setup().get();
        idle();

        ListView list = activity.findViewById(R.id.u1);
        // header + five rows: running files found, the picture in row 2
        assertEquals(6, list.getAdapter().getCount());
        assertEquals(1000L, sizeOf(list, 0));
        assertEquals(3000L, sizeOf(list, 2));
        // the header and every row are drawn
        frame();
        assertEquals(6, list.getChildCount());
        // with the rows on screen, the clean button is too
        assertTrue(Screens.inWindow(activity.findViewById(R.id.u)));

        activity.findViewById(R.id.u).performClick();
        idle();
        assertFalse(junk.exists());
        assertTrue(pic.exists());
        assertEquals(1000L, CleanPrefs.getLong("wechatclean_size_total", 0));
        assertNotNull(activity.getSupportFragmentManager().findFragmentByTag("wechat"));
        // the result shows in place of the list
        frame();
        assertFalse(list.isShown());
        assertTrue(Screens.inWindow(activity.getSupportFragmentManager().findFragmentByTag("wechat").getView()));

        // rows 2-4 open the detail screen with their files
        list.getAdapter().getView(3, null, list).performClick();
        Intent next = shadowOf(activity).getNextStartedActivity();
        assertEquals(WeChatDetailActivity.class.getName(), next.getComponent().getClassName());
        assertEquals(1, WeChatDetailActivity.items.size());
    }

    /** The running files row also holds each account's own cache folders (here its brandicon). */
    @Test
    public void wechatScanFindsTheAccountsOwnCacheFolders() throws IOException {
        install("com.tencent.mm");
        write(new File(ext, "tencent/MicroMsg/diskcache/junk.dat"), 1000);
        write(new File(ext, "tencent/MicroMsg/0123456789abcdef0123456789abcdef/brandicon/icon.dat"), 500);
        CleanPrefs.putLong("last_wechatclean_time", 0);   // no clean in the last 30 s, so it scans
        WeChatActivity activity = Robolectric.buildActivity(WeChatActivity.class).setup().get();
        idle();
        assertEquals(1500L, sizeOf(activity.findViewById(R.id.u1), 0));
    }

    private static long sizeOf(ListView list, int row) {
        Object item = list.getAdapter().getItem(row + 1);
        try {
            return (Long) item.getClass().getMethod("getSize").invoke(item);
        } catch (ReflectiveOperationException e) {
            throw new AssertionError(e);
        }
    }

    @Test
    public void wechatWithin30sOrNotInstalledShowsResultAtOnce() throws IOException {
        write(new File(ext, "tencent/MicroMsg/diskcache/junk.dat"), 1000);
        WeChatActivity notInstalled = Robolectric.buildActivity(WeChatActivity.class).setup().get();
        idle();
        assertEquals("未安装微信！", ShadowToast.getTextOfLatestToast());
        assertNotNull(notInstalled.getSupportFragmentManager().findFragmentByTag("wechat"));

        install("com.tencent.mm");
        CleanPrefs.putLong("last_wechatclean_time", System.currentTimeMillis());
        WeChatActivity repeat = Robolectric.buildActivity(WeChatActivity.class).setup().get();
        idle();
        assertNotNull(repeat.getSupportFragmentManager().findFragmentByTag("wechat"));
        assertTrue(new File(ext, "tencent/MicroMsg/diskcache/junk.dat").exists());
    }

    @Test
    public void qqScanCleansCacheAndDetailExportsThenDeletes() throws IOException {
        install("com.tencent.mobileqq");
        File cache = write(new File(ext, "tencent/MobileQQ/diskcache/c.dat"), 2048);
        File pic = write(new File(ext, "tencent/QQ_Images/p.jpg"), 700);
        ActivityController<QQActivity> c = Robolectric.buildActivity(QQActivity.class).setup();
        idle();

        // the header with the total and the rows are drawn; the picture row opens the detail screen with the picture found
        ListView list = c.get().findViewById(R.id.u1);
        frame();
        assertEquals(list.getAdapter().getCount(), list.getChildCount());
        list.getAdapter().getView(2, null, list).performClick();
        Intent next = shadowOf(c.get()).getNextStartedActivity();
        assertEquals(QQDetailActivity.class.getName(), next.getComponent().getClassName());
        ImageLoader.getInstance().init(ImageLoaderConfiguration.createDefault(RuntimeEnvironment.getApplication()));
        QQDetailActivity detail = Robolectric.buildActivity(QQDetailActivity.class, next).setup().get();
        detail.findViewById(R.id.x).performClick();
        detail.findViewById(R.id.v).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.A).performClick();
        idle();
        assertEquals(700, new File(ext, "storage/QQfile_export/p.jpg").length());
        detail.findViewById(R.id.u).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.A).performClick();
        idle();
        assertFalse(pic.exists());
        assertEquals(700L, CleanPrefs.getLong("qqclean_size_total", 0));
        assertTrue(detail.isFinishing());

        // the clean button shows with its word, and the result takes the list's place
        assertTrue(Screens.inWindow(c.get().findViewById(R.id.u)));
        assertEquals("清理", ((TextView) c.get().findViewById(R.id.u)).getText().toString());
        c.get().findViewById(R.id.u).performClick();
        idle();
        assertFalse(cache.exists());
        assertNotNull(c.get().getSupportFragmentManager().findFragmentByTag("qq"));
        frame();
        assertFalse(list.isShown());
        assertTrue(Screens.inWindow(c.get().getSupportFragmentManager().findFragmentByTag("qq").getView()));
    }

    @Test
    public void qqWithOnlyPicturesListsTheirRowInsteadOfTheEmptyResult() throws IOException {
        install("com.tencent.mobileqq");
        // the preferences outlive a test: no recent clean
        CleanPrefs.putLong("last_qqclean_time", 0L);
        write(new File(ext, "tencent/QQ_Images/only.jpg"), 700);
        QQActivity activity = Robolectric.buildActivity(QQActivity.class).setup().get();
        idle();
        // no running files, but the later picture scan found one: the list stays, with the picture row shown
        assertEquals(null, activity.getSupportFragmentManager().findFragmentByTag("qq"));
        ListView list = activity.findViewById(R.id.u1);
        assertTrue(list.isShown());
        assertEquals(android.view.View.VISIBLE,
                list.getAdapter().getView(2, null, list).findViewById(R.id.H0).getVisibility());
    }

    @Test
    public void shortVideoScanCleansAppCache() throws IOException {
        install("com.ss.android.ugc.aweme");
        File cache = write(new File(ext, "Android/data/com.ss.android.ugc.aweme/cache/awemeCache/v.mp4"), 4096);
        ActivityController<ShortVideoActivity> c = Robolectric.buildActivity(ShortVideoActivity.class).setup();
        idle();
        // the app's row is drawn with its size
        ListView list = c.get().findViewById(R.id.u1);
        frame();
        assertTrue(Screens.texts(list).toString(), Screens.texts(list).contains("4.00KB"));
        c.get().findViewById(R.id.u).performClick();
        idle();
        assertFalse(cache.exists());
    }

    @Test
    public void wechatDetailExportsThenDeletesSelectedFiles() throws IOException {
        ImageLoader.getInstance().init(ImageLoaderConfiguration.createDefault(RuntimeEnvironment.getApplication()));
        File pic = write(new File(ext, "tencent/MicroMsg/0123456789abcdef0123456789abcdef/image2/b.jpg"), 500);
        FileInfo info = new FileInfo();
        info.filePath = pic.getAbsolutePath();
        info.fileName = pic.getName();
        info.fileSize = pic.length();
        WeChatDetailActivity.items = new ArrayList<>(Collections.singletonList(info));
        WeChatDetailActivity a = Robolectric.buildActivity(WeChatDetailActivity.class,
                new Intent().putExtra("title", "图片文件")).setup().get();
        assertTrue(Screens.inWindow(a.findViewById(R.id.v)));
        a.findViewById(R.id.x).performClick();
        a.findViewById(R.id.v).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.A).performClick();
        idle();
        assertEquals(500, new File(ext, "storage/wechatfile_export/b.jpg").length());

        // the selection stays after the export
        a.findViewById(R.id.u).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.A).performClick();
        idle();
        assertFalse(pic.exists());
    }
}
