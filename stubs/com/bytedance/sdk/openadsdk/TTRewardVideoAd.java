// Stand-in for the Pangle (CSJ) ad SDK, which no registry serves: only the members the project calls.
// A loaded reward video: showRewardVideoAd plays it at once (show, complete, reward, close).
package com.bytedance.sdk.openadsdk;

import android.app.Activity;
import android.os.Bundle;

public class TTRewardVideoAd {
    private final MediationManager manager;
    private RewardAdInteractionListener listener;

    TTRewardVideoAd(int ecpm) { manager = new MediationManager(ecpm); }

    public interface RewardAdInteractionListener {
        void onAdShow();
        void onAdVideoBarClick();
        void onAdClose();
        void onVideoComplete();
        void onVideoError();
        void onRewardArrived(boolean isRewardValid, int rewardType, Bundle extraInfo);
        void onRewardVerify(boolean rewardVerify, int rewardAmount, String rewardName, int errorCode, String errorMsg);
        void onSkippedVideo();
    }

    public interface RewardAdPlayAgainController {
        void getPlayAgainCondition(int playAgainCount, Callback callback);
        interface Callback {
            void onConditionReturn(Bundle bundle);
        }
    }

    public void setRewardAdInteractionListener(RewardAdInteractionListener listener) { this.listener = listener; }
    public void setRewardPlayAgainInteractionListener(RewardAdInteractionListener listener) { }
    public void setRewardPlayAgainController(RewardAdPlayAgainController controller) { }
    public void setDownloadListener(TTAppDownloadListener listener) { }
    public void setAdInteractionListener(TTAdInteractionListener listener) { }
    public MediationManager getMediationManager() { return manager; }

    public void showRewardVideoAd(Activity activity) {
        RewardAdInteractionListener l = listener;
        if (l == null) return;
        TTAdSdk.post(() -> {
            l.onAdShow();
            l.onVideoComplete();
            Bundle extra = new Bundle();
            extra.putString("reward_extra_key_reward_name", "reward");
            extra.putInt("reward_extra_key_reward_amount", 1);
            l.onRewardArrived(true, 0, extra);
            l.onAdClose();
        });
    }
}
