/*
 * Loads and shows one express banner through the TTAdSdk native ad API inside the container held
 * by BaseAd. Calling setListener both stores the listener and starts the request, so the activity,
 * adId, width, height and adContainer it reads must already be set. A load error, an empty result,
 * a render failure or a missing view each calls startChain. A rendered view is added to the
 * container, and show and click events go to reportShow and reportClick.
 */
package app.ad.banner;

import android.util.Size;
import android.view.View;

import com.bytedance.sdk.openadsdk.AdSlot;
import com.bytedance.sdk.openadsdk.TTAdDislike;
import com.bytedance.sdk.openadsdk.TTAdNative;
import com.bytedance.sdk.openadsdk.TTAdSdk;
import com.bytedance.sdk.openadsdk.TTNativeExpressAd;

import java.util.List;

import com.lorvidor.storelib.page.list.base.BaseComponent;

import app.ad.core.AdLoader;
import app.ad.core.BaseAd;

/**
 * CSJ Banner
 * */
public class CsjBannerAd extends BaseAd {

    public CsjBannerAd(BaseComponent comp, Size size) {
        super(comp, size);
    }

    @Override
    protected String getAdType() {
        // Same prefix:BANNER form as the other banner classes, differing only in the prefix.
        return "csj:BANNER";
    }

    @Override
    public void setListener(AdLoader.AdListener listener) {
        super.setListener(listener);
        // A new TTAdNative is created on every setListener call, bound to the BaseAd activity.
        TTAdNative mTTAdNative = TTAdSdk.getAdManager().createAdNative(activity);
        TTAdNative.NativeExpressAdListener mLister = new TTAdNative.NativeExpressAdListener() {
            @Override
            public void onError(int code, String message) {
                startChain();
            }

            @Override
            public void onNativeExpressAdLoad(List<TTNativeExpressAd> ads) {
                // A null or empty result calls startChain, so the next ad in the chain is tried.
                if (ads == null || ads.size() == 0) {
                    startChain();
                    return;
                }
                // The container is made visible as soon as an ad arrives, before rendering has
                // finished.
                adContainer.getContainer().setVisibility(View.VISIBLE);
                // Only the first ad is used, matching the setAdCount(1) request below.
                TTNativeExpressAd mTTAd = ads.get(0);
                mTTAd.setDislikeCallback(activity, new TTAdDislike.DislikeInteractionCallback() {
                    @Override
                    public void onSelected(int position, String value, boolean enforce) {
                        // Picking a dislike reason removes the ad view. Cancelling keeps the
                        // container visible and keeps the view.
                        adContainer.getContainer().removeAllViews();
                        adContainer.getContainer().setVisibility(View.GONE);
                    }

                    @Override
                    public void onCancel() {
                        adContainer.getContainer().setVisibility(View.VISIBLE);
                    }

                    @Override
                    public void onShow() {

                    }
                });
                mTTAd.setExpressInteractionListener(new TTNativeExpressAd.ExpressAdInteractionListener() {
                    @Override
                    public void onAdClicked(View view, int type) {
                        reportClick();
                    }

                    @Override
                    public void onAdShow(View view, int i1) {
                        reportShow();

                    }

                    @Override
                    public void onRenderFail(View view, String msg, int code) {
                        startChain();
                    }

                    @Override
                    public void onRenderSuccess(View view, float width, float height) {
                        // If the callback passes no view, the ad's own express view is tried
                        // instead; only when both are null is the chain advanced.
                        if (view == null) {
                            view = mTTAd.getExpressAdView();
                        }
                        if (view != null) {
                            adContainer.getContainer().addView(view);
                        } else {
                            startChain();
                        }
                    }
                });
                mTTAd.render();

            }
        };

        // Requests a single ad sized to the width and height from BaseAd, with deep links allowed;
        // the result or error arrives at mLister.
        mTTAdNative.loadBannerExpressAd(new AdSlot.Builder()
                .setCodeId(adId)
                .setSupportDeepLink(true)
                .setAdCount(1)
                .setExpressViewAcceptedSize(width, height)
                .build(), mLister);
    }

}
