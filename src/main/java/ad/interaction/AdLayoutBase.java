/*
 * Base FrameLayout for ad renderers, built on the app-wide context, which holds a playback
 * controller and one shared click listener. It offers the helpers that subclasses assemble into a
 * layout: margin parameters, two animated motion prompts, a multi-image strip or carousel, the
 * main image, the logo and a title block. The creators read files and text from the controller's
 * config and return null when those are absent, so a caller can fall back to the next option.
 * Every bitmap is decoded with BitmapFactory on the calling thread.
 */
package ad.interaction;

import android.animation.Animator;
import android.animation.ObjectAnimator;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.AnimationDrawable;
import android.graphics.drawable.GradientDrawable;
import android.hardware.SensorManager;
import android.os.Vibrator;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.talvevik.adsdk.R;

import ad.model.AdData2;
import xuancaiads.CarouselAdapter;
import xuancaiads.CarouselView;

import java.io.File;
import java.util.List;

/**
 *  布局基类
 */
public abstract class AdLayoutBase extends FrameLayout {

    /**
     * Playback controller whose config supplies every image, title and description; createCarousel
     * also stores its carousel here.
     */
    public final AdPlaybackController adData;
    /**
     * Left null in this class; a subclass assigns it, as NativeAdView does for its download
     * button.
     */
    public GradientDrawable background;
    public final int defaultColor = Color.parseColor("#8c8c8c");
    /**
     * Set by the constructor and reused by createImageView, so taps on the main image reach the
     * same listener as taps on the whole layout.
     */
    public View.OnClickListener clickListener = null;

    public AdLayoutBase(AdPlaybackController adData4Renderer, View.OnClickListener onClickListener) {
        super(AppContext.context);
        this.adData = adData4Renderer;
        // The sensor manager and vibrator are fetched and handed to the controller only when it
        // has sensors enabled.
        if (adData.sensorEnabled) {
            AdPlaybackController.setSensorManager(adData, (SensorManager) AppContext.context.getSystemService(Context.SENSOR_SERVICE));
            AdPlaybackController.setVibrator(adData, (Vibrator) AppContext.context.getSystemService(Context.VIBRATOR_SERVICE));
        }
        clickListener = onClickListener;
        // setOnClickListener also makes the layout itself clickable.
        setOnClickListener(clickListener);
    }

    public static ViewGroup.MarginLayoutParams createDefaultMarginParams() {
        return createMarginParams(1, 1);
    }

    /**
     * Maps 0 to WRAP_CONTENT and any other value up to 1, negatives included, to MATCH_PARENT;
     * larger values are pixel sizes. For example, (1, 0) gives full width and content height.
     * Passing the framework constant WRAP_CONTENT (-2) also yields MATCH_PARENT, and an exact
     * 1-pixel size cannot be requested.
     */
    public static ViewGroup.MarginLayoutParams createMarginParams(int width, int height) {
        if (width <= 1) {
            if (width == 0) {
                width = ViewGroup.LayoutParams.WRAP_CONTENT;
            } else {
                width = ViewGroup.LayoutParams.MATCH_PARENT;
            }
        }

        if (height <= 1) {
            if (height == 0) {
                height = ViewGroup.LayoutParams.WRAP_CONTENT;
            } else {
                height = ViewGroup.LayoutParams.MATCH_PARENT;
            }
        }

        ViewGroup.MarginLayoutParams layoutParams = new ViewGroup.MarginLayoutParams(width, height);
        layoutParams.setMargins(0, 0, 0, 0);
        return layoutParams;
    }

    /**
     * Builds the twist prompt: an animated icon wh dp square, a bold title of titleSize sp and a
     * caption of smallSize sp, centered in one column. The 20, 50 and 20 margins are raw pixels,
     * not dp.
     */
    public static LinearLayout createShakeHintLayout(int wh, int titleSize, int smallSize) {
        LinearLayout container = new LinearLayout(AppContext.context);
        container.setGravity(Gravity.CENTER);
        container.setOrientation(LinearLayout.VERTICAL);

        // 上面的动效
        ImageView icView = new ImageView(AppContext.context);
        icView.setImageResource(R.drawable.twist_phone_anim);
        icView.setScaleType(ImageView.ScaleType.FIT_CENTER);
        // The cast needs twist_phone_anim to be an animation-list drawable. Posting start() defers
        // it to the view's message queue instead of running it during construction.
        final AnimationDrawable mAnimation = (AnimationDrawable) icView.getDrawable();
        icView.post(mAnimation::start);
        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(DisplayUtils.dpToPx(wh), DisplayUtils.dpToPx(wh));
        layoutParams.setMargins(0, 20, 0, 0);
        layoutParams.gravity = Gravity.CENTER;

        container.addView(icView, layoutParams);

        TextView title = new TextView(AppContext.context);
        title.setText("扭动手机");
        title.setTextSize(titleSize);
        title.setTypeface(Typeface.DEFAULT_BOLD);
        title.setGravity(Gravity.CENTER);
        title.setTextColor(Color.WHITE);
        layoutParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        layoutParams.setMargins(0, 50, 0, 20);
        container.addView(title, layoutParams);

        TextView small = new TextView(AppContext.context);
        small.setText("扭动前往详情页或第三方应用");
        small.setTypeface(Typeface.DEFAULT_BOLD);
        small.setTextSize(smallSize);
        small.setGravity(Gravity.CENTER);
        small.setTextColor(Color.WHITE);
        container.addView(small, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        return container;
    }

    /** Cancels an endless animator when its view leaves the window, and starts it again when the view comes back. */
    public static void runWhileAttached(View view, Animator animator) {
        view.addOnAttachStateChangeListener(new View.OnAttachStateChangeListener() {
            @Override
            public void onViewAttachedToWindow(View v) {
                // Skips start when the animator is already started, for example one started before
                // the view was first attached.
                if (!animator.isStarted()) {
                    animator.start();
                }
            }

            @Override
            public void onViewDetachedFromWindow(View v) {
                // Keeps an infinite animator from running on for a view that is no longer in a
                // window.
                animator.cancel();
            }
        });
    }

    /**
     * Builds the shake prompt: a card wh dp square with 10 dp padding that holds a rocking phone
     * image and the title, with the caption below the card. For wh = 120 the phone is 60 dp
     * square, and the phone and title top margins are 20 raw pixels each, because wh / 6 is not
     * converted from dp.
     */
    public static LinearLayout createShakeAnimLayout(int wh, int titleSize, int smallSize) {
        LinearLayout container = new LinearLayout(AppContext.context);
        container.setGravity(Gravity.CENTER);
        container.setOrientation(LinearLayout.VERTICAL);

        LinearLayout icView = new LinearLayout(AppContext.context);
        icView.setPadding(DisplayUtils.dpToPx(10), DisplayUtils.dpToPx(10), DisplayUtils.dpToPx(10), DisplayUtils.dpToPx(10));
        icView.setOrientation(LinearLayout.VERTICAL);

        icView.setBackgroundResource(R.drawable.shake_card_bg);
        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(DisplayUtils.dpToPx(wh), DisplayUtils.dpToPx(wh));
        layoutParams.gravity = Gravity.CENTER;
        layoutParams.setMargins(0, 0, 0, 50);
        container.addView(icView, layoutParams);

        // 上面的动效
        ImageView phoneView = new ImageView(AppContext.context);
        phoneView.setImageResource(R.drawable.shake_phone);
        phoneView.setScaleType(ImageView.ScaleType.FIT_CENTER);

        // 抖动角度
        ObjectAnimator rotationAnimator = ObjectAnimator.ofFloat(phoneView, "rotation", 0f, 10f, -10f, 10f, -10f, 5f, -5f, 0f);
        // Each one-second cycle rocks the phone ±10°, then ±5°, and back to 0; it repeats forever,
        // alternating direction.
        rotationAnimator.setDuration(1000);
        rotationAnimator.setRepeatCount(ObjectAnimator.INFINITE);
        rotationAnimator.setRepeatMode(ObjectAnimator.REVERSE);
        // Started at once; the isStarted check in runWhileAttached keeps attachment from starting
        // it twice, and a detach cancels it until the next attach.
        rotationAnimator.start();
        runWhileAttached(phoneView, rotationAnimator);

        layoutParams = new LinearLayout.LayoutParams(DisplayUtils.dpToPx(wh / 2), DisplayUtils.dpToPx(wh / 2));
        layoutParams.gravity = Gravity.CENTER;
        layoutParams.setMargins(0, wh / 6, 0, 0);
        icView.addView(phoneView, layoutParams);

        TextView title = new TextView(AppContext.context);
        title.setText("摇一摇");
        title.setTextSize(titleSize);
        title.setTypeface(Typeface.DEFAULT_BOLD);
        title.setGravity(Gravity.CENTER);
        title.setTextColor(Color.WHITE);
        layoutParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        layoutParams.setMargins(0, wh / 6, 0, 0);
        icView.addView(title, layoutParams);

        TextView small = new TextView(AppContext.context);
        small.setText("摇动前往详情页或第三方应用");
        small.setTypeface(Typeface.DEFAULT_BOLD);
        small.setTextSize(smallSize);
        small.setGravity(Gravity.CENTER);
        small.setTextColor(Color.WHITE);
        container.addView(small, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        return container;
    }

    /**
     * Returns null unless creativeType is 4 and imageList holds at least two entries, so callers
     * can fall back to a single image. Every image, plus the first again as the default, is
     * decoded on the calling thread.
     */
    public final AspectBitmapLayout createImageGallery() {
        if (adData.config.creativeType != 4) return null;
        List<AdData2.AdSlotInfo> files = adData.config.imageList;
        if (files == null || files.size() <= 1) return null;
        // The first image is decoded twice: once here as the layout's default bitmap and again as
        // the first child below.
        AdData2.AdSlotInfo first = adData.config.imageList.get(0);
        File imageFile = adData.config.getSlotFile(first);
        // A missing or undecodable first image abandons the whole gallery.
        if (imageFile == null) return null;
        Bitmap defImage = BitmapFactory.decodeFile(imageFile.getAbsolutePath());
        if (defImage == null) return null;
        AspectBitmapLayout pictureGallery = new AspectBitmapLayout(this, AppContext.context, defImage);
        pictureGallery.setOrientation(LinearLayout.HORIZONTAL);
        for (int i = 0; i < adData.config.imageList.size(); i ++) {
            AdData2.AdSlotInfo info = adData.config.imageList.get(i);
            File file = adData.config.getSlotFile(info);
            // Later entries without a file are skipped, so the strip can hold fewer children than
            // imageList; a file that fails to decode still adds an empty ImageView.
            if (file == null) continue;
            Bitmap imageBitmap = BitmapFactory.decodeFile(file.getAbsolutePath());
            ImageView childView = new ImageView(AppContext.context);
            childView.setImageBitmap(imageBitmap);
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
                    ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            params.weight = 1f;
            int dp2 = DisplayUtils.dpToPx(8);
            // Only the children after the first get an 8 dp left margin, which puts 8 dp gaps
            // between images and none at the left edge; every child gets 8 dp above and below.
            if (i == 0) {
                params.setMargins(0, dp2, 0, dp2);
            } else {
                params.setMargins(dp2, dp2, 0, dp2);
            }
            pictureGallery.addView(childView, params);
        }
        return pictureGallery;
    }

    /**
     * Uses the same gate as createImageGallery: creativeType 4 and at least two images, else null.
     * Only the first image is decoded here, as the view's default at defaultSize, and the carousel
     * gets a CarouselAdapter built from this layout.
     */
    public final CarouselView createCarousel(int defaultSize) {
        if (adData.config.creativeType != 4) return null;
        List<AdData2.AdSlotInfo> files = adData.config.imageList;
        if (files == null || files.size() <= 1) return null;

        AdData2.AdSlotInfo first = adData.config.imageList.get(0);
        File imageFile = adData.config.getSlotFile(first);
        if (imageFile == null) return null;
        Bitmap defImage = BitmapFactory.decodeFile(imageFile.getAbsolutePath());
        CarouselView pictureGallery = new CarouselView(AppContext.context, defaultSize, defImage);
        pictureGallery.setAdapter(new CarouselAdapter(this));
        // Stored on the controller, replacing any carousel set earlier.
        adData.viewPager = pictureGallery;
        return pictureGallery;
    }

    /**
     * Shows config.image at its natural aspect ratio, or returns null when that slot has no file;
     * taps go to the layout's shared listener.
     */
    public final ImageView createImageView() {
        File imageFile = adData.config.getSlotFile(adData.config.image);
        if (imageFile == null) return null;

        ImageView imageView = new ImageView(AppContext.context);
        imageView.setImageBitmap(BitmapFactory.decodeFile(imageFile.getAbsolutePath()));
        imageView.setAdjustViewBounds(true);
        imageView.setOnClickListener(clickListener);
        return imageView;
    }

    /**
     * Works like createImageView but for config.logo, scaled to fit and without a click listener.
     */
    public final ImageView createLogoView() {
        File imageFile = adData.config.getSlotFile(adData.config.logo);
        if (imageFile == null) return null;

        ImageView imageView = new ImageView(AppContext.context);
        imageView.setImageBitmap(BitmapFactory.decodeFile(imageFile.getAbsolutePath()));
        imageView.setAdjustViewBounds(true);
        imageView.setScaleType(ImageView.ScaleType.FIT_CENTER);
        return imageView;
    }

    /**
     * Returns null when the title is empty; otherwise it stacks a single-line black title over an
     * optional description ellipsized at the end, both full width with content height.
     */
    public final LinearLayout createTextBlock() {
        if (StringUtil.isEmpty(adData.config.title)) return null;
        LinearLayout linearLayout = new LinearLayout(AppContext.context);
        linearLayout.setOrientation(LinearLayout.VERTICAL);
        TextView titleView = new TextView(AppContext.context);
        titleView.setText(adData.config.title);
        titleView.setTextColor(Color.BLACK);
        titleView.setSingleLine();
        linearLayout.addView(titleView, createMarginParams(1, 0));

        if (!StringUtil.isEmpty(adData.config.description)) {
            TextView subTitleView = new TextView(AppContext.context);
            subTitleView.setText(adData.config.description);
            subTitleView.setSingleLine();
            subTitleView.setEllipsize(TextUtils.TruncateAt.END);
            linearLayout.addView(subTitleView, createMarginParams(1, 0));
        }
        return linearLayout;
    }
}
