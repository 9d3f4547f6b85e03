package app.ad.express;

import android.app.Activity;
import android.util.Size;

import java.util.List;

import ad.model.AdSdk;
import ad.model.AdSlot2;
import ad.model.ExpressAd;
import ad.model.NativeAdLoader;
import app.ad.core.AdLoader;
import app.ad.core.BaseAd;

/**
 * In-house express feed ads: position ads of type 1 at the given size, handed on through
 * onAdsLoaded on the UI thread.
 */
public class XcExpressAd extends BaseAd {
    public XcExpressAd(Activity activity, int position, Size size) {
        super(activity, position, size);
    }

    @Override
    protected String getAdType() {
        return "xc:EXP";
    }

    @Override
    public void setListener(AdLoader.AdListener listener) {
        super.setListener(listener);
        NativeAdLoader loader = AdSdk.getAdFactory().createAdNative(activity);
        AdSlot2 slot = new AdSlot2.Builder().setSlotId(adId).setAdType(1)
                .setWidth(width).setHeight(height).setAdCount(position).build();
        loader.loadExpressAd(slot, new NativeAdLoader.ExpressLoadListener() {
            @Override
            public void onError(int code, String message) {
                startChain();
            }

            @Override
            public void onNativeExpressAdLoad(List<ExpressAd> ads) {
                activity.runOnUiThread(() -> {
                    if (listener != null) listener.onAdsLoaded(ads);
                });
            }
        });
    }
}
