/* Stand-in for the TradPlus ad SDK: a native ad that loads a plain view carrying TradPlusSdk.ecpm; its impression
 * is told when the view is attached to a window. */
package com.tradplus.ads.open.nativead;

import android.content.Context;
import android.view.View;
import android.widget.TextView;

import com.tradplus.ads.open.LoadFailedListener;
import com.tradplus.ads.open.TPAdInfo;
import com.tradplus.ads.open.TradPlusSdk;

public class TPNative {
    private final Context context;
    private final String adUnitId;
    private NativeAdListener listener;
    private boolean destroyed;

    public TPNative(Context context, String adUnitId) {
        this.context = context;
        this.adUnitId = adUnitId;
    }

    public void setLoadFailedListener(LoadFailedListener l) {
    }

    public void setAdListener(NativeAdListener listener) {
        this.listener = listener;
    }

    public void loadAd() {
        TradPlusSdk.post(() -> {
            if (destroyed || listener == null) return;
            TextView ad = new TextView(context);
            ad.setText("AD");
            TPAdInfo info = new TPAdInfo(adUnitId, TradPlusSdk.ecpm);
            // The impression is counted when the ad's view is put on screen.
            ad.addOnAttachStateChangeListener(new View.OnAttachStateChangeListener() {
                @Override
                public void onViewAttachedToWindow(View v) {
                    if (!destroyed) listener.onAdImpression(info);
                }

                @Override
                public void onViewDetachedFromWindow(View v) {
                }
            });
            listener.onAdLoaded(info, ad);
        });
    }

    public void onDestroy() {
        destroyed = true;
    }
}
