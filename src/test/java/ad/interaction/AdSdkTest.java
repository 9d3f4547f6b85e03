package ad.interaction;

import android.app.Activity;
import android.content.Intent;
import android.widget.FrameLayout;

import com.talvevik.adsdk.activity.InteractionViewActivity;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;

import ad.model.AdRequest;
import ad.model.AdSdk;
import ad.model.AdSlot2;
import ad.model.ExpressAd;
import ad.model.NativeAdLoader;
import app.ad.AdTracker;
import stubserver.StubServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Init, the app's ad events, and the interstitial shown over the activity. */
@RunWith(RobolectricTestRunner.class)
public class AdSdkTest {
    private final List<String> results = new ArrayList<>();

    private final AdSdk.InitCallback callback = new AdSdk.InitCallback() {
        @Override
        public void success() {
            results.add("success");
        }

        @Override
        public void fail(int code, String message) {
            results.add(code + " " + message);
        }
    };

    @Test
    public void initFillsTheAppContextAndCheckInitAnswers() throws Exception {
        AdServer.init();
        AdSdk.checkInit(callback);
        assertEquals(RuntimeEnvironment.getApplication().getPackageName(), AppContext.packageName);
        assertTrue(AppContext.userAgent != null);
        assertEquals("[success]", results.toString());
    }

    @Test
    public void initWithoutIdsFailsAndCheckInitReportsIt() {
        AdTracker.appConfig = null;
        AdRequest request = new AdRequest.AdRequestBuilder().setId("").setName("secret").build();
        assertFalse(AdSdk.init(RuntimeEnvironment.getApplication(), request));
        AdSdk.checkInit(callback);
        assertEquals("[-1 sdk init error!]", results.toString());
    }

    @Test
    public void pauseSendsTheRecordedEventsAndClearsThem() throws Exception {
        AdServer.init();
        AdTracker.recordEvent("AD:xc:SPLASH:splash_001:SHOW");
        AdTracker.onAppPause();
        AdServer.await(() -> sent("AD:xc:SPLASH:splash_001:SHOW"), 5000);
        AdServer.await(() -> AdSdkContext.adProvider.prefs.getString("events", "").equals("[]"), 5000);
    }

    /** The clickable holder of the close icon. */
    private static android.view.View skipButton(android.view.View v) {
        if (v instanceof android.view.ViewGroup) {
            android.view.ViewGroup g = (android.view.ViewGroup) v;
            for (int i = 0; i < g.getChildCount(); i++) {
                android.view.View c = g.getChildAt(i);
                if (c instanceof android.widget.ImageView && g.hasOnClickListeners()) return g;
                android.view.View found = skipButton(c);
                if (found != null) return found;
            }
        }
        return null;
    }

    private static boolean sent(String event) {
        for (StubServer.Request r : StubServer.requests()) {
            if (!r.path.equals("/api/ad")) continue;
            try {
                JSONObject body = new JSONObject(r.body).getJSONObject("body");
                JSONArray events = body.optJSONArray("events");
                if ("pause".equals(body.getString("slotId")) && events != null && events.toString().contains(event)) return true;
            } catch (Exception ignored) {
            }
        }
        return false;
    }

    @Test
    public void interstitialOpensOverTheActivityAndClosingEndsIt() throws Exception {
        AdServer.init();
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        List<ExpressAd> ads = new ArrayList<>();
        AdSlot2 slot = new AdSlot2.Builder().setSlotId("inter_001").setAdType(2).setAdCount(1).build();
        AdSdk.getAdFactory().createAdNative(activity).loadExpressAd(slot, new NativeAdLoader.ExpressLoadListener() {
            @Override
            public void onError(int code, String message) {
                results.add(code + " " + message);
            }

            @Override
            public void onNativeExpressAdLoad(List<ExpressAd> list) {
                ads.addAll(list);
            }
        });
        AdServer.await(() -> !ads.isEmpty() || !results.isEmpty(), 10000);
        InteractionAd ad = (InteractionAd) ads.get(0);
        ad.setDislikeListener(new ExpressAd.ExpressAdInteractionListener() {
            @Override
            public void onAdDismiss() {
                results.add("dismissed");
            }

            @Override
            public void onAdShow(android.view.View v, int t) {
            }

            @Override
            public void onAdClicked(android.view.View v, int t) {
            }

            @Override
            public void onRenderFail(android.view.View v, String m, int c) {
            }

            @Override
            public void onRenderSuccess(android.view.View v, float w, float h) {
            }
        });
        ad.showInteractionExpressAd(activity);
        Intent next = shadowOf(activity).getNextStartedActivity();
        assertEquals(InteractionViewActivity.class.getName(), next.getComponent().getClassName());
        assertTrue(ad.getExpressAdView() instanceof InterstitialAdView);
        Activity host = Robolectric.buildActivity(InteractionViewActivity.class, next).setup().get();
        assertFalse(host.isFinishing());
        skipButton(ad.getExpressAdView()).performClick();
        assertTrue(host.isFinishing());
        assertEquals("[dismissed]", results.toString());
        AdServer.await(() -> !AdServer.tracked("close").isEmpty(), 5000);
    }
}
