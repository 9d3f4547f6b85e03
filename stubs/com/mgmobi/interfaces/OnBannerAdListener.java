/* Stand-in for the MgMobi ad SDK: banner events. */
package com.mgmobi.interfaces;

import android.view.View;

public interface OnBannerAdListener {
    void onAdShow();

    void onAdFail(String errorMsg);

    void onAdLoad(View view);

    void onAdClick();
}
