/*
 * Hosts one loaded express ad inside a list row. update(settings, ad) empties the container, then
 * picks a branch by the ad object's SDK type: it renders the ad, adds its view, and hooks that
 * SDK's dislike callback to notifyDislike. notifyDislike passes the row position to the
 * DislikeListener so the list can drop the row and its cached ad. A KsFeedAd view is added only
 * when its render succeeds, and its clicks and shows are recorded through AdTracker.
 */
package app.ad.page;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;

import com.bytedance.sdk.openadsdk.TTAdDislike;
import com.bytedance.sdk.openadsdk.TTNativeExpressAd;
import com.kwad.sdk.api.KsAdVideoPlayConfig;
import com.kwad.sdk.api.KsFeedAd;
import com.lorvidor.storelib.R;
import com.lorvidor.storelib.page.MainAppPage;
import com.qq.e.ads.nativ.NativeExpressADView;

import ad.model.AdDialogCallbacks;
import ad.model.ExpressAd;
import app.ad.AdTracker;
import app.device.LowerCaseJson;
import app.page.LayoutPage;
import app.action.ActionRouter;

public class NativeAdItemView extends LayoutPage {
    static int layoutId3 = R.layout.i;

    /**
     * Receives the position of the row whose ad was disliked.
     */
    public interface DislikeListener {
        void onAdRemoved(int pos);
    }

    DislikeListener dislikeListener = null;

    public NativeAdItemView(MainAppPage page, String name, LowerCaseJson settings) {
        super(page, name, settings, layoutId3);
    }

    private void onNegativeFeedback() {
        notifyDislike();
    }

    @Override
    public void onLoadData() {
        if(settings == null) return;
        // The whole settings JSON is passed to ActionRouter as the action.
        ActionRouter.getInstance().handleAction(settings.getJson());
    }

    void notifyDislike() {
        // With no listener set, a dislike leaves the row in place.
        if(dislikeListener == null ) return;
        dislikeListener.onAdRemoved(position);
    }

    public void setDislikeListener(DislikeListener dislikeListener) {
        this.dislikeListener = dislikeListener;
    }

    @Override
    public int getViewType() {
        return layoutId3;
    }

    @Override
    public ViewGroup createView(View view) {
        if(super.createView(view) != null) return container;
        update(settings);
        return container;
    }

    @Override
    public void update(LowerCaseJson settings) {
        super.update(settings);
    }

    /**
     * A null ad leaves the current content. Otherwise the container is emptied first, so a
     * recycled row never shows two ads.
     */
    public void update(LowerCaseJson settings, Object adObject) {
        update(settings);

        if(adObject == null) {
            return;
        }

        container.removeAllViews();

        // 腾讯广告
        if (adObject instanceof NativeExpressADView) {
            NativeExpressADView adView = (NativeExpressADView) adObject;
            adView.render();
            container.addView(adView.getRootView());
            adView.setNegativeFeedbackListener(() -> {
                onNegativeFeedback();
            });
        } else if (adObject instanceof TTNativeExpressAd) { // 穿山甲
            TTNativeExpressAd adView = (TTNativeExpressAd) adObject;
            adView.render();
            container.addView(adView.getExpressAdView());
            // Only onSelected acts, so cancelling the dislike dialog keeps the ad.
            adView.setDislikeCallback((Activity) page.getContext(), new TTAdDislike.DislikeInteractionCallback() {
                @Override
                public void onShow() {

                }

                @Override
                public void onSelected(int i, String s, boolean b) {
                    notifyDislike();
                }

                @Override
                public void onCancel() {

                }
            });
        } else if (adObject instanceof ExpressAd) {
            ExpressAd adView = (ExpressAd) adObject;
            adView.render();
            container.addView(adView.getExpressAdView());
            adView.showDislikeDialog((Activity)page.getContext(), new AdDialogCallbacks.DialogCallback() {

                @Override
                public void onSelected(int i, String s, boolean b) {
                    notifyDislike();
                }

                @Override
                public void onCancel() {

                }
            });
        } else if (adObject instanceof KsFeedAd) { // 快手广告
            KsFeedAd ksFeedAd = (KsFeedAd)adObject;
            // Playback options must be set before render: no auto start on mobile data, and sound
            // off.
            ksFeedAd.setVideoPlayConfig(
                    new KsAdVideoPlayConfig.Builder()
                            .dataFlowAutoStart(false)
                            .videoAutoPlayType(3)
                            .videoSoundEnable(false)
                            .build()
            );
            ksFeedAd.setAdInteractionListener(new KsFeedAd.AdInteractionListener() {
                @Override
                public void onAdClicked() {
                    // Events take the form "AD:ks:EXP:<adname>:CLK" or ":SHOW", with adname taken
                    // from this item's settings or left empty.
                    AdTracker.recordEvent("AD:ks:EXP:"+settings.getString("adname", "")+":CLK");
                }

                @Override
                public void onAdShow() {
                    AdTracker.recordEvent("AD:ks:EXP:"+settings.getString("adname", "")+":SHOW");
                }

                @Override
                public void onDislikeClicked() {
                    notifyDislike();
                }

                @Override
                public void onDownloadTipsDialogShow() {

                }

                @Override
                public void onDownloadTipsDialogDismiss() {

                }
            });
            // The view arrives through this callback, so the container stays empty until render
            // succeeds, and after a failure.
            ksFeedAd.render(new KsFeedAd.AdRenderListener() {
                @Override
                public void onAdRenderSuccess(View view) {
                    container.addView(view);
                }

                @Override
                public void onAdRenderFailed(int i, String s) {

                }
            });
        }


    }
}
