/*
 * Lays out a full-size splash ad with a countdown skip button. The constructor turns on the
 * session's sensor and orientation input and adds one media view. It then builds a bottom strip
 * whose content depends on a random interaction type, and finally starts the countdown and adds
 * the logo. The media methods share a lazily created imageContainer. setupContainer creates both
 * optionContainer and the pill drawable that later steps reuse, so it must run before them.
 */
package ad.interaction;

import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.GradientDrawable;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.io.File;

import xuancaiads.CarouselView;

public final class CountdownAdView extends AdLayoutBase {
    public final SplashView adInfo;
    /**
     * Null until the first media method that succeeds creates it; it is the white backdrop for the
     * chosen media view.
     */
    public FrameLayout imageContainer = null;
    /**
     * Set only by setupContainer; the three bar methods call addView on it and would throw if run
     * earlier.
     */
    public FrameLayout optionContainer;

    public CountdownAdView(SplashView adInfo) {
        super(adInfo, adInfo.countdownTask);
        this.adInfo = adInfo;
        adInfo.startSensorListening(true);
        adInfo.enableOrientation(true);
        setLayoutParams(AdLayoutBase.createDefaultMarginParams());
        // Media is tried in priority order: a cached video file, then a carousel, then a single
        // image. A true result stops the chain, so at most one media view is added.
        if (!addFileView() && !addPrimaryView()) {
            addImageView();
        }
        // One random value picks the bottom content: 0 the shake animation, 1 the shake hint, 2
        // the detail button. If type 0 or 1 has its input disabled, the call falls through to
        // addDetailButton, which adds nothing because the type is not 2, so the strip stays empty.
        int randomOrientation = adInfo.pickRandomOrientation();
        Logger.log("InteractiveType:" + randomOrientation);
        setupContainer();
        if (!addType0Bar(randomOrientation) && !addType1Bar(randomOrientation)) {
            addDetailButton(randomOrientation);
        }
        startCountdown();
        addLogo();
    }

    /**
     * Cancels the timer before resetting the label so no later scheduled tick rewrites it, then
     * stops playback and sensor input and reports result 1 to the session's callback.
     */
    private void onSkipClicked(View view) {
        SplashView adInfo = this.adInfo;
        adInfo.timer.cancel();
        adInfo.skipButton.setText("跳过");
        AdPlaybackController session = adInfo;
        session.setPlaying(false);
        session.stopOrientationListener();
        session.releaseSensors();
        adInfo.callback.notifyResult(adInfo, 1);
    }

    public final boolean addFileView() {
        AdPlaybackController playbackAdData = adData;
        // The playback session's loaded flag goes to VideoAdView unchanged; no video is built
        // unless getOptionFile finds a file for the config's video.
        boolean playbackLoaded = playbackAdData.loaded;
        AdInfo2 optionInfo = playbackAdData.config;
        File optionFile = optionInfo.getOptionFile(optionInfo.video);
        VideoAdView videoView = null;
        if (optionFile != null) {
            videoView = new VideoAdView(optionInfo, 0, playbackLoaded, null);
        }
        if (videoView == null) {
            return false;
        }
        // Every media method creates the container only while it is still null, so it is added to
        // this layout once even if two methods ran.
        if (imageContainer == null) {
            imageContainer = new FrameLayout(AppContext.context);
            imageContainer.setBackgroundColor(Color.WHITE);
            addView(imageContainer, AdLayoutBase.createDefaultMarginParams());
        }
       imageContainer.addView(videoView, AdLayoutBase.createDefaultMarginParams());
        return true;
    }

    public final boolean addPrimaryView() {
        CarouselView carouselView = createCarousel(0);
        if (carouselView == null) {
            return false;
        }
        if (imageContainer == null) {
            imageContainer = new FrameLayout(AppContext.context);
            imageContainer.setBackgroundColor(Color.WHITE);
            addView(imageContainer, AdLayoutBase.createDefaultMarginParams());
        }
        imageContainer.addView(carouselView, AdLayoutBase.createDefaultMarginParams());
        return true;
    }

    public final void addImageView() {
        ImageView glideImageView = createImageView();
        if (glideImageView == null) {
            return;
        }
        glideImageView.setScaleType(ImageView.ScaleType.FIT_XY);
        if (imageContainer == null) {
            imageContainer = new FrameLayout(AppContext.context);
            imageContainer.setBackgroundColor(Color.WHITE);
            addView(imageContainer, AdLayoutBase.createDefaultMarginParams());
        }
        imageContainer.addView(glideImageView, AdLayoutBase.createDefaultMarginParams());
    }

    /**
     * Adds the shake animation only for type 0 with sensor input enabled; false lets the
     * constructor try the next option.
     */
    public final boolean addType0Bar(int interactiveType) {
        if (interactiveType != 0) {
            return false;
        }
        if (!adInfo.sensorEnabled) {
            return false;
        }
        LinearLayout shakeLayout = AdLayoutBase.createShakeAnimLayout(130,18, 16);
        LinearLayout.LayoutParams linearParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        linearParams.gravity = Gravity.CENTER;
        optionContainer.addView(shakeLayout, linearParams);
        return true;
    }

    /**
     * Same rule as addType0Bar, but for type 1 and gated on rotation input.
     */
    public final boolean addType1Bar(int interactiveType) {
        if (interactiveType != 1) {
            return false;
        }
        if (!adInfo.rotationEnabled) {
            return false;
        }
        LinearLayout shakeLayout = AdLayoutBase.createShakeHintLayout(60,18, 16);
        LinearLayout.LayoutParams linearParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        linearParams.gravity = Gravity.CENTER;
        optionContainer.addView(shakeLayout, linearParams);
        return true;
    }

    /**
     * Taps on the text go to the session's countdownTask, the same listener handed to the base
     * class.
     */
    public final void addDetailButton(int interactiveType) {
        if (interactiveType != 2) {
            return;
        }

        final int padding = 20;

        TextView textView = new TextView(AppContext.context);
        textView.setPadding(DisplayUtils.dpToPx(padding), DisplayUtils.dpToPx(padding), DisplayUtils.dpToPx(padding), DisplayUtils.dpToPx(padding));
        textView.setText("点击跳转至详情页或第三方应用  >");
        textView.setTypeface(Typeface.DEFAULT_BOLD);
        textView.setTextSize(16.0f);
        textView.setGravity(Gravity.CENTER);
        textView.setTextColor(Color.WHITE);
        // Relies on the background from setupContainer; without it the view has no background.
        textView.setBackground(background);
        textView.setOnClickListener(adInfo.countdownTask);
        LinearLayout.LayoutParams linearParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        optionContainer.addView(textView, linearParams);
    }

    public final void setupContainer() {
        background = new GradientDrawable();
        background.setCornerRadius(100.0f);
        background.setColor(Color.argb(128, 128, 128, 128));
        optionContainer = new FrameLayout(AppContext.context);
        FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        // Margins are raw pixels: 50 on each side and 200 above the bottom edge.
        layoutParams.setMargins(50, 0, 50, 200);
        layoutParams.gravity = Gravity.BOTTOM;
        addView(optionContainer, layoutParams);
    }

    public final void addLogo() {
        ImageView logoView = createLogoView();
        if (logoView == null) {
            return;
        }
        // The logo is 50px high and its width keeps the slot's ratio. Example: a 640x100 slot
        // gives 640 * 50 / 100 = 320px. A logo height of 0 throws ArithmeticException.
        FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams((adInfo.config.logo.width * 50) / adInfo.config.logo.height, 50);
        layoutParams.gravity = Gravity.BOTTOM | Gravity.LEFT;
        addView(logoView, layoutParams);
    }

    public final void startCountdown() {
        adInfo.skipButton = new TextView(AppContext.context);
        // Seconds are countdownMillis / 1000 rounded half up: 5000ms shows 5s, 4500ms also shows
        // 5s, 4400ms shows 4s.
        adInfo.skipButton.setText(String.format("%ds  |  跳过", Integer.valueOf(Math.round(adInfo.countdownMillis / 1000.0f))));
        adInfo.skipButton.setPadding(DisplayUtils.dpToPx(15.0f), DisplayUtils.dpToPx(5.0f), DisplayUtils.dpToPx(15.0f), DisplayUtils.dpToPx(5.0f));
        adInfo.skipButton.setTextColor(Color.WHITE);
        // Reuses the drawable object from setupContainer, which the detail button also uses.
        adInfo.skipButton.setBackground(background);
        adInfo.skipButton.setTextSize(14.0f);
        adInfo.skipButton.setGravity(Gravity.CENTER);
        FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        layoutParams.gravity = Gravity.TOP | Gravity.RIGHT;
        layoutParams.setMargins(0, 50, 50, 0);
        addView(adInfo.skipButton, layoutParams);
        adInfo.skipButton.setOnClickListener(view -> onSkipClicked(view));
        long startTime = System.currentTimeMillis();
        // CountdownTask receives this view and the start time; the timer runs it at once and then
        // every 1000ms.
        adInfo.timer.schedule(new CountdownTask(this, startTime), 0L, 1000L);
    }


}
