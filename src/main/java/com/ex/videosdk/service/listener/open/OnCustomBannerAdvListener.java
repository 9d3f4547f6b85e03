package com.ex.videosdk.service.listener.open;

import android.view.View;

/** 宿主自有横幅广告的事件。 */
public interface OnCustomBannerAdvListener {
    void onLoaded(Integer price, View view);

    void onShow();

    void onClick();

    void onClose();

    void onError(int code, String msg);
}
