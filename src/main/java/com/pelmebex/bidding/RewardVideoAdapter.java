/*
 * Reward-video adapter backed by the MgMobi SDK, where loading reports at once and the real
 * request happens at show time. resetResult runs a two-step init, initSdk then initSilently; a
 * doLoad arriving earlier is deferred with state bit 2 and replayed on success, and a failure sets
 * bit 4 so doLoad reports error 1. Once ready, doLoad only stores its arguments and reports price
 * 0; doShow requests and plays the video, reporting the real cpm or a load error from its
 * callback.
 */
package com.pelmebex.bidding;

import android.text.TextUtils;

import com.ex.videosdk.domain.dto.AdvBidNotification;
import com.ex.videosdk.service.listener.OnCallbackListener;
import com.mgmobi.interfaces.OnRewardVideoListener;
import com.mgmobi.sdk.MgMobiSDK;

public class RewardVideoAdapter extends RewardVideoAdBase {

    /**
     * 1: 初始化成功, 2: 初始化完成前已请求加载, 4: 初始化异常
     */
    public int state = 0;

    public String adSlotId;
    public String rewardExtra;

    public RewardVideoAdapter() {
        super(4);
    }

    @Override
    public void sendWinNotification(AdvBidNotification notification) {
    }

    @Override
    public void sendLossNotification(AdvBidNotification notification) {
    }

    @Override
    public void doLoad(String adSlotId, String rewardExtra) {
        super.doLoad(adSlotId, rewardExtra);
        // Not ready: bit 4 means init failed and errors at once; otherwise the arguments are kept
        // and bit 2 defers the load.
        if ((state & 1) != 1) {
            if ((state & 4) == 4) {
                onLoadError(new BidError(1, "初始化异常"));
            } else {
                this.rewardExtra = rewardExtra;
                this.adSlotId = adSlotId;
                state |= 2;
            }
        } else {
            this.rewardExtra = rewardExtra;
            this.adSlotId = adSlotId;
            // The ready path makes no SDK call; the saved slot and extra are used by doShow, and
            // success is reported with price 0.
            onSuccessCode(0);
        }
    }

    @Override
    public void resetResult() {
        super.resetResult();
        MgMobiNativeAd.initSdk(initConfig.getActivity(), getMediumId(), new OnCallbackListener<Boolean>() {
            @Override
            public void onSuccess(Boolean success) {
                // The second init step runs only after the first succeeds; either step failing
                // sets bit 4 and reports code 1.
                MgMobiNativeAd.initSilently(initConfig.getActivity(),
                        new OnCallbackListener<Boolean>() {
                            @Override
                            public void onSuccess(Boolean result) {
                                state = state | 1;
                                state = state & ~4;
                                // Replays a deferred load with the arguments saved by doLoad.
                                if ((state & 2) == 2) {
                                    doLoad(adSlotId, rewardExtra);
                                }
                            }

                            @Override
                            public void onError(AdException exception) {
                                state = state | 4;
                                onLoadException(new AdException(1, exception.getMessage()));
                            }
                        });
            }

            @Override
            public void onError(AdException exception) {
                state = state | 4;
                onLoadException(new AdException(1, exception.getMessage()));
            }
        });
    }

    @Override
    public boolean doShow() {
        // Extra joins rewardExtra and the config extra with a comma: "a" and "b" give "a,b".
        String ex = rewardExtra;
        if(!TextUtils.isEmpty(initConfig.getExtra())) {
            ex += "," + initConfig.getExtra();
        }
        MgMobiSDK.getInstance().mgmobiRewardVideo(initConfig.getActivity(), getMotivationPlacementId(),
                adSlotId, ex, new OnRewardVideoListener() {
                    @Override
                    public void onClose() {
                        closeAd();
                    }

                    @Override
                    public void onPreLoad() {

                    }

                    @Override
                    public void onLoaded(int cpm, int errorCode, String error) {
                        // A cpm of 0 or less is a load failure with bid error 2 and the SDK
                        // message.
                        if (cpm > 0) {
                            onSuccessCode(cpm);
                        } else {
                            onLoadError(new BidError(2, error));
                        }
                    }

                    @Override
                    public void onExpose() {
                        setResultCode(getResultCode());
                    }

                    @Override
                    public void onClick() {

                    }

                    @Override
                    public void onComplete() {

                    }
                });
        // Returns true once the request is issued; load and show results come through the
        // callbacks.
        return true;
    }

}
