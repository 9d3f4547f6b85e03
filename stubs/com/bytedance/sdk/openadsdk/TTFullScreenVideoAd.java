// Stand-in for the Pangle (CSJ) ad SDK, which no registry serves: only the members the project calls.
// Full-screen loads answer "no fill", so no instance is made.
package com.bytedance.sdk.openadsdk;

import android.app.Activity;

public class TTFullScreenVideoAd {
    public interface FullScreenVideoAdInteractionListener {
        void onAdShow();
        void onAdVideoBarClick();
        void onAdClose();
    }

    public void setFullScreenVideoAdInteractionListener(FullScreenVideoAdInteractionListener listener) { }
    public void showFullScreenVideoAd(Activity activity) { }
}
