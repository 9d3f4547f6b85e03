// Stand-in for the Kuaishou ad SDK, which no registry serves: only the members the project calls.
// getView gives a plain banner and answers show.
package com.kwad.sdk.api;

import android.content.Context;
import android.view.View;

public class KsBannerAd extends KsAd {
    KsBannerAd(long posId) { super(posId); }

    public interface BannerAdInteractionListener {
        void onAdClicked();
        void onAdShow();
        void onAdClose();
        void onAdShowError(int code, String msg);
    }

    public View getView(Context context, BannerAdInteractionListener listener, KsAdVideoPlayConfig config) {
        View view = plainView(context, listener::onAdClicked);
        KsAdSDK.post(listener::onAdShow);
        return view;
    }
}
