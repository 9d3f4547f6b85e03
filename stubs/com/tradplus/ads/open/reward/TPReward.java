/* Stand-in for the TradPlus ad SDK: a rewarded video that loads with TradPlusSdk.ecpm and, when shown, plays
 * at once: impression, reward, close. */
package com.tradplus.ads.open.reward;

import android.app.Activity;
import android.content.Context;

import com.tradplus.ads.open.TPAdInfo;
import com.tradplus.ads.open.TradPlusSdk;

import java.util.Map;

public class TPReward {
    private final String adUnitId;
    private RewardAdListener listener;
    private TPAdInfo info;
    private boolean destroyed;

    public TPReward(Context context, String adUnitId) {
        this.adUnitId = adUnitId;
    }

    public void setCustomParams(Map<String, Object> params) {
    }

    public void setAdListener(RewardAdListener listener) {
        this.listener = listener;
    }

    public void loadAd() {
        TradPlusSdk.post(() -> {
            if (destroyed) return;
            info = new TPAdInfo(adUnitId, TradPlusSdk.ecpm);
            if (listener != null) listener.onAdLoaded(info);
        });
    }

    public void showAd(Activity activity, String sceneId) {
        if (info == null || listener == null) return;
        TradPlusSdk.post(() -> {
            listener.onAdImpression(info);
            listener.onAdReward(info);
            listener.onAdClosed(info);
        });
    }

    public void onDestroy() {
        destroyed = true;
    }
}
