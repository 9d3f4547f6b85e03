package com.pelmebex.bidding;

import android.app.Activity;

import com.ex.videosdk.service.listener.open.OnRewardVideoAdvListener;

/**
 * The host's public rewarded video (BCVideoSDK.startRewardVideo): a listener, then showAd for an episode.
 */
public interface RewardVideoLoader {
    void setListener(OnRewardVideoAdvListener listener);

    void showAd(Activity activity, Integer episode_id, String placementId);
}
