package app.ad.activity;

import android.app.Activity;

import com.bytedance.sdk.openadsdk.AdSlot;
import com.bytedance.sdk.openadsdk.TTAdNative;
import com.bytedance.sdk.openadsdk.TTAdSdk;
import com.bytedance.sdk.openadsdk.TTFullScreenVideoAd;

import app.ad.core.AdLoader;
import app.ad.core.BaseAd;
import app.ad.core.LocationCallbackHolder;

/**
 * CSJ interstitial (full-screen video) over the activity; no fill goes to the next ad, and the end
 * of the chain or closing the ad is onAdClosed.
 */
public class CsjActivityAd extends BaseAd {
    public CsjActivityAd(Activity activity) {
        super(activity);
    }

    @Override
    protected String getAdType() {
        return "csj:INTER";
    }

    private void fail() {
        if (!startChain() && listener != null) listener.onAdClosed();
    }

    @Override
    public void setListener(AdLoader.AdListener listener) {
        super.setListener(listener);
        if (!LocationCallbackHolder.isCsjInitialized()) {
            fail();
            return;
        }
        AdSlot slot = new AdSlot.Builder().setCodeId(adId).build();
        TTAdSdk.getAdManager().createAdNative(activity).loadFullScreenVideoAd(slot, new TTAdNative.FullScreenVideoAdListener() {
            @Override
            public void onError(int code, String message) {
                fail();
            }

            @Override
            public void onFullScreenVideoAdLoad(TTFullScreenVideoAd ad) {
                ad.setFullScreenVideoAdInteractionListener(new TTFullScreenVideoAd.FullScreenVideoAdInteractionListener() {
                    @Override
                    public void onAdShow() {
                        reportShow();
                    }

                    @Override
                    public void onAdVideoBarClick() {
                        reportClick();
                    }

                    @Override
                    public void onAdClose() {
                        if (listener != null) listener.onAdClosed();
                    }
                });
                ad.showFullScreenVideoAd(activity);
            }
        });
    }
}
