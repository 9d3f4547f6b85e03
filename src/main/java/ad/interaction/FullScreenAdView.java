/*
 * Builds the interaction ad card shown over a half-transparent grey layer. The constructor stacks
 * a frame holding a background image, a white column and a footer image. The column holds a black
 * media frame, filled with a video, a carousel or an image, and an info panel with title, icon and
 * app name. The skip button and logo sit on the media, while a swipe hint and a prompt bar sit on
 * the card. Ad type 15 changes sizes and adds a video frame image. The static InteractionAd.shown
 * flag gates closing: it is reset here and set in the close-icon path of addSkipButton.
 */
package ad.interaction;

import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.GradientDrawable;
import android.os.Handler;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.talvevik.adsdk.R;

import java.io.File;
import java.util.List;

import ad.model.AdData2;
import ad.model.ExpressAd;

public final class FullScreenAdView extends BaseAdView {
    public final InteractionAd adSession;
    /**
     * White inset column inside the card; it receives the media frame first and the panel from
     * addInfoPanel second.
     */
    public final LinearLayout cardColumn;

    public FullScreenAdView(final InteractionAd adSession) {
        // Vertical root with a half-transparent grey fill (alpha 128 of 255); the other arguments
        // pass to BaseAdView as given.
        super(adSession, LinearLayout.VERTICAL, true, Color.argb(128, 128, 128, 128), -1);
        this.adSession = adSession;
        // Reset for each new view; dismissAd ignores taps until it is true, and among the code
        // here only the close-icon branch of addSkipButton sets it.
        InteractionAd.shown = false;
        adSession.autoPlay = false;
        adSession.startSensorListening(false);
        adSession.enableOrientation(false);
        DisplayMetrics displayMetrics = AppContext.context.getResources().getDisplayMetrics();
        FrameLayout cardFrame = new FrameLayout(AppContext.context);
        // Card height is 500dp, or 580dp for ad type 15, whose media frame is also fixed at 240dp.
        int cardHeight = DisplayUtils.dpToPx(500.0f);
        if (adSession.config.adType == 15) {
            cardHeight = DisplayUtils.dpToPx(580.0f);
        }
        // Card width is the screen width minus 50dp in pixels: with a 1080px screen and dpToPx(50)
        // giving 150, the card is 930px wide.
        this.contentLayout.addView(cardFrame, AdLayoutBase.createMarginParams(displayMetrics.widthPixels - DisplayUtils.dpToPx(50.0f), cardHeight));
        // A tap on the card that no child handles goes to ImageAdClickListener.
        cardFrame.setOnClickListener(new ImageAdClickListener(this));
        ImageView cardBackground = new ImageView(AppContext.context);
        cardBackground.setBackgroundResource(R.drawable.interaction_card_bg);
        cardBackground.setScaleType(ImageView.ScaleType.CENTER_CROP);
        // The background image keeps a 218/311 height-to-width ratio using integer division: a
        // 930px card gives 930 * 218 / 311 = 651px.
        FrameLayout.LayoutParams backgroundParams = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ((displayMetrics.widthPixels - DisplayUtils.dpToPx(50.0f)) * 218) / 311);
        // The image hugs the card's lower edge.
        backgroundParams.gravity = Gravity.BOTTOM;
        cardFrame.addView(cardBackground, backgroundParams);
        LinearLayout cardColumn = new LinearLayout(AppContext.context);
        this.cardColumn = cardColumn;
        cardColumn.setBackgroundColor(Color.WHITE);
        cardColumn.setOrientation(LinearLayout.VERTICAL);
        cardColumn.setGravity(Gravity.CENTER);
        ViewGroup.MarginLayoutParams columnParams = AdLayoutBase.createMarginParams(1, 0);
        // Inset 25dp on each side and 50dp from the top, so the column sits inside the card edges.
        columnParams.setMargins(DisplayUtils.dpToPx(25.0f), DisplayUtils.dpToPx(50.0f), DisplayUtils.dpToPx(25.0f), 0);
        cardFrame.addView(cardColumn, columnParams);
        ImageView cardFooter = new ImageView(AppContext.context);
        cardFooter.setBackgroundResource(R.drawable.interaction_card_footer);
        cardFooter.setScaleType(ImageView.ScaleType.CENTER_CROP);
        // Footer height follows the same rule with 136/311: 930 * 136 / 311 = 406px for a 930px
        // card.
        FrameLayout.LayoutParams footerParams = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ((displayMetrics.widthPixels - DisplayUtils.dpToPx(50.0f)) * 136) / 311);
        footerParams.gravity = Gravity.BOTTOM;
        // Added after the column, so in this FrameLayout the footer draws over the column's lower
        // part.
        cardFrame.addView(cardFooter, footerParams);
        FrameLayout mediaFrame = new FrameLayout(AppContext.context);
        mediaFrame.setBackgroundColor(Color.BLACK);
        ViewGroup.MarginLayoutParams mediaParams = AdLayoutBase.createMarginParams(1, 0);
        if (adSession.config.adType == 15) {
            mediaParams = AdLayoutBase.createMarginParams(1, DisplayUtils.dpToPx(240.0f));
        }
        cardColumn.addView(mediaFrame, mediaParams);
        // Media priority is video player, then carousel, then single image; when all fail the
        // black frame stays empty.
        boolean addMovie = addNativeView(mediaFrame);
        if (!addMovie) {
            addMovie = addCustomView(mediaFrame);
            if (!addMovie) {
                addFallbackImage(mediaFrame);
            }
        }
        // Added after the media, so the skip button and logo draw on top of it.
        addSkipButton(mediaFrame);
        addLogoView(mediaFrame);
        // addInfoPanel writes into cardColumn, so it must run after that field is assigned
        // above.
        addInfoPanel();
        // The shake animation starts one second later, posted to a Handler on the constructing
        // thread's looper.
        new Handler().postDelayed(new ShakeAnimationRunner(this), 1000L);
        // The hint and prompt bar go onto cardFrame last, above the card images and column.
        addSwipeHint(cardFrame);
        addLearnMoreBar(cardFrame);
    }

    /**
     * Does nothing until shown is true. Then it stops sensor input, finishes the pending holder's
     * activity if there is one, notifies the listener and sends the config's close tracking URLs,
     * in that order.
     */
    private void dismissAd(View callingView) {
        if (!InteractionAd.shown) {
            return;
        }
        adSession.stopOrientationListener();
        adSession.releaseSensors();
        InteractionLifecycle holder = InteractionAd.pendingHolder;
        if (holder != null) {
            // Only the holder's activity is finished; pendingHolder itself is not cleared here.
            holder.activity.finish();
        }
        ExpressAd.ExpressAdInteractionListener adListener = adSession.adListener;
        if (adListener != null) {
            adListener.onAdDismiss();
        }
        AdData2 adInfo = adSession.config;
        // config must be an AdInfo2, or this cast throws.
        AdInfo2 adDataImpl = (AdInfo2) adInfo;
        List<String> trackUrls = adInfo.closeUrls;
        adDataImpl.handleTrackUrls(adDataImpl.adView, trackUrls);
    }

    public final boolean addNativeView(FrameLayout parentLayout) {
        // Player mode 1, or 2 for ad type 15, goes straight to createPlayer; a null player makes
        // the caller try the carousel.
        int playerMode = 1;
        if (adSession.config.adType == 15) {
            playerMode = 2;
        }
        VideoAdView videoAdView = createPlayer(playerMode);
        if (videoAdView == null) {
            return false;
        }
        FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        layoutParams.gravity = Gravity.CENTER;
        // For type 15 the frame image is added first so the video draws over it; both use the same
        // centered params.
        if (adSession.config.adType == 15) {
            ImageView imageView = new ImageView(AppContext.context);
            imageView.setImageResource(R.drawable.video_frame_bg);
            imageView.setScaleType(ImageView.ScaleType.FIT_XY);
            parentLayout.addView(imageView, layoutParams);
        }
        parentLayout.addView(videoAdView, layoutParams);
        return true;
    }

    public final void addLearnMoreBar(FrameLayout parentLayout) {
        // The random type picks the prompt: 1 gives the twist icon and text, while 0 or any other
        // value keeps the shake defaults.
        int pickedDirection = adSession.pickRandomOrientation();
        Logger.log("InteractiveType:" + pickedDirection);
        int drawableRes = R.drawable.ic_shake;
        String label = "摇一摇或";
        if (pickedDirection != 0) {
            if (pickedDirection == 1) {
                drawableRes = R.drawable.ic_twist;
                label = "扭一扭或";
            }
        }
        AdPlaybackController session = adSession;
        // With both sensor and rotation input off, -1 marks no icon and the label prefix is empty,
        // so only the tap text remains.
        if (!session.sensorEnabled && !session.rotationEnabled) {
            drawableRes = -1;
            label = "";
        }
        LinearLayout linearLayout = new LinearLayout(AppContext.context);
        linearLayout.setOrientation(LinearLayout.HORIZONTAL);
        // Each builder creates a new drawable before assigning the shared field, so the grey skip
        // pill made earlier keeps its colour.
        background = new GradientDrawable();
        background.setCornerRadius(100.0f);
        background.setColor(Color.parseColor("#3186FB"));
        linearLayout.setBackground(background);
        if(drawableRes != -1) {
            ImageView imageView = new ImageView(AppContext.context);
            imageView.setBackgroundResource(drawableRes);
            imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
            LinearLayout.LayoutParams linearParams = new LinearLayout.LayoutParams(DisplayUtils.dpToPx(18.0f), DisplayUtils.dpToPx(18.0f));
            linearParams.gravity = Gravity.CENTER;
            linearLayout.addView(imageView, linearParams);
        }
        TextView textView = new TextView(AppContext.context);
        textView.setPadding(DisplayUtils.dpToPx(6.0f), DisplayUtils.dpToPx(12.0f), 0, DisplayUtils.dpToPx(12.0f));
        textView.setText(label + "点击了解更多");
        textView.setTextSize(12.0f);
        textView.setGravity(Gravity.CENTER);
        textView.setTextColor(Color.WHITE);
        textView.setTypeface(Typeface.defaultFromStyle(Typeface.BOLD));
        linearLayout.addView(textView, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        final FrameLayout.LayoutParams barParams = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, DisplayUtils.dpToPx(40.0f));
        linearLayout.setGravity(Gravity.CENTER);
        barParams.gravity = Gravity.BOTTOM;
        // The bar is 40dp high and sits 18dp above the card bottom with 25dp sides, the same side
        // insets as the column.
        barParams.setMargins(DisplayUtils.dpToPx(25.0f), 0, DisplayUtils.dpToPx(25.0f), DisplayUtils.dpToPx(18.0f));
        parentLayout.addView(linearLayout, barParams);
    }

    public final void addSkipButton(FrameLayout parentLayout) {
        LinearLayout linearLayout = new LinearLayout(AppContext.context);
        linearLayout.setBackgroundColor(Color.TRANSPARENT);
        background = new GradientDrawable();
        background.setCornerRadius(100.0f);
        background.setColor(Color.parseColor("#666666"));
        int adType = adSession.config.adType;
        // Types 5 and 15 get a text skip label driven by a SplashSkipTimer kept in the static
        // InteractionAd.countDownTimer. Other types get a close icon and set shown at once, so
        // they can close right away.
        if (adType == 5 || adType == 15) {

            TextView textView = new TextView(AppContext.context);
            int padding =  DisplayUtils.dpToPx(5.0f);
            textView.setPadding(padding,padding,padding, DisplayUtils.dpToPx(5.0f));
            textView.setText("跳过");
            textView.setTextColor(Color.WHITE);
            textView.setBackground(background);
            textView.setTextSize(8.0f);
            textView.setGravity(Gravity.CENTER);
            // -2 is the value of ViewGroup.LayoutParams.WRAP_CONTENT.
            ViewGroup.MarginLayoutParams createMarginParams= AdLayoutBase.createMarginParams(-2, -2);
            createMarginParams.setMargins(0, 0, DisplayUtils.dpToPx(10.0f), 0);
            linearLayout.addView(textView, createMarginParams);
            InteractionAd.countDownTimer = new SplashSkipTimer(textView).start();
        }
        else
        {
            InteractionAd.shown = true;
            ImageView imageView = new ImageView(AppContext.context);
            imageView.setBackgroundResource(R.drawable.ic_close);
            imageView.setScaleType(ImageView.ScaleType.FIT_XY);
            ViewGroup.MarginLayoutParams createMarginParams = AdLayoutBase.createMarginParams(DisplayUtils.dpToPx(16.0f), DisplayUtils.dpToPx(16.0f));
            createMarginParams.setMargins(0, 0, DisplayUtils.dpToPx(10.0f), 0);
            linearLayout.addView(imageView, createMarginParams);
        }
        FrameLayout.LayoutParams wrapperParams = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        wrapperParams.gravity = Gravity.TOP | Gravity.RIGHT;
        wrapperParams.setMargins(0, DisplayUtils.dpToPx(10.0f), 0, 0);
        parentLayout.addView(linearLayout, wrapperParams);
        // The listener is on the wrapper, so the 10dp margin to the right of the label or icon
        // also takes taps.
        linearLayout.setOnClickListener(view -> {
            dismissAd(view);
        });
    }

    public final boolean addCustomView(FrameLayout parentLayout) {
        // Carousel mode 1 here, where CountdownAdView passes 0.
        xuancaiads.CarouselView carouselView = createCarousel(1);
        if (carouselView == null) {
            return false;
        }
        parentLayout.addView(carouselView, AdLayoutBase.createMarginParams(1, 0));
        return true;
    }

    public final void addFallbackImage(FrameLayout parentLayout) {
        // A null image leaves the media frame black with nothing in it.
        ImageView imageView = createImageView();
        if (imageView == null) {
            return;
        }
        imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
        parentLayout.addView(imageView, AdLayoutBase.createMarginParams(1, 0));
    }

    public final void addLogoView(FrameLayout parentLayout) {
        View logoView = createLogoView();
        if (logoView == null) {
            return;
        }
        FrameLayout.LayoutParams logoParams = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        // Placed at the media frame's bottom left at its own measured size.
        logoParams.gravity = Gravity.BOTTOM | Gravity.LEFT;
        logoView.setLayoutParams(logoParams);
        parentLayout.addView(logoView);
    }

    /**
     * Builds the white panel under the media. For types other than 15 the title comes first and
     * the icon gets an 11dp top margin; type 15 gives the icon 30dp and puts the title after the
     * app name.
     */
    public final void addInfoPanel() {
        LinearLayout linearLayout = new LinearLayout(AppContext.context);
        linearLayout.setOrientation(LinearLayout.VERTICAL);
        linearLayout.setBackgroundColor(Color.WHITE);
        int largeTopMargin = 30;
        if (adSession.config.adType != 15) {
            TextView textView = new TextView(AppContext.context);
            textView.setGravity(Gravity.CENTER);
            textView.setTypeface(Typeface.defaultFromStyle(Typeface.BOLD));
            textView.setText(adSession.config.title);
            textView.setTextSize(12.0f);
            textView.setTextColor(Color.parseColor("#999999"));
            textView.setSingleLine();
            textView.setEllipsize(TextUtils.TruncateAt.END);
            textView.setPadding(DisplayUtils.dpToPx(22.0f), DisplayUtils.dpToPx(11.0f), DisplayUtils.dpToPx(22.0f), 0);
            linearLayout.addView(textView, AdLayoutBase.createMarginParams(1, 0));
            largeTopMargin = 11;
        }
        LinearLayout.LayoutParams linearParams = new LinearLayout.LayoutParams(DisplayUtils.dpToPx(60.0f), DisplayUtils.dpToPx(60.0f));
        linearParams.gravity = Gravity.CENTER;
        linearParams.setMargins(0, DisplayUtils.dpToPx(largeTopMargin), 0, DisplayUtils.dpToPx(11.0f));
        ImageView imageView = new ImageView(AppContext.context);
        imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
        linearLayout.addView(imageView, linearParams);
        final AdData2 dataItem = adSession.config;
        // The icon comes only from a cached file for imageUrl, decoded on the calling thread; with
        // no cache the 60dp slot stays blank.
        File cacheFile = dataItem.getCacheFile(dataItem.imageUrl);
        if (cacheFile != null) {
            imageView.setImageBitmap(BitmapFactory.decodeFile(cacheFile.getAbsolutePath()));
        }
        final int largeTopPadding = 100;
        LinearLayout.LayoutParams centeredParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        centeredParams.gravity = Gravity.CENTER;
        TextView appNameView = new TextView(AppContext.context);
        appNameView.setGravity(Gravity.CENTER);
        appNameView.setTypeface(Typeface.defaultFromStyle(Typeface.BOLD));
        appNameView.setText(adSession.config.appName);
        appNameView.setTextSize(17.0f);
        appNameView.setTextColor(Color.BLACK);
        appNameView.setSingleLine();
        int padding = 0;
        int dp;
        // Space under the app name is 13dp for type 15, whose title then adds 100dp below itself,
        // and 100dp for all other types.
        if (adSession.config.adType == 15) {
            dp = DisplayUtils.dpToPx(13.0f);
        }
        else {
            dp = DisplayUtils.dpToPx(largeTopPadding);
        }
        appNameView.setPadding(padding, padding, padding, dp);
        linearLayout.addView(appNameView, centeredParams);
        if (adSession.config.adType == 15) {
            TextView titleView = new TextView(AppContext.context);
            titleView.setGravity(Gravity.CENTER);
            titleView.setTypeface(Typeface.defaultFromStyle(Typeface.BOLD));
            titleView.setText(adSession.config.title);
            titleView.setTextSize(12.0f);
            titleView.setTextColor(Color.parseColor("#999999"));
            titleView.setSingleLine();
            titleView.setEllipsize(TextUtils.TruncateAt.END);
            titleView.setPadding(DisplayUtils.dpToPx(22.0f), 0, DisplayUtils.dpToPx(22.0f), DisplayUtils.dpToPx(100.0f));
            linearLayout.addView(titleView, AdLayoutBase.createMarginParams(1, 0));
        }
        // The same centered, match-width params object also serves the panel in cardColumn.
        cardColumn.addView(linearLayout, centeredParams);
    }

    public final void addSwipeHint(FrameLayout parentLayout) {
        LinearLayout linearLayout = new LinearLayout(AppContext.context);
        linearLayout.setOrientation(LinearLayout.VERTICAL);
        ImageView imageView = new ImageView(AppContext.context);
        imageView.setBackgroundResource(R.drawable.ic_swipe_hint);
        imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
        LinearLayout.LayoutParams linearParams = new LinearLayout.LayoutParams(DisplayUtils.dpToPx(15.0f), DisplayUtils.dpToPx(13.0f));
        linearParams.gravity = Gravity.CENTER;
        // translationY moves the arrow from 0 to 10 pixels below its laid-out place.
        ObjectAnimator animator = ObjectAnimator.ofFloat(imageView, "translationY", new float[]{0.0f, 10.0f});
        animator.setDuration(500L);
        animator.setRepeatCount(ValueAnimator.INFINITE);
        // The arrow bobs down for 500ms and back for 500ms, forever.
        animator.setRepeatMode(ValueAnimator.REVERSE);
        animator.start();
        AdLayoutBase.runWhileAttached(imageView, animator);
        linearLayout.addView(imageView, linearParams);
        TextView textView = new TextView(AppContext.context);
        textView.setGravity(Gravity.CENTER);
        textView.setText("轻滑试试");
        textView.setTextSize(10.0f);
        textView.setTextColor(Color.parseColor("#999999"));
        textView.setPadding(0, DisplayUtils.dpToPx(8.0f), 0, 0);
        linearLayout.addView(textView, AdLayoutBase.createMarginParams(1, 0));
        FrameLayout.LayoutParams hintParams = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        hintParams.gravity = Gravity.BOTTOM;
        // The hint sits 110dp up, or 70dp for type 15, clear of the prompt bar, which reaches 58dp
        // up (18dp margin plus 40dp height).
        int bottomMarginDp = 110;
        if (adSession.config.adType == 15) {
            bottomMarginDp = 70;
        }
        hintParams.setMargins(0, 0, 0, DisplayUtils.dpToPx(bottomMarginDp));
        parentLayout.addView(linearLayout, hintParams);
    }


}
