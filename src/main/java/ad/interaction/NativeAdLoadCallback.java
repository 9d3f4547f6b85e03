/*
 * Adapts loader results to an express-load listener. A non-empty ad list goes to
 * InteractionAd.loadAds with the original request and extras. An empty list, a timeout or an error
 * each become one onError call.
 */
package ad.interaction;

import ad.model.AdSlot2;
import ad.model.NativeAdLoader;

import java.util.List;
import java.util.Map;

public final class NativeAdLoadCallback implements NativeAdLoader.LoadListener {

    public final NativeAdLoader.ExpressLoadListener listener;
    public final AdSlot2 adRequest;

    public NativeAdLoadCallback(NativeAdLoader.ExpressLoadListener listener, AdSlot2 adRequest) {
        this.listener = listener;
        this.adRequest = adRequest;
    }

    @Override
    public final void onAdLoaded(List ads, Map extras) {
        // An empty list is reported as error 20001, not as a success with no ads.
        if (ads.size() == 0) {
            listener.onError(20001, "no ad");
        } else {
            InteractionAd.loadAds(adRequest, ads, listener, extras);
        }
    }

    @Override
    public void onTimeout() {
        listener.onError(-1, "timeout");
    }

    @Override
    public final void onError(int errorCode, String errorMsg) {
        listener.onError(errorCode, errorMsg);
    }

}
