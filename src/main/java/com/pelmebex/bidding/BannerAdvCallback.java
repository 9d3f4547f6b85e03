/*
 * Callback a third-party banner ad platform uses to report its medium configuration, the banner
 * view once shown, and closing, with error reporting inherited from ErrorListener.
 */
package com.pelmebex.bidding;

import android.view.View;

import com.ex.videosdk.bean.SDKConfigMedium;

/**
 * 三方广告平台回调接口类
 */

public interface BannerAdvCallback extends ErrorListener {

    /**
     * 获取接入的媒体信息
     *
     * @param type sdk提供的广告类型
     */
    void onMediumConfig(int type, SDKConfigMedium sdkConfigMedium);

    /**
     * 广告显示成功
     */
    void onAdShown(View bannerView);

    void onAdClose();
}
