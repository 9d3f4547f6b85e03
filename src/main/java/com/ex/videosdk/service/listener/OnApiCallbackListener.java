package com.ex.videosdk.service.listener;

import com.zjch.common.network.base.AppException;

/** 接口请求回调：成功带数据，失败带 AppException。 */
public interface OnApiCallbackListener<T> {
    void onSuccess(T data);

    void onError(AppException e);
}
