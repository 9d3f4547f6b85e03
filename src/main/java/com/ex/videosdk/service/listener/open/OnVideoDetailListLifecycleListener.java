package com.ex.videosdk.service.listener.open;

/** 短剧详情列表页生命周期。 */
public interface OnVideoDetailListLifecycleListener {
    void onDestroy();
}
