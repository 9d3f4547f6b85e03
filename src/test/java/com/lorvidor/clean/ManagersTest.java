package com.lorvidor.clean;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static testsupport.Screens.inWindow;

import android.app.Dialog;
import android.app.Notification;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ApplicationInfo;
import android.content.pm.ResolveInfo;
import android.content.pm.PackageInfo;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.net.Uri;
import android.provider.MediaStore;
import android.os.Environment;
import android.os.Looper;
import android.provider.Settings;
import android.service.notification.NotificationListenerService;
import android.service.notification.StatusBarNotification;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import com.lorvidor.clean.fragment.AcccessPermissionFragment;
import com.lorvidor.clean.fragment.AppFragment;
import com.lorvidor.clean.fragment.CleanOverFragment;
import com.lorvidor.clean.fragment.NotificationManagerFragment;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.lorvidor.clean.ad.WebViewActivity;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.RealObject;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowNotificationListenerService;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowPausedAsyncTask;

import java.io.File;
import java.io.FileOutputStream;
import java.io.RandomAccessFile;
import java.net.HttpURLConnection;
import java.net.URL;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import app.ads.AdPrefs;
import app.cleaner.AppConfigParser;
import app.cleaner.HttpUtil;
import app.cleaner.CleanPrefs;
import app.device.SdkInit;
import app.filescan.AppInfo;
import d5.FileInfo;
import stubserver.StubServer;

/** The managers over files, packages and settings laid out on the device. */
@RunWith(RobolectricTestRunner.class)
public class ManagersTest {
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

    @After
    public void emptyTheAppList() {
        AppFragment.appList.clear();   // static: each uninstall screen lists only its own test's apps
    }

    static File file(File f, long size) throws Exception {
        f.getParentFile().mkdirs();
        try (RandomAccessFile raf = new RandomAccessFile(f, "rw")) {
            raf.setLength(size);
        }
        return f;
    }

    /** A real 200x200 picture, as a camera leaves one. */
    static File picture(File f) throws Exception {
        f.getParentFile().mkdirs();
        try (FileOutputStream out = new FileOutputStream(f)) {
            Bitmap.createBitmap(200, 200, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        return f;
    }

    static void idle() {
        for (int i = 0; i < 5; i++) shadowOf(Looper.getMainLooper()).idle();
    }

    /** Select all, delete, confirm: the manager's own buttons. */
    static void deleteAll(FragmentActivity a, int deleteButton) {
        deleteAll(a, R.id.x, deleteButton);
    }

    static void deleteAll(FragmentActivity a, int selectAll, int deleteButton) {
        a.findViewById(selectAll).performClick();
        idle();
        a.findViewById(deleteButton).performClick();
        Dialog confirm = ShadowDialog.getLatestDialog();
        confirm.findViewById(R.id.A).performClick();
        idle();
    }

    static boolean resultShown(FragmentActivity a) {
        return a.getSupportFragmentManager().findFragmentByTag("cleanover") instanceof CleanOverFragment;
    }

    @Test
    public void archivesAreListedAndDeleted() throws Exception {
        File zip = file(new File(ext, "Download/a.zip"), 1000);
        File iso = file(new File(ext, "b/c.iso"), 2000);
        File txt = file(new File(ext, "b/note.txt"), 10);
        PackageManagerActivity a = Robolectric.buildActivity(PackageManagerActivity.class).setup().get();
        idle();
        assertEquals(2, ((ListView) a.findViewById(R.id.M)).getAdapter().getCount());
        deleteAll(a, R.id.u);
        assertFalse(zip.exists());
        assertFalse(iso.exists());
        assertTrue(txt.exists());
        assertTrue(resultShown(a));
    }

    @Test
    public void apksOnStorageAreListedAndDeleted() throws Exception {
        File apk = file(new File(ext, "Download/game.apk"), 1000);
        File upper = file(new File(ext, "b/TOOL.APK"), 2000);
        File other = file(new File(ext, "b/game.apk.txt"), 10);
        ApkManagerActivity a = Robolectric.buildActivity(ApkManagerActivity.class).setup().get();
        idle();
        ListView list = a.findViewById(R.id.M);
        assertEquals(2, list.getAdapter().getCount());
        // an archive the package manager can't read is listed under its file name
        String name = ((TextView) list.getAdapter().getView(0, null, list).findViewById(R.id.n)).getText().toString();
        assertTrue(name.equals("game.apk") || name.equals("TOOL.APK"));
        deleteAll(a, R.id.u);
        assertFalse(apk.exists());
        assertFalse(upper.exists());
        assertTrue(other.exists());
        assertTrue(resultShown(a));
    }

    @Test
    @Config(qualifiers = "w360dp-h640dp-xhdpi")
    public void redPacketOnAnEmptyApkListOpensTheServedPageWithItsCloseButton() throws Exception {
        StubServer.start();
        String pkg = RuntimeEnvironment.getApplication().getPackageName();
        AppConfigParser.applyConfig(new JSONObject(HttpUtil.sendRequest("https://static.example/static/wifi/" + pkg + ".json")));
        ApkManagerActivity a = Robolectric.buildActivity(ApkManagerActivity.class).setup().get();
        idle();
        a.findViewById(R.id.g0).performClick();
        Intent red = shadowOf(a).getNextStartedActivity();
        WebViewActivity page = Robolectric.buildActivity(WebViewActivity.class, red).setup().get();
        assertTrue(inWindow(page.findViewById(R.id.C0)));
        HttpURLConnection served = (HttpURLConnection) new URL(red.getStringExtra("_url")).openConnection();
        assertEquals(200, served.getResponseCode());
        assertTrue(served.getContentType(), served.getContentType().startsWith("text/html"));
        page.findViewById(R.id.C0).performClick();
        assertTrue(page.isFinishing());
    }

    @Test
    public void bigFilesOver10MbAreListedAndDeleted() throws Exception {
        File big = file(new File(ext, "Movies/big.bin"), 11 * 1024 * 1024);
        File small = file(new File(ext, "Movies/small.bin"), 10 * 1024 * 1024);
        FileManagerActivity a = Robolectric.buildActivity(FileManagerActivity.class).setup().get();
        idle();
        assertEquals(1, ((ListView) a.findViewById(R.id.lv_delete)).getAdapter().getCount());
        // the row and the delete button are drawn
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        assertEquals(1, ((ListView) a.findViewById(R.id.lv_delete)).getChildCount());
        assertTrue(inWindow(a.findViewById(R.id.bt_delete)));
        deleteAll(a, R.id.bt_delete);
        assertFalse(big.exists());
        assertTrue(small.exists());
        assertTrue(resultShown(a));
    }

    @Test
    public void emptyStorageGoesStraightToResult() {
        FileManagerActivity a = Robolectric.buildActivity(FileManagerActivity.class).setup().get();
        idle();
        assertTrue(resultShown(a));
    }

    @Test
    public void notificationsNeedListenerAccess() {
        NotificationManagerActivity off = Robolectric.buildActivity(NotificationManagerActivity.class).setup().get();
        idle();
        assertTrue(off.getSupportFragmentManager().findFragmentById(R.id.U) instanceof AcccessPermissionFragment);

        Settings.Secure.putString(RuntimeEnvironment.getApplication().getContentResolver(),
                "enabled_notification_listeners", RuntimeEnvironment.getApplication().getPackageName() + "/com.lorvidor.clean.NLService");
        NotificationManagerActivity on = Robolectric.buildActivity(NotificationManagerActivity.class).setup().get();
        idle();
        assertTrue(on.getSupportFragmentManager().findFragmentByTag("nmFragmentTag") instanceof NotificationManagerFragment);
    }

    /** The system's side of a listener: cancel-all leaves ongoing notifications and reports the removal. */
    @Implements(NotificationListenerService.class)
    public static class SystemListenerShadow extends ShadowNotificationListenerService {
        @RealObject NotificationListenerService real;

        @Implementation
        protected void cancelAllNotifications() {
            StatusBarNotification[] all = real.getActiveNotifications();
            super.cancelAllNotifications();
            for (StatusBarNotification sbn : all) if (!sbn.isClearable()) addActiveNotification(sbn);
            real.onNotificationRemoved(null);
        }
    }

    /** A chat app with a launcher and the cleaner's listener service given access: the system's side of it. */
    static NLService chatNotifications() throws Exception {
        install("com.example.chat", "Chat");
        android.content.Context app = RuntimeEnvironment.getApplication();
        ResolveInfo launcher = new ResolveInfo();
        launcher.activityInfo = new ActivityInfo();
        launcher.activityInfo.packageName = "com.example.chat";
        launcher.activityInfo.name = "com.example.chat.Main";
        launcher.activityInfo.applicationInfo = app.getPackageManager().getApplicationInfo("com.example.chat", 0);
        shadowOf(app.getPackageManager()).addResolveInfoForIntent(new Intent(Intent.ACTION_MAIN)
                .addCategory(Intent.CATEGORY_LAUNCHER).setPackage("com.example.chat"), launcher);
        Settings.Secure.putString(app.getContentResolver(), "enabled_notification_listeners", app.getPackageName() + "/" + NLService.class.getName());
        return Robolectric.setupService(NLService.class);
    }

    @Test
    @Config(shadows = SystemListenerShadow.class)
    public void notificationsAreListedCancelledByBroadcastAndRefreshed() throws Exception {
        android.content.Context app = RuntimeEnvironment.getApplication();
        NLService service = chatNotifications();
        ShadowNotificationListenerService system = Shadow.extract(service);
        system.addActiveNotification("com.example.chat", 1, new Notification.Builder(app, "c")
                .setSmallIcon(android.R.drawable.star_on).setContentTitle("Hello").setContentText("Hi").build());
        system.addActiveNotification("com.example.chat", 2, new Notification.Builder(app, "c")
                .setSmallIcon(android.R.drawable.star_on).setContentTitle("Music").setContentText("Playing").setOngoing(true).build());
        service.onNotificationPosted(null);
        NotificationManagerActivity a = Robolectric.buildActivity(NotificationManagerActivity.class).setup().get();
        idle();
        ListView list = a.findViewById(R.id.t1);
        assertEquals(2, list.getAdapter().getCount());
        assertEquals("Hello", ((TextView) list.getAdapter().getView(0, null, list).findViewById(R.id.d2)).getText().toString());
        // the count, the listed rows and 一键清理 show inside the screen
        TextView clean = a.findViewById(R.id.u);
        assertEquals("一键清理", clean.getText().toString());
        assertTrue(inWindow(a.findViewById(R.id.z1)) && inWindow(list.getChildAt(0)) && inWindow(clean));

        a.findViewById(R.id.u).performClick();
        idle();
        // the listener cancelled what it could; the screen reloaded and shows what is left
        assertEquals(1, service.getActiveNotifications().length);
        assertEquals(1, list.getAdapter().getCount());
        assertEquals("1", ((TextView) a.findViewById(R.id.z1)).getText().toString());
        assertTrue(a.getSupportFragmentManager().findFragmentByTag("coFragmentTag") instanceof CleanOverFragment);
    }

    @Test
    @Config(shadows = SystemListenerShadow.class, qualifiers = "w360dp-h640dp-xhdpi")
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void notificationCleanShowsOneResultWithItsCount() throws Exception {
        NLService service = chatNotifications();
        ShadowNotificationListenerService system = Shadow.extract(service);
        system.addActiveNotification("com.example.chat", 1, new Notification.Builder(RuntimeEnvironment.getApplication(), "c")
                .setSmallIcon(android.R.drawable.star_on).setContentTitle("Hello").setContentText("Hi").build());
        service.onNotificationPosted(null);
        long before = CleanPrefs.getLong("NotificationManagerFragmentclean_num_today", 0);
        NotificationManagerActivity a = Robolectric.buildActivity(NotificationManagerActivity.class).setup().get();
        idle();
        a.findViewById(R.id.u).performClick();
        idle();
        List<String> blocks = new ArrayList<>();
        for (Fragment f : a.getSupportFragmentManager().getFragments()) {
            if (f instanceof CleanOverFragment) blocks.add(((TextView) f.getView().findViewById(R.id.tv_sub_text)).getText().toString());
        }
        assertEquals(1, blocks.size());
        assertTrue(blocks.get(0), blocks.get(0).startsWith("今日清理 " + (before + 1) + " 条"));
        // the result's headline shows, and the emptied list screen's summary is not drawn beside it
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        TextView headline = a.getSupportFragmentManager().findFragmentByTag("coFragmentTag").getView().findViewById(R.id.tv_main_text);
        assertTrue(headline.getText().toString(), inWindow(headline));
        View root = a.getWindow().getDecorView();
        Bitmap shot = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(shot));
        View summaryText = a.findViewById(R.id.N1);
        Rect summary = new Rect();
        summaryText.getGlobalVisibleRect(summary);
        summaryText.setVisibility(View.INVISIBLE);
        Bitmap without = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(without));
        for (int x = summary.left; x < summary.right; x++) {
            for (int y = summary.top; y < summary.bottom; y++) assertEquals(without.getPixel(x, y), shot.getPixel(x, y));
        }
    }

    /** The "今日清理" count starts again on a new day; the first day's count does not carry over. */
    @Test
    public void todaysCleanCountStartsAgainTheNextDay() {
        java.util.TimeZone zone = java.util.TimeZone.getDefault();
        long total = CleanPrefs.getLong("FileManagerFragmentclean_num_total", 0);
        try {
            // 26 hours apart, so the same instant falls on two different calendar days
            java.util.TimeZone.setDefault(java.util.TimeZone.getTimeZone("Etc/GMT+12"));
            app.cleaner.CleanUtils.recordCleanCount(3L, "FileManagerFragment");
            java.util.TimeZone.setDefault(java.util.TimeZone.getTimeZone("Etc/GMT-14"));
            app.cleaner.CleanUtils.recordCleanCount(2L, "FileManagerFragment");
            assertEquals(2L, CleanPrefs.getLong("FileManagerFragmentclean_num_today", 0));
            assertEquals(total + 5, CleanPrefs.getLong("FileManagerFragmentclean_num_total", 0));
        } finally {
            java.util.TimeZone.setDefault(zone);
        }
    }

    static void install(String pkg, String label) {
        PackageInfo info = new PackageInfo();
        info.packageName = pkg;
        info.applicationInfo = new ApplicationInfo();
        info.applicationInfo.packageName = pkg;
        info.applicationInfo.nonLocalizedLabel = label;
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).installPackage(info);
    }

    @Test
    public void uninstallListsUserAppsAndAsksTheSystemToDelete() {
        install("com.example.alpha", "Alpha");
        install("com.example.beta", "Beta");
        ActivityController<UninstallActivity> controller = Robolectric.buildActivity(UninstallActivity.class).setup();
        UninstallActivity a = controller.get();
        idle();
        ListView list = a.findViewById(R.id.v1);
        assertEquals(2, list.getAdapter().getCount());
        list.getAdapter().getView(0, null, list).findViewById(R.id.u0).performClick();
        a.findViewById(R.id.u).performClick();
        Intent delete = shadowOf(a).getNextStartedActivity();
        assertEquals(Intent.ACTION_DELETE, delete.getAction());
        String pkg = delete.getData().getSchemeSpecificPart();
        assertTrue(pkg.startsWith("com.example."));
        // The system's delete dialog pauses the screen; coming back keeps the loaded list.
        controller.pause().resume();
        idle();
        assertFalse(a.isFinishing());
        list = a.findViewById(R.id.v1);
        assertEquals(2, list.getAdapter().getCount());

        a.sendBroadcast(new Intent(Intent.ACTION_PACKAGE_REMOVED, Uri.parse("package:" + pkg)));
        idle();
        assertEquals(1, list.getAdapter().getCount());
    }

    @Test
    public void uninstallOfSeveralAppsRemovesEachOnesRow() {
        install("com.example.alpha", "Alpha");
        install("com.example.beta", "Beta");
        install("com.example.gamma", "Gamma");
        UninstallActivity a = Robolectric.buildActivity(UninstallActivity.class).setup().get();
        idle();
        ListView list = a.findViewById(R.id.v1);
        AppInfo kept = (AppInfo) list.getAdapter().getItem(2);
        String[] removed = {((AppInfo) list.getAdapter().getItem(0)).pkgName, ((AppInfo) list.getAdapter().getItem(1)).pkgName};
        list.getAdapter().getView(0, null, list).findViewById(R.id.u0).performClick();
        list.getAdapter().getView(1, null, list).findViewById(R.id.u0).performClick();
        a.findViewById(R.id.u).performClick();
        // the user confirms both of the system's delete dialogs
        for (String pkg : removed) {
            a.sendBroadcast(new Intent(Intent.ACTION_PACKAGE_REMOVED, Uri.parse("package:" + pkg)));
            idle();
        }
        assertEquals(1, list.getAdapter().getCount());
        assertEquals(kept, list.getAdapter().getItem(0));
    }

    @Test
    public void uninstallSortsBySizeLargestFirstAcrossGigabytes() {
        install("com.example.alpha", "Alpha");
        install("com.example.beta", "Beta");
        UninstallActivity a = Robolectric.buildActivity(UninstallActivity.class).setup().get();
        idle();
        ListView list = a.findViewById(R.id.v1);
        AppInfo big = (AppInfo) list.getAdapter().getItem(0), small = (AppInfo) list.getAdapter().getItem(1);
        big.size = 3_000_000_000L;   // a large game
        small.size = 500_000_000L;
        a.findViewById(R.id.l1).performClick();   // 大小
        assertEquals(big, list.getAdapter().getItem(0));
        assertEquals(small, list.getAdapter().getItem(1));
    }

    @Test
    public void uninstallWithoutAppListAccessOpensSettings() {
        UninstallActivity a = Robolectric.buildActivity(UninstallActivity.class).setup().get();
        idle();
        assertEquals(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, shadowOf(a).getNextStartedActivity().getAction());
        assertTrue(a.isFinishing());
    }

    @Test
    public void fileBrowserWalksFolders() throws Exception {
        file(new File(ext, "Docs/a.txt"), 5);
        FileBrowser a = Robolectric.buildActivity(FileBrowser.class).setup().get();
        ListView list = (ListView) ((ViewGroup) a.findViewById(android.R.id.content)).getChildAt(0);
        int docs = -1;
        for (int i = 0; i < list.getCount(); i++) {
            if (((FileInfo) list.getItemAtPosition(i)).getFile().getName().equals("Docs")) docs = i;
        }
        list.performItemClick(null, docs, docs);
        assertEquals(1, list.getCount());
        assertEquals("a.txt", ((FileInfo) list.getItemAtPosition(0)).getFile().getName());
        // sharing hands the chooser the file as this app's content URI, readable by the target
        a.share(Collections.singletonList((FileInfo) list.getItemAtPosition(0)));
        Intent send = shadowOf(a).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals("content", ((Uri) send.getParcelableExtra(Intent.EXTRA_STREAM)).getScheme());
        assertTrue((send.getFlags() & Intent.FLAG_GRANT_READ_URI_PERMISSION) != 0);
        a.onBackPressed();
        assertEquals(ext, ((FileInfo) list.getItemAtPosition(0)).getFile().getParentFile());
        a.onBackPressed();
        assertTrue(a.isFinishing());
    }

    /** The device's media store: every query answers the media files the test lays out. */
    public static class MediaStoreProvider extends ContentProvider {
        static final List<File> files = new ArrayList<>();

        @Override
        public Cursor query(Uri uri, String[] projection, String selection, String[] args, String sort) {
            MatrixCursor c = new MatrixCursor(projection);
            for (int i = 0; i < files.size(); i++) {
                File f = files.get(i);
                MatrixCursor.RowBuilder row = c.newRow();
                row.add("_id", i + 1).add("_data", f.getAbsolutePath()).add("_size", f.length())
                        .add("date_modified", f.lastModified() / 1000).add("duration", 61000);
            }
            return c;
        }

        @Override public boolean onCreate() { return true; }
        @Override public String getType(Uri uri) { return null; }
        @Override public Uri insert(Uri uri, ContentValues values) { return null; }
        @Override public int delete(Uri uri, String s, String[] a) { return 0; }
        @Override public int update(Uri uri, ContentValues v, String s, String[] a) { return 0; }
    }

    @Test
    @Config(qualifiers = "w360dp-h640dp-xhdpi")
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void picturesMusicAndVideosFromTheMediaStoreAreDeleted() throws Exception {
        Robolectric.setupContentProvider(MediaStoreProvider.class, MediaStore.AUTHORITY);
        MediaStoreProvider.files.clear();
        File song = file(new File(ext, "Music/song.mp3"), 4000);
        MediaStoreProvider.files.add(song);
        MusicManagerActivity music = Robolectric.buildActivity(MusicManagerActivity.class).setup().get();
        idle();
        assertEquals(1, ((ListView) music.findViewById(R.id.M)).getAdapter().getCount());
        // the rows are drawn, not only listed
        assertEquals(1, ((ListView) music.findViewById(R.id.M)).getChildCount());
        assertFalse(music.findViewById(R.id.Z0).isShown());   // "没有任何音乐" only for an empty list
        deleteAll(music, R.id.u);
        assertFalse(song.exists());
        assertTrue(resultShown(music));

        MediaStoreProvider.files.clear();
        // the cleaner's splash sets up the image loader before any screen shows pictures
        ImageLoader.getInstance().init(ImageLoaderConfiguration.createDefault(RuntimeEnvironment.getApplication()));
        File photo = picture(new File(ext, "DCIM/a.png"));
        MediaStoreProvider.files.add(photo);
        MediaStoreProvider.files.add(picture(new File(ext, "DCIM/b.png")));
        PicManagerActivity pics = Robolectric.buildActivity(PicManagerActivity.class).setup().get();
        // both pictures are drawn, once loaded
        ImageView first = pics.findViewById(R.id.g1);
        for (int i = 0; i < 50 && first.getDrawable() == null; i++) {
            idle();
            Thread.sleep(100);
        }
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        assertEquals(2, ((android.widget.GridView) pics.findViewById(R.id.M)).getAdapter().getCount());
        assertEquals(2, ((android.widget.GridView) pics.findViewById(R.id.M)).getChildCount());
        assertFalse(pics.findViewById(R.id.Z0).isShown());
        deleteAll(pics, R.id.u);
        assertFalse(photo.exists());
        assertTrue(resultShown(pics));

        MediaStoreProvider.files.clear();
        File clip = file(new File(ext, "Movies/clip.mp4"), 5000);
        MediaStoreProvider.files.add(clip);
        VideoManagerActivity videos = Robolectric.buildActivity(VideoManagerActivity.class).setup().get();
        idle();
        ListView list = videos.findViewById(R.id.M);
        assertEquals(1, list.getChildCount());
        assertEquals("01:01", ((TextView) list.getAdapter().getView(0, null, list).findViewById(R.id.V0)).getText().toString());
        deleteAll(videos, R.id.select_all_checkbox, R.id.u);
        assertFalse(clip.exists());
        assertTrue(resultShown(videos));
    }

    @Test
    @Config(qualifiers = "w360dp-h640dp-xhdpi")
    public void videoListChangesOnlyWhenItsQueryResultArrives() throws Exception {
        List<Runnable> queries = new ArrayList<>();
        ShadowPausedAsyncTask.overrideExecutor(queries::add);
        Robolectric.setupContentProvider(MediaStoreProvider.class, MediaStore.AUTHORITY);
        MediaStoreProvider.files.clear();
        MediaStoreProvider.files.add(file(new File(ext, "Movies/clip.mp4"), 5000));
        VideoManagerActivity videos = Robolectric.buildActivity(VideoManagerActivity.class).setup().get();
        ListView list = videos.findViewById(R.id.M);
        queries.remove(0).run();   // the query runs off the main thread; its result is not yet delivered
        assertEquals(0, list.getAdapter().getCount());
        idle();
        assertEquals(1, list.getAdapter().getCount());
        assertEquals(1, list.getChildCount());

        ActivityController<VideoManagerActivity> left = Robolectric.buildActivity(VideoManagerActivity.class).setup();
        left.pause().stop().destroy();   // the user leaves before the query finishes
        queries.remove(0).run();
        idle();
        assertTrue(left.get().isDestroyed());
    }
}
