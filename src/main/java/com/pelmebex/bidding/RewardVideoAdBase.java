/*
 * Abstract rewarded-video slot that tracks load state in a bit set and forwards outcomes to two
 * listeners. init stores the config, and bid starts a load unless the shown bit is set. Subclasses
 * report back through onLoadSuccess, onLoadError or onLoadException, which set or clear the loaded
 * and failed bits and notify the bid callback. isReady shows only after a successful load, via the
 * abstract doShow, and resultCode carries the detail passed to onReward and onAdFailed.
 */
package com.pelmebex.bidding;

import android.text.TextUtils;

import com.ex.videosdk.bean.SDKConfigMedium;
import com.ex.videosdk.domain.dto.RewardVideoAdvInitConfig;
import com.ex.videosdk.service.listener.OnCallbackListener;

import java.util.Map;

/**
 * 激励广告基础抽象类
 */
public abstract class RewardVideoAdBase extends AbstractAdSlot implements AdBidder {
    public final Integer failedFlag;
    public final Integer loadedFlag;
    public RewardVideoAdvInitConfig initConfig;
    public Integer resultCode;
    public final Integer shownFlag;
    public AdRewardCallback eventListener;
    public OnCallbackListener callbackListener;
    /**
     * Bit set of the three constant flags: 1 loaded, 2 failed, 4 shown.
     */
    public Integer stateFlags;


    public RewardVideoAdBase(Integer platform) {
        super(platform);
        this.stateFlags = 0;
        this.resultCode = -1;
        this.loadedFlag = 1;
        this.failedFlag = 2;
        this.shownFlag = 4;
    }

    @Override
    public Boolean isValid() {
        // True only when bit 4 is set, e.g. stateFlags 5 gives 4 & 5 = 4.
        return shownFlag.equals(shownFlag.intValue() & stateFlags.intValue());
    }

    @Override
    public final void init(RewardVideoAdvInitConfig rewardVideoAdvInitConfig) {
        this.resultCode = 0;
        initConfig = rewardVideoAdvInitConfig;
        adConfig = initConfig.getSdkConfig();
        // Runs after the assignment above, so resultCode ends at -1.
        resetResult();
    }

    @Override
    public void bid(String mediaId, String userId, OnCallbackListener listener) {
        callbackListener = listener;
        // When the shown bit is set, the listener is stored but no load starts and nothing is
        // called back here.
        if (!isValid()) {
            doLoad(mediaId, userId);
        }
    }

    /**
     * 销毁广告
     */
    @Override
    public void destroy() {

    }

    /**
     * 获取是否已经加载好的标识
     */
    public Boolean isLoaded() {
        // E.g. stateFlags 3 gives 1 & 3 = 1, so loaded; stateFlags 2 gives 0, so not loaded.
        return Boolean.valueOf(loadedFlag.equals(loadedFlag.intValue() & stateFlags.intValue()));
    }
    public void resetResult() {
        this.resultCode = -1;
    }

    /**
     * 加载广告
     */
    public void doLoad(String mediaId, String userId) {
         resultCode = -1;
    }

    /**
     * 展示广告，未加载好时回调错误并返回false
     */
    @Override
    public boolean isReady() {
        // Not loaded: reports code 3 to both listeners through onLoadError, which also clears the
        // loaded and shown bits.
        if (!isLoaded()) {
            onLoadError(new BidError(3,"当前广告未加载好"));
            return false;
        }

        if (doShow()) {
            return true;
        }
        return false;
    }


    /**
     * 真正显示广告
     */
    public abstract boolean doShow();

    @Override
    public void setCallback(AdRewardCallback callback) {
        this.eventListener = callback;
    }

    public final String getMotivationPlacementId() {
        return getMediumConfig().getMotivation_placement_id();
    }


    @Override
    public SDKConfigMedium getMediumConfig() {
        // Throws AdException when adPlatform is missing from the map or mapped to null, so callers
        // such as getMotivationPlacementId fail the same way.
        if (!adConfig.getMediumAdPlatformMap().containsKey(adPlatform)) {

            SdkLog.warn(adPlatform + "激励视频广告id为空不可初始化");
            throw new AdException("激励视频广告id为空不可初始化");
        }
        SDKConfigMedium sDKConfigMedium = (SDKConfigMedium) adConfig.getMediumAdPlatformMap().get(adPlatform);
        if (sDKConfigMedium == null) {
            SdkLog.warn(adPlatform + "激励视频广告id为空不可初始化1");
            throw new AdException("激励视频广告id为空不可初始化");
        } else {
            return sDKConfigMedium;
        }
    }

    public final void setResultCode(int i) {
        this.resultCode = i;
        if (this.eventListener != null) {
            this.eventListener.onAdLoaded(i);
        }
    }

    /**
     * 加载成功
     */
    public final void onSuccessCode(int code) {
        onLoadSuccess(code, 0);
    }

    /**
     * 加载成功
     */
    public final void onSuccessString(String codeStr) {
        // Null or empty text means code 0; other text goes to Integer.parseInt, which throws
        // NumberFormatException if it is not a whole number, e.g. "12" gives 12.
        if (TextUtils.isEmpty(codeStr)) {
            onSuccessCode(0);
        } else {
            onSuccessCode(Integer.parseInt(codeStr));
        }
    }
    /**
     * 加载成功
     */
    public final void onLoadSuccess(int code, int flags) {
        // Bit 1 of flags stores 0 instead of code, while the bid callback still gets code.
        if ((flags & 1) != 1) {
            storeResultCode(code);
        } else {
            storeResultCode(0);
        }
        // Sets loaded and clears failed, e.g. 2 becomes 3 and then 1.
        stateFlags = Integer.valueOf(loadedFlag.intValue() | stateFlags.intValue());
        stateFlags = Integer.valueOf(~failedFlag.intValue() & stateFlags.intValue());
        if (callbackListener != null) {
            callbackListener.onSuccess(code);
        }
    }

    public final Integer getResultCode() {
        return this.resultCode;
    }

    public final void storeResultCode(Integer i) {
        this.resultCode = i;
    }
    /**
     * 加载失败
     */
    public final void onLoadError(BidError bidError) {
        // Sets failed and clears loaded and shown, e.g. 5 becomes 7 and then 2.
        stateFlags = Integer.valueOf(failedFlag.intValue() | stateFlags.intValue());
        stateFlags = Integer.valueOf(~(loadedFlag.intValue() | shownFlag.intValue()) & stateFlags.intValue());
        if (eventListener != null) {
            eventListener.onError(bidError);
        }
        if (callbackListener != null) {
            // The bid callback gets the same code and message wrapped as an AdException.
            callbackListener.onError(new AdException(bidError.getCode(),bidError.getMessage()));
        }
    }


    /**
     * 关闭广告
     */
    public final void closeAd() {
        // Clears all three bits, e.g. 7 becomes 0, before reporting the current resultCode.
        stateFlags = Integer.valueOf(~(shownFlag.intValue() | (loadedFlag.intValue() | failedFlag.intValue())) & stateFlags.intValue());
        if (eventListener != null) {
            eventListener.onAdFailed(resultCode);
        }
    }

    public final void notifyShow() {
        // Clears only the shown bit, e.g. 5 becomes 1, so the ad still counts as loaded.
        stateFlags = Integer.valueOf(~(shownFlag.intValue()) & stateFlags.intValue());
        if (eventListener != null) {
            eventListener.onADShow();
        }
    }

    /**
     * 设置激励广告code更多细节
     */
    public final void setRewardCode(String str) {
        if (!TextUtils.isEmpty(str)) {
            // Parsed as in onSuccessString, but the result goes through setResultCode, which also
            // calls onAdLoaded.
            setResultCode(Integer.parseInt(str));
        } else {
            setResultCode(0);
        }
    }

    /**
     * 加载失败
     */
    public final void onLoadException(AdException adException) {
        // Same bit changes as onLoadError; here the event listener gets a BidError built from the
        // exception.
        stateFlags = Integer.valueOf(failedFlag.intValue() | stateFlags.intValue());
        stateFlags = Integer.valueOf(~(loadedFlag.intValue() | shownFlag.intValue()) & stateFlags.intValue());
        if (eventListener != null) {
            eventListener.onError(new BidError(adException.getCode(),adException.getMessage()));
        }
        if (callbackListener != null) {
            callbackListener.onError(adException);
        }
    }


    /**
     * 结果返回
     */
    public final void onReward2(Map map) {
        if (eventListener != null) {
            // Passes the resultCode held at this moment along with the reward data.
            eventListener.onReward(map,resultCode);
        }
    }
}
