/* Stand-in for the TradPlus ad SDK: banner events. */
package com.tradplus.ads.open.banner;

import com.tradplus.ads.open.TPAdError;
import com.tradplus.ads.open.TPAdInfo;

public interface BannerAdListener {
    default void onAdLoaded(TPAdInfo info) {
    }

    default void onAdImpression(TPAdInfo info) {
    }

    default void onAdLoadFailed(TPAdError error) {
    }

    default void onAdClosed(TPAdInfo info) {
    }
}
