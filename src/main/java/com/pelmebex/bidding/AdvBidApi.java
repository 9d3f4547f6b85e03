/*
 * Contract a bidding ad source fulfils on top of AdLifecycle: it is given listeners and a banner
 * config, reports whether it can show, and is told whether each of its bids won or lost.
 */
package com.pelmebex.bidding;

import com.ex.videosdk.domain.dto.AdvBidNotification;
import com.ex.videosdk.domain.dto.BannerAdvInitConfig;
import com.ex.videosdk.service.listener.OnCallbackListener;

/**
 * 广告API
 */
public interface AdvBidApi extends AdLifecycle {

    void setCallback(OnCallbackListener callback);

    boolean isReady();

    void notifyLoss(AdvBidNotification bidNotification);

    void notifyWin(AdvBidNotification bidNotification);

    void initBanner(BannerAdvInitConfig adConfig);

    void setListener(BannerAdvCallback listener);
}
