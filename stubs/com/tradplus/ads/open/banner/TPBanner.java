/* Stand-in for the TradPlus ad SDK: a banner that loads a plain view carrying TradPlusSdk.ecpm. */
package com.tradplus.ads.open.banner;

import android.content.Context;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.tradplus.ads.open.TPAdInfo;
import com.tradplus.ads.open.TradPlusSdk;

public class TPBanner extends FrameLayout {
    private BannerAdListener listener;
    private TPAdInfo info;
    private boolean autoShow = true;
    private boolean destroyed;

    public TPBanner(Context context) {
        super(context);
    }

    public void setAdListener(BannerAdListener listener) {
        this.listener = listener;
    }

    public void closeAutoShow() {
        autoShow = false;
    }

    public void loadAd(String adUnitId) {
        TradPlusSdk.post(() -> {
            if (destroyed) return;
            info = new TPAdInfo(adUnitId, TradPlusSdk.ecpm);
            if (listener != null) listener.onAdLoaded(info);
            if (autoShow) showAd();
        });
    }

    public void showAd() {
        if (info == null || destroyed) return;
        TextView ad = new TextView(getContext());
        ad.setText("AD");
        removeAllViews();
        addView(ad);
        setVisibility(View.VISIBLE);
        if (listener != null) listener.onAdImpression(info);
    }

    public void onDestroy() {
        destroyed = true;
        removeAllViews();
    }
}
