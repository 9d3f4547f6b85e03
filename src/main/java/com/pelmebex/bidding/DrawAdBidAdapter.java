/*
 * Bidding loader for draw ads from the KsAdSDK library. SDK init is shared by all instances:
 * initSdk uses bits 4 (in progress) and 8 (started) of the app-wide init flag plus a static
 * listener queue, so callers that arrive during an init wait for it and hear its outcome. Each
 * instance keeps its own ready, wait and fail bits in state; onInitConfig starts init, and
 * onLoadAdv defers, fails, or loads draw ads, picks one at random and reports its eCPM. Bid
 * outcomes are passed back to the chosen ad as win prices or exposure-failure codes.
 */
package com.pelmebex.bidding;

import android.content.Context;

import com.ex.videosdk.base.AppDataHolder;
import com.ex.videosdk.domain.dto.AdvBidNotification;
import com.ex.videosdk.service.listener.OnCallbackListener;
import com.kwad.sdk.api.KsAdSDK;
import com.kwad.sdk.api.KsDrawAd;
import com.kwad.sdk.api.KsInitCallback;
import com.kwad.sdk.api.KsLoadManager;
import com.kwad.sdk.api.KsScene;
import com.kwad.sdk.api.SdkConfig;
import com.kwad.sdk.api.model.AdExposureFailedReason;

import java.util.LinkedList;
import java.util.List;

public class DrawAdBidAdapter extends BaseAdvLoader {
    /**
     * Listeners waiting for the running SDK init; drained in order by the init-fail, start-fail or
     * start-success callback.
     */
    public static final LinkedList<OnCallbackListener> pendingListeners = new LinkedList<>();

    /**
     * 初始化成功
     */
    public final int readyFlag = 1;
    /**
     * 初始化完成前已请求加载，初始化成功后再加载
     */
    public final int waitFlag = 2;
    /**
     * 异常错误
     */
    public final int failFlag = 4;

    /**
     * Bit set of readyFlag, waitFlag and failFlag; 0 means init not finished and no load waiting.
     */
    public Integer state = 0;

    public KsDrawAd drawAd;


    public DrawAdBidAdapter() {
        super(5);
    }

    /**
     * Calls onSuccess synchronously with true; the context is not used.
     */
    public static void completeImmediately(Context activity, OnCallbackListener listener) {
        listener.onSuccess(true);
    }

    public static synchronized void initSdk(Context activity, String appId, final OnCallbackListener listener) {
        // Bit 8 means the SDK was already started, so the listener succeeds at once.
        if ((AppDataHolder.getInstance().getAdvInitFlag() & 8) == 8) {
            listener.onSuccess(true);
        } else if ((AppDataHolder.getInstance().getAdvInitFlag() & 4) != 4) {
            AppDataHolder.getInstance().setAdvInitFlag(AppDataHolder.getInstance().getAdvInitFlag() | 4);
            pendingListeners.add(listener);
            KsAdSDK.init(activity, new SdkConfig.Builder()
                    .appId(appId)
                    .setInitCallback(new KsInitCallback() {
                        @Override
                        public void onFail(int i, String s) {
                            SdkLog.error("KsNativeExpress", "init fail code:" + i + " msg:" + s);
                            // Clearing bit 4 lets a later initSdk call try again. Every queued
                            // listener is told here.
                            AppDataHolder.getInstance().setAdvInitFlag(AppDataHolder.getInstance().getAdvInitFlag() & ~4);
                            while (!pendingListeners.isEmpty()) {
                                pendingListeners.removeFirst().onError(new AdException(1, s));
                            }
                        }
                        @Override
                        public void onSuccess() {
                            SdkLog.debug("KsNativeExpress", "init success");
                        }
                    }).setStartCallback(new KsInitCallback() {
                        @Override
                        public void onFail(int i, String s) {
                            SdkLog.error("KsNativeExpress", "start fail msg: " + s);
                            // Start failure is handled like init failure: clear bit 4 for a retry
                            // and fail each queued listener.
                            AppDataHolder.getInstance().setAdvInitFlag(AppDataHolder.getInstance().getAdvInitFlag() & ~4);
                            while (!pendingListeners.isEmpty()) {
                                pendingListeners.removeFirst().onError(new AdException(1, s));
                            }
                        }
                        @Override
                        public void onSuccess() {
                            SdkLog.debug("KsNativeExpress", "start success");
                            // Later callers test bit 8 first, so bit 4 staying set after success
                            // does not block them.
                            AppDataHolder.getInstance().setAdvInitFlag(AppDataHolder.getInstance().getAdvInitFlag() | 8);
                            while (!pendingListeners.isEmpty()) {
                                pendingListeners.removeFirst().onSuccess(true);
                            }
                        }
                    })
                    .build());
            KsAdSDK.start();
        } else {
            // Init already running: just queue the listener for its outcome.
            pendingListeners.add(listener);
        }
    }

    /**
     * Maps platform ids 1 to 5 to display names and any other id to the unknown label; a null
     * argument throws on unboxing in the switch.
     */
    public static String platformName(Integer ylhPlatform) {
        switch (ylhPlatform) {
            case 1:
                return "优量汇";
            case 2:
                return "百度";
            case 3:
                return "穿山甲";
            case 4:
                return "芒果";
            case 5:
                return "快手";
        }
        return "未知";
    }

    public final void tryLoadAd() {
        // Acts only while the ready bit is unset: sets ready, clears fail, and performs a load
        // that waitFlag had deferred.
        if (readyFlag != (state & readyFlag)) {
            state = state | readyFlag;
            state = state & ~failFlag;
            if ((state & waitFlag) == waitFlag) {
                onLoadAdv();
            }
        }
    }

    @Override
    public boolean releaseView() {
        // Hands the loaded ad's view to notifyAdShow once and drops the reference, so a second
        // call returns false.
        if (drawAd != null) {
            notifyAdShow(drawAd.getDrawView(initConfig.getActivity()));
            drawAd = null;
            return true;
        }
        return false;
    }

    @Override
    public void onBidLoss(AdvBidNotification notification) {
        if (drawAd != null) {
            int code = 2;
            AdExposureFailedReason reason = null;
            // Reason bits are tested in the order 8, 2, 4, so bit 8 wins: reason 6 has bit 2 and
            // gives -9999, reason 12 gives code 2.
            if ((notification.getReason() & 8) == 8) {
                // A reason object carrying the winning eCPM is attached only when another platform
                // won; otherwise it stays null.
                if (notification.getAdPlatform() != getPlatformId()) {
                    reason = new AdExposureFailedReason();
                    reason.setAdnType(getPlatformId());
                    reason.setAdnName(platformName(getPlatformId()));
                    reason.setWinEcpm(notification.getMaxPrice());
                }
            } else if ((notification.getReason() & 2) == 2) {
                code = -9999;
            } else if ((notification.getReason() & 4) == 4) {
                code = 5;
            } else {
                code = 0;
            }
            drawAd.reportAdExposureFailed(code, reason);
        }
    }

    @Override
    public void onBidWin(AdvBidNotification notification) {
        if (drawAd != null) {
            // Passes the winning price and the highest losing price to the ad.
            drawAd.setBidEcpm(notification.getPrice(), notification.getLossMaxPrice());
        }
    }

    @Override
    public void destroy() {
        super.destroy();
    }

    @Override
    public void onInitConfig() {
        super.onInitConfig();
        // Medium id serves as the SDK app id; success goes through completeImmediately to
        // tryLoadAd, and either failure sets failFlag and reports code 1.
        initSdk(initConfig.getActivity(), getMediumId(),
                new OnCallbackListener<Boolean>() {
                    @Override
                    public void onSuccess(Boolean success) {
                        completeImmediately(initConfig.getActivity(), new OnCallbackListener<Boolean>() {
                            @Override
                            public void onSuccess(Boolean result) {
                                tryLoadAd();
                            }

                            @Override
                            public void onError(AdException exception) {
                                state = state | failFlag;
                                notifyException(new AdException(1, exception.getMessage()));
                            }
                        });
                    }

                    @Override
                    public void onError(AdException exception) {
                        state = state | failFlag;
                        notifyException(new AdException(1, exception.getMessage()));
                    }
                });
    }

    @Override
    public void onLoadAdv() {
        super.onLoadAdv();
        // Before init: a recorded failure reports bid error 1 now; otherwise waitFlag defers the
        // load until tryLoadAd.
        if (readyFlag != (state & readyFlag)) {
            if ((state & failFlag) == failFlag) {
                notifyError(new BidError(1, "初始化异常"));
            } else {
                state = state | waitFlag;
            }
            return;
        }
        // Placement id must be numeric or parseLong throws; three ads are requested.
        KsScene scene = new KsScene.Builder(Long.parseLong(getPlacementId()))
                .adNum(3)
                .build();
        DrawAdBidAdapter adapter = this;
        KsAdSDK.getLoadManager().loadDrawAd(scene, new KsLoadManager.DrawAdListener() {
            @Override
            public void onDrawAdLoad(List<KsDrawAd> list) {
                if (list != null && !list.isEmpty()) {
                    // Math.random() scaled and cast gives 0 to 99, then mod size picks the index;
                    // for 3 ads and 0.57 it is 57 % 3 = 0.
                    int index = (int) (Math.random() * 100) % list.size();
                    KsDrawAd ad = list.get(index);
                    // Only the chosen ad is kept; bid notifications and releaseView act on it.
                    drawAd = ad;
                    drawAd.setAdInteractionListener(new KsDrawAd.AdInteractionListener() {

                        @Override
                        public void onAdClicked() {
                            SdkLog.debug("KsNativeExpress", "onAdClicked");
                        }

                        @Override
                        public void onAdShow() {
                            SdkLog.debug("KsNativeExpress", "onAdShow=" + ad.getECPM());
                            // When shown, the ad reports its eCPM as the final result.
                            adapter.notifyResult(ad.getECPM());
                        }

                        @Override
                        public void onVideoPlayEnd() {
                            SdkLog.debug("KsNativeExpress", "onVideoPlayEnd");
                        }

                        @Override
                        public void onVideoPlayError() {
                            SdkLog.error("KsNativeExpress", "onVideoPlayError");
                            // A playback error is reported to the base class as an ad close.
                            adapter.notifyAdClosed(null);
                        }

                        @Override
                        public void onVideoPlayPause() {
                            SdkLog.debug("KsNativeExpress", "onVideoPlayPause");
                        }

                        @Override
                        public void onVideoPlayResume() {
                            SdkLog.debug("KsNativeExpress", "onVideoPlayResume");
                        }

                        @Override
                        public void onVideoPlayStart() {
                            SdkLog.debug("KsNativeExpress", "onVideoPlayStart");
                        }
                    });
                    // Load success reports the chosen ad's eCPM as the bid price.
                    notifySuccess(ad.getECPM());
                } else {
                    SdkLog.error("KsNativeExpress", "adList is empty");
                    // An empty or null list is a load failure with bid error 2, the same code as
                    // an SDK error.
                    adapter.notifyError(new BidError(2, "adList is empty"));
                }
            }

            @Override
            public void onError(int errorCode, String errorMesage) {
                SdkLog.error("KsNativeExpress", "广告数据请求失败" + errorCode + errorMesage);
                adapter.notifyError(new BidError(2, errorMesage));
            }
        });
    }
}
