/*
 * Builds a white banner card with the title and description in a text column on the left and an
 * 89x54dp media box on the right. A logo sits at the bottom-left and a close icon at the
 * bottom-right. The constructor does all of the layout in order and relies on the base class
 * having already created contentLayout. The media box holds at most one of a video, an image
 * gallery or a single image, tried in that order. Tapping the close icon empties the session's
 * container and fires the ad's close tracking URLs.
 */
package ad.interaction;

import static ad.interaction.DisplayUtils.dpToPx;

import android.graphics.Color;
import android.graphics.Typeface;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.talvevik.adsdk.R;

import ad.model.AdData2;

// 横幅广告视图
public final class BannerAdView extends BaseAdView {
    /**
     * Same InteractionAd the base class keeps in ad; the close handler and the title text read the
     * session through this field.
     */
    public final InteractionAd adSession;

    public BannerAdView(InteractionAd helper) {
        // Passes vertical orientation and a white background, with 17dp side margins for
        // contentLayout. The interstitial flag is set, so the base class uses default layout
        // params instead of the configured ad height.
        super(helper, LinearLayout.VERTICAL, true, Color.WHITE, dpToPx(17));

        adSession = helper;
        // Both session features are turned on here, whereas InterstitialAdView turns them off.
        adSession.setSensorEnabled(true);
        adSession.setOrientationEnabled(true);

        FrameLayout bannerLayout = new FrameLayout(AppContext.context);
        RelativeLayout relativeLayout = new RelativeLayout(AppContext.context);
        DisplayMetrics displayMetrics = AppContext.context.getResources().getDisplayMetrics();
        LinearLayout textContainer = new LinearLayout(AppContext.context);
        textContainer.setOrientation(LinearLayout.VERTICAL);
        // Text width is the screen width minus the 89dp media box and both 17dp side margins. For
        // example, at 1080px and density 3: 1080 - 267 - 102 = 711px.
        RelativeLayout.LayoutParams textParams = new RelativeLayout.LayoutParams(displayMetrics.widthPixels - dpToPx(89) - dpToPx(17) * 2, ViewGroup.LayoutParams.MATCH_PARENT);

        // The 23dp bottom margin keeps the text above the strip at the bottom of bannerLayout
        // where the logo and close icon are pinned.
        textParams.setMargins(0, dpToPx(6), 0, dpToPx(23));
        textParams.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
        relativeLayout.addView(textContainer, textParams);
        addTitleText(textContainer);

        LinearLayout mediaContainer = new LinearLayout(AppContext.context);
        mediaContainer.setOrientation(LinearLayout.VERTICAL);
        RelativeLayout.LayoutParams mediaParams = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.MATCH_PARENT);

        mediaParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
        // The media column hugs the right edge, 11dp in from the right and top, with the same 23dp
        // bottom clearance as the text column.
        mediaParams.setMargins(0, dpToPx(11), dpToPx(11), dpToPx(23));
        relativeLayout.addView(mediaContainer, mediaParams);

        FrameLayout mediaFrame = new FrameLayout(AppContext.context);
        // 89dp wide, the same width subtracted from the screen when the text column width is
        // computed above.
        FrameLayout.LayoutParams frameParams = new FrameLayout.LayoutParams(dpToPx(89), dpToPx(54));

        // Each add method reports whether its factory produced a view, so the first available
        // medium wins and the rest are skipped; when none exists the box stays empty.
        if (!addPlayerView(mediaFrame)) {
            if (!addBitmapLayout(mediaFrame)) {
                addImageView(mediaFrame);
            }
        }
        frameParams.gravity = Gravity.RIGHT;
        mediaContainer.addView(mediaFrame, frameParams);

        bannerLayout.addView(relativeLayout, createMarginParams(LinearLayout.VERTICAL, 1));
        contentLayout.addView(bannerLayout, createDefaultMarginParams());

        // Added after relativeLayout so the FrameLayout draws the logo and close icon on top of
        // the text and media.
        addLogoView(bannerLayout);
        addCornerIcon(bannerLayout);

        // Hiding happens only after the whole banner has been built and attached to contentLayout.
        if (helper.hideDefault) {
            helper.hideDefaultView();
        }
    }

    /**
     * Removing all views from the session's container takes the banner off screen before the close
     * URLs are reported; the ad data must be an AdInfo2 or the cast throws ClassCastException.
     */
    private void onCloseClicked(View view) {
        adSession.container.removeAllViews();
        AdData2 adData = adSession.adData;
        ((AdInfo2) adData).handleTrackUrls(((AdInfo2) adData).adView, adData.closeUrls); // 处理关闭回调
    }

    /**
     * The 16dp icon sits in a transparent wrapper pinned bottom-right, 11dp from the right edge,
     * and the wrapper rather than the icon receives the click.
     */
    public final void addCornerIcon(FrameLayout frameLayout) {
        LinearLayout container = new LinearLayout(AppContext.context);
        container.setBackgroundColor(Color.TRANSPARENT);

        ImageView closeIcon = new ImageView(AppContext.context);
        closeIcon.setBackgroundResource(R.drawable.ic_close);
        closeIcon.setScaleType(ImageView.ScaleType.FIT_XY);
        ViewGroup.MarginLayoutParams iconParams = createMarginParams(dpToPx(16), dpToPx(16));
        container.addView(closeIcon, iconParams);

        FrameLayout.LayoutParams containerParams = new FrameLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        containerParams.gravity = Gravity.BOTTOM | Gravity.RIGHT;
        containerParams.setMargins(0, 0, dpToPx(11), dpToPx(4));

        frameLayout.addView(container, containerParams);
        container.setOnClickListener(this::onCloseClicked);
    }

    /**
     * Adds an inner white column with a 16dp left and 52dp right margin. It holds the bold 14sp
     * black title on one line and the 12sp grey description, which is cut with an ellipsis at the
     * end.
     */
    public final void addTitleText(LinearLayout container) {
        LinearLayout textContainer = new LinearLayout(AppContext.context);
        textContainer.setGravity(Gravity.LEFT);
        textContainer.setOrientation(LinearLayout.VERTICAL);
        textContainer.setBackgroundColor(Color.WHITE);

        LinearLayout.LayoutParams containerParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT);
        containerParams.setMargins(dpToPx(16), dpToPx(7), dpToPx(52), 0);
        container.addView(textContainer, containerParams);

        LinearLayout.LayoutParams titleParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        titleParams.gravity = Gravity.LEFT;

        TextView titleText = new TextView(AppContext.context);
        titleText.setTypeface(Typeface.defaultFromStyle(Typeface.BOLD));
        titleText.setText(adSession.adData.title);
        titleText.setTextSize(14);
        titleText.setTextColor(Color.BLACK);
        titleText.setSingleLine();
        titleText.setPadding(0, 0, 0, dpToPx(9));
        textContainer.addView(titleText, titleParams);

        TextView descText = new TextView(AppContext.context);
        descText.setTypeface(Typeface.defaultFromStyle(Typeface.BOLD));
        descText.setText(adSession.adData.description);
        descText.setTextSize(12);
        descText.setTextColor(Color.parseColor("#4D4D4D"));
        descText.setSingleLine();
        descText.setEllipsize(TextUtils.TruncateAt.END);
        descText.setPadding(0, 0, 0, dpToPx(11));
        textContainer.addView(descText, createMarginParams(LinearLayout.VERTICAL, 0));
    }

    /**
     * Returns false when createImageGallery yields null, so the constructor falls back to a single
     * image.
     */
    public final boolean addBitmapLayout(FrameLayout frameLayout) {
        AspectBitmapLayout imageGallery = createImageGallery();
        if (imageGallery == null) {
            return false;
        }

        ViewGroup.MarginLayoutParams params = createMarginParams(LinearLayout.VERTICAL, 0);
        frameLayout.addView(imageGallery, params);
        return true;
    }

    /**
     * Center-crops the image to fill the fixed media box; does nothing when createImageView yields
     * null.
     */
    public final void addImageView(FrameLayout frameLayout) {
        ImageView imageView = createImageView();
        if (imageView == null) {
            return;
        }

        imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
        ViewGroup.MarginLayoutParams params = createMarginParams(LinearLayout.VERTICAL, 0);
        frameLayout.addView(imageView, params);
    }

    /**
     * The logo is optional; when present it is pinned bottom-left, 16dp in, matching the title
     * column's 16dp left margin.
     */
    public final void addLogoView(FrameLayout frameLayout) {
        View logoView = createLogoView();
        if (logoView == null) {
            return;
        }

        FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        layoutParams.gravity = Gravity.BOTTOM | Gravity.LEFT;
        layoutParams.setMargins(dpToPx(16), 0, 0, dpToPx(4));

        logoView.setLayoutParams(layoutParams);
        frameLayout.addView(logoView);
    }

    /**
     * Passes layout type 0 to createPlayer, which returns null when the ad has no video file,
     * letting the constructor try the gallery next.
     */
    public final boolean addPlayerView(FrameLayout frameLayout) {
        VideoAdView videoView = createPlayer(0);
        if (videoView == null) {
            return false;
        }

        ViewGroup.MarginLayoutParams layoutParams = createMarginParams(LinearLayout.VERTICAL, 0);
        frameLayout.addView(videoView, layoutParams);
        return true;
    }
}
