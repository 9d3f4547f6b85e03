package com.pelmebex.bidding;

import com.ex.videosdk.R;
import com.ex.videosdk.service.listener.OnCallbackListener;

/**
 * 按配置的广告类型轮换创建横幅广告
 */
public class AdvRotator extends AdvConfigLoader {

    public Integer mask = 1;
    public Integer flags = 0;

    @Override
    public void init(final OnCallbackListener callback) {
        // The first call only sets bit 0 of flags and keeps adType; every later call moves one
        // type forward.
        if ((flags & mask) == 1) {
            adType++;
        } else {
            flags = flags|1;
        }
        // Wraps the index: with three types, adType 3 becomes 0. An empty list throws
        // ArithmeticException here.
        adType = adType % motivationTypes.size();
        Integer type = (Integer) motivationTypes.get(adType);
        final AdvBidApi bannerApi;
        // Platform codes; any other value throws AdException with the localized message.
        switch (type) {
            case 1:
                bannerApi = new UnionBannerAd();
                break;
            case 3:
                bannerApi = new CsjBannerAd();
                break;
            case 4:
                bannerApi = new BannerAdvLoader();
                break;
            case 5:
                bannerApi = new KsBannerAdWrapper();
                break;
            case 6:
                bannerApi = new CustomBannerAd();
                break;
            case 7:
                bannerApi = new BannerAdController();
                break;
            default:
                throw new AdException(config.getActivity().getResources().getString(R.string.not_support_current_adv));
        }
        bannerApi.initBanner(config);
        bannerApi.setCallback(new OnCallbackListener() {
            @Override
            public void onSuccess(Object result) {
                // The caller receives the banner object itself, not the result passed in.
                callback.onSuccess(bannerApi);
            }

            @Override
            public void onError(AdException error) {
                callback.onError(error);
            }
        });
    }
}
