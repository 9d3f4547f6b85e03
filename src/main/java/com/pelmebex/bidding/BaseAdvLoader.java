package com.pelmebex.bidding;

import android.text.TextUtils;
import android.view.View;

import com.ex.videosdk.domain.dto.NativeExpressAdvInitConfig;
import com.ex.videosdk.bean.SDKConfigMedium;
import com.ex.videosdk.service.listener.OnCallbackListener;

public abstract class BaseAdvLoader extends AbstractAdSlot implements NativeAdvInterface {

    public OnCallbackListener callback;
    public AdViewListener renderListener;
    public NativeExpressAdvInitConfig initConfig = null;

    public BaseAdvLoader(Integer adPlatform) {
        super(adPlatform);
    }

    /**
     * 保存回调并开始加载
     */
    @Override
    public final void load2(OnCallbackListener listener) {
        // The callback is stored before onLoadAdv so that a subclass reporting right away already
        // has a listener to reach.
        this.callback = listener;
        onLoadAdv();
    }

    /**
     * 初始化配置
     */
    @Override
    public final void initConfig(NativeExpressAdvInitConfig initConfig) {
        // Both fields are set before the onInitConfig hook runs, so subclasses can read them
        // there; a null argument throws NullPointerException.
        this.initConfig = initConfig;
        this.adConfig = initConfig.getSdkConfig();
        onInitConfig();
    }

    public void onInitConfig() {
    }

    /**
     * 设置回调监听事件
     */
    @Override
    public void setBidListener(AdViewListener renderListener) {
        this.renderListener = renderListener;
    }

    /**
     * 开始进行加载展示广告
     */
    public void onLoadAdv() {

    }

    @Override
    public SDKConfigMedium getMediumConfig() {
        // A missing key and a key mapped to null both end in AdException; the messages differ so
        // the log tells the two cases apart.
        if (!adConfig.getMediumAdPlatformMap().containsKey(adPlatform)) {
            SdkLog.warn(adPlatform + "信息流广告id为空不可初始化");
            throw new AdException("信息流广告id为空不可初始化");
        }
        SDKConfigMedium medium = (SDKConfigMedium) adConfig.getMediumAdPlatformMap().get(adPlatform);
        if (null == medium) {
            SdkLog.warn(adPlatform + "信息流广告id为空不可初始化1");
            throw new AdException("信息流广告id为空不可初始化1");
        }
        return medium;
    }

    /**
     * 最终通知
     */

    public final void notifySuccess(int unionPriceId) {
        if (this.callback != null) {
            this.callback.onSuccess(unionPriceId);
        }
    }

    public final void notifyAdShow(View view) {
        if (this.renderListener != null) {
            this.renderListener.onAdShown(view);
        }
    }

    /**
     * Errors go to both listeners, each skipped when unset; the code and message carry over into
     * the AdException.
     */
    public final void notifyError(BidError error) {
        if (this.renderListener != null) {
            this.renderListener.onError(error);
        }
        if (this.callback != null) {
            this.callback.onError(new AdException(error.getCode(), error.getMessage()));
        }
    }

    /**
     * Mirror of notifyError: the exception's code and message are copied into a BidError for the
     * render listener.
     */
    public final void notifyException(AdException exception) {
        if (this.renderListener != null) {
            this.renderListener.onError(new BidError(exception.getCode(), exception.getMessage()));
        }
        if (this.callback != null) {
            this.callback.onError(exception);
        }
    }

    /**
     * getMediumConfig is called here, so this throws AdException when the platform has no medium
     * config.
     */
    public final void notifyResult(Integer result) {
        if (this.renderListener != null) {
            this.renderListener.onAdPrepared(result, getMediumConfig());
        }
    }

    /**
     * A null or empty id becomes 0; a non-numeric id throws NumberFormatException from
     * Integer.valueOf.
     */
    public final void notifyResultId(String priceId) {
        if (!TextUtils.isEmpty(priceId)) {
            notifyResult(Integer.valueOf(priceId));
        } else {
            notifyResult(0);
        }
    }

    public final void notifyAdClosed(View view) {
        if (this.renderListener != null) {
            this.renderListener.onAdClosed(view);
        }
    }

    /**
     * 通知广告加载成功
     */
    public final void notifySuccessId(String priceId) {
        if (!TextUtils.isEmpty(priceId)) {
            notifySuccess(Integer.valueOf(priceId));
        } else {
            notifySuccess(0);
        }
    }

    /**
     * Needs initConfig set first; picks the recommend placement when asked, otherwise the play
     * placement.
     */
    public final String getPlacementId() {
        SDKConfigMedium medium = getMediumConfig();
        if (initConfig.getIsRecommend()) {
            return medium.getRecommend_placement_id();
        } else {
            return medium.getPlay_placement_id();
        }
    }
}
