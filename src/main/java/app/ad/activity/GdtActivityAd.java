package app.ad.activity;

import android.app.Activity;

import com.qq.e.ads.interstitial2.UnifiedInterstitialAD;
import com.qq.e.ads.interstitial2.UnifiedInterstitialADListener;
import com.qq.e.comm.util.AdError;

import app.ad.core.AdLoader;
import app.ad.core.BaseAd;
import app.ad.core.LocationCallbackHolder;

/**
 * GDT interstitial over the activity; no fill goes to the next ad, and the end of the chain or
 * closing the ad is onAdClosed.
 */
public class GdtActivityAd extends BaseAd {
    private UnifiedInterstitialAD ad;

    public GdtActivityAd(Activity activity) {
        super(activity);
    }

    @Override
    protected String getAdType() {
        return "gdt:INTER";
    }

    private void fail() {
        if (!startChain() && listener != null) listener.onAdClosed();
    }

    @Override
    public void setListener(AdLoader.AdListener listener) {
        super.setListener(listener);
        if (!LocationCallbackHolder.isGdtInitialized()) {
            fail();
            return;
        }
        ad = new UnifiedInterstitialAD(activity, adId, new UnifiedInterstitialADListener() {
            @Override
            public void onADReceive() {
                ad.show();
            }

            @Override
            public void onNoAD(AdError error) {
                fail();
            }

            @Override
            public void onADExposure() {
                reportShow();
            }

            @Override
            public void onADClicked() {
                reportClick();
            }

            @Override
            public void onADClosed() {
                if (listener != null) listener.onAdClosed();
            }
        });
        ad.loadAD();
    }
}
