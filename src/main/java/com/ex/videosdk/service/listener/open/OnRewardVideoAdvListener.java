package com.ex.videosdk.service.listener.open;

import com.pelmebex.bidding.BidError;

import java.util.List;
import java.util.Map;

/** 公共激励视频（BCVideoSDK.startRewardVideo）的事件。 */
public interface OnRewardVideoAdvListener {
    void onShow();

    void onExposure(int ecpm);

    void onReward(Map info, int code);

    void onClose(int code);

    void onUnlock(List<String> unlockEpisodeList);

    void onError(BidError error);
}
