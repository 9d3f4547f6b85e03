/*
 * Contract for a native ad loader: it takes an init config and a bid listener, loads with a
 * callback, receives win and loss notifications, and gives up its rendered view through
 * releaseView.
 */
package com.pelmebex.bidding;

import com.ex.videosdk.domain.dto.AdvBidNotification;
import com.ex.videosdk.domain.dto.NativeExpressAdvInitConfig;
import com.ex.videosdk.service.listener.OnCallbackListener;

/**
 * 原始广告接口，用于承接原始广告
 */
public interface NativeAdvInterface extends AdLifecycle {
    void setBidListener(AdViewListener adViewListener);

    void load2(OnCallbackListener onCallbackListener);

    boolean releaseView();

    void onBidWin(AdvBidNotification advBidNotification);

    void onBidLoss(AdvBidNotification advBidNotification);

    void initConfig(NativeExpressAdvInitConfig nativeExpressAdvInitConfig);
}
