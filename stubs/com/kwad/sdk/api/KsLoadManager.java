// Stand-in for the Kuaishou ad SDK, which no registry serves: only the members the project calls.
package com.kwad.sdk.api;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.view.View;

import java.util.ArrayList;
import java.util.List;
import java.util.function.Function;

public class KsLoadManager {
    public interface SplashScreenAdListener {
        void onError(int code, String msg);
        void onRequestResult(int adNumber);
        void onSplashScreenAdLoad(KsSplashScreenAd ad);
    }

    public interface BannerAdListener {
        void onError(int code, String msg);
        void onBannerAdLoad(KsBannerAd ad);
    }

    public interface DrawAdListener {
        void onError(int code, String msg);
        void onDrawAdLoad(List<KsDrawAd> ads);
    }

    public interface FeedAdListener {
        void onError(int code, String msg);
        void onFeedAdLoad(List<KsFeedAd> ads);
    }

    public interface RewardVideoAdListener {
        void onError(int code, String msg);
        void onRewardVideoResult(List<KsRewardVideoAd> ads);
        void onRewardVideoAdLoad(List<KsRewardVideoAd> ads);
    }

    public interface InterstitialAdListener {
        void onError(int code, String msg);
        void onInterstitialAdLoad(List<KsInterstitialAd> ads);
    }

    private static final int NO_FILL = 40003;

    public void loadSplashScreenAd(KsScene scene, SplashScreenAdListener listener) {
        KsAdSDK.post(() -> {
            if (!KsAdSDK.fill) { listener.onError(NO_FILL, "no fill"); return; }
            listener.onRequestResult(1);
            listener.onSplashScreenAdLoad(new SplashScreenAd(scene.posId));
        });
    }

    /** A loaded splash: a plain view that answers show, and the end of the show when its countdown ends. */
    private static class SplashScreenAd extends KsAd implements KsSplashScreenAd {
        static final long COUNTDOWN_MS = 3000;

        SplashScreenAd(long posId) { super(posId); }

        @Override
        public View getView(Context context, SplashScreenAdInteractionListener listener) {
            View view = plainView(context, listener::onAdClicked);
            KsAdSDK.post(listener::onAdShowStart);
            new Handler(Looper.getMainLooper()).postDelayed(listener::onAdShowEnd, COUNTDOWN_MS);
            return view;
        }
    }

    public void loadInterstitialAd(KsScene scene, InterstitialAdListener listener) {
        KsAdSDK.post(() -> listener.onError(NO_FILL, "no fill"));
    }

    public void loadBannerAd(KsScene scene, BannerAdListener listener) {
        KsAdSDK.post(() -> {
            if (KsAdSDK.fill) listener.onBannerAdLoad(new KsBannerAd(scene.posId)); else listener.onError(NO_FILL, "no fill");
        });
    }

    public void loadDrawAd(KsScene scene, DrawAdListener listener) {
        KsAdSDK.post(() -> {
            if (KsAdSDK.fill) listener.onDrawAdLoad(make(scene, KsDrawAd::new)); else listener.onError(NO_FILL, "no fill");
        });
    }

    public void loadConfigFeedAd(Context context, KsScene scene, FeedAdListener listener) {
        KsAdSDK.post(() -> {
            if (KsAdSDK.fill) listener.onFeedAdLoad(make(scene, id -> new KsFeedAd(context, id))); else listener.onError(NO_FILL, "no fill");
        });
    }

    public void loadRewardVideoAd(KsScene scene, RewardVideoAdListener listener) {
        KsAdSDK.post(() -> {
            if (!KsAdSDK.fill) { listener.onError(NO_FILL, "no fill"); return; }
            List<KsRewardVideoAd> ads = make(scene, KsRewardVideoAd::new);
            listener.onRewardVideoResult(ads);
            listener.onRewardVideoAdLoad(ads);
        });
    }

    public KsFeedPage loadFeedPage(KsScene scene) { return new KsFeedPage(); }
    public KsHorizontalFeedPage loadHorizontalFeedPage(KsScene scene) { return new KsHorizontalFeedPage(); }
    public KsHorizontalFeedPage loadHorizontalPlayFeedPage(KsScene scene) { return new KsHorizontalFeedPage(); }
    public KsContentPage loadContentPage(KsScene scene) { return new KsContentPage(); }

    private static <T> List<T> make(KsScene scene, Function<Long, T> factory) {
        List<T> ads = new ArrayList<>();
        for (int i = 0; i < Math.max(1, scene.adNum); i++) ads.add(factory.apply(scene.posId));
        return ads;
    }
}
