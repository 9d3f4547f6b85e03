package com.pelmebex.bidding;

import com.ex.videosdk.domain.dto.AdvBidNotification;
import com.ex.videosdk.domain.dto.RewardVideoAdvInitConfig;
import com.ex.videosdk.service.listener.OnCallbackListener;

/**
 * One ad source in a bid round. bid() reports a price, and the round then sends a win or loss
 * notification.
 */
public interface AdBidder extends AdLifecycle {
    /**
     * 广告价格
     * @param listener   // 回调
     */
    void bid(String mediaId, String userId, OnCallbackListener<Integer> listener);

    /**
     * Both bidders call this before bid().
     */
    void init(RewardVideoAdvInitConfig config);

    void sendLossNotification(AdvBidNotification notification);
    /**
     * 结算通知
     */
    void sendWinNotification(AdvBidNotification notification);

    void setCallback(AdRewardCallback callback);

    boolean isReady();

    /**
     * True while the ad is being shown; bid() then loads nothing.
     */
    Boolean isValid();

    /**
     * True while the ad is being shown (a second start is refused).
     */
    default boolean checkIsVisitingAdv() {
        return Boolean.TRUE.equals(isValid());
    }

    /**
     * The ad platform of this bidder, reported with its eCPM.
     */
    default int getMediumAdPlatform() {
        return getPlatformId();
    }
}
