/* Stand-in for the MgMobi ad SDK: a banner that loads a plain view as soon as it is made. */
package com.mgmobi.sdk;

import android.app.Activity;
import android.widget.TextView;

import com.mgmobi.interfaces.OnBannerAdListener;

public class MgBanner {
    private boolean destroyed;

    public MgBanner(Activity activity, String posId, OnBannerAdListener listener) {
        MgMobiSDK.post(() -> {
            if (destroyed) return;
            TextView ad = new TextView(activity);
            ad.setText("AD");
            listener.onAdLoad(ad);
        });
    }

    public void onBannerDestory() {
        destroyed = true;
    }
}
