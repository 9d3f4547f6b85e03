package com.ex.videosdk.service.listener.open;

/** 出行主页生命周期。 */
public interface OnHomeLifecycleListener {
    void onDestroy();
}
