/*
 * Builds the interstitial layout: a white card centered on a half-transparent grey backdrop. The
 * card holds a header with app icon, title and description, a black media frame, a pulsing action
 * button, an interaction hint and an optional logo. The constructor resets the shared
 * InteractionAd state first, then adds the sections in display order. The media frame holds the
 * first available of video, carousel or single image, with a skip control on top. Once
 * InteractionAd.shown is true, tapping skip stops the countdown and playback, finishes the pending
 * activity and reports the dismissal.
 */
package ad.interaction;

import static ad.interaction.DisplayUtils.dpToPx;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.GradientDrawable;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.ScaleAnimation;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.talvevik.adsdk.R;

import java.io.File;

import ad.model.AdData2;
import ad.model.ExpressAd;
import xuancaiads.CarouselView;

public final class InterstitialAdView extends BaseAdView {
    /**
     * Same InteractionAd as the base class's ad field.
     */
    public final InteractionAd ad4;
    /**
     * White card inside contentLayout; every section except the skip control is appended to it,
     * top to bottom.
     */
    public final LinearLayout container;

    public InterstitialAdView(InteractionAd ad) {
        // A half-transparent grey backdrop fills contentLayout, -1 gives it no side margins, and
        // the interstitial flag makes the base use default layout params. Because the color is not
        // -1, the outer view is not forced white.
        super(ad, LinearLayout.VERTICAL, true, Color.argb(128, 128, 128, 128), -1);

        ad4 = ad;
        // Resets state on the shared session: autoplay goes off and the static shown flag goes
        // false, so skip taps are ignored until shown is set true again, which the close-icon
        // branch of addSkipButton does at once.
        ad.autoPlay = false;
        InteractionAd.shown = false;
        // Both session features are switched off here, the opposite of BannerAdView.
        ad.setSensorEnabled(false);
        ad.setOrientationEnabled(false);

        container = new LinearLayout(AppContext.context);
        container.setBackgroundColor(Color.WHITE);
        container.setOrientation(LinearLayout.VERTICAL);
        container.setGravity(Gravity.CENTER);
        ViewGroup.MarginLayoutParams columnParams = createMarginParams(LinearLayout.VERTICAL, 0);
        // The card is inset 25dp from both sides of the backdrop.
        columnParams.setMargins(dpToPx(25), 0, dpToPx(25), 0);

        contentLayout.addView(container, columnParams);
        // Taps on the card that no child consumes go to FeedbackClickListener.
        container.setOnClickListener(new FeedbackClickListener(this));

        // Section order matters: each add call appends to the card, so header, media frame,
        // download button, hint and logo stack in this order.
        addHeader();
        FrameLayout frameLayout = new FrameLayout(AppContext.context);
        frameLayout.setBackgroundColor(Color.BLACK);
        ViewGroup.MarginLayoutParams layoutParams = createMarginParams(LinearLayout.VERTICAL, 0);
        // The black media frame is inset another 18dp on each side, the same inset the download
        // button uses below.
        layoutParams.setMargins(dpToPx(18), 0, dpToPx(18), 0);

        container.addView(frameLayout, layoutParams);

        // The first medium its factory can build wins, in the order video, carousel, single image;
        // the later tries are skipped.
        if (!addPlayerView(frameLayout)) {
            if (!addChildView(frameLayout)) {
                addImageView(frameLayout);
            }
        }
        // Added after the media so the FrameLayout draws the skip control on top of it.
        addSkipButton(frameLayout);
        addDownloadButton();
        addInteractiveHint();
        addBottomLeftView();
    }

    /**
     * Ignored while InteractionAd.shown is false. Otherwise it stops the countdown and playback,
     * finishes the pending lifecycle's activity if there is one, and notifies the dismiss listener
     * if one is set. Finally it reports the close tracking URLs; the ad data must be an AdInfo2
     * for the cast.
     */
    private void onSkipClicked(View view) {
        if (!InteractionAd.shown) {
            return;
        }
        ad4.stopCountdown();
        ad4.stopPlayback();

        InteractionLifecycle holder = InteractionAd.pendingHolder; // 保存处理器引用
        if (holder != null) {
            holder.activity.finish(); // 关闭广告活动
        }

        ExpressAd.ExpressAdInteractionListener adListener = ad4.adListener;
        if (adListener != null) {
            adListener.onAdDismiss(); // 通知广告关闭事件
        }

        AdData2 adData = ad4.adData;
        ((AdInfo2) adData).handleTrackUrls(((AdInfo2) adData).adView, adData.closeUrls);// 处理关闭回调
    }

    /**
     * The logo is optional and goes after the hint; in a vertical LinearLayout only the horizontal
     * part of the gravity applies, so the logo sits at the left, 8dp in.
     */
    public final void addBottomLeftView() {
        View logoView = createLogoView();
        if (logoView == null) {
            return;
        }
        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        // 设置布局参数
        layoutParams.gravity = Gravity.BOTTOM | Gravity.LEFT;
        layoutParams.setMargins(dpToPx(8), 0, 0, dpToPx(8));

        // 应用布局参数到视图
        logoView.setLayoutParams(layoutParams);
        container.addView(logoView);
    }

    /**
     * Overlays a skip control at the top-right of the media frame, 10dp from the top and right. Ad
     * types 5 and 15 get a small grey pill labelled "跳过" (skip), handed to a SkipCountdownTimer,
     * and shown is left untouched. Every other type gets a 20dp close icon and sets shown at once,
     * so the first tap already dismisses.
     */
    public final void addSkipButton(FrameLayout frameLayout) {
        LinearLayout buttonContainer = new LinearLayout(AppContext.context);
        buttonContainer.setBackgroundColor(Color.TRANSPARENT);
        // Replaces the shared background drawable with a grey pill; only the countdown text uses
        // it.
        background = new GradientDrawable();
        background.setCornerRadius(100);
        background.setColor(Color.parseColor("#666666"));

        switch (ad4.adData.adType) {
            case 5:
            case 15: {
                TextView skipText = new TextView(AppContext.context);
                skipText.setPadding(dpToPx(5), dpToPx(5), dpToPx(5), dpToPx(5));
                skipText.setText("跳过");
                skipText.setTextColor(Color.WHITE);
                skipText.setBackground(background);
                skipText.setTextSize(8);
                skipText.setGravity(Gravity.CENTER);
                ViewGroup.MarginLayoutParams params = createMarginParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
                params.setMargins(0, 0, dpToPx(10), 0);

                buttonContainer.addView(skipText, params);
                // The started timer is kept in the static InteractionAd.countDownTimer and
                // receives the text view.
                InteractionAd.countDownTimer = new SkipCountdownTimer(skipText).start();
                break;
            }
            default:
                InteractionAd.shown = true;
                ImageView skipIcon = new ImageView(AppContext.context);
                skipIcon.setBackgroundResource(R.drawable.ic_close);
                skipIcon.setScaleType(ImageView.ScaleType.FIT_XY);
                ViewGroup.MarginLayoutParams params = createMarginParams(dpToPx(20), dpToPx(20));
                params.setMargins(0, 0, dpToPx(10), 0);

                buttonContainer.addView(skipIcon, params);
        }
        // 设置布局参数
        FrameLayout.LayoutParams skipParams = new FrameLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        skipParams.gravity = Gravity.RIGHT | Gravity.TOP;
        skipParams.setMargins(0, dpToPx(10), 0, 0);

        frameLayout.addView(buttonContainer, skipParams);
        buttonContainer.setOnClickListener(this::onSkipClicked);
    }

    /**
     * Returns false when createCarousel yields null, so the constructor falls back to a single
     * image.
     */
    public final boolean addChildView(FrameLayout frameLayout) {
        CarouselView imageSlider = createCarousel(LinearLayout.VERTICAL);
        if (imageSlider == null) {
            return false;
        }

        ViewGroup.MarginLayoutParams params = createMarginParams(LinearLayout.VERTICAL, 0);
        frameLayout.addView(imageSlider, params);
        return true;
    }

    public final void addImageView(FrameLayout frameLayout) {
        ImageView imageView = createImageView();
        if (imageView == null) {
            return;
        }

        // Center-crop fills the frame without distortion; nothing is added when createImageView
        // yields null.
        imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
        ViewGroup.MarginLayoutParams params = createMarginParams(LinearLayout.VERTICAL, 0);
        frameLayout.addView(imageView, params);
    }

    public final boolean addPlayerView(FrameLayout frameLayout) {
        // Unlike BannerAdView, which passes 0, this passes VERTICAL (1) as the layout type; null
        // means the ad has no video file.
        VideoAdView videoView = createPlayer(LinearLayout.VERTICAL);
        if (videoView == null) {
            return false;
        }

        ViewGroup.MarginLayoutParams layoutParams = createMarginParams(LinearLayout.VERTICAL, 0);
        frameLayout.addView(videoView, layoutParams);
        return true;
    }

    /**
     * Builds the header: a 60dp centered app icon, then a bold 17sp title and a 12sp grey
     * description cut with an ellipsis, all centered.
     */
    public final void addHeader() {
        LinearLayout headerLayout = new LinearLayout(AppContext.context);
        headerLayout.setOrientation(LinearLayout.VERTICAL);
        headerLayout.setBackgroundColor(Color.WHITE);

        LinearLayout.LayoutParams iconParams = new LinearLayout.LayoutParams(dpToPx(60), dpToPx(60));
        iconParams.gravity = Gravity.CENTER;
        iconParams.setMargins(0, dpToPx(22), 0, dpToPx(17));

        ImageView appIcon = new ImageView(AppContext.context);
        appIcon.setScaleType(ImageView.ScaleType.CENTER_CROP); // 设置图片缩放方式
        headerLayout.addView(appIcon, iconParams);

        // 加载应用图标
        AdData2 adData = ad4.adData;
        File iconFile = adData.getCacheFile(adData.iconUrl);
        // With no cached icon file the image view stays empty; BitmapFactory.decodeFile returns
        // null for an undecodable file, which also leaves it blank.
        if (iconFile != null) {
            Bitmap bitmap = BitmapFactory.decodeFile(iconFile.getAbsolutePath());
            appIcon.setImageBitmap(bitmap);
        }
        // This same params object is used for the title and, at the end, for the header itself
        // within the card.
        LinearLayout.LayoutParams textParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        textParams.gravity = Gravity.CENTER;

        TextView titleText = new TextView(AppContext.context);
        titleText.setGravity(Gravity.CENTER);
        titleText.setTypeface(Typeface.defaultFromStyle(Typeface.BOLD));
        titleText.setText(ad4.adData.title);
        titleText.setTextSize(17);
        titleText.setTextColor(Color.BLACK);
        titleText.setSingleLine();
        titleText.setPadding(0, 0, 0, dpToPx(18));
        headerLayout.addView(titleText, textParams);

        TextView descText = new TextView(AppContext.context);
        descText.setGravity(Gravity.CENTER);
        descText.setTypeface(Typeface.defaultFromStyle(Typeface.BOLD));
        descText.setText(ad4.adData.description);
        descText.setTextSize(12);
        descText.setTextColor(Color.parseColor("#999999"));
        descText.setSingleLine();
        descText.setEllipsize(TextUtils.TruncateAt.END);
        descText.setPadding(0, 0, 0, dpToPx(21));
        headerLayout.addView(descText, createMarginParams(LinearLayout.VERTICAL, 0));
        // 将头部布局添加到主容器中
        container.addView(headerLayout, textParams);
    }

    public final void addDownloadButton() {
        LinearLayout buttonContainer = new LinearLayout(AppContext.context);
        background = new GradientDrawable();
        background.setCornerRadius(100);
        background.setColor(Color.parseColor("#3186FB"));
        buttonContainer.setBackground(background);
        TextView buttonText = new TextView(AppContext.context);
        buttonText.setPadding(0, dpToPx(12), 0, dpToPx(12));
        // Interaction type 4 shows "点击下载" (tap to download); every other type shows "点击跳转" (tap to
        // open).
        buttonText.setText(ad4.adData.interactionType == 4 ? "点击下载" : "点击跳转");

        // Scales between 100% and 110% around the button's center, 1 s each way and reversing
        // forever, so one full pulse takes 2 s.
        Animation scaleUp = new ScaleAnimation(1.0f, 1.1f, 1.0f, 1.1f, Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
        scaleUp.setDuration(1000);
        scaleUp.setRepeatCount(Animation.INFINITE);
        scaleUp.setRepeatMode(Animation.REVERSE);
        buttonContainer.startAnimation(scaleUp);

        buttonText.setTextSize(14);
        buttonText.setGravity(Gravity.CENTER);
        buttonText.setTextColor(Color.WHITE);
        buttonText.setTypeface(Typeface.defaultFromStyle(Typeface.BOLD));
        buttonContainer.addView(buttonText, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT));
        // 设置按钮容器的布局参数
        LinearLayout.LayoutParams buttonParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, dpToPx(44));
        buttonParams.gravity = Gravity.CENTER;
        // 44dp high, full width minus 18dp on each side, 18dp below the media frame.
        buttonParams.setMargins(dpToPx(18), dpToPx(18), dpToPx(18), 0);

        // 将按钮容器添加到主容器中
        container.addView(buttonContainer, buttonParams);
    }

    /**
     * Picks the hint from pickRandomOrientation: 1 gives the twist icon and "扭一扭或", any other
     * value the shake icon and "摇一摇或". When the session has neither sensorEnabled nor
     * rotationEnabled, the icon is dropped and the prompt emptied, so only "点击了解更多" remains. E.g.
     * value 1 with rotation on reads "扭一扭或点击了解更多".
     */
    public final void addInteractiveHint() { // 交互指引
        int interactiveType = ad4.pickRandomOrientation();
        Logger.log("InteractiveType:" + interactiveType);
        int drawableResId;
        String promptText;
        switch (interactiveType) {
            default: {
                drawableResId = R.drawable.ic_shake;
                promptText = "摇一摇或";
                break;
            }
            case 1:
                drawableResId = R.drawable.ic_twist;
                promptText = "扭一扭或";
                break;
        }

        if (!ad4.sensorEnabled && !ad4.rotationEnabled) {
            promptText = "";
            // -1 marks no icon for the check below.
            drawableResId = -1;
        }

        LinearLayout hintContainer = new LinearLayout(AppContext.context);
        hintContainer.setOrientation(LinearLayout.HORIZONTAL);

        if (drawableResId != -1) {
            ImageView hintIcon = new ImageView(AppContext.context);
            hintIcon.setBackgroundResource(drawableResId);
            hintIcon.setScaleType(ImageView.ScaleType.CENTER_CROP);

            LinearLayout.LayoutParams iconParams = new LinearLayout.LayoutParams(dpToPx(23), dpToPx(23));
            iconParams.gravity = Gravity.CENTER;

            hintContainer.addView(hintIcon, iconParams);
        }

        TextView hintText = new TextView(AppContext.context);
        // The 7dp left padding stays even when no icon precedes the text.
        hintText.setPadding(dpToPx(7), 0, 0, 0);
        hintText.setText(promptText.concat("点击了解更多"));
        hintText.setTextSize(12);

        hintText.setGravity(Gravity.CENTER);
        hintText.setTextColor(Color.parseColor("#808080"));
        hintText.setTypeface(Typeface.defaultFromStyle(Typeface.BOLD));
        hintContainer.addView(hintText, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT));

        FrameLayout.LayoutParams containerParams = new FrameLayout.LayoutParams(LayoutParams.MATCH_PARENT, dpToPx(40));

        hintContainer.setGravity(Gravity.CENTER);
        containerParams.gravity = Gravity.BOTTOM;
        containerParams.setMargins(dpToPx(25), dpToPx(10), dpToPx(25), 0);

        container.addView(hintContainer, containerParams);
    }
}
