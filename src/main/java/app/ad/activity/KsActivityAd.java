package app.ad.activity;

import android.app.Activity;

import com.kwad.sdk.api.KsAdSDK;
import com.kwad.sdk.api.KsInterstitialAd;
import com.kwad.sdk.api.KsLoadManager;
import com.kwad.sdk.api.KsScene;
import com.kwad.sdk.api.KsVideoPlayConfig;

import java.util.List;

import app.ad.core.AdLoader;
import app.ad.core.BaseAd;
import app.ad.core.LocationCallbackHolder;

/**
 * Kuaishou interstitial over the activity; no fill goes to the next ad, and the end of the chain
 * or closing the ad is onAdClosed.
 */
public class KsActivityAd extends BaseAd {
    public KsActivityAd(Activity activity) {
        super(activity);
    }

    @Override
    protected String getAdType() {
        return "ks:INTER";
    }

    private void fail() {
        if (!startChain() && listener != null) listener.onAdClosed();
    }

    @Override
    public void setListener(AdLoader.AdListener listener) {
        super.setListener(listener);
        KsLoadManager manager = KsAdSDK.getLoadManager();
        long posId;
        try {
            posId = Long.parseLong(adId);
        } catch (NumberFormatException e) {
            posId = -1;
        }
        if (!LocationCallbackHolder.isKsInitialized() || manager == null || posId < 0) {
            fail();
            return;
        }
        manager.loadInterstitialAd(new KsScene.Builder(posId).build(), new KsLoadManager.InterstitialAdListener() {
            @Override
            public void onError(int code, String msg) {
                fail();
            }

            @Override
            public void onInterstitialAdLoad(List<KsInterstitialAd> ads) {
                if (ads == null || ads.isEmpty()) {
                    fail();
                    return;
                }
                KsInterstitialAd ad = ads.get(0);
                ad.setAdInteractionListener(new KsInterstitialAd.AdInteractionListener() {
                    @Override
                    public void onAdClicked() {
                        reportClick();
                    }

                    @Override
                    public void onAdShow() {
                        reportShow();
                    }

                    @Override
                    public void onAdClosed() {
                        if (listener != null) listener.onAdClosed();
                    }
                });
                ad.showInterstitialAd(activity, new KsVideoPlayConfig.Builder().build());
            }
        });
    }
}
