/*
 * Loads a splash ad through the SplashAD class and shows it in adContainer's container as soon as
 * it has loaded. setListener stores the listener. It starts the request only when the SDK reports
 * that it is initialized; otherwise it goes straight to startChain, with onAdStart as the fallback
 * when that returns false. The listener's onAdFailed marks the ad appearing, and onAdStart marks
 * it being dismissed or given up.
 */
package app.splash.ad;

import android.util.Log;

import com.qq.e.ads.splash.SplashAD;
import com.qq.e.ads.splash.SplashADListener;
import com.qq.e.comm.util.AdError;

import app.ad.core.AdLoader;
import app.ad.core.BaseAd;
import app.ad.core.LocationCallbackHolder;
import com.lorvidor.storelib.page.list.base.BaseComponent;

public class GdtSplashLoader extends BaseAd {

    /**
     * Kept in a field so onADLoaded can call showAd on the same instance.
     */
    SplashAD splashAd;

    public GdtSplashLoader(BaseComponent channel) {
        super(channel);
    }

    @Override
    protected String getAdType() {
        return "gdt:SPLASH";
    }

    /**
     * 加载开屏广告
     */
    @Override
    public void setListener(AdLoader.AdListener listener) {
        super.setListener(listener);
        if (!LocationCallbackHolder.isGdtInitialized()) {
            // 检测广点通SDK是否初始化完成
            if (!startChain()) {
                Log.v("GDTSplashAdLoadHandler", "sdk未初始化完成，直接关闭");
                if (listener != null) listener.onAdStart();
            } else {
                Log.v("GDTSplashAdLoadHandler", "sdk未初始化完成，交给下一个处理器");
            }
            return;
        }
        // 加载开屏广告
        splashAd = new SplashAD(activity, adId, new SplashADListener() {
            @Override
            public void onADPresent() {
                Log.v("GDTSplashAdLoadHandler", "onADPresent");
                // Show is reported when the SDK presents the ad, not in onADExposure, which does
                // nothing.
                if (listener != null) listener.onAdFailed();
                reportShow();
            }

            @Override
            public void onADClicked() {
                reportClick();
            }

            @Override
            public void onADTick(long millisUntilFinished) {
            }

            @Override
            public void onADDismissed() {
                if (listener != null) listener.onAdStart();
            }

            @Override
            public void onNoAD(AdError adError) {
                Log.v("GDTSplashAdLoadHandler", "onNoAD " + adError.getErrorMsg());
                if (!startChain()) {
                    if (listener != null) listener.onAdStart();
                }
            }

            @Override
            public void onADLoaded(long l) {
                Log.v("GDTSplashAdLoadHandler", "onADLoaded");
                // 加载成功后立即在容器中展示
                splashAd.showAd(adContainer.getContainer());
            }

            @Override
            public void onADExposure() {

            }
        }, 0);
        // This only fetches; display happens in onADLoaded. The field is assigned before this
        // call, so it is already set when that callback runs.
        splashAd.fetchAdOnly();
    }
}
