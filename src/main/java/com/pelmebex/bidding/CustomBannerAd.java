package com.pelmebex.bidding;

import android.view.View;

import com.ex.videosdk.BCVideoSDK;
import com.ex.videosdk.domain.dto.AdvBidNotification;
import com.ex.videosdk.service.listener.OnCallbackListener;
import com.ex.videosdk.service.listener.open.OnCustomAdvListener;
import com.ex.videosdk.service.listener.open.OnCustomBannerAdvListener;

/**
 * 自定义横幅广告: the host's own banner (platform 6) through BCVideoSDK's custom ad listener, sharing the custom
 * SDK init of CustomNativeExpressAd.
 */
public class CustomBannerAd extends BannerAdBase {
    public View bannerView;
    /**
     * Bits: 1 init done, 2 start requested before init, 4 init failed.
     */
    public int stateFlags = 0;
    public OnCustomAdvListener customAdvListener;

    public CustomBannerAd() {
        super(6);
    }

    @Override
    public boolean isReady() {
        if (bannerView == null) {
            return false;
        }
        notifyShown(bannerView);
        return true;
    }

    @Override
    public void notifyWin(AdvBidNotification bidNotification) {
    }

    @Override
    public void notifyLoss(AdvBidNotification bidNotification) {
    }

    @Override
    public void onConfigReady() {
        super.onConfigReady();
        // Without a medium entry for this platform there is nothing to init or load; onStart then
        // reports the failure.
        if (getMediumConfig() == null) {
            stateFlags |= 4;
            return;
        }
        customAdvListener = BCVideoSDK.Companion.getInstance().getCustomAdvListener();
        CustomNativeExpressAd.initCustomAdv(initConfig.getActivity(), getMediumId(), new OnCallbackListener() {
            @Override
            public void onSuccess(Object data) {
                stateFlags = (stateFlags | 1) & ~4;
                if ((stateFlags & 2) == 2) {
                    onStart();
                }
            }

            @Override
            public void onError(AdException e) {
                stateFlags |= 4;
                notifyException(new AdException(1, e.getMessage()));
            }
        });
    }

    @Override
    public void onStart() {
        super.onStart();
        if ((stateFlags & 1) != 1) {
            if ((stateFlags & 4) == 4) {
                notifyError(new BidError(1, "初始化异常"));
            } else {
                stateFlags |= 2;
            }
            return;
        }
        customAdvListener.loadBannerAdv(initConfig.getActivity(), getPlacementId(), new OnCustomBannerAdvListener() {
            @Override
            public void onLoaded(Integer price, View view) {
                bannerView = view;
                notifySuccess(price == null ? 0 : price);
            }

            @Override
            public void onShow() {
                notifyLoaded(0);
            }

            @Override
            public void onClick() {
            }

            @Override
            public void onClose() {
                notifyClose();
            }

            @Override
            public void onError(int code, String msg) {
                notifyError(new BidError(2, msg));
            }
        });
    }

    @Override
    public void destroy() {
        super.destroy();
        bannerView = null;
    }
}
