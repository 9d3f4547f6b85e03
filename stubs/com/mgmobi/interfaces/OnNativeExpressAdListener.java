/* Stand-in for the MgMobi ad SDK: template (native express) ad events. */
package com.mgmobi.interfaces;

import android.view.View;

public interface OnNativeExpressAdListener {
    default void onAdLoad(View view, int cpm) {
    }

    default void onAdFail(String errorMsg) {
    }

    default void onAdShow() {
    }
}
