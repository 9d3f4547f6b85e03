package com.ex.videosdk.service.listener;

import com.pelmebex.bidding.AdException;

/** 通用结果回调：成功带数据，失败带 AdException。 */
public interface OnCallbackListener<T> {
    void onSuccess(T data);

    void onError(AdException e);
}
