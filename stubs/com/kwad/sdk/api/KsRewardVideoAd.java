// Stand-in for the Kuaishou ad SDK, which no registry serves: only the members the project calls.
// showRewardVideoAd plays at once (start, end, reward, dismiss).
package com.kwad.sdk.api;

import android.app.Activity;

import java.util.HashMap;
import java.util.Map;

public class KsRewardVideoAd extends KsAd {
    private RewardAdInteractionListener listener;

    KsRewardVideoAd(long posId) { super(posId); }

    public interface RewardAdInteractionListener {
        void onAdClicked();
        void onPageDismiss();
        void onVideoPlayError(int code, int extra);
        void onVideoPlayEnd();
        void onVideoSkipToEnd(long playDuration);
        void onVideoPlayStart();
        void onRewardVerify();
        void onRewardVerify(Map<String, Object> extra);
        void onRewardStepVerify(int taskType, int currentTaskStatus);
        void onExtraRewardVerify(int extraRewardType);
    }

    public void setInnerAdInteractionListener(KsInnerAd.KsInnerAdInteractionListener listener) { }
    public void setRewardAdInteractionListener(RewardAdInteractionListener listener) { this.listener = listener; }

    public void showRewardVideoAd(Activity activity, KsVideoPlayConfig config) {
        RewardAdInteractionListener l = listener;
        if (l == null) return;
        KsAdSDK.post(() -> {
            l.onVideoPlayStart();
            l.onVideoPlayEnd();
            Map<String, Object> extra = new HashMap<>();
            extra.put("posId", posId);
            l.onRewardVerify();
            l.onRewardVerify(extra);
            l.onPageDismiss();
        });
    }
}
