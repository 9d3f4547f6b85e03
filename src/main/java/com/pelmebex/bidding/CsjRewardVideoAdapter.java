/*
 * Adapts a rewarded-video ad SDK to RewardVideoAdBase. resetResult starts SDK initialisation,
 * doLoad builds an ad slot and starts a load through a fresh RewardLoader, and doShow plays the
 * loaded ad. The bit flags in state link these steps. A load asked for before initialisation
 * finishes is stored and replayed from the ready callback, while one asked for after an
 * initialisation error fails at once. RewardVideoListener receives the loaded ad, attaches the
 * interaction, play-again and download listeners, and reports the ecpm as the load result, while
 * win and loss notices become the mediation loader's success or failure calls.
 */
package com.pelmebex.bidding;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;

import com.bytedance.sdk.openadsdk.AdSlot;
import com.bytedance.sdk.openadsdk.TTAdInteractionListener;
import com.bytedance.sdk.openadsdk.TTAdLoadType;
import com.bytedance.sdk.openadsdk.TTAdManager;
import com.bytedance.sdk.openadsdk.TTAdNative;
import com.bytedance.sdk.openadsdk.TTAdSdk;
import com.bytedance.sdk.openadsdk.TTAppDownloadListener;
import com.bytedance.sdk.openadsdk.TTRewardVideoAd;
import com.bytedance.sdk.openadsdk.mediation.ad.MediationAdSlot;
import com.bytedance.sdk.openadsdk.mediation.bridge.custom.reward.MediationCustomRewardVideoLoader;
import com.bytedance.sdk.openadsdk.mediation.custom.MediationCustomServiceConfig;
import com.ex.videosdk.domain.dto.AdvBidNotification;
import com.ex.videosdk.service.listener.OnCallbackListener;

import java.util.HashMap;
import java.util.Map;

/**
 * resetResult must run before any load can go ahead, because only its ready callback sets
 * flagReady and creates adNative.
 */
public class CsjRewardVideoAdapter extends RewardVideoAdBase {
    /**
     * Arguments of a load deferred while the SDK was not ready; the ready callback reads them back
     * to replay that load.
     */
    public String userId;
    public String rewardParam;
    /**
     * Listener of the current load; it also holds the loaded ad, so releasing it destroys that
     * ad's mediation manager.
     */
    public RewardVideoListener rewardListener;
    /**
     * Loader of the most recent load; win and loss notices go to it, and it stays null until the
     * first load.
     */
    public RewardLoader rewardLoader;
    public TTAdNative adNative;
    /**
     * Bits of state: ready after SDK initialisation, pending while a load waits for it, error
     * after failed initialisation. Example: a load before init makes state 0x02, then the ready
     * callback makes it 0x03 and replays the load.
     */
    public final int flagReady = 0x01;
    public final int flagPending = 0x02;
    public final int flagError = 0x04;
    public Integer state = 0;

    public CsjRewardVideoAdapter() {
        super(3);
    }

    /**
     * Ignored until a load has created a loader; otherwise the loss goes to the loader of the
     * latest load.
     */
    @Override
    public void sendLossNotification(AdvBidNotification info) {
        if (rewardLoader != null) {
            rewardLoader.failWithBid(info);
        }
    }

    /**
     * Passes the winning notice to the latest loader; nothing happens before the first load.
     */
    @Override
    public void sendWinNotification(AdvBidNotification info) {
        if (rewardLoader != null) {
            rewardLoader.succeedWithBid(info);
        }
    }

    /**
     * Also destroys the loaded ad's mediation manager and drops the listener, so doShow returns
     * false afterwards.
     */
    @Override
    public void destroy() {
        super.destroy();
        if (rewardListener != null) {
            rewardListener.release();
            rewardListener = null;
        }
    }

    /**
     * Fails, defers or starts a load depending on state; the error bit is checked only while the
     * ready bit is clear.
     */
    @Override
    public void doLoad(String userId, String options) {
        super.doLoad(userId, options);

        if ((state & flagReady) != flagReady) {
            if ((state & flagError) == flagError) {
                onLoadError(new BidError(1, "初始化异常"));
                return;
            }

            // SDK not ready yet: remember the request and load once initialisation finishes
            this.userId = userId;
            this.rewardParam = options;
            state |= flagPending;
            return;
        }

        // The media extra joins the caller's options, the placement id and, if present, the
        // config's extra with commas; e.g. options "u", placement "p" and extra "x" give "u,p,x".
        String opt = options + "," + getMotivationPlacementId();
        if (!TextUtils.isEmpty(initConfig.getExtra())) {
            opt += "," + initConfig.getExtra();
        }
        // The mediation slot asks for bid notification, and the reward amount is fixed at 1 for
        // every load.
        AdSlot adSlot = new AdSlot.Builder()
                .setCodeId(getMotivationPlacementId())
                .setAdLoadType(TTAdLoadType.LOAD)
                .setRewardAmount(1)
                .setRewardName("解锁")
                .setUserID(userId)
                .setMediationAdSlot(new MediationAdSlot.Builder().setBidNotify(true).build())
                .setMediaExtra(opt)
                .build();

        // The previous ad is released before a new one is requested, so a show before the new ad
        // arrives reports an error instead of playing the old ad.
        if (rewardListener != null) {
            rewardListener.release();
            rewardListener = null;
        }
        // A new loader per load, so win and loss notices reach the loader of the latest request.
        rewardLoader = new RewardLoader(this);
        MediationCustomServiceConfig serviceConfig = new MediationCustomServiceConfig(null);
        // RewardLoader.load does not read the context or the service config; it takes the activity
        // from initConfig and needs adNative, which is set only once the SDK is ready.
        rewardLoader.load(initConfig.getActivity(), adSlot, serviceConfig);
    }

    /**
     * Initialises the SDK, then waits for its ready notice; both steps report through the same
     * three callbacks, and onSuccess just casts its value to Boolean and goes on to onReady.
     */
    @Override
    public void resetResult() {
        super.resetResult();
        CsjNativeExpressLoader.initSdk(initConfig.getActivity(), getMediumId(), new OnCallbackListener() {
            public void onReady(Boolean ready) {
                CsjNativeExpressLoader.notifyReady(initConfig.getActivity(), new OnCallbackListener() {
                    public void onReady(Boolean ready) {
                        // The ready bit guard makes repeated ready notices create adNative and
                        // replay the load only once; clearing the error bit lets later loads
                        // through after an earlier failed initialisation.
                        if (flagReady != (state & flagReady)) {
                            state |= flagReady;
                            state &= ~flagError;
                            TTAdManager adManager = TTAdSdk.getAdManager();
                            // Built from the application context rather than the activity.
                            adNative = adManager.createAdNative(initConfig.getActivity().getApplicationContext());
                            // Replays a load that doLoad deferred, using the stored user id and
                            // options; the ready bit is now set, so doLoad goes on to build the
                            // slot.
                            if ((state & flagPending) == flagPending) {
                                doLoad(userId, rewardParam);
                            }
                        }
                    }

                    @Override
                    public void onError(AdException e) {
                        // Marks initialisation as failed, so later doLoad calls fail at once, and
                        // reports the failure with code 1 and the SDK message.
                        state |= flagError;
                        onLoadException(new AdException(1, e.getMessage()));
                    }

                    @Override
                    public void onSuccess(Object o) {
                        onReady((Boolean) o);
                    }
                });
            }

            @Override
            public void onError(AdException e) {
                state |= flagError;
                onLoadException(new AdException(1, e.getMessage()));
            }

            @Override
            public void onSuccess(Object o) {
                onReady((Boolean) o);
            }
        });
    }

    /**
     * Returns false only when no load has started since creation or destroy; true means a show was
     * requested, even if showAd2 then reports that the ad has not arrived.
     */
    @Override
    public boolean doShow() {
        if (rewardListener == null) {
            return false;
        }
        rewardListener.showAd2();
        return true;
    }

    /**
     * Mediation loader made for each load; it starts the SDK request and turns bid notices into
     * load success or failure.
     */
    public static class RewardLoader extends MediationCustomRewardVideoLoader {
        public final CsjRewardVideoAdapter owner;

        public RewardLoader(CsjRewardVideoAdapter owner) {
            this.owner = owner;
        }

        @Override
        public void load(Context context, AdSlot adSlot, MediationCustomServiceConfig serviceConfig) {
            // The listener is stored on the owner before the request, so doShow and the next
            // doLoad can reach it.
            owner.rewardListener = new RewardVideoListener(owner.initConfig.getActivity(), owner);
            owner.adNative.loadRewardVideoAd(adSlot, owner.rewardListener);
        }

        /**
         * Showing goes through RewardVideoListener.showAd2, not through this loader.
         */
        @Override
        public void showAd(Activity activity) {
        }

        /**
         * Fails with price -1; the reason text changes only when bit 0x08 of the notice's reason
         * is set.
         */
        public void failWithBid(AdvBidNotification info) {
            int price = -1;
            String reason = "广告加载失败";
            if ((info.getReason() & 0x08) == 0x08) {
                reason = "价格低";
            }
            callLoadFail(price, reason);
        }

        /**
         * Reports success with the winning price taken from the notice.
         */
        public void succeedWithBid(AdvBidNotification info) {
            int price = info.getPrice();
            callLoadSuccess(price);
        }
    }

    /**
     * Receives the SDK load result for one load and keeps the loaded ad for showing and release.
     */
    public static class RewardVideoListener implements TTAdNative.RewardVideoAdListener {

        public TTRewardVideoAd rewardVideoAd;
        public final Activity activity;
        public final CsjRewardVideoAdapter owner;

        public RewardVideoListener(Activity activity, CsjRewardVideoAdapter owner) {
            this.activity = activity;
            this.owner = owner;
        }

        /**
         * Destroys the ad's mediation manager when there is one and forgets the ad; a second call
         * does nothing.
         */
        public void release() {
            if (rewardVideoAd != null) {
                if (rewardVideoAd.getMediationManager() != null) {
                    rewardVideoAd.getMediationManager().destroy();
                }
                rewardVideoAd = null;
            }
        }

        /**
         * All listeners are registered before the show ecpm, or the best loaded ecpm when nothing
         * has been shown yet, is reported to the owner as the load result.
         */
        public void bindAd(TTRewardVideoAd ad) {
            // The ad is stored first, so showAd2 can play it once the owner hears of the success
            // at the end.
            rewardVideoAd = ad;
            ad.setRewardAdInteractionListener(new RewardInteractionListener(owner, ad));
            // 设置再看一个的回调
            final PlayAgainListener playAgainListener = new PlayAgainListener(owner, ad);
            // One play-again listener is shared by the SDK's play-again callbacks and the
            // controller, which feeds it the replay count.
            rewardVideoAd.setRewardPlayAgainInteractionListener(playAgainListener);

            // 配置再看一个功能控制器
            PlayAgainController playAgainController = new PlayAgainController();
            playAgainController.setListener(playAgainListener);
            rewardVideoAd.setRewardPlayAgainController(playAgainController);
            // 设置下载监听
            rewardVideoAd.setDownloadListener(new AppDownloadListener());
            rewardVideoAd.setAdInteractionListener(interactionListener);

            // Stays null when the ad has no mediation manager or neither ecpm is set, and null is
            // then passed to the owner.
            String ecpm = null;
            if (ad.getMediationManager() != null) {
                if (ad.getMediationManager().getShowEcpm() != null) {
                    ecpm = ad.getMediationManager().getShowEcpm().getEcpm();
                } else if (ad.getMediationManager().getBestEcpm() != null) {
                    ecpm = ad.getMediationManager().getBestEcpm().getEcpm();
                }
            }
            owner.onSuccessString(ecpm);
        }

        public void showAd2() {
            // Covers a show after doLoad but before the ad arrives, or after release; it is
            // reported as code 3.
            if (rewardVideoAd == null) {
                owner.onLoadError(new BidError(3, "当前广告未加载好，请先点击加载广告"));
                return;
            }
            // Plays in the activity captured when this listener was built.
            rewardVideoAd.showRewardVideoAd(activity);
        }

        /**
         * Registered on every bound ad; it only logs the open_uid extra for type 1 events.
         */
        public final TTAdInteractionListener interactionListener = new TTAdInteractionListener() {
            @Override
            public void onAdEvent(int type, Map extra) {
                // type 1: authorization succeeded
                if (type == 1 && extra != null) {
                    String uid = (String) extra.get("open_uid");
                    SdkLog.debug("CsjRewardVideo", "授权成功 --> uid：" + uid);
                }
            }
        };

        /**
         * A failed ad request is reported to the owner as code 2 with the SDK message.
         */
        @Override
        public void onError(int code, String message) {
            SdkLog.warn("CsjRewardVideo", "onError Callback --> onError: " + code + ", " + message);
            owner.onLoadError(new BidError(2, message));
        }

        @Override
        public void onRewardVideoAdLoad(TTRewardVideoAd ttRewardVideoAd) {
            SdkLog.debug("CsjRewardVideo", "onRewardVideoAdLoad");
            // Listeners and the load result are set up as soon as the ad loads, not when the video
            // is cached.
            bindAd(ttRewardVideoAd);
        }

        @Override
        public void onRewardVideoCached() {

        }

        @Override
        public void onRewardVideoCached(TTRewardVideoAd ttRewardVideoAd) {
            SdkLog.debug("CsjRewardVideo", "onRewardVideoCached");
        }
    }

    /**
     * Answers the SDK's play-again question for a bound ad.
     */
    public static class PlayAgainController implements TTRewardVideoAd.RewardAdPlayAgainController {

        public PlayAgainListener listener;

        public void setListener(PlayAgainListener listener) {
            this.listener = listener;
        }

        /**
         * Every request is allowed, and the reward amount shown is the replay count as text; e.g.
         * playAgainCounts 2 gives amount "2" and makes the listener label the next show as replay
         * 2.
         */
        @Override
        public void getPlayAgainCondition(int playAgainCounts, TTRewardVideoAd.RewardAdPlayAgainController.Callback callback) {
            Bundle bundle = new Bundle();
            // 允许再看一次，并设置再看一次按钮的奖励名称和数量
            bundle.putBoolean("play_again_allow", true);
            bundle.putString("play_again_reward_name", "金币");
            bundle.putString("play_again_reward_amount", playAgainCounts + "");

            if (listener != null) {
                listener.setNextCount(playAgainCounts);
            }

            callback.onConditionReturn(bundle);
        }
    }

    /**
     * Handles callbacks of the replayed ads; shownCount tracks which replay is on screen for the
     * logs.
     */
    public static class PlayAgainListener implements TTRewardVideoAd.RewardAdInteractionListener {

        public final RewardVideoAdBase owner;
        public final TTRewardVideoAd rewardAd;
        public int shownCount = 0;
        /**
         * Starts at 1, so the first replay is numbered 1 when the controller has not set a count
         * yet.
         */
        public int nextCount = 0x01;

        public PlayAgainListener(RewardVideoAdBase owner, TTRewardVideoAd rewardAd) {
            this.owner = owner;
            this.rewardAd = rewardAd;
        }

        public void setNextCount(int next) {
            nextCount = next;
        }

        @Override
        public void onAdShow() {
            // Takes the count the controller announced before the show, then records the show and
            // its ecpm with the owner just as the first play does.
            shownCount = nextCount;
            SdkLog.debug("CsjRewardVideo", "Callback --> 第 " + shownCount + " 次再看 rewardPlayAgain show");
            owner.notifyShow();
            owner.setRewardCode(rewardAd.getMediationManager().getShowEcpm().getEcpm());
        }

        @Override
        public void onAdVideoBarClick() {
            SdkLog.debug("CsjRewardVideo", "Callback --> 第 " + shownCount + " 次再看 rewardPlayAgain bar click");
        }

        @Override
        public void onAdClose() {
            owner.closeAd();
        }

        @Override
        public void onVideoComplete() {
            SdkLog.debug("CsjRewardVideo", "Callback --> 第 " + shownCount + " 次再看 rewardPlayAgain complete");
        }

        @Override
        public void onVideoError() {
            SdkLog.warn("CsjRewardVideo", "Callback --> 第 " + shownCount + " 次再看 rewardPlayAgain error");
            // Unlike the first play, a replay video error is reported to the owner as a load error
            // with code 1.
            owner.onLoadError(new BidError(1, "onVideoError"));
        }

        @Override
        public void onRewardArrived(boolean isRewardValid, int rewardType, Bundle extraInfo) {
            RewardResultInfo info = new RewardResultInfo(extraInfo);
            String logInfo = "Callback --> 第 " + shownCount + " 次再看 rewardPlayAgain has onRewardArrived "
                    + "\n奖励是否有效：" + isRewardValid
                    + "\n奖励类型：" + rewardType
                    + "\n奖励名称：" + info.getRewardName()
                    + "\n奖励数量：" + info.getRewardAmount()
                    + "\n建议奖励百分比：" + info.getRewardPropose();
            SdkLog.debug("CsjRewardVideo", logInfo);

            if (rewardType == 0) {
                SdkLog.debug("CsjRewardVideo", "再看一个普通奖励发放，name:" + info.getRewardName() + "\namount:" + info.getRewardAmount());
            }

            // Every replay reward is forwarded, valid or not, with isRewardValid in the map for
            // the receiver.
            Map<String, Object> map = new HashMap<>();
            map.put("rewardAmount", info.getRewardAmount());
            map.put("rewardName", info.getRewardName());
            map.put("rewardType", rewardType);
            map.put("isRewardValid", isRewardValid);
            owner.onReward2(map);
        }

        @Override
        public void onRewardVerify(boolean rewardVerify, int rewardAmount, String rewardName, int errorCode, String errorMsg) { }

        @Override
        public void onSkippedVideo() {
            SdkLog.debug("CsjRewardVideo", "Callback --> 第 " + shownCount + " 次再看 rewardPlayAgain has onSkippedVideo");
        }
    }

    /**
     * Handles the first play of a bound ad: shows, closes and rewards are reported to the owner,
     * and other events are only logged.
     */
    public static class RewardInteractionListener implements TTRewardVideoAd.RewardAdInteractionListener {

        public final RewardVideoAdBase owner;
        public final TTRewardVideoAd rewardAd;

        public RewardInteractionListener(RewardVideoAdBase owner, TTRewardVideoAd rewardAd) {
            this.owner = owner;
            this.rewardAd = rewardAd;
        }

        /**
         * Records the show and sets the reward code from the ecpm of the ad being shown.
         */
        @Override
        public void onAdShow() {
            SdkLog.debug("CsjRewardVideo", "onAdShow, ecpm: " + rewardAd.getMediationManager().getShowEcpm().getEcpm());
            owner.notifyShow();
            owner.setRewardCode(rewardAd.getMediationManager().getShowEcpm().getEcpm());
        }

        @Override
        public void onAdVideoBarClick() {
            SdkLog.debug("CsjRewardVideo", "Callback --> rewardVideoAd bar click");
        }

        @Override
        public void onAdClose() {
            SdkLog.debug("CsjRewardVideo", "Callback --> rewardVideoAd close");
            owner.closeAd();
        }

        @Override
        public void onVideoComplete() {
            SdkLog.debug("CsjRewardVideo", "Callback --> rewardVideoAd complete");
        }

        @Override
        public void onVideoError() {
            SdkLog.warn("CsjRewardVideo", "Callback --> onVideoError error");
        }

        @Override
        public void onRewardArrived(boolean isRewardValid, int rewardType, Bundle extraInfo) {
            // 获取具体的奖励信息
            RewardResultInfo info = new RewardResultInfo(extraInfo);
            String logInfo = "Callback --> rewardVideoAd has onRewardArrived "
                    + "\n奖励是否有效：" + isRewardValid
                    + "\n奖励类型：" + rewardType
                    + "\n奖励名称：" + info.getRewardName()
                    + "\n奖励数量：" + info.getRewardAmount()
                    + "\n建议奖励百分比：" + info.getRewardPropose();
            SdkLog.debug("CsjRewardVideo", logInfo);
            // Invalid rewards are logged with their error info and never reach the owner.
            if (!isRewardValid) {
                SdkLog.error("CsjRewardVideo", "发送奖励失败 code：" + info.getErrorCode() + "\n msg：" + info.getErrorMsg());
                return;
            }

            if (rewardType == 0) {
                SdkLog.debug("CsjRewardVideo", "普通奖励发放，name:" + info.getRewardName() + "\namount:" + info.getRewardAmount());
            }

            // The keys differ from the replay listener: this map adds the proposed percentage and
            // has no validity flag, since only valid rewards get here.
            Map<String, Object> map = new HashMap<>();
            map.put("rewardType", rewardType);
            map.put("rewardName", info.getRewardName());
            map.put("rewardAmount", info.getRewardAmount());
            map.put("rewardRewardPropose", info.getRewardPropose());
            owner.onReward2(map);
        }

        @Override
        public void onRewardVerify(boolean rewardVerify, int rewardAmount, String rewardName, int errorCode, String errorMsg) { }

        @Override
        public void onSkippedVideo() {
            SdkLog.debug("CsjRewardVideo", "Callback --> rewardVideoAd has onSkippedVideo");
        }
    }

    /**
     * Logs download progress for ads that install apps; none of its callbacks change ad state.
     */
    public static class AppDownloadListener implements TTAppDownloadListener {

        @Override
        public void onIdle() {
        }

        @Override
        public void onDownloadActive(long totalBytes, long currBytes, String fileName, String appName) {
            SdkLog.debug("CsjRewardVideo", "DownloadStatusListener==onDownloadActive===totalBytes=" + totalBytes
                    + ",currBytes=" + currBytes
                    + ",fileName=" + fileName
                    + ",appName=" + appName);

        }

        @Override
        public void onDownloadPaused(long totalBytes, long currBytes, String fileName, String appName) {
            SdkLog.debug("CsjRewardVideo", "DownloadStatusListener===onDownloadActive===totalBytes=" + totalBytes
                    + ",currBytes=" + currBytes
                    + ",fileName=" + fileName
                    + ",appName=" + appName);
        }

        @Override
        public void onDownloadFailed(long totalBytes, long currBytes, String fileName, String appName) {
            SdkLog.warn("CsjRewardVideo", "onDownloadFailed==totalBytes=" + totalBytes
                    + ",currBytes=" + currBytes
                    + ",fileName=" + fileName
                    + ",appName=" + appName);
        }

        @Override
        public void onDownloadFinished(long totalBytes, String fileName, String appName) {
            SdkLog.debug("CsjRewardVideo", "onDownloadFinished==totalBytes=" + totalBytes + ",fileName=" + fileName + ",appName=" + appName);
        }

        @Override
        public void onInstalled(String fileName, String appName) {
            SdkLog.debug("CsjRewardVideo", "onInstalled==" + ",fileName=" + fileName + ",appName=" + appName);
        }
    }
}
