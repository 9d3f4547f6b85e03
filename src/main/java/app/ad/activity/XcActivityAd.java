package app.ad.activity;

import android.app.Activity;
import android.view.View;

import java.util.List;

import ad.model.AdSdk;
import ad.model.AdSlot2;
import ad.model.ExpressAd;
import ad.model.NativeAdLoader;
import app.ad.core.AdLoader;
import app.ad.core.BaseAd;

/**
 * In-house interstitial over the activity: one ad of type 2, shown in InteractionViewActivity;
 * its show and click are reported, and closing it is onAdClosed.
 */
public class XcActivityAd extends BaseAd {
    public XcActivityAd(Activity activity) {
        super(activity);
    }

    @Override
    protected String getAdType() {
        return "xc:INTER";
    }

    @Override
    public void setListener(AdLoader.AdListener listener) {
        super.setListener(listener);
        NativeAdLoader loader = AdSdk.getAdFactory().createAdNative(activity);
        AdSlot2 slot = new AdSlot2.Builder().setSlotId(adId).setAdType(2).setAdCount(1).build();
        loader.loadExpressAd(slot, new NativeAdLoader.ExpressLoadListener() {
            @Override
            public void onError(int code, String message) {
                if (!startChain() && listener != null) activity.runOnUiThread(listener::onAdClosed);
            }

            @Override
            public void onNativeExpressAdLoad(List<ExpressAd> ads) {
                activity.runOnUiThread(() -> show(ads.get(0)));
            }
        });
    }

    private void show(ExpressAd ad) {
        ad.setDislikeListener(new ExpressAd.ExpressAdInteractionListener() {
            @Override
            public void onAdDismiss() {
                if (listener != null) listener.onAdClosed();
            }

            @Override
            public void onAdShow(View adView, int slotType) {
            }

            @Override
            public void onAdClicked(View adView, int slotType) {
            }

            @Override
            public void onRenderFail(View adView, String msg, int errorCode) {
            }

            @Override
            public void onRenderSuccess(View adView, float width, float height) {
            }
        });
        ad.setInteractionListener(new ExpressAd.ExpressAdListener() {
            @Override
            public void onAdShow(View adView, int slotType) {
                reportShow();
            }

            @Override
            public void onAdClicked(View adView, int slotType) {
                reportClick();
            }

            @Override
            public void onRenderFail(View adView, String msg, int errorCode) {
            }

            @Override
            public void onRenderSuccess(View adView, float width, float height) {
            }
        });
        ad.showInteractionExpressAd(activity);
    }
}
