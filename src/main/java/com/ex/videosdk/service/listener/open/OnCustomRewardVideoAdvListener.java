package com.ex.videosdk.service.listener.open;

import java.util.Map;

/** 宿主自有激励视频广告的事件。 */
public interface OnCustomRewardVideoAdvListener {
    void onLoaded(Integer price);

    void onShow();

    void onClick();

    void onReward(Map data);

    void onClose();

    void onError(int code, String msg);
}
