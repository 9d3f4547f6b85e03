/*
 * Loads and shows a splash ad through TTAdSdk, as one handler that can hand control on through
 * startChain. setListener stores the listener and starts the request. The SDK callbacks then
 * either put the splash view into adContainer's container or, on failure, call startChain and fall
 * back to the listener's onAdStart when that returns false. The listener's onAdFailed is called
 * when the ad appears, and onAdStart when it closes. The loadFailed flag is shared between the
 * load-failure and render-failure callbacks.
 */
package app.splash.ad;

import android.util.Log;
import android.util.Size;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;

import com.bytedance.sdk.openadsdk.AdSlot;
import com.bytedance.sdk.openadsdk.CSJAdError;
import com.bytedance.sdk.openadsdk.CSJSplashAd;
import com.bytedance.sdk.openadsdk.TTAdNative;
import com.bytedance.sdk.openadsdk.TTAdSdk;

import app.ad.core.AdLoader;
import app.ad.core.BaseAd;
import app.ad.core.LocationCallbackHolder;
import com.lorvidor.storelib.page.list.base.BaseComponent;

public class CsjSplashLoader extends BaseAd {

    public CsjSplashLoader(BaseComponent channel, Size extAcceptedSize, Size acceptedSize) {
        super(channel, extAcceptedSize, acceptedSize);
    }

    /**
     * Detaches the view from any ViewGroup parent, because addView throws if the child already has
     * one.
     */
    private void removeFromParent(View view) {
        if (view != null) {
            ViewParent temp = view.getParent();
            if (temp instanceof ViewGroup) {
                ((ViewGroup) temp).removeView(view);
            }
        }
    }

    @Override
    protected String getAdType() {
        return "csj:SPLASH";
    }

    /**
     * 加载开屏广告
     */
    @Override
    public void setListener(AdLoader.AdListener listener) {
        super.setListener(listener);
        // When the SDK is not ready, no request is made. Either startChain returns true and
        // nothing more happens here, or the listener's onAdStart is called at once.
        if (!LocationCallbackHolder.isCsjInitialized()) {
            // 检测穿山甲SDK是否初始化完成
            if (!startChain()) {
                Log.v("SlotSplashAdLoadHandler", "sdk未初始化完成，直接关闭");
                if (listener != null) listener.onAdStart();
            } else {
                Log.v("SlotSplashAdLoadHandler", "sdk未初始化完成，交给下一个处理器");
            }
            return;
        }
        // 加载穿山甲开屏广告
        TTAdNative adNativeLoader = TTAdSdk.getAdManager().createAdNative(activity);
        // The ad is shown from onSplashRenderSuccess, not from onSplashLoadSuccess, which only
        // logs.
        adNativeLoader.loadSplashAd(new AdSlot.Builder()
                        .setCodeId(adId)
                        .setSupportDeepLink(true)
                        .setExpressViewAcceptedSize(width, height)
                        .setImageAcceptedSize(expressWidth, expressHeight)
                        .build(),
                new TTAdNative.CSJSplashAdListener() {
                    @Override
                    public void onSplashRenderSuccess(CSJSplashAd ad) {
                        Log.v("SlotSplashAdLoadHandler", "onSplashRenderSuccess");
                        // A null ad is handled the same way as a failure.
                        if (ad == null) {
                            if (!startChain()) {
                                if (listener != null) listener.onAdStart();
                            }
                            return;
                        }
                        // 设置SplashView的交互监听器
                        ad.setSplashAdListener(new CSJSplashAd.SplashAdListener() {
                            @Override
                            public void onSplashAdShow(CSJSplashAd csjSplashAd) {
                                // The listener is told onAdFailed when the ad appears. onAdStart
                                // comes later, from close, or from a failure when startChain
                                // returns false.
                                if (listener != null) listener.onAdFailed();
                                reportShow();
                            }

                            @Override
                            public void onSplashAdClick(CSJSplashAd csjSplashAd) {
                                reportClick();
                            }

                            @Override
                            public void onSplashAdClose(CSJSplashAd csjSplashAd, int i) {
                                if (listener != null) listener.onAdStart();
                            }
                        });
                        View splashView = ad.getSplashView();
                        // The SDK view is detached and the container cleared, so the view ends up
                        // as the container's only child.
                        removeFromParent(splashView);
                        adContainer.getContainer().removeAllViews();
                        adContainer.getContainer().addView(splashView);
                    }

                    @Override
                    public void onSplashRenderFail(CSJSplashAd csjSplashAd, CSJAdError adError) {
                        Log.v("SlotSplashAdLoadHandler", "onSplashRenderFail " + adError.getMsg());
                        // Once onSplashLoadFail has run, a later render failure stops here, so
                        // startChain is not called a second time for this loader.
                        if (loadFailed) {
                            return;
                        }
                        if (!startChain()) {
                            if (listener != null) listener.onAdStart();
                        }
                    }

                    @Override
                    public void onSplashLoadSuccess(CSJSplashAd csjSplashAd) {
                        Log.v("SlotSplashAdLoadHandler", "onSplashLoadSuccess");
                    }

                    @Override
                    public void onSplashLoadFail(CSJAdError adError) {
                        Log.v("SlotSplashAdLoadHandler", "onSplashLoadFail " + adError.getMsg());
                        // Marks the load as failed for onSplashRenderFail to check.
                        loadFailed = true;
                        if (!startChain()) {
                            if (listener != null) listener.onAdStart();
                        }
                    }
                }, 3000);
    }

    /**
     * Written only by onSplashLoadFail and read only by onSplashRenderFail. It is never reset, so
     * once true it stays true for this instance.
     */
    private boolean loadFailed;
}
