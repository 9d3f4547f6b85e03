/*
 * Adapts a RewardVideoAD from the com.qq.e SDK to the bidding base class. resetResult initialises
 * the SDK and then creates the ad object. doLoad does one of three things: it loads at once, parks
 * the request in pendingFlags while SDK initialisation is still running, or fails; createAd
 * resumes a parked request. SDK callbacks are forwarded to the base class as load success with the
 * eCPM, show, exposure, reward and close, and bid outcomes are turned into the SDK's win and loss
 * parameters.
 */
package com.pelmebex.bidding;

import android.text.TextUtils;

import com.ex.videosdk.base.AppDataHolder;
import com.ex.videosdk.domain.dto.AdvBidNotification;
import com.ex.videosdk.service.listener.OnCallbackListener;
import com.qq.e.ads.rewardvideo.RewardVideoAD;
import com.qq.e.ads.rewardvideo.RewardVideoADListener;
import com.qq.e.ads.rewardvideo.ServerSideVerificationOptions;
import com.qq.e.comm.util.AdError;

import java.util.HashMap;
import java.util.Map;

public class UnionRewardVideoAd extends RewardVideoAdBase {


    public String userId;
    public String customData;
    /**
     * Bit 2 marks a load request that arrived before the SDK finished initialising, and userId and
     * customData keep that request's arguments.
     */
    public Integer pendingFlags = 0;

    public RewardVideoAD rewardVideoAd = null;

    public UnionRewardVideoAd() {
        super(1);
    }

    @Override
    public void sendWinNotification(AdvBidNotification bidNotification) {
        // Does nothing until createAd has built the ad object.
        if (rewardVideoAd != null) {
            Map<String, Object> params = new HashMap<String, Object>();
            // Sends the notification's price under the SDK key expectCostPrice.
            params.put("expectCostPrice", bidNotification.getPrice());
            rewardVideoAd.sendWinNotification(params);
        }
    }

    @Override
    public void sendLossNotification(AdvBidNotification bidNotification) {
        if (rewardVideoAd != null) {
            Map<String, Object> params = new HashMap<String, Object>();
            int reason = bidNotification.getReason();
            // The reason is a bit set checked in priority order: bit 2 maps to 2, otherwise bit 4
            // to 101, otherwise bit 8 to 1, otherwise 10001. For example, reason 6 has bits 2 and
            // 4 set and sends 2.
            if ((reason & 2) == 2) {
                params.put("lossReason", 2);
            } else if ((reason & 4) == 4) {
                params.put("lossReason", 101);
            } else if ((reason & 8) == 8) {
                params.put("lossReason", 1);
            } else {
                params.put("lossReason", 10001);
            }
            int winAdnId = bidNotification.getAdPlatform();
            // adnId is 2 when another platform won and 4 when the winner's platform id equals this
            // one's.
            if (winAdnId != getPlatformId()) {
                params.put("adnId", 2);
            } else {
                params.put("adnId", 4);
            }
            rewardVideoAd.sendLossNotification(params);
        }
    }

    public final void createAd(String userId, String customData) {
        final UnionRewardVideoAd self = this;
        // Each call replaces rewardVideoAd with a new SDK object bound to the config's activity
        // and the motivation placement id from the base class.
        rewardVideoAd = new RewardVideoAD(initConfig.getActivity(), this.getMotivationPlacementId(), new RewardVideoADListener() {
            @Override
            public void onADLoad() {
                SdkLog.debug("UnionRewardVideo", "onADLoad");
                // Load success is reported with the ad's eCPM as the code.
                self.onSuccessCode(rewardVideoAd.getECPM());
            }

            @Override
            public void onVideoCached() {
                SdkLog.debug("UnionRewardVideo", "onVideoCached");
            }

            @Override
            public void onADShow() {
                SdkLog.debug("UnionRewardVideo", "onADShow");
                self.notifyShow();
            }

            @Override
            public void onADExpose() {
                SdkLog.debug("UnionRewardVideo", "onADExpose, ecpm: " + rewardVideoAd.getECPM());
                // The eCPM at exposure is recorded with setResultCode, while onReward and
                // onADClose store it again only when it is positive.
                self.setResultCode(rewardVideoAd.getECPM());
            }

            @Override
            public void onReward(Map map) {
                if (rewardVideoAd.getECPM() > 0) {
                    // Only a positive eCPM is stored here, so a zero value never reaches
                    // storeResultCode from this callback.
                    self.storeResultCode(rewardVideoAd.getECPM());
                }
                SdkLog.debug("UnionRewardVideo", "onReward " + map.get("transId"));
                self.onReward2(map);
            }

            @Override
            public void onADClick() {
                SdkLog.debug("UnionRewardVideo", "onADClick");

            }

            @Override
            public void onVideoComplete() {
                SdkLog.debug("UnionRewardVideo", "onVideoComplete");
            }

            @Override
            public void onADClose() {
                SdkLog.debug("UnionRewardVideo", "onADClose");
                if (rewardVideoAd.getECPM() > 0) {
                    self.storeResultCode(rewardVideoAd.getECPM());
                }
                self.closeAd();
            }

            @Override
            public void onError(AdError error) {
                SdkLog.warn("UnionRewardVideo", "onError: " + error.getErrorMsg() + error.getErrorCode());
                // Every SDK error is reported as BidError code 2 with the SDK's message; the SDK's
                // numeric code goes only to the log.
                self.onLoadError(new BidError(2, error.getErrorMsg()));
            }
        });
        // 若初始化完成前有挂起的加载请求，则继续加载
        if ((pendingFlags & 2) == 2) {
            // The parked request resumes only when both saved strings are non-null; otherwise bit
            // 2 stays set and nothing is loaded.
            if (userId != null && customData != null) {
                // Clears bit 2 before doLoad so the request is not replayed; doLoad may set the
                // bit again if initialisation still reports as not done.
                pendingFlags = pendingFlags & ~2;
                doLoad(userId, customData);
            }
        }
    }

    @Override
    public void doLoad(String userId, String customData) {
        super.doLoad(userId, customData);
        // Three outcomes: if initialisation succeeded, the ad loads now; if it is still running,
        // the arguments are saved and bit 2 is set for createAd to resume; otherwise the load
        // fails with BidError code 1.
        boolean initSuccess = AppDataHolder.getInstance().getUnionAdvInitSuccess();
        if (!initSuccess) {
            if (UnionNativeExpressAd.isInitializing()) {
                this.userId = userId;
                this.customData = customData;
                this.pendingFlags = this.pendingFlags | 2;
            } else
                onLoadError(new BidError(1, "初始化异常"));
            return;
        }
        loadAd(userId, customData);
    }

    public final void loadAd(String userId, String customData) {
        ServerSideVerificationOptions.Builder builder = new ServerSideVerificationOptions.Builder();
        // A non-empty extra from the config is appended after a comma, for example customData "a"
        // and extra "b" give "a,b".
        String newCustomData = !TextUtils.isEmpty(initConfig.getExtra()) ? customData + "," + initConfig.getExtra() : customData;
        builder.setUserId(userId).setCustomData(newCustomData);
        // Precondition: createAd has already set rewardVideoAd.
        rewardVideoAd.setServerSideVerificationOptions(builder.build());
        rewardVideoAd.loadAD();
    }

    @Override
    public void resetResult() {
        super.resetResult();

        // Re-initialises the SDK on each reset and builds a fresh ad object when that succeeds,
        // without checking the Boolean passed to onSuccess. A failure is reported as AdException
        // code 1 with the original message.
        UnionNativeExpressAd.initUnionSdk(initConfig.getActivity(), getMediumId(), new OnCallbackListener<Boolean>() {
            @Override
            public void onSuccess(Boolean o) {
                handleSuccess(o);
            }

            private void handleSuccess(Boolean success) {
                createAd(userId, customData);
            }

            @Override
            public void onError(AdException exception) {
                onLoadException(new AdException(1, exception.getMessage()));
            }
        });

    }

    @Override
    public boolean doShow() {
        // Showing before createAd has run reports BidError code 3 and returns false; otherwise
        // showAD is called and true is returned.
        if (rewardVideoAd == null) {
            onLoadError(new BidError(3, "当前广告未加载好"));
            return false;
        }

        rewardVideoAd.showAD();
        return true;
    }
}
