package ad.interaction;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.CountDownTimer;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.talvevik.adsdk.activity.InteractionViewActivity;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import ad.model.AdData2;
import ad.model.AdDialogCallbacks;
import ad.model.AdSize;
import ad.model.AdSlot2;
import ad.model.ExpressAd;
import ad.model.NativeAdLoader;

/**
 * One loaded express ad: it caches its creative's files, builds its view by the slot's ad type (1
 * feed, 2 interstitial, 3 splash, 4 interactive card, 5 full-screen draw) and, for a feed, the
 * creative's template, reports its show, and opens the ad
 * on a tap, shake or twist.
 */
public final class InteractionAd extends AdPlaybackController implements ExpressAd {
    /** The view that InteractionViewActivity shows, and its lifecycle while shown. */
    public static View interactionView;
    public static InteractionLifecycle pendingHolder;
    public static InteractionAd current;
    public static boolean shown;
    public static CountDownTimer countDownTimer;

    public final AdInfo2 adData;
    public final AdSlot2 slot;
    public final InteractionAd controller = this;
    public final InteractionAd sizeProvider = this;
    public final View.OnClickListener touchHelper = new AdClickListener(this);
    public FrameLayout placeholderView;
    /** Where the ad view sits: closing the ad empties it. */
    public ViewGroup contentView;
    public ExpressAd.ExpressAdListener renderListener;
    public ExpressAd.ExpressAdInteractionListener adListener;
    /** The dialog hosting the ad, when one does; and the dislike dialog readied for it. */
    public Dialog dialog;
    public OptionListDialog dislikeDialog;
    public boolean autoPlay;
    public boolean videoAutoPlay;
    public boolean hideDefault;
    public boolean fallbackEnabled = true;
    public boolean autoHide;
    public boolean showCloseButton = true;
    public boolean skipAllowed = true;
    public boolean rendered;
    public boolean showing;

    public InteractionAd(AdSlot2 slot, AdData2 data, Map<String, Object> options) {
        this.slot = slot;
        this.adData = (AdInfo2) data;
        this.config = (AdInfo2) data;
        this.playerListener = slot;
        if (options != null) {
            sensorEnabled = (Boolean) options.getOrDefault("shake", Boolean.TRUE);
            rotationEnabled = (Boolean) options.getOrDefault("rotate", Boolean.TRUE);
            videoAutoPlay = !(Boolean) options.getOrDefault("mute", Boolean.FALSE);
        }
    }

    /**
     * Caches each ad's files on the calling (request) thread, then hands the ready ads on; none
     * ready is "no ad".
     */
    public static void loadAds(AdSlot2 slot, List ads, NativeAdLoader.ExpressLoadListener listener, Map options) {
        List<ExpressAd> ready = new ArrayList<>();
        for (Object data : ads) {
            InteractionAd ad = new InteractionAd(slot, (AdData2) data, options);
            if (ad.allAssetsReady()) {
                ready.add(ad);
            }
        }
        if (ready.isEmpty()) {
            listener.onError(-2, "load resource fail!");
        } else {
            listener.onNativeExpressAdLoad(ready);
        }
    }

    public AdSize getAdSize() {
        return slot.getSlotSize() != null ? slot.getSlotSize() : AdSize.DEFAULT;
    }

    @Override
    public View getExpressAdView() {
        if (container == null) {
            switch (slot.getAdType()) {
                case 2:
                    container = new InterstitialAdView(this);
                    break;
                case 3:
                    container = new SplashAdView(this);
                    break;
                case 4:
                    container = new InteractiveAdDialog(this);
                    break;
                case 5:
                    container = new FullScreenAdView(this);
                    break;
                default:
                    container = feedView();
            }
        }
        return container;
    }

    /** A feed ad's look is its creative's template. */
    private AdLayoutBase feedView() {
        switch (config.templateType) {
            case 1:
                return new LargeImageAdView(this);
            case 2:
                return new SmallImageAdView(this, showCloseButton);
            case 3:
                return new NativeAdView(this);
            case 4:
                return new AdCardView(this);
            case 5:
                return new AdDownloadView(this);
            default:
                return new BannerAdView(this);
        }
    }

    @Override
    public void render() {
        View view = getExpressAdView();
        contentView = view.getParent() instanceof ViewGroup ? (ViewGroup) view.getParent() : container;
        autoPlay = true;
        setRendered(true);
        config.handleTrackUrls(this, config.showUrls);
        if (renderListener != null) {
            renderListener.onRenderSuccess(view, view.getWidth(), view.getHeight());
            renderListener.onAdShow(view, slot.getAdType());
        }
        setPlaying(true);
        startSensorListening(false);
        enableOrientation(true);
    }

    @Override
    public void destroy() {
        release();
    }

    @Override
    public void showInteractionExpressAd(Activity activity) {
        interactionView = getExpressAdView();
        current = this;
        render();
        activity.startActivity(new Intent(activity, InteractionViewActivity.class));
    }

    @Override
    public void setSlideIntervalTime(int time) {
        scrollDelay = time;
    }

    @Override
    public void setInteractionListener(ExpressAd.ExpressAdListener listener) {
        renderListener = listener;
    }

    @Override
    public void setDislikeListener(ExpressAd.ExpressAdInteractionListener listener) {
        adListener = listener;
    }

    /** Readies the dislike dialog with the caller's callback (dislike reasons from OptionsProvider); the feed views' close button shows it. */
    @Override
    public void showDislikeDialog(Activity activity, AdDialogCallbacks.DialogCallback callback) {
        dislikeDialog = new OptionListDialog(activity, new OptionsProvider());
        dislikeDialog.listener = callback;
    }

    /** A shake or twist opens the ad like a tap. */
    @Override
    public void onRelease() {
        if (renderListener != null) {
            renderListener.onAdClicked(container, 0);
        }
        config.onClick(this);
    }

    public void setShowCloseButton(boolean show) {
        showCloseButton = show;
    }

    public void setSkipAllowed(boolean allowed) {
        skipAllowed = allowed;
    }

    public void setSkipEnabled(boolean enabled) {
        skipAllowed = enabled;
    }

    public void setAutoHide(boolean hide) {
        autoHide = hide;
    }

    public void setSensorEnabled(boolean enabled) {
        sensorEnabled = sensorEnabled && enabled;
    }

    public void setOrientationEnabled(boolean enabled) {
        rotationEnabled = rotationEnabled && enabled;
    }

    public void setShakeEnabled(boolean enabled) {
        setSensorEnabled(enabled);
    }

    public void setRotateEnabled(boolean enabled) {
        setOrientationEnabled(enabled);
    }

    public void setRendered(boolean rendered) {
        this.rendered = rendered;
    }

    public void setShowing(boolean showing) {
        this.showing = showing;
    }

    /** Hides the placeholder hint layer (the shake or twist hint). */
    public void hideDefaultView() {
        if (placeholderView != null) {
            placeholderView.setVisibility(View.GONE);
        }
    }

    public void stopPlayback() {
        setPlaying(false);
    }

    public void stopCountdown() {
        if (countDownTimer != null) {
            countDownTimer.cancel();
            countDownTimer = null;
        }
    }

    /** Closing: playback, countdown and sensors stop, and the dismiss listener hears it. */
    public void release() {
        stopPlayback();
        stopCountdown();
        stopOrientationListener();
        releaseSensors();
        if (adListener != null) {
            adListener.onAdDismiss();
        }
    }
}
