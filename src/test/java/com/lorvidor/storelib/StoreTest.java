package com.lorvidor.storelib;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.RecyclerView;
import org.robolectric.RuntimeEnvironment;

import com.bytedance.sdk.openadsdk.TTAdSdk;
import com.liulishuo.okdownload.OkDownloadProvider;
import com.lorvidor.storelib.activity.StoreLibActivity;
import com.lorvidor.storelib.page.MainAppFrame;
import com.lorvidor.storelib.page.MainAppPage;
import com.lorvidor.storelib.page.PageFactory;
import com.lorvidor.storelib.page.list.base.BaseComponent;
import com.lorvidor.storelib.widget.banner.BannerLayout;

import org.json.JSONObject;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowStatFs;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;
import java.util.function.BooleanSupplier;

import app.device.LowerCaseJson;
import app.device.SdkInit;
import app.download.AppEntry;
import app.store.ApiClient;
import app.store.AppPaths;
import stubserver.StubServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The page engine and the store screens, against the stub store API (stubs/stubserver/StoreApi). */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class StoreTest {
    @org.junit.Before
    public void freshFileProviderRoots() throws Exception {
        testsupport.FileProviders.forgetRoots();
    }


    @BeforeClass
    public static void server() throws Exception {
        StubServer.start();
    }

    private static void init() {
        SdkInit.init(RuntimeEnvironment.getApplication(), true);
        SdkInit.oaid = "test-device";
        AppPaths.downloadDir = new File(RuntimeEnvironment.getApplication().getFilesDir(), "download"); // as in a new process
        // the system installs the download library's provider from the manifest
        Robolectric.setupContentProvider(OkDownloadProvider.class, "com.lorvidor.calendar.com.liulishuo.okdownload");
    }

    static void waitFor(BooleanSupplier done) {
        for (int i = 0; i < 150 && !done.getAsBoolean(); i++) {
            shadowOf(Looper.getMainLooper()).idleFor(100, TimeUnit.MILLISECONDS);
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
        assertTrue("timed out", done.getAsBoolean());
    }

    static List<String> texts(View v) {
        List<String> out = new ArrayList<>();
        collect(v, out);
        return out;
    }

    private static void collect(View v, List<String> out) {
        if (v instanceof TextView && ((TextView) v).getText().length() > 0) out.add(((TextView) v).getText().toString());
        if (v instanceof ViewGroup) {
            ViewGroup g = (ViewGroup) v;
            g.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.AT_MOST));
            g.layout(0, 0, 1080, 1920);
            for (int i = 0; i < g.getChildCount(); i++) collect(g.getChildAt(i), out);
        }
    }

    /** Job 4: a frame fetches its page config from the store API and its items show the store's data. */
    @Test
    public void frameRendersServerPage() {
        init();
        AppCompatActivity activity = Robolectric.buildActivity(AppCompatActivity.class).setup().get();
        MainAppFrame frame = new MainAppFrame(activity, null);
        activity.setContentView(frame);
        frame.openPage("store_home", 0);
        waitFor(() -> texts(frame).contains("天气通") && texts(frame).contains("今日新闻一"));
        List<String> shown = texts(frame);
        assertTrue(shown.toString(), shown.contains("记事本"));
        assertNotNull(frame.findPage("", "banner"));
        // the server's page is kept for the next start
        assertNotNull(AppPaths.readConfig("store_home"));
    }

    /** The served page's banner shows the banner the server's answers carry, and opens its link. */
    @Test
    public void bannerShowsServedBannerAndOpensItsLink() {
        init();
        AppCompatActivity activity = Robolectric.buildActivity(AppCompatActivity.class).setup().get();
        MainAppFrame frame = new MainAppFrame(activity, null);
        activity.setContentView(frame);
        frame.openPage("store_home", 0);
        waitFor(() -> texts(frame).contains("天气通"));
        RecyclerView banner = ((BannerLayout) frame.findPage("", "banner").getContainer()).getRecyclerView();
        assertEquals(1, banner.getAdapter().getItemCount());
        texts(frame); // lays out the banner's page
        started();
        banner.getChildAt(0).findViewById(com.lorvidor.storelib.R.id.J).performClick();
        assertEquals("http://api.store.example/static/news1.html", startedScreen(5).getStringExtra("url"));
    }

    /** A banner item without a picture stays out of the carousel; tapping the banner shown opens its own link. */
    @Test
    public void bannerTapOpensTheShownBannersLinkAfterAnItemWithoutPicture() throws Exception {
        init();
        Activity activity = Robolectric.buildActivity(AppCompatActivity.class).setup().get();
        String url = "http://api.store.example/static/news1.html";
        AppPaths.pages.put("banner_skip", new JSONObject("{\"page\":[{\"type\":\"banner\",\"items\":["
                + "{\"message\":\"无图\",\"type\":\"url\",\"url\":\"http://api.store.example/static/none.html\"},"
                + "{\"imgUrl\":\"http://api.store.example/static/banner1.png\",\"type\":\"url\",\"url\":\"" + url + "\"}]}]}"));
        MainAppPage page = new MainAppPage(activity);
        activity.setContentView(page);
        page.applyConfig(AppPaths.find("banner_skip"));
        RecyclerView banner = ((BannerLayout) page.findPage("", "banner").getContainer()).getRecyclerView();
        assertEquals(1, banner.getAdapter().getItemCount());
        texts(page); // lays out the banner's page
        started();
        banner.getChildAt(0).findViewById(com.lorvidor.storelib.R.id.J).performClick();
        assertEquals(url, startedScreen(5).getStringExtra("url"));
    }

    /** Opening a downloaded file that is no app shares it: the chooser gets the file as this app's content URI, readable by the target. */
    @Test
    public void openingADownloadedNonApkFileSharesItsContentUri() throws Exception {
        init();
        AppPaths.downloadDir.mkdirs();
        java.nio.file.Files.write(new File(AppPaths.downloadDir, "notes.txt").toPath(), "hello".getBytes());
        app.store.DownFileInfo file = new app.store.DownFileInfo();
        file.fileName = "notes.txt";
        started();
        file.open();
        Intent send = started().get(0).getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals("content", ((android.net.Uri) send.getParcelableExtra(Intent.EXTRA_STREAM)).getScheme());
        assertTrue((send.getFlags() & Intent.FLAG_GRANT_READ_URI_PERMISSION) != 0);
    }

    /** Job 18: a pull up at the end of the store page brings the app list's next rows, fetched off the main thread. */
    @Test
    public void pullUpAtTheEndLoadsTheNextApps() {
        init();
        AppCompatActivity activity = Robolectric.buildActivity(AppCompatActivity.class).setup().get();
        MainAppFrame frame = new MainAppFrame(activity, null);
        activity.setContentView(frame);
        frame.openPage("store_home", 0);
        waitFor(() -> texts(frame).contains("闹钟"));
        assertFalse(texts(frame).contains("词典"));
        View scroll = frame.findPage("", "scrollview").getContainer();
        scroll.scrollTo(0, 100000); // the user has scrolled to the end
        ViewGroup refresh = (ViewGroup) frame.findPage("", "refresh").getContainer();
        long now = android.os.SystemClock.uptimeMillis();
        for (int[] step : new int[][]{{MotionEvent.ACTION_DOWN, 800}, {MotionEvent.ACTION_MOVE, 300}, {MotionEvent.ACTION_UP, 300}}) {
            refresh.dispatchTouchEvent(MotionEvent.obtain(now, now, step[0], 100, step[1], 0));
        }
        waitFor(() -> texts(frame).containsAll(List.of("词典", "手电筒")));
        assertTrue(StubServer.requests().stream().anyMatch(r -> r.path.equals("/api/getAppList2") && r.body.contains("\"context\":[5]")));
    }

    /** An item after one that holds children goes inside it until "end"; registered creators come first. */
    @Test
    public void itemsNestUntilEndAndCreatorsComeFirst() throws Exception {
        init();
        Activity activity = Robolectric.buildActivity(AppCompatActivity.class).setup().get();
        List<String> made = new ArrayList<>();
        PageFactory.getInstance().register((page, type, item) -> {
            if (!type.equals("custom")) return null;
            made.add(item.getString("name"));
            return new BaseComponent(page, type, item) {
                final LinearLayout box = new LinearLayout(activity);

                @Override
                public ViewGroup createView(View parent) {
                    return box;
                }

                @Override
                public boolean hasMore() {
                    return true;
                }
            };
        });
        JSONObject config = new JSONObject("{\"page\":[{\"type\":\"custom\",\"name\":\"outer\"},{\"type\":\"layout\",\"name\":\"inner\",\"end\":true},"
                + "{\"type\":\"end\"},{\"type\":\"layout\",\"name\":\"after\",\"end\":true},{\"type\":\"nosuchtype\"}]}");
        AppPaths.pages.put("nest_test", config);
        MainAppPage page = new MainAppPage(activity);
        page.applyConfig(AppPaths.find("nest_test"));
        assertEquals(List.of("outer"), made);
        // the loading view stays until the items have loaded
        waitFor(() -> page.getChildCount() == 2);
        ViewGroup outer = (ViewGroup) page.findPage("outer", "custom").getContainer();
        assertEquals(1, outer.getChildCount());
        assertEquals(outer, page.findPage("inner", "").getContainer().getParent());
        assertEquals(page, page.findPage("after", "layout").getContainer().getParent());
        assertNull(page.findPage("", "nosuchtype"));
    }

    /** Job 18: lists page through the server with the context it hands back; unknown names and empty feedback fail. */
    @Test
    public void storeApiPagesAndRefuses() throws Exception {
        init();
        ApiClient.AppListResult all = ApiClient.fetchAppList(-1, -1, null, null);
        assertEquals(5, all.appIds.size());
        assertTrue(all.hasNext);
        assertFalse(ApiClient.fetchAppList(-1, -1, null, all.context).hasNext);
        ApiClient.AppListResult tools = ApiClient.fetchAppList(-1, 1, null, null);
        assertEquals(2, tools.appIds.size());
        assertEquals("计算器", AppEntry.getAt(tools.appIds.get(1)).appName);
        assertEquals(1, ApiClient.fetchAppList(2, -1, "天气", null).appIds.size());
        assertNull(ApiClient.getPage("no_such_page"));
        assertFalse(ApiClient.sendFeedback("a@b.example", " "));
        assertTrue(ApiClient.sendFeedback("a@b.example", "很好用"));
        assertTrue(StubServer.requests().stream().anyMatch(r -> r.path.equals("/api/feedback") && r.body.contains("很好用")));
    }

    private static Activity store(int id, String key, String value) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), StoreLibActivity.class)
                .putExtra("activity", id).putExtra(key, value);
        return Robolectric.buildActivity(StoreLibActivity.class, intent).setup().get();
    }

    /** Job 17: the detail screen shows the app the server describes. */
    @Test
    public void detailScreenShowsServerApp() throws Exception {
        init();
        ApiClient.loadConfig();
        Activity detail = store(1, "apkName", "com.example.weather");
        View root = detail.getWindow().getDecorView();
        waitFor(() -> texts(root).contains("示例开发者"));
        assertTrue(texts(root).contains("天气通"));
        // Job 18: its button downloads the package into the store's folder and reports the download
        TextView button = detail.findViewById(com.lorvidor.storelib.R.id.f);
        assertEquals("下载", button.getText().toString());
        ShadowStatFs.registerStats(AppPaths.downloadDir, 1000, 1000, 1000); // the device has room
        button.performClick();
        File apk = new File(AppPaths.downloadDir, AppEntry.findByPkgName("com.example.weather").getFileName());
        waitFor(() -> apk.length() == 22);
        waitFor(() -> StubServer.requests().stream().anyMatch(r -> r.path.equals("/api/reportDownload")));
        // the finished package goes to the installer
        assertTrue(started().stream().anyMatch(i -> "application/vnd.android.package-archive".equals(i.getType())));
    }

    /** The activities started since the last call, oldest first. */
    static List<Intent> started() {
        List<Intent> out = new ArrayList<>();
        for (Intent i; (i = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()) != null; ) out.add(i);
        return out;
    }

    /** The one store screen started since the last call. */
    private static Intent startedScreen(int id) {
        List<Intent> all = started();
        assertEquals(all.toString(), 1, all.size());
        assertEquals(id, all.get(0).getIntExtra("activity", -1));
        return all.get(0);
    }

    /** Job 17: the detail screen's links open the permission list, the picture preview and the web screen. */
    @Test
    public void detailLinksOpenPermissionsPreviewAndWeb() {
        init();
        Activity detail = store(1, "apkName", "com.example.weather");
        waitFor(() -> texts(detail.getWindow().getDecorView()).contains("示例开发者"));
        started();
        detail.findViewById(com.lorvidor.storelib.R.id.o).performClick();
        Activity features = Robolectric.buildActivity(StoreLibActivity.class, startedScreen(3)).setup().get();
        String shown = texts(features.getWindow().getDecorView()).toString();
        assertTrue(shown, shown.contains("天气通 的权限") && shown.contains("访问网络"));
        ((ViewGroup) detail.findViewById(com.lorvidor.storelib.R.id.k)).getChildAt(0).performClick();
        Activity preview = Robolectric.buildActivity(StoreLibActivity.class, startedScreen(4)).setup().get();
        assertEquals(1, ((androidx.viewpager.widget.ViewPager) preview.findViewById(com.lorvidor.storelib.R.id.q0)).getAdapter().getCount());
        detail.findViewById(com.lorvidor.storelib.R.id.p).performClick();
        assertEquals("http://api.store.example/static/news1.html", startedScreen(5).getStringExtra("url"));
    }

    /** Job 17: an image item's link opens the web screen, which loads it into its "webview" item. */
    @Test
    public void itemLinkOpensWebScreen() throws Exception {
        init();
        Activity activity = Robolectric.buildActivity(AppCompatActivity.class).setup().get();
        String url = "http://api.store.example/static/news1.html";
        AppPaths.pages.put("link_test", new JSONObject("{\"page\":[{\"type\":\"image\",\"imgUrl\":\"http://api.store.example/static/icon1.png\",\"url\":\"" + url + "\"}]}"));
        MainAppPage page = new MainAppPage(activity);
        activity.setContentView(page);
        page.applyConfig(AppPaths.find("link_test"));
        started();
        ((ViewGroup) page.findPage("", "image").getContainer()).getChildAt(0).performClick();
        Activity web = Robolectric.buildActivity(StoreLibActivity.class, startedScreen(5)).setup().get();
        waitFor(() -> webView(web.getWindow().getDecorView()) != null && url.equals(shadowOf(webView(web.getWindow().getDecorView())).getLastLoadedUrl()));
    }

    private static android.webkit.WebView webView(View v) {
        if (v instanceof android.webkit.WebView) return (android.webkit.WebView) v;
        for (int i = 0; v instanceof ViewGroup && i < ((ViewGroup) v).getChildCount(); i++) {
            android.webkit.WebView found = webView(((ViewGroup) v).getChildAt(i));
            if (found != null) return found;
        }
        return null;
    }

    /** A keyword no app matches gives an empty list; the detail of an app the store doesn't know closes. */
    @Test
    public void emptyListAndUnknownAppDetail() {
        init();
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), StoreLibActivity.class).putExtra("activity", 2).putExtra("keyword", "无此应用");
        Activity list = Robolectric.buildActivity(StoreLibActivity.class, intent).setup().get();
        waitFor(() -> StubServer.requests().stream().anyMatch(r -> r.path.equals("/api/getAppList2") && r.body.contains("无此应用")));
        waitFor(() -> texts(list.getWindow().getDecorView()).contains("应用列表"));
        List<String> shown = texts(list.getWindow().getDecorView());
        assertFalse(shown.toString(), shown.contains("天气通") || shown.contains("记事本") || shown.contains("计算器"));
        Activity detail = store(1, "apkName", "com.example.none");
        waitFor(detail::isFinishing);
    }

    /** Job 17: feedback refuses an empty message, then sends one and says so. */
    @Test
    public void feedbackScreenSends() {
        init();
        Activity feedback = store(6, "x", "");
        feedback.findViewById(com.lorvidor.storelib.R.id.x).performClick();
        assertEquals("请输入反馈内容", ShadowToast.getTextOfLatestToast());
        ((EditText) feedback.findViewById(com.lorvidor.storelib.R.id.G)).setText("建议增加夜间模式");
        ((EditText) feedback.findViewById(com.lorvidor.storelib.R.id.H)).setText("a@b.example");
        feedback.findViewById(com.lorvidor.storelib.R.id.x).performClick();
        waitFor(() -> "提交成功，谢谢您的反馈".equals(ShadowToast.getTextOfLatestToast()));
    }

    /** Job 4: every built-in non-ad item type builds its view from a page config. */
    @Test
    public void builtInItemTypesRender() throws Exception {
        init();
        ApiClient.loadConfig();
        Activity activity = Robolectric.buildActivity(AppCompatActivity.class).setup().get();
        String img = "http://api.store.example/static/icon1.png";
        JSONObject config = new JSONObject("{\"page\":["
                + "{\"type\":\"refresh\",\"end\":true},"
                + "{\"type\":\"scrollview\",\"end\":true},"
                + "{\"type\":\"framelayout\",\"bgpic\":\"" + img + "\",\"end\":true},"
                + "{\"type\":\"appnext\",\"title\":\"精选\"},"
                + "{\"type\":\"menuicons\",\"items\":[{\"name\":\"工具箱\",\"imgUrl\":\"" + img + "\"}]},"
                + "{\"type\":\"appicons\",\"tagId\":1},"
                + "{\"type\":\"image\",\"imgUrl\":\"" + img + "\"},"
                + "{\"type\":\"newsitem\",\"news\":{\"title\":\"单条新闻\",\"date\":\"今天\"}},"
                + "{\"type\":\"appitems\",\"text\":\"分组标题\",\"end\":true},"
                + "{\"type\":\"grouplist\",\"items\":[]},"
                + "{\"type\":\"setup\",\"items\":[{\"title\":\"设置项\"}]},"
                + "{\"type\":\"progress\"},"
                + "{\"type\":\"webview\",\"url\":\"http://api.store.example/static/news1.html\"},"
                + "{\"type\":\"frame\",\"pageName\":\"store_home\"},"
                + "{\"type\":\"datalist\",\"tagId\":1,\"end\":true},"
                + "{\"type\":\"dataset\"}]}");
        AppPaths.pages.put("all_types", config);
        MainAppPage page = new MainAppPage(activity);
        activity.setContentView(page);
        page.applyConfig(AppPaths.find("all_types"));
        for (String type : new String[]{"refresh", "scrollview", "framelayout", "appnext", "menuicons", "appicons", "image",
                "newsitem", "appitems", "grouplist", "setup", "progress", "webview", "frame", "datalist"}) {
            BaseComponent item = page.findPage("", type);
            assertNotNull(type, item);
            assertNotNull(type, item.getContainer());
        }
        waitFor(() -> texts(page).containsAll(List.of("精选", "工具箱", "单条新闻", "分组标题", "推荐一")));
    }

    /** Job 19: an advideo item plays a reward video and tells its page the reward arrived; with no fill it tells the error. */
    @Test
    public void rewardVideoItemTellsItsPage() throws Exception {
        init();
        Activity activity = Robolectric.buildActivity(AppCompatActivity.class).setup().get();
        TTAdSdk.init(activity, null);
        TTAdSdk.start(new TTAdSdk.Callback() {
            @Override
            public void success() {
            }

            @Override
            public void fail(int code, String message) {
            }
        });
        shadowOf(Looper.getMainLooper()).idle(); // the SDK reports its start
        List<String> events = new ArrayList<>();
        AppPaths.pages.put("reward_test", new JSONObject("{\"page\":[{\"type\":\"advideo\",\"codeId\":\"csj:945000001\"}]}"));
        try {
            for (boolean fill : new boolean[]{true, false}) {
                TTAdSdk.fill = fill;
                MainAppPage page = new MainAppPage(activity);
                page.setCallBack(new MainAppPage.CallBack() {
                    @Override
                    public void onEvent(String name, String event) {
                        events.add(event);
                    }
                });
                page.applyConfig(AppPaths.find("reward_test"));
                waitFor(() -> events.size() == (fill ? 1 : 2));
            }
        } finally {
            TTAdSdk.fill = true;
        }
        assertEquals(List.of("rewardVideoArrive", "rewardVideoError"), events);
    }

    /** Job 17: the list screen shows the apps of the tag its caller asks for, under the page's name. */
    @Test
    public void listScreenFiltersByTag() {
        init();
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), StoreLibActivity.class).putExtra("activity", 2).putExtra("tagId", 2);
        Activity list = Robolectric.buildActivity(StoreLibActivity.class, intent).setup().get();
        View root = list.getWindow().getDecorView();
        waitFor(() -> texts(root).contains("计算器") && texts(root).contains("应用列表"));
        assertTrue(texts(root).contains("天气通"));
        assertFalse(texts(root).contains("记事本"));
    }
}
