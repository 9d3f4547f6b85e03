package ad.interaction;

import android.content.Context;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

import ad.model.AdSdk;
import ad.model.AdSlot2;
import ad.model.ExpressAd;
import ad.model.NativeAdLoader;
import app.ad.AdTracker;

import com.talvevik.adsdk.activity.InteractionViewActivity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static testsupport.Screens.find;

/** Loading: the SDK's loader asks the ad server for a slot and hands on the parsed, cached ads. */
@RunWith(RobolectricTestRunner.class)
public class AdLoadTest {
    private final List<ExpressAd> ads = new ArrayList<>();
    private final List<String> errors = new ArrayList<>();

    private void load(Context ctx, String slotId, int adType, int count) {
        int before = ads.size() + errors.size();
        AdSlot2 slot = new AdSlot2.Builder().setSlotId(slotId).setAdType(adType).setWidth(320).setHeight(50).setAdCount(count).build();
        AdSdk.getAdFactory().createAdNative(ctx).loadFeedAd(slot, new NativeAdLoader.ExpressLoadListener() {
            @Override
            public void onError(int code, String message) {
                errors.add(code + " " + message);
            }

            @Override
            public void onNativeExpressAdLoad(List<ExpressAd> list) {
                ads.addAll(list);
            }
        });
        AdServer.await(() -> ads.size() + errors.size() > before, 10000);
    }

    @Test
    public void feedLoadGivesTheSlotsAdsParsedAndCached() throws Exception {
        Context ctx = AdServer.init();
        load(ctx, "banner_001", 1, 2);
        assertEquals(errors.toString(), 2, ads.size());
        AdInfo2 ad = ((InteractionAd) ads.get(0)).config;
        assertEquals("横幅广告", ad.title);
        assertEquals(4, ad.interactionType);
        assertEquals("com.example.demoapp", ad.appPackage);
        assertEquals(320, ad.image.width);
        assertTrue(ad.showUrls.get(0).contains("/track/show?adId=" + ad.adId));
        assertTrue(ad.getSlotFile(ad.image).isFile());
        assertTrue(ad.getSlotFile(ad.logo).isFile());
    }

    @Test
    public void eachSlotKindRendersItsViewWithTheAdsTexts() throws Exception {
        android.app.Activity activity = org.robolectric.Robolectric.buildActivity(android.app.Activity.class).setup().get();
        String[][] kinds = {{"feed_large", "1", "LargeImageAdView"}, {"feed_small", "1", "SmallImageAdView"},
                {"feed_native", "1", "NativeAdView"}, {"feed_card", "1", "AdCardView"}, {"feed_download", "1", "AdDownloadView"},
                {"banner_001", "1", "BannerAdView"}, {"inter_001", "2", "InterstitialAdView"}, {"card_001", "4", "InteractiveAdDialog"},
                {"draw_001", "5", "FullScreenAdView"}};
        for (String[] kind : kinds) {
            ads.clear();
            load(AdServer.init(), kind[0], Integer.parseInt(kind[1]), 1);
            InteractionAd ad = (InteractionAd) ads.get(0);
            android.widget.FrameLayout frame = new android.widget.FrameLayout(activity);
            activity.setContentView(frame);
            frame.addView(ad.getExpressAdView());
            ad.render();
            assertEquals(kind[2], ad.getExpressAdView().getClass().getSimpleName());
            List<String> texts = new ArrayList<>();
            collect(ad.getExpressAdView(), texts);
            assertTrue(kind[0] + " " + texts, texts.contains(ad.config.title) || texts.toString().contains(ad.config.title));
        }
    }

    private static void collect(android.view.View v, List<String> texts) {
        if (v instanceof android.widget.TextView) texts.add(((android.widget.TextView) v).getText().toString());
        if (v instanceof android.view.ViewGroup) {
            for (int i = 0; i < ((android.view.ViewGroup) v).getChildCount(); i++) collect(((android.view.ViewGroup) v).getChildAt(i), texts);
        }
    }


    /**
     * Page items: adbanner shows a banner, a datalist's ad row an express ad whose close button asks
     * why and drops the row, and adinter2 and adinter open an interstitial over the activity.
     */
    @Test
    public void pageAdItemsShowTheSdksAds() throws Exception {
        AdServer.init();
        app.device.SdkInit.oaid = "test-device";
        android.app.Activity activity = org.robolectric.Robolectric.buildActivity(androidx.appcompat.app.AppCompatActivity.class).setup().get();
        app.store.AppPaths.pages.put("ad_items", new org.json.JSONObject("{\"page\":[{\"type\":\"adbanner\",\"codeId\":\"xc:banner_001\"},"
                + "{\"type\":\"datalist\",\"tagId\":3,\"codeId\":\"xc:feed_large\",\"end\":true},"
                + "{\"type\":\"adinter2\",\"adname\":\"inter\",\"codeId\":\"xc:inter_001\"},"
                + "{\"type\":\"adinter\",\"gap\":\"inter2,0,0\",\"codeId\":\"xc:inter_001\"}]}"));
        com.lorvidor.storelib.page.MainAppPage page = new com.lorvidor.storelib.page.MainAppPage(activity);
        activity.setContentView(page);
        page.applyConfig(app.store.AppPaths.find("ad_items"));
        // the list lays out its rows on the frame clock; the interstitials open over the activity
        List<String> hosts = new ArrayList<>();
        for (int i = 0; i < 100 && (find(page, BannerAdView.class) == null || find(page, LargeImageAdView.class) == null || hosts.size() < 2); i++) {
            org.robolectric.Shadows.shadowOf(android.os.Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(100));
            layout(page);
            for (android.content.Intent next; (next = org.robolectric.Shadows.shadowOf(activity).getNextStartedActivity()) != null; ) {
                hosts.add(next.getComponent().getClassName());
            }
            Thread.sleep(20);
        }
        assertEquals(java.util.Collections.nCopies(2, InteractionViewActivity.class.getName()), hosts);
        assertEquals(android.view.View.VISIBLE, ((android.view.View) find(page, BannerAdView.class).getParent()).getVisibility());
        androidx.recyclerview.widget.RecyclerView list = find(page, androidx.recyclerview.widget.RecyclerView.class);
        assertTrue("rows " + list.getAdapter().getItemCount() + ", shown " + list.getChildCount() + ", asked "
                + stubserver.StubServer.requests().stream().filter(r -> r.body != null && r.body.contains("feed_large")).count(),
                find(page, LargeImageAdView.class) != null);
        assertEquals(1, list.getAdapter().getItemCount());
        closeButton(find(page, LargeImageAdView.class)).performClick();
        android.app.Dialog reasons = org.robolectric.shadows.ShadowDialog.getLatestDialog();
        android.widget.ListView options = reasons.findViewById(com.talvevik.adsdk.R.id.option_list);
        options.performItemClick(options.getAdapter().getView(0, null, options), 0, 0);
        assertFalse(reasons.isShowing());
        assertEquals(0, list.getAdapter().getItemCount());
    }

    /** The splash item: an xc slot without ads falls back to the next platform's splash, which shows, then closes. */
    @Test
    public void splashItemFallsBackToTheNextPlatform() throws Exception {
        AdServer.init();
        android.app.Activity activity = org.robolectric.Robolectric.buildActivity(androidx.appcompat.app.AppCompatActivity.class).setup().get();
        com.bytedance.sdk.openadsdk.TTAdSdk.init(activity, null);   // as the splash screen starts the SDK
        com.bytedance.sdk.openadsdk.TTAdSdk.start(new com.bytedance.sdk.openadsdk.TTAdSdk.Callback() {
            @Override
            public void success() {
            }

            @Override
            public void fail(int code, String msg) {
            }
        });
        app.store.AppPaths.pages.put("splash_items", new org.json.JSONObject("{\"page\":[{\"type\":\"adsplash\",\"codeId\":\"xc:splash_999;csj:887000001\"}]}"));
        com.lorvidor.storelib.page.MainAppPage page = new com.lorvidor.storelib.page.MainAppPage(activity);
        activity.setContentView(page);
        List<String> events = events(page);
        page.applyConfig(app.store.AppPaths.find("splash_items"));
        boolean shown = false;
        for (int i = 0; i < 100 && !events.contains("splashAdClose"); i++) {
            org.robolectric.Shadows.shadowOf(android.os.Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(100));
            shown |= testsupport.Screens.texts(page).contains("AD 887000001");
            Thread.sleep(20);
        }
        assertTrue(shown);
        assertEquals(List.of("splashAdShow", "splashAdClose"), events);
    }

    /** The splash item whose only platform's SDK has not started closes the splash once, and its timeout does not close it again. */
    @Test
    public void splashItemWithoutAStartedSdkClosesOnce() throws Exception {
        AdServer.init();
        app.ad.core.LocationCallbackHolder.setGdtReady(false);
        android.app.Activity activity = org.robolectric.Robolectric.buildActivity(androidx.appcompat.app.AppCompatActivity.class).setup().get();
        app.store.AppPaths.pages.put("splash_gdt", new org.json.JSONObject("{\"page\":[{\"type\":\"adsplash\",\"codeId\":\"gdt:1001\"}]}"));
        com.lorvidor.storelib.page.MainAppPage page = new com.lorvidor.storelib.page.MainAppPage(activity);
        activity.setContentView(page);
        List<String> events = events(page);
        page.applyConfig(app.store.AppPaths.find("splash_gdt"));
        org.robolectric.Shadows.shadowOf(android.os.Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(app.action.ActionRouter.splashTimeout + 1000));
        assertEquals(List.of("splashAdClose"), events);
    }

    private static void layout(android.view.View v) {
        v.measure(android.view.View.MeasureSpec.makeMeasureSpec(1080, android.view.View.MeasureSpec.EXACTLY),
                android.view.View.MeasureSpec.makeMeasureSpec(1920, android.view.View.MeasureSpec.AT_MOST));
        v.layout(0, 0, 1080, 1920);
        for (int i = 0; v instanceof android.view.ViewGroup && i < ((android.view.ViewGroup) v).getChildCount(); i++) {
            layout(((android.view.ViewGroup) v).getChildAt(i));
        }
    }

    /** The clickable holder of an image, as the close buttons are built. */
    private static android.view.View closeButton(android.view.View v) {
        if (v instanceof android.view.ViewGroup) {
            android.view.ViewGroup g = (android.view.ViewGroup) v;
            if (g.hasOnClickListeners() && g.getChildCount() == 1 && g.getChildAt(0) instanceof android.widget.ImageView) return g;
            for (int i = 0; i < g.getChildCount(); i++) {
                android.view.View found = closeButton(g.getChildAt(i));
                if (found != null) return found;
            }
        }
        return null;
    }

    @Test
    public void serverErrorCodesReachTheListener() throws Exception {
        Context ctx = AdServer.init();
        load(ctx, "no_such_slot", 1, 1);
        load(ctx, "banner_001", 2, 1);
        assertEquals("[40003 代码位不合法, 40008 广告类型错误]", errors.toString());
    }

    @Test
    public void unreachableServerIsReportedAsTimeout() throws Exception {
        Context ctx = AdServer.init();
        AdTracker.serverUrl = "http://127.0.0.1:1/api/ad";
        load(ctx, "banner_001", 1, 1);
        assertEquals("[-1 timeout]", errors.toString());
    }

    /** The store home, as the cleaner home's 应用推荐 更多 opens it, puts up the in-house interstitial (slot inter_001). */
    @Test
    public void theStoreHomeShowsTheInterstitial() throws Exception {
        AdServer.init();
        app.device.SdkInit.oaid = "test-device";
        // the system installs the download library's provider from the manifest
        org.robolectric.Robolectric.setupContentProvider(com.liulishuo.okdownload.OkDownloadProvider.class, "com.lorvidor.calendar.com.liulishuo.okdownload");
        android.content.Intent intent = store.ActivityRouter.createIntent(2).putExtra("pageName", "store_home");
        android.app.Activity store = org.robolectric.Robolectric.buildActivity(com.lorvidor.storelib.activity.StoreLibActivity.class, intent).setup().get();
        android.content.Intent shown = null;
        for (int i = 0; i < 120 && (shown = org.robolectric.Shadows.shadowOf(store).getNextStartedActivity()) == null; i++) {
            org.robolectric.Shadows.shadowOf(android.os.Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(100));
            Thread.sleep(100); // the item's delay (5 s) runs on the wall clock
        }
        assertTrue("no interstitial", shown != null);
        android.app.Activity host = org.robolectric.Robolectric.buildActivity(InteractionViewActivity.class, shown).setup().get();
        List<String> texts = new ArrayList<>();
        collect(host.getWindow().getDecorView(), texts);
        assertTrue(texts.toString(), texts.contains("插屏广告"));
    }

    /** The page events that the host's callback receives, in order. */
    private static List<String> events(com.lorvidor.storelib.page.MainAppPage page) {
        List<String> events = new ArrayList<>();
        page.setCallBack(new com.lorvidor.storelib.page.MainAppPage.CallBack() {
            @Override
            public void onEvent(String name, String event) {
                events.add(event);
            }
        });
        return events;
    }
}
