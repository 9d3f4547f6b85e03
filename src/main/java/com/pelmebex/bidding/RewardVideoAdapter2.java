/*
 * Loads and shows reward video ads through the Ks ad SDK for the bidding flow. resetResult
 * initializes the SDK; once both init steps succeed, resumeLoad marks it ready and runs any load
 * that doLoad had to defer. doLoad builds a scene with user and extra data, then stores the loaded
 * ad and reports its eCPM as the bid; win and loss notifications go to that stored ad. doShow
 * consumes the ad, wires play and reward callbacks to the base class, and starts playback.
 */
package com.pelmebex.bidding;

import android.text.TextUtils;

import com.ex.videosdk.domain.dto.AdvBidNotification;
import com.ex.videosdk.service.listener.OnCallbackListener;
import com.kwad.sdk.api.KsAdSDK;
import com.kwad.sdk.api.KsInnerAd;
import com.kwad.sdk.api.KsLoadManager;
import com.kwad.sdk.api.KsRewardVideoAd;
import com.kwad.sdk.api.KsScene;
import com.kwad.sdk.api.KsVideoPlayConfig;
import com.kwad.sdk.api.model.AdExposureFailedReason;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class RewardVideoAdapter2 extends RewardVideoAdBase {

    /**
     * Loaded ad awaiting display; set by a successful load and cleared by doShow, so each ad shows
     * at most once.
     */
    public KsRewardVideoAd rewardAd;
    /**
     * Bit set: readyFlag once SDK init finished, pendingFlag when a load was requested before
     * that, errorFlag after an init failure.
     */
    public Integer state = 0;
    public final int readyFlag = 1;
    public final int pendingFlag = 2;
    public final int errorFlag = 4;
    /**
     * Arguments of a deferred doLoad, replayed by resumeLoad.
     */
    public String userId;
    public String extraData;


    public RewardVideoAdapter2() {
        super(5);
    }

    public final void resumeLoad(String userId, String extraData) {
        // Returns early if already ready; clearing errorFlag means a successful init undoes an
        // earlier failure mark.
        if (readyFlag == (state & readyFlag)) {
            return;
        }
        state |= readyFlag;
        state &= ~errorFlag;
        // A load requested before init finished runs now with the saved arguments.
        if (pendingFlag == (state & pendingFlag)) {
            doLoad(userId, extraData);
        }


    }

    @Override
    public void sendLossNotification(AdvBidNotification data) {
        // Does nothing when no ad is loaded, e.g. after doShow consumed it.
        if (this.rewardAd != null) {
            // Bit 8 keeps reason 2, and builds failure detail only if another platform won: this
            // adapter's platform id and name, with the highest price as winning eCPM. Otherwise
            // bit 2 gives -9999, bit 4 gives 5 and anything else 0.
            int reason = 2;
            AdExposureFailedReason adExposureFailedReason = null;
            if ((data.getReason() & 8) == 8) {
                if (data.getAdPlatform() != getPlatformId().intValue()) {
                    AdExposureFailedReason failedReason = new AdExposureFailedReason();
                    failedReason.setAdnType(getPlatformId());
                    failedReason.setAdnName(DrawAdBidAdapter.platformName(getPlatformId()));
                    failedReason.setWinEcpm(data.getMaxPrice());
                    adExposureFailedReason = failedReason;
                }
            } else if ((data.getReason() & 2) == 2) {
                reason = -9999;
            } else if ((data.getReason() & 4) == 4) {
                reason = 5;
            } else {
                reason = 0;
            }
            SdkLog.error("KsRewardVideo", "sendLossNotification success");
            this.rewardAd.reportAdExposureFailed(reason, adExposureFailedReason);


        }

    }

    @Override
    public void sendWinNotification(AdvBidNotification data) {
        if (this.rewardAd != null) {
            // Passes the notification's price and its loss max price to the loaded ad.
            rewardAd.setBidEcpm(data.getPrice(), data.getLossMaxPrice());
        }

    }

    @Override
    public void doLoad(final String userId, final String extraData) {
        super.doLoad(userId, extraData);
        // Until resumeLoad sets readyFlag, the arguments are kept and pendingFlag set, unless an
        // init error was already recorded.
        if ((state & readyFlag) != readyFlag) {
            //初始化有过异常，不再触发load
            if (errorFlag == (state & errorFlag)) {
                onLoadError(new BidError(1, "初始化异常"));

            } else {
                this.userId = userId;
                this.extraData = extraData;
                state |= pendingFlag;

            }
            return;
        }
        // Callback extra data joins the caller's extra data, the medium id and, if non-empty, the
        // config extra with commas: "u1", medium "m" and extra "x" give "u1,m,x"; without extra it
        // is "u1,m".
        Map<String, String> map = new HashMap<>();
        map.put("thirdUserId", userId);
        String customerExtraData = "";

        if (initConfig.getExtra() == null) {
            customerExtraData = "";
        } else {
            customerExtraData = initConfig.getExtra();
        }
        if (!TextUtils.isEmpty(initConfig.getExtra())) {
            map.put("extraData",
                    extraData + "," + getMediumId() + "," + customerExtraData);
        } else {
            map.put("extraData",
                    extraData + "," + getMediumId());

        }


        // The placement id must be a decimal long, or Long.parseLong throws NumberFormatException.
        KsScene scene = new KsScene.Builder(Long.parseLong(this.getMotivationPlacementId()))
                .screenOrientation(1)
                .rewardCallbackExtraData(map)
                .build();
        KsLoadManager mLoadManager = KsAdSDK.getLoadManager();
        final RewardVideoAdapter2 adapter = this;
        mLoadManager.loadRewardVideoAd(scene, new KsLoadManager.RewardVideoAdListener() {
            @Override
            public void onError(int i, String s) {
                SdkLog.error("KsRewardVideo", "loadRewardVideoAd error, code=" + i + ", msg=" + s);
                adapter.onLoadError(new BidError(2, s));
            }

            @Override
            public void onRewardVideoAdLoad(List<KsRewardVideoAd> adList) {
                SdkLog.debug("KsRewardVideo", "Callback --> onRewardVideoAdLoad");
                // An empty result is treated as load error code 2, same as an SDK error; otherwise
                // only the first ad is kept and its eCPM reported.
                if (adList == null || adList.isEmpty()) {
                    adapter.onLoadError(new BidError(2, "adList is empty"));
                    return;
                }
                rewardAd = adList.get(0);
                adapter.onSuccessCode(rewardAd.getECPM());
            }

            @Override
            public void onRewardVideoResult(List<KsRewardVideoAd> list) {
                SdkLog.debug("KsRewardVideo", "Callback --> onRewardVideoResult");
            }


        });

    }


    @Override
    public void resetResult() {
        // SDK init runs in two steps, initSdk then completeImmediately. A failure in either
        // reports an AdException with code 1 and sets errorFlag, so later doLoad calls fail
        // instead of waiting.
        super.resetResult();
        DrawAdBidAdapter.initSdk(initConfig.getActivity(), getMediumId(), new OnCallbackListener<Boolean>() {
            @Override
            public void onSuccess(Boolean type) {
                DrawAdBidAdapter.completeImmediately(initConfig.getActivity(), new OnCallbackListener<Boolean>() {
                    @Override
                    public void onSuccess(Boolean type) {
                        // Replays the fields saved by a deferred doLoad; if none was deferred,
                        // pendingFlag is clear and nothing loads.
                        resumeLoad(userId, extraData);
                    }

                    @Override
                    public void onError(AdException data) {
                        onLoadException(new AdException(1, data.getMessage()));
                        state |= errorFlag;

                    }
                });
            }

            @Override
            public void onError(AdException data) {
                onLoadException(new AdException(1, data.getMessage()));
                state |= errorFlag;

            }
        });

    }

    @Override
    public boolean doShow() {

        if (rewardAd == null) {
            onLoadError(new BidError(3, "当前广告未加载好"));
            return false;
        }
        // Clearing the field before showing means a second doShow fails with code 3 until a new
        // load finishes.
        final KsRewardVideoAd mRewardVideoAd = rewardAd;
        rewardAd = null;
        final RewardVideoAdBase adapter = this;
        KsInnerAd.KsInnerAdInteractionListener ksInnerAdInteractionListener = new KsInnerAd.KsInnerAdInteractionListener() {
            @Override
            public void onAdClicked(KsInnerAd ksInnerAd) {
                SdkLog.debug("KsRewardVideo", "onAdClicked");
            }

            @Override
            public void onAdShow(KsInnerAd ksInnerAd) {
                SdkLog.debug("KsRewardVideo", "onAdShow");
                adapter.notifyShow();


            }
        };
        mRewardVideoAd.setInnerAdInteractionListener(ksInnerAdInteractionListener);


        mRewardVideoAd.setRewardAdInteractionListener(new KsRewardVideoAd.RewardAdInteractionListener() {

            /**
             * 激励视频开始播放
             */
            @Override
            public void onVideoPlayStart() {
                // Besides notifyShow, which onAdShow also calls, this records the shown ad's eCPM
                // as the result.
                adapter.notifyShow();
                adapter.setResultCode(mRewardVideoAd.getECPM());
                SdkLog.debug("KsRewardVideo", "onVideoPlayStart, ecpm=" + mRewardVideoAd.getECPM());
            }

            /**
             * 激励视频播放结束
             */
            @Override
            public void onVideoPlayEnd() {
                SdkLog.debug("KsRewardVideo", "onVideoPlayEnd");
            }

            /**
             * 激励视频播放出错
             */
            @Override
            public void onVideoPlayError(int i, int j) {
                SdkLog.error("KsRewardVideo", "onVideoPlayError");
                // Playback failure is reported as load error code 4 with both SDK codes in the
                // message.
                adapter.onLoadError(new BidError(4, "onVideoPlayError, i=" + i + ", i1=" + j));
            }

            @Override
            public void onRewardStepVerify(int i, int i1) {
                SdkLog.debug("KsRewardVideo", "onRewardStepVerify, i=" + i + ", i1=" + i1);
            }

            @Override
            public void onRewardVerify() {
                SdkLog.debug("KsRewardVideo", "onRewardVerify1");
            }

            /**
             * 视频播放页关闭
             */
            @Override
            public void onPageDismiss() {
                SdkLog.debug("KsRewardVideo", "onPageDismiss");
                // Page dismissal is the only path here that calls closeAd.
                adapter.closeAd();
            }

            /**
             * 附加奖励
             */
            @Override
            public void onExtraRewardVerify(int i) {
                SdkLog.debug("KsRewardVideo", "onExtraRewardVerify, i=" + i);
            }

            @Override
            public void onAdClicked() {
                SdkLog.debug("KsRewardVideo", "onAdClicked");

            }

            @Override
            public void onVideoSkipToEnd(long l) {
                SdkLog.debug("KsRewardVideo", "onVideoSkipToEnd");
            }

            @Override
            public void onRewardVerify(Map<String, Object> extra) {
                if (extra != null) {
                    SdkLog.debug("KsRewardVideo", "onRewardVerify2: " + extra);
                }
                // The reward is forwarded even when extra is null; only the log is skipped.
                adapter.onReward2(extra);
            }
        });

        // Playback is portrait, on the activity from the init config.
        KsVideoPlayConfig ksVideoPlayConfig = new KsVideoPlayConfig.Builder().showLandscape(false).build();
        mRewardVideoAd.showRewardVideoAd(initConfig.getActivity(), ksVideoPlayConfig);

        return true;
    }


}
