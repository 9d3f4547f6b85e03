package app.ad.interstitial;

import android.app.Activity;
import android.os.Bundle;

import com.bytedance.sdk.openadsdk.AdSlot;
import com.bytedance.sdk.openadsdk.TTAdLoadType;
import com.bytedance.sdk.openadsdk.TTAdNative;
import com.bytedance.sdk.openadsdk.TTAdSdk;
import com.bytedance.sdk.openadsdk.TTRewardVideoAd;

import app.ad.core.AdLoader;
import app.ad.core.BaseAd;
import app.ad.core.LocationCallbackHolder;

/**
 * CSJ reward video: the reward is onAdExposed; no fill goes to the next ad, and the end of the
 * chain is onAdSkipped.
 */
public class CsjInterstitialAd extends BaseAd {
    public CsjInterstitialAd(Activity activity) {
        super(activity);
    }

    @Override
    protected String getAdType() {
        return "csj:REWARD";
    }

    private void fail() {
        if (!startChain() && listener != null) listener.onAdSkipped();
    }

    @Override
    public void setListener(AdLoader.AdListener listener) {
        super.setListener(listener);
        if (!LocationCallbackHolder.isCsjInitialized()) {
            fail();
            return;
        }
        AdSlot slot = new AdSlot.Builder().setCodeId(adId).setAdLoadType(TTAdLoadType.LOAD).build();
        TTAdSdk.getAdManager().createAdNative(activity).loadRewardVideoAd(slot, new TTAdNative.RewardVideoAdListener() {
            @Override
            public void onError(int code, String message) {
                fail();
            }

            @Override
            public void onRewardVideoAdLoad(TTRewardVideoAd ad) {
                ad.setRewardAdInteractionListener(new TTRewardVideoAd.RewardAdInteractionListener() {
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

                    @Override
                    public void onVideoComplete() {
                    }

                    @Override
                    public void onVideoError() {
                        if (listener != null) listener.onAdSkipped();
                    }

                    @Override
                    public void onRewardArrived(boolean isRewardValid, int rewardType, Bundle extraInfo) {
                        if (listener != null) {
                            if (isRewardValid) listener.onAdExposed(); else listener.onAdSkipped();
                        }
                    }

                    @Override
                    public void onRewardVerify(boolean rewardVerify, int rewardAmount, String rewardName, int errorCode, String errorMsg) {
                    }

                    @Override
                    public void onSkippedVideo() {
                        if (listener != null) listener.onAdSkipped();
                    }
                });
                ad.showRewardVideoAd(activity);
            }

            @Override
            public void onRewardVideoCached() {
            }

            @Override
            public void onRewardVideoCached(TTRewardVideoAd ad) {
            }
        });
    }
}
