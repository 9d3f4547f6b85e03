package com.ex.videosdk.service.listener.open;

/** 宿主自有广告初始化结果。 */
public interface OnCustomAdvInitListener {
    void onSuccess();

    void onError(int code, String msg);
}
