/*
 * Guards a reward-video strategy behind a one-time setup: setStrategy must come first, init
 * validates the config and hands it to the strategy, and only then does requestAd forward loads to
 * it. Calling requestAd before a successful init throws.
 */
package com.pelmebex.bidding;

import com.ex.videosdk.domain.dto.RewardVideoAdvInitConfig;
import com.ex.videosdk.service.listener.OnCallbackListener;

public class AdvBidManager {
    public RewardVideoController strategy;
    public Integer state = 0;
    public Integer readyFlag = 1;

    public void init(RewardVideoAdvInitConfig config) {
        if (strategy == null) {
            SdkLog.warn("请选选择策略");
            throw new AdException("请选选择策略");
        }

        if (config.getSdkConfig() == null || config.getSdkConfig().getMotivation_ad_type() == null ||
                config.getSdkConfig().getMotivation_ad_type().isEmpty()) {
            SdkLog.warn("init reward video adv is empty");
            throw new AdException("init reward video adv is empty");
        }

        // Marks the manager ready only after both checks pass, so a failed init leaves requestAd
        // refusing.
        state = state | readyFlag;
        strategy.initConfig(config);

    }

    public void setStrategy(RewardVideoController strategy) {
        this.strategy = strategy;
    }

    public final void requestAd(String mediaId, String userId, final OnCallbackListener<AdBidder> listener) {
        if (!(readyFlag.equals(state & readyFlag))) {
            throw new AdException("reward video adv is not init");
        }

        strategy.loadAd(mediaId, userId, listener);
    }

}
