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

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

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
}
