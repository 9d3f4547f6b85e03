package com.ex.videosdk.service.listener.open;

import android.view.View;

/** 宿主自有信息流广告的事件。 */
public interface OnCustomNativeExpressAdvListener {
    void onLoaded(Integer price);

    void onRenderSuccess(View view);

    void onRenderFail();

    void onShow();

    void onClick();

    void onClose();

    void onError(int code, String msg);
}
