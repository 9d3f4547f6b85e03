/*
 * Feed ad loader backed by MgMobiSDK. onInitConfig runs initSdk, whose SDK init call happens once
 * per process behind a static flag, and then initSilently. Both report success through their
 * listener, and the inner success marks this instance ready and replays a load requested too
 * early. onLoadAdv then either reports an init failure, defers, or requests a template ad sized to
 * the screen, keeping the returned view until releaseView passes it to notifyAdShow.
 */
package com.pelmebex.bidding;

import android.content.Context;
import android.view.View;

import com.ex.videosdk.domain.dto.AdvBidNotification;
import com.ex.videosdk.service.listener.OnCallbackListener;
import com.mgmobi.interfaces.OnNativeExpressAdListener;
import com.mgmobi.sdk.MgMobiSDK;

public class MgMobiNativeAd extends BaseAdvLoader {

    /**
     * Bit 1 is set after the first MgMobiSDK init call and is shared by all instances.
     */
    public static int initFlags = 0;
    public View nativeView;

    /**
     * Bit 1 init succeeded, bit 2 load requested before init, bit 4 init failed.
     */
    public int stateFlags = 0;
    public MgMobiNativeAd() {
        super(4);
    }

    public static void initSilently(Context context, final OnCallbackListener onCallbackListener) {
        onCallbackListener.onSuccess(true);
    }

    public static void initSdk(Context context, String str, OnCallbackListener onCallbackListener) {
        // Later calls skip the SDK call but still report success, whatever medium id is passed.
        if ((initFlags & 1) != 1) {
            initFlags |= 1;
            MgMobiSDK.getInstance().init(context, str);
        }
        onCallbackListener.onSuccess(true);
    }

    @Override
    public boolean releaseView() {
        View view = this.nativeView;
        if (view == null) {
            return false;
        }
        notifyAdShow(view);
        // Clearing the reference makes a second call return false.
        this.nativeView = null;
        return true;
    }

    @Override
    public void onBidWin(AdvBidNotification advBidNotification) {

    }

    @Override
    public void onBidLoss(AdvBidNotification advBidNotification) {

    }

    @Override
    public void destroy() {
        super.destroy();
    }

    @Override
    public void onInitConfig() {
        super.onInitConfig();
        initSdk(initConfig.getActivity(), getMediumId(), new OnCallbackListener() {
            @Override
            public void onError(AdException adException) {
                // Marks init as failed, so a later onLoadAdv reports an error instead of
                // deferring.
                int i = MgMobiNativeAd.this.stateFlags;
                MgMobiNativeAd.this.stateFlags = i | 4;
                notifyException(new AdException(1, adException.getMessage()));
            }

            public void onInitSuccess(Boolean bool) {
                initSilently(MgMobiNativeAd.this.initConfig.getActivity(), new OnCallbackListener() {
                    public void onInitSuccess(Boolean bool) {
                        MgMobiNativeAd mgMobiNativeAd = MgMobiNativeAd.this;
                        mgMobiNativeAd.stateFlags = mgMobiNativeAd.stateFlags | 1;
                        // Clears a failure left by an earlier attempt.
                        mgMobiNativeAd.stateFlags &= -5;
                        // Replays a load that arrived before initialization finished.
                        if ((mgMobiNativeAd.stateFlags & 2) == 2) {
                            mgMobiNativeAd.onLoadAdv();
                        }
                    }

                    @Override
                    public void onError(AdException adException) {
                        int i = MgMobiNativeAd.this.stateFlags;
                        MgMobiNativeAd.this.stateFlags = i | 4;
                        notifyException(new AdException(1, adException.getMessage()));
                    }

                    @Override
                    public void onSuccess(Object o) {
                        onInitSuccess((Boolean) o);
                    }
                });
            }

            @Override
            public void onSuccess(Object o) {
                onInitSuccess((Boolean) o);
            }

        });
    }

    @Override
    public void onLoadAdv() {
        super.onLoadAdv();
        // Not ready yet: report code 1 if init failed, otherwise set bit 2 so the init callback
        // calls this method again.
        if ((stateFlags & 1) != 1) {
            if ((stateFlags & 4) == 4) {
                BidError bidError = new BidError(1,"初始化异常");
               notifyError(bidError);
            } else {
                stateFlags |= 2;
            }
        } else {
            MgMobiNativeAd mgMobiNativeAd = this;
            // Requests a template ad as large as the whole screen, placed in the configured
            // container.
            MgMobiSDK.getInstance().onTemplate(initConfig.getActivity(), getPlacementId(), initConfig.getContainer(), ScreenUtils.getScreenWidth(initConfig.getActivity()), ScreenUtils.getScreenHeight(initConfig.getActivity()), new OnNativeExpressAdListener() {
                @Override
                public void onAdLoad(View view, int cpm) {
                    // The view is kept for releaseView before success is reported with the cpm the
                    // SDK returned.
                    nativeView = view;
                    notifySuccess(cpm);
                }

                @Override
                public void onAdFail(String errorMsg) {
                    notifyError(new BidError(2, errorMsg));
                }
            });
        }
    }
}
