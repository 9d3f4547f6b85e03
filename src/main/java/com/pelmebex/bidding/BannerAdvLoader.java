package com.pelmebex.bidding;

import android.view.View;

import com.ex.videosdk.domain.dto.AdvBidNotification;
import com.ex.videosdk.service.listener.OnCallbackListener;
import com.mgmobi.interfaces.OnBannerAdListener;
import com.mgmobi.sdk.MgBanner;

public class BannerAdvLoader extends BannerAdBase {

    public BannerAdvLoader() {
        // 4 is this loader's platform code, which is also the value sent through notifySuccess.
        super(4);
    }

    public MgBanner banner;
    public View bannerView;

    @Override
    public void notifyWin(AdvBidNotification result) {

    }

    @Override
    public void notifyLoss(AdvBidNotification result) {

    }

    @Override
    public boolean isReady() {
        // Ready only after onAdLoad has stored a view.
        if (bannerView != null) {
            notifyShown(bannerView);
            return true;
        }
        return false;
    }

    @Override
    public void destroy() {
        // The SDK banner is released before the base class cleans up.
        if (banner != null) {
            banner.onBannerDestory();
            banner = null;
        }
        super.destroy();
    }

    /**
     * Bit flags: 1 means the SDK is initialized, 2 means a start was asked for before that, and 4
     * means initialization failed.
     */
    public int initState = 0;
    @Override
    public void onConfigReady() {
        super.onConfigReady();
        // Without a medium entry for this platform there is nothing to init or load; onStart then
        // reports the failure.
        if (getMediumConfig() == null) {
            this.initState = this.initState | 4;
            return;
        }
        // Two-step setup, initSdk then initSilently; a failure at either step sets bit 4 and
        // reports code 1.
        MgMobiNativeAd.initSdk(this.initConfig.getActivity(),
                getMediumId(), new OnCallbackListener<Boolean>() {
                    @Override
                    public void onSuccess(Boolean result) {
                        MgMobiNativeAd.initSilently(initConfig.getActivity(), new OnCallbackListener<Boolean>() {
                            @Override
                            public void onSuccess(Boolean result) {
                                // Sets the done bit and clears the failure bit; a start that was
                                // waiting on bit 2 runs now.
                                int initState = BannerAdvLoader.this.initState | 1;
                                BannerAdvLoader.this.initState = initState & (~4);
                                if ((initState & 2) == 2) {
                                    onStart();
                                }
                            }

                            @Override
                            public void onError(AdException error) {
                                BannerAdvLoader.this.initState = BannerAdvLoader.this.initState | 4;
                                notifyException(new AdException(1, error.getMessage()));
                            }
                        });
                    }

                    @Override
                    public void onError(AdException error) {
                        BannerAdvLoader.this.initState = BannerAdvLoader.this.initState | 4;
                        notifyException(new AdException(1, error.getMessage()));
                    }
                });
    }

    @Override
    public void onStart() {
        super.onStart();
        //SDK尚未初始化完成：初始化失败则直接报错，否则标记待加载，初始化完成后再开始
        if ((this.initState & 1) != 1) {
            if ((this.initState & 4) == 4) {
                notifyError(new BidError(1, "初始化异常"));
            } else {
                this.initState = this.initState | 2;
            }
            return;
        }
        // The old banner is destroyed first so only one SDK banner is alive.
        if (banner != null) {
            banner.onBannerDestory();
            banner = null;
        }
        banner = new MgBanner(this.initConfig.getActivity(), getPlacementId(), new OnBannerAdListener() {

            @Override
            public void onAdShow() {
                SdkLog.debug(adPlatform + "bannerAdDidReady");
            }

            @Override
            public void onAdFail(String errorMsg) {
                SdkLog.debug(adPlatform + "bannerAdDidFail:" + errorMsg);
                // A load failure reaches both listeners with code 1.
                notifyError(new BidError(1, errorMsg));
            }

            @Override
            public void onAdLoad(View arg0) {
                SdkLog.debug(adPlatform + "bannerAdDidLoad");
                // The view is stored before notifySuccess so isReady already returns true when
                // listeners hear of the success.
                bannerView = arg0;
                notifySuccess(4);
            }

            @Override
            public void onAdClick() {

            }
        });


    }

}
