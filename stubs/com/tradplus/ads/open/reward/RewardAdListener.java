/* Stand-in for the TradPlus ad SDK: rewarded video events. */
package com.tradplus.ads.open.reward;

import com.tradplus.ads.open.TPAdError;
import com.tradplus.ads.open.TPAdInfo;

public interface RewardAdListener {
    default void onAdLoaded(TPAdInfo info) {
    }

    default void onAdFailed(TPAdError error) {
    }

    default void onAdImpression(TPAdInfo info) {
    }

    default void onAdReward(TPAdInfo info) {
    }

    default void onAdClosed(TPAdInfo info) {
    }
}
