package com.ex.videosdk.service.listener.open;

import android.app.Activity;
import android.view.ViewGroup;

/** 宿主提供的自有广告（类型 6）。 */
public interface OnCustomAdvListener {
    void initAdv(Activity activity, String configName, OnCustomAdvInitListener callback);

    void loadBannerAdv(Activity activity, String placeId, OnCustomBannerAdvListener callback);

    void loadNativeExpressAdv(Activity activity, String placeId, ViewGroup adContainer, int adWidth, int adHeight, OnCustomNativeExpressAdvListener callback);

    void loadRewardVideoAdv(Activity activity, String appConfig, String codeId, String factor, OnCustomRewardVideoAdvListener callback);

    void showRewardVideoAd();
}
