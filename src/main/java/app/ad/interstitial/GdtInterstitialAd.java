package app.ad.interstitial;

import android.app.Activity;

import com.qq.e.ads.rewardvideo.RewardVideoAD;
import com.qq.e.ads.rewardvideo.RewardVideoADListener;
import com.qq.e.comm.util.AdError;

import java.util.Map;

import app.ad.core.AdLoader;
import app.ad.core.BaseAd;
import app.ad.core.LocationCallbackHolder;

/**
 * GDT reward video: the reward is onAdExposed; no fill goes to the next ad, and the end of the
 * chain is onAdSkipped.
 */
public class GdtInterstitialAd extends BaseAd {
    private RewardVideoAD ad;

    public GdtInterstitialAd(Activity activity) {
        super(activity);
    }

    @Override
    protected String getAdType() {
        return "gdt:REWARD";
    }

    private void fail() {
        if (!startChain() && listener != null) listener.onAdSkipped();
    }

    @Override
    public void setListener(AdLoader.AdListener listener) {
        super.setListener(listener);
        if (!LocationCallbackHolder.isGdtInitialized()) {
            fail();
            return;
        }
        ad = new RewardVideoAD(activity, adId, new RewardVideoADListener() {
            @Override
            public void onADLoad() {
                ad.showAD(activity);
            }

            @Override
            public void onVideoCached() {
            }

            @Override
            public void onADShow() {
            }

            @Override
            public void onADExpose() {
                reportShow();
            }

            @Override
            public void onReward(Map<String, Object> map) {
                if (listener != null) listener.onAdExposed();
            }

            @Override
            public void onADClick() {
                reportClick();
            }

            @Override
            public void onVideoComplete() {
            }

            @Override
            public void onADClose() {
                if (listener != null) listener.onAdClosed();
            }

            @Override
            public void onError(AdError error) {
                fail();
            }
        });
        ad.loadAD();
    }
}
