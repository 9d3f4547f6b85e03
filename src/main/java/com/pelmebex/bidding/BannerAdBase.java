/*
 * Base for banner ad slots that report to two listeners: an OnCallbackListener set through
 * setCallback for success and errors, and a BannerAdvCallback set through setListener for loaded,
 * shown, close and error events. initBanner stores the init config and its SDK config, then fires
 * the onConfigReady hook. getMediumConfig looks up the per-platform entry in that SDK config, so
 * initBanner must run before any placement lookup or notifyLoaded. Each notify method skips a null
 * listener, and the error methods convert the error so both listeners receive it.
 */
package com.pelmebex.bidding;

import android.text.TextUtils;
import android.view.View;

import com.ex.videosdk.bean.SDKConfigMedium;
import com.ex.videosdk.domain.dto.BannerAdvInitConfig;
import com.ex.videosdk.service.listener.OnCallbackListener;

public abstract class BannerAdBase extends AbstractAdSlot implements AdvBidApi {

    public BannerAdvCallback callback = null;
    public OnCallbackListener adListener = null;
    public BannerAdvInitConfig initConfig = null;
    public void onConfigReady() {}

    public BannerAdBase(Integer adType) {
        super(adType);
    }

    public void onStart() {}

    @Override
    public void setCallback(OnCallbackListener adListener) {
        this.adListener = adListener;

        // Runs after adListener is stored, so an onStart override can already report through it.
        onStart();
    }

    @Override
    public final void initBanner(BannerAdvInitConfig videoAdvInitConfig) {
        this.initConfig = videoAdvInitConfig;
        // adConfig is set before onConfigReady, so the hook and later getMediumConfig calls both
        // see it.
        this.adConfig = videoAdvInitConfig.getSdkConfig();
        onConfigReady();
    }

    @Override
    public void setListener(BannerAdvCallback callback) {
        this.callback = callback;

    }

    @Override
    public SDKConfigMedium getMediumConfig() {
        // Returns null both when adPlatform has no key and when its key maps to null; the two
        // cases log different messages.
        if (!adConfig.getMediumAdPlatformMap().containsKey(adPlatform)) {
            SdkLog.warn(adPlatform + "横幅广告id为空不可初始化");
            return null;
        }
        SDKConfigMedium mediumConf = adConfig.getMediumAdPlatformMap().get(adPlatform);
        if (mediumConf == null) {
            SdkLog.warn(adPlatform + "横幅广告id为空不可初始化1");
            return null;
        }
        return mediumConf;
    }

    /**
     * Expects getMediumConfig to find an entry for adPlatform; the id comes from its
     * play_b_placement_id field.
     */
    public final String getPlacementId() {
        SDKConfigMedium mediumConf = getMediumConfig();
        return mediumConf.getPlay_b_placement_id();
    }

    public final void notifySuccess(Integer state) {
        if (adListener != null) {
            adListener.onSuccess(state);
        }
    }

    /**
     * Null or empty text reports 0, and "3" reports 3; Integer.valueOf throws
     * NumberFormatException on non-numeric text.
     */
    public final void notifySuccessFromString(String state) {
        if (!TextUtils.isEmpty(state)) {
            notifySuccess(Integer.valueOf(state));
        } else {
            notifySuccess(0);
        }
    }

    /**
     * Passes the state together with the current medium config, which may be null.
     */
    public final void notifyLoaded(Integer state) {
        if (callback != null) {
            callback.onMediumConfig(state, getMediumConfig());
        }
    }

    public final void notifyLoadedFromString(String state) {
        if (!TextUtils.isEmpty(state)) {
            notifyLoaded(Integer.valueOf(state));
        } else {
            notifyLoaded(0);
        }
    }

    public final void notifyShown(View view) {
        if (callback != null) {
            callback.onAdShown(view);
        }
    }

    public final void notifyClose() {
        if (callback != null) {
            callback.onAdClose();
        }
    }

    /**
     * Both listeners get the error: the callback gets the BidError itself, and adListener gets it
     * rewrapped as an AdException with the same code and message.
     */
    public final void notifyError(BidError error) {
        if (callback != null) {
            callback.onError(error);
        }
        if (adListener != null) {
            adListener.onError(new AdException(error.getCode(), error.getMessage()));
        }
    }

    /**
     * Mirror of notifyError: the callback gets a BidError built from the exception's code and
     * message.
     */
    public final void notifyException(AdException error) {
        if (callback != null) {
            callback.onError(new BidError(error.getCode(), error.getMessage()));
        }
        if (adListener != null) {
            adListener.onError(error);
        }
    }

}
