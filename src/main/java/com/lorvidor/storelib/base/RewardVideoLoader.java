/*
 * Handles the result of one TTAdSdk reward video load request. A loaded ad is shown at once with a
 * RewardVideoInteraction attached. A failure either reports an error to the listener or retries
 * the same request on GDT.
 */
package com.lorvidor.storelib.base;

import android.app.Activity;

import com.bytedance.sdk.openadsdk.TTAdNative;
import com.bytedance.sdk.openadsdk.TTRewardVideoAd;
import com.ex.videosdk.service.listener.open.OnCustomRewardVideoAdvListener;

import app.device.Strings;

// 穿山甲激励视频加载回调，加载失败且有备用广告位时改用广点通
class RewardVideoLoader implements TTAdNative.RewardVideoAdListener {
    final BaseSplashActivity splash;
    final String fallbackId;
    final OnCustomRewardVideoAdvListener listener;
    final Activity activity;
    final String placement;

    RewardVideoLoader(BaseSplashActivity splash, String fallbackId, OnCustomRewardVideoAdvListener listener, Activity activity, String placement) {
        this.splash = splash;
        this.fallbackId = fallbackId;
        this.listener = listener;
        this.activity = activity;
        this.placement = placement;
    }

    @Override
    public void onError(int code, String msg) {
        if (Strings.isEmpty(fallbackId)) {
            listener.onError(code, "广告加载失败");
        } else {
            // Retries on GDT and passes null as that request's fallback ID, so the GDT request is
            // given no fallback of its own.
            splash.loadGdtRewardVideo(fallbackId,
                    null,
                    activity,
                    placement, listener);
        }
    }

    @Override
    public void onRewardVideoAdLoad(TTRewardVideoAd ttRewardVideoAd) {
        // The interaction listener is attached before showRewardVideoAd so that show, click, close
        // and reward events reach the request's listener.
        ttRewardVideoAd.setRewardAdInteractionListener(new RewardVideoInteraction(this));
        ttRewardVideoAd.showRewardVideoAd(activity);
    }

    @Override
    public void onRewardVideoCached() {
    }

    @Override
    public void onRewardVideoCached(TTRewardVideoAd ttRewardVideoAd) {
        // Only this overload, which receives the ad, reports onLoaded(1); the no-argument overload
        // above does nothing.
        listener.onLoaded(1);
    }
}
