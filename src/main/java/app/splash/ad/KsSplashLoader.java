/*
 * Loads a splash ad through KsAdSDK and places its view into adContainer's container. setListener
 * stores the listener, then checks in turn that the SDK is initialized, that adId parses as a
 * long, and that a load manager exists. Any failed check, like any failed load or show, calls
 * startChain and falls back to the listener's onAdStart if that returns false. Once loaded, the
 * listener's onAdFailed is called right after the view is added, and onAdStart when the ad ends or
 * is skipped.
 */
package app.splash.ad;

import android.util.Log;
import android.util.Size;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.Nullable;

import com.kwad.sdk.api.KsAdSDK;
import com.kwad.sdk.api.KsLoadManager;
import com.kwad.sdk.api.KsScene;
import com.kwad.sdk.api.KsSplashScreenAd;

import app.ad.core.AdLoader;
import app.ad.core.BaseAd;
import app.ad.core.LocationCallbackHolder;
import com.lorvidor.storelib.page.list.base.BaseComponent;

public class KsSplashLoader extends BaseAd {

    public KsSplashLoader(BaseComponent channel, Size acceptedSize) {
        super(channel, acceptedSize);
    }

    @Override
    protected String getAdType() {
        return "ks:SPLASH";
    }

    /**
     * 加载开屏广告
     */
    @Override
    public void setListener(AdLoader.AdListener listener) {
        super.setListener(listener);
        if (!LocationCallbackHolder.isKsInitialized()) {
            // 检测快手SDK是否初始化完成
            if (!startChain()) {
                if (listener != null) listener.onAdStart();
            } else {
                Log.v("KSSplashAdLoadHandler", "sdk未初始化完成，交给下一个处理器");
            }
            return;
        }
        // 加载开屏广告
        long posId;
        // The position id must be numeric. "12345" parses to 12345, while a non-numeric or null
        // adId throws, and control goes to startChain instead of loading.
        try {
            posId = Long.parseLong(adId);
        } catch (Exception e) {
            if (!startChain()) {
                if (listener != null) listener.onAdStart();
            }
            return;
        }

        // Requests a single ad, sized by the width and height this loader holds.
        KsScene scene = new KsScene.Builder(posId)
                .adNum(1)
                .width(width)
                .height(height)
                .build();
        KsLoadManager loadManager = KsAdSDK.getLoadManager();
        // A null load manager is handled like a failed request.
        if (loadManager == null) {
            if (!startChain()) {
                if (listener != null) listener.onAdStart();
            }
            return;
        }
        loadManager.loadSplashScreenAd(scene, new KsLoadManager.SplashScreenAdListener() {
            // 请求失败回调
            @Override
            public void onError(int code, String msg) {
                if (!startChain()) {
                    if (listener != null) listener.onAdStart();
                }
            }

            @Override
            public void onRequestResult(int adNumber) {
                //请求返回广告数量
            }

            // 开屏广告加载成功的回调
            @Override
            public void onSplashScreenAdLoad(@Nullable final KsSplashScreenAd splashScreenAd) {
                // A null ad is handled like a load error.
                if (splashScreenAd == null) {
                    if (!startChain()) {
                        if (listener != null) listener.onAdStart();
                    }
                    return;
                }
                View splashView = splashScreenAd.getView(activity, new KsSplashScreenAd.SplashScreenAdInteractionListener() {
                    @Override
                    public void onAdClicked() {
                        reportClick();
                    }

                    @Override
                    public void onAdShowError(int code, String extra) {
                        if (!startChain()) {
                            if (listener != null) listener.onAdStart();
                        }
                    }

                    @Override
                    public void onAdShowStart() {
                    }

                    @Override
                    public void onAdShowEnd() {
                        // Ending the ad and skipping it both lead to onAdStart.
                        if (listener != null) listener.onAdStart();
                    }

                    @Override
                    public void onDownloadTipsDialogShow() {

                    }

                    @Override
                    public void onDownloadTipsDialogDismiss() {

                    }

                    @Override
                    public void onDownloadTipsDialogCancel() {

                    }

                    @Override
                    public void onSkippedAd() {
                        if (listener != null) listener.onAdStart();
                    }
                });
                // Show is reported as soon as the view is built, not in onAdShowStart, which does
                // nothing.
                reportShow();
                adContainer.getContainer().removeAllViews();
                // The container is emptied first and the view fills it, so it holds only this ad.
                splashView.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
                adContainer.getContainer().addView(splashView);
                // Called after addView, so the listener hears it once the ad view is in place.
                if (listener != null) listener.onAdFailed();
            }
        });
    }
}
