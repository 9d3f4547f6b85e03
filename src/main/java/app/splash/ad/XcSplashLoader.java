/*
 * Requests one splash ad through AdSdk's NativeAdLoader and shows it in adContainer's container.
 * This loader has no initialization check; setListener builds the slot and starts loading at once.
 * Load and render failures go to startChain, falling back to the listener's onAdStart. A show
 * error after loading calls onAdStart directly. The listener's onAdFailed is called when the ad is
 * shown.
 */
package app.splash.ad;

import android.util.Size;

import app.ad.core.AdLoader;
import app.ad.core.BaseAd;
import com.lorvidor.storelib.page.list.base.BaseComponent;

import ad.model.AdError;
import ad.model.AdSdk;
import ad.model.AdSlot2;
import ad.model.NativeAdLoader;
import ad.model.SplashAd;

public class XcSplashLoader extends BaseAd {

    public XcSplashLoader(BaseComponent channel, Size acceptedSize) {
        super(channel, acceptedSize);
    }

    @Override
    protected String getAdType() {
        return "xc:SPLASH";
    }

    /**
     * 加载开屏广告
     */
    @Override
    public void setListener(AdLoader.AdListener listener) {
        super.setListener(listener);
        NativeAdLoader nativeAdLoader = AdSdk.getAdFactory().createAdNative(activity);
        AdSlot2 adSlot = new AdSlot2.Builder()
                .setSlotId(adId)
                .setAdType(3)
                .setWidth(width)
                .setHeight(height)
                .setAdCount(1)
                .build();
        AdSdk.setDebug(last);
        nativeAdLoader.loadNativeAd(adSlot, new NativeAdLoader.AdEventListener() {
            @Override
            public void onLoaded(SplashAd splashAd) {
                // Showing is passed to runOnUiThread because it adds a view to the container. That
                // call runs the task at once when already on the UI thread and queues it
                // otherwise.
                activity.runOnUiThread(() -> showSplash(splashAd));
                splashAd.setSplashListener(new SplashAd.SplashListener() {
                    @Override
                    public void onAdClick(SplashAd ad) {
                        reportClick();
                    }

                    @Override
                    public void onAdShow(SplashAd ad) {
                        if (listener != null) listener.onAdFailed();
                        reportShow();
                    }

                    @Override
                    public void onAdError(SplashAd ad, int code) {
                        // This path skips startChain and ends the splash through onAdStart
                        // directly.
                        if (listener != null) listener.onAdStart();
                    }
                });
            }

            @Override
            public void onLoadFailed(AdError error) {
                if (!startChain()) {
                    if (listener != null) listener.onAdStart();
                }
            }

            @Override
            public void onRendered(SplashAd ad) {

            }

            @Override
            public void onRenderFailed(SplashAd ad, AdError adError) {
                if (!startChain()) {
                    if (listener != null) listener.onAdStart();
                }
            }
        }, 3500);
    }

    /**
     * Draws the ad into adContainer's container; it is reached only through the runOnUiThread call
     * in onLoaded.
     */
    private void showSplash(SplashAd splashAd) {
        splashAd.showSplashView(adContainer.getContainer());
    }
}
