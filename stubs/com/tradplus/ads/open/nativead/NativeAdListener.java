/* Stand-in for the TradPlus ad SDK: native ad events. */
package com.tradplus.ads.open.nativead;

import android.view.View;

import com.tradplus.ads.open.TPAdInfo;

public interface NativeAdListener {
    default void onAdLoaded(TPAdInfo info, View adView) {
    }

    default void onAdImpression(TPAdInfo info) {
    }

    default void onAdClosed(TPAdInfo info) {
    }
}
