package ad.interaction;

import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import java.util.Timer;

import ad.model.AdData2;
import ad.model.AdError;
import ad.model.AdSlot2;
import ad.model.NativeAdLoader;
import ad.model.SplashAd;

/**
 * One loaded splash ad: it caches its creative files, then shows itself as a CountdownAdView in
 * the caller's container ("Ns | 跳过"). A skip (result 1) or the end of the countdown (result 2)
 * ends it; a tap, shake or twist opens the ad.
 */
public final class SplashView extends AdPlaybackController implements SplashAd {
    public final NativeAdLoader.AdEventListener listener;
    public boolean shakeEnabled = true;
    public boolean rotateEnabled = true;
    public boolean muted;
    public int countdownMillis = 5000;
    public final Timer timer = new Timer();
    public TextView skipButton;
    public SplashAd.SplashListener splashListener;
    public boolean finished;

    /** The ad's own click: opens it and tells the listener. */
    public final View.OnClickListener countdownTask = v -> onRelease();
    public final LoadListener loadListener = new LoadListener();
    public final Result callback = new Result();

    public SplashView(AdSlot2 slot, AdData2 data, NativeAdLoader.AdEventListener listener) {
        this.playerListener = slot;
        this.config = (AdInfo2) data;
        this.listener = listener;
    }

    /** Downloads the creative's files into the cache; false when one of them fails. */
    public boolean loadResources() {
        sensorEnabled = shakeEnabled;
        rotationEnabled = rotateEnabled;
        return allAssetsReady();
    }

    @Override
    public void showSplashView(ViewGroup container) {
        CountdownAdView view = new CountdownAdView(this);
        this.container = view;
        container.removeAllViews();
        container.addView(view, AdLayoutBase.createDefaultMarginParams());
        setPlaying(true);
        config.handleTrackUrls(this, config.showUrls);
        listener.onRendered(this);
        if (splashListener != null) {
            splashListener.onAdShow(this);
        }
    }

    @Override
    public void setSplashListener(SplashAd.SplashListener listener) {
        splashListener = listener;
    }

    /** Shake, twist or tap: open the ad. */
    @Override
    public void onRelease() {
        config.onClick(this);
        if (splashListener != null) {
            splashListener.onAdClick(this);
        }
    }

    void finish(int code) {
        if (finished) {
            return;
        }
        finished = true;
        timer.cancel();
        setPlaying(false);
        stopOrientationListener();
        releaseSensors();
        if (code == 1) {
            config.handleTrackUrls(this, config.closeUrls);
        }
        if (splashListener != null) {
            splashListener.onAdError(this, code);
        }
    }

    public final class LoadListener {
        public void onReady(SplashView view) {
            listener.onLoaded(view);
        }

        public void onError(AdError error) {
            listener.onLoadFailed(error);
        }
    }

    /** The end of the splash: 1 skipped, 2 timed out. */
    public final class Result {
        public void notifyResult(SplashView view, int code) {
            view.finish(code);
        }

        public void onAdEvent(SplashView view, int code) {
            view.finish(code);
        }
    }
}
