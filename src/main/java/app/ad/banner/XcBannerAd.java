/*
 * Loads one feed express ad through the ad.model AdSdk and shows it as a banner in the BaseAd
 * container. setListener stores the listener and starts the request at once, using the application
 * context from SdkInit for the loader and the BaseAd activity for UI work. When an ad loads, the
 * listener's onAdLoaded is called and the container is refilled with the ad's view.
 * renderExpressAd then attaches show and click reporting, renders the ad and sets up the dislike
 * dialog. Errors and empty results call startChain.
 */
package app.ad.banner;

import android.app.Activity;
import android.content.Context;
import android.util.Size;
import android.view.View;
import android.view.ViewGroup;

import app.device.DebugLog;
import app.device.SdkInit;

import java.util.List;

import com.lorvidor.storelib.page.list.base.BaseComponent;

import app.ad.core.AdLoader;
import app.ad.core.BaseAd;

import ad.model.AdDialogCallbacks;
import ad.model.AdSdk;
import ad.model.AdSlot2;
import ad.model.ExpressAd;
import ad.model.NativeAdLoader;

/**
 * XC Banner
 */
public class XcBannerAd extends BaseAd {

    public XcBannerAd(BaseComponent comp, Size size) {
        super(comp, size);
    }

    @Override
    protected String getAdType() {
        return "xc:BANNER";
    }

    @Override
    public void setListener(AdLoader.AdListener listener) {
        super.setListener(listener);
        NativeAdLoader adLoader = AdSdk.getAdFactory().createAdNative(SdkInit.appContext);
        AdSlot2 adSlot = new AdSlot2.Builder().setSlotId(adId).setAdType(1)
                .setWidth(width).setHeight(height).setAdCount(1).build();

        // The SDK's debug flag is set from the inherited last field before loadFeedAd is called.
        AdSdk.setDebug(last);
        adLoader.loadFeedAd(adSlot, new NativeAdLoader.ExpressLoadListener() {
            @Override
            public void onError(int i, String s) {
                startChain();
            }

            @Override
            public void onNativeExpressAdLoad(final List<ExpressAd> ads) {
                // A null or empty result moves on to the next ad in the chain. The view work is posted to
                // the UI thread because Android views may only be changed there.
                if (null == ads || ads.isEmpty()) {
                    startChain();
                    return;
                }
                //noinspection Convert2Lambda
               activity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        // Only the first ad is used, matching setAdCount(1). The listener here is
                        // the setListener argument, so a null argument skips onAdLoaded.
                        ExpressAd ad = ads.get(0);
                        if(listener != null){
                            listener.onAdLoaded(ad);
                        }
                        // 轮播间隔时间
                        ad.setSlideIntervalTime(3 * 1000);
                        //还原下
                        adContainer.getContainer().removeAllViews();
                        adContainer.getContainer().addView(ad.getExpressAdView());
                        adContainer.getContainer().setVisibility(View.VISIBLE);
                        // Rendering starts only after the view is in the container and the
                        // container is visible.
                        renderExpressAd(activity, adContainer.getContainer(), ad);
                    }
                });
            }
        });

    }

    /**
     * Only clicks and shows are reported; the render success and failure callbacks take no action.
     */
    private void renderExpressAd(final Context activity, final ViewGroup container, ExpressAd ad) {
        ad.setInteractionListener(new ExpressAd.ExpressAdListener() {

            @Override
            public void onRenderSuccess(View view, float width, float height) {

            }

            @Override
            public void onRenderFail(View view, String s, int i) {

            }

            @Override
            public void onAdClicked(View view, int i) {
                reportClick();
            }

            @Override
            public void onAdShow(View view, int i) {
                reportShow();
            }
        });
        ad.render();
        // The dislike dialog is set up after render, on the same ad.
        setupDislike(activity, container, ad);
    }

    /**
     * sdk 设置模版dislike
     */
    private void setupDislike(Context activity, final ViewGroup container, ExpressAd ad) {
        // The cast holds because the only caller passes the activity field, which runOnUiThread
        // shows is an Activity. Choosing a reason empties the container but leaves it visible;
        // cancelling does nothing.
        ad.showDislikeDialog((Activity) activity, new AdDialogCallbacks.DialogCallback() {
            @Override
            public void onCancel() {

            }

            @Override
            public void onSelected(int i, String s, boolean enforce) {
                container.removeAllViews();
                if (enforce) {//强制关闭
                    DebugLog.log("模版Banner sdk强制将view关闭了");
                }
            }
        });
    }


}
