/*
 * Reward-video adapter that loads and shows ads through the custom-ad listener held by the video
 * SDK singleton. resetResult fetches that listener and runs custom-ad init. A doLoad arriving
 * before init succeeds is deferred with a state bit and replayed by the init success callback,
 * while a failed or missing init makes doLoad report error 1. Once ready, the listener callbacks
 * drive the base class through error, priced success, reward, show and close.
 */
package com.pelmebex.bidding;

import android.text.TextUtils;

import com.ex.videosdk.BCVideoSDK;
import com.ex.videosdk.domain.dto.AdvBidNotification;
import com.ex.videosdk.service.listener.OnCallbackListener;
import com.ex.videosdk.service.listener.open.OnCustomAdvListener;
import com.ex.videosdk.service.listener.open.OnCustomRewardVideoAdvListener;

import java.util.HashMap;
import java.util.Map;

public class CustomRewardVideoAdapter extends RewardVideoAdBase {
    /**
     * 1: 初始化成功, 2: 初始化完成前已请求加载, 4: 初始化异常
     */
    public int state = 0;
    /**
     * Load arguments saved while waiting for init; the init success callback passes them back to
     * doLoad.
     */
    public String adSlotId;
    public String rewardExtra;

    public CustomRewardVideoAdapter() {
        super(6);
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
        // Not yet ready: if init has failed (bit 4) the load errors at once, otherwise it is
        // deferred by setting bit 2.
        if ((state & 1) != 1) {
            if ((state & 4) == 4) {
                onLoadError(new BidError(1, "初始化异常"));
            } else {
                this.rewardExtra = rewardExtra;
                this.adSlotId = adSlotId;
                state |= 2;
            }
        } else {
            // Extra sent to the custom loader is the caller's extra plus the config extra,
            // comma-joined: rewardExtra "a" and config extra "b" give "a,b".
            String ex = rewardExtra;
            if (!TextUtils.isEmpty(initConfig.getExtra())) {
                ex += "," + initConfig.getExtra();
            }
            customAdvListener.loadRewardVideoAdv(initConfig.getActivity(), getMotivationPlacementId(),
                    adSlotId, ex, new OnCustomRewardVideoAdvListener() {
                        @Override
                        public void onClick() {
                            SdkLog.debug("CustomRewardVideo", "onClick");
                        }

                        @Override
                        public void onClose() {
                            SdkLog.debug("CustomRewardVideo", "onClose: ");
                            closeAd();
                        }

                        @Override
                        public void onError(int err, String msg) {
                            SdkLog.warn("CustomRewardVideo", "onError: " + msg);
                            onLoadError(new BidError(2, msg));
                        }

                        @Override
                        public void onLoaded(Integer price) {
                            SdkLog.debug("CustomRewardVideo", "onLoad");
                            onSuccessCode(price);
                        }

                        @Override
                        public void onReward(Map data) {
                            SdkLog.debug("CustomRewardVideo", "onReward" + data.toString());
                            // The reward data from the SDK is only logged; onReward2 receives a
                            // new empty map.
                            onReward2(new HashMap<>());
                        }

                        @Override
                        public void onShow() {
                            SdkLog.debug("CustomRewardVideo", "onShow");
                            setResultCode(getResultCode());
                        }
                    });
        }
    }

    @Override
    public void resetResult() {
        super.resetResult();
        // Re-read on each reset so a listener registered after construction is picked up; if none
        // exists, bit 4 makes a doLoad made before any successful init report the init error.
        customAdvListener = BCVideoSDK.Companion.getInstance().getCustomAdvListener();
        if (customAdvListener == null) {
            state |= 4;
            SdkLog.error("CustomRewardVideo", "customAdvListener not init");
            return;
        }
        CustomNativeExpressAd.initCustomAdv(initConfig.getActivity(), getMediumId(), new OnCallbackListener<Boolean>() {
            @Override
            public void onSuccess(Boolean success) {
                // Init success sets the ready bit, clears any earlier failure bit, then replays a
                // load that was deferred with bit 2.
                state = state | 1;
                state = state & ~4;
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
    public boolean doShow() {
        // The return value is true whatever the listener does with the request.
        customAdvListener.showRewardVideoAd();
        return true;
    }

    /**
     * Taken when the adapter is constructed, possibly null, and fetched again in resetResult.
     */
    public OnCustomAdvListener customAdvListener = BCVideoSDK.Companion.getInstance().getCustomAdvListener();
}
