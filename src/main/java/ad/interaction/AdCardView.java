/*
 * Builds a white ad card for an InteractionAd from a horizontal row with two columns and a close
 * control laid over it. The left column holds a fixed 189 by 114 dp media frame with overlays and
 * an optional description. The right column holds an icon, a title and a pulsing action pill. The
 * constructor assembles everything in a fixed order, and most pieces come from BaseAdView factory
 * methods whose null result the add methods treat as "skip". Tapping the close control empties the
 * session container and reports the ad's close URLs.
 */
package ad.interaction;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.GradientDrawable;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.ScaleAnimation;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.talvevik.adsdk.R;

import java.io.File;
import java.util.List;

/*
ad card
*/
public final class AdCardView extends BaseAdView {

    /**
     * The session this card draws from: its adData supplies the text, images and close URLs, and
     * its container is what the close control clears.
     */
    public final InteractionAd adSession;

    public AdCardView(InteractionAd ad) {
        // The 17 dp value passed to the base class is also subtracted twice when the button column
        // is sized below.
        super(ad, LinearLayout.VERTICAL, true, Color.WHITE, DisplayUtils.dpToPx(17));
        this.adSession = ad;
        this.adSession.setShowCloseButton(true);
        this.adSession.setSkipAllowed(true);
        FrameLayout parentLayout = new FrameLayout(AppContext.context);
        // Despite its name, rightLayout is the horizontal row that holds both columns: leftLayout
        // first, then buttonLayout.
        LinearLayout rightLayout = new LinearLayout(AppContext.context);
        rightLayout.setOrientation(LinearLayout.HORIZONTAL);
        LinearLayout leftLayout = new LinearLayout(AppContext.context);
        leftLayout.setOrientation(LinearLayout.VERTICAL);
        ViewGroup.MarginLayoutParams leftParams = AdLayoutBase.createMarginParams(0, 1);
        leftParams.setMargins(DisplayUtils.dpToPx(13), 0, 0, 0);
        rightLayout.addView(leftLayout, leftParams);
        FrameLayout frameLayout = new FrameLayout(AppContext.context);
        // The media frame is fixed at 189 by 114 dp, and the button column width below is computed
        // from the same 189 dp.
        FrameLayout.LayoutParams imageParams = new FrameLayout.LayoutParams(DisplayUtils.dpToPx(189),DisplayUtils.dpToPx(114));

        // Tries video, then an image gallery, then a single image, adding only the first non-null
        // view; if all three are null, the frame holds only the overlays added next.
        if(!addNativeAdView(frameLayout)){
            if(!addExpressAdView(frameLayout)){
                addImageAd(frameLayout);
            }
        }
        // Overlays are added after the media so that FrameLayout draws them on top of it.
        addAdLogo(frameLayout);
        // One random value is drawn and shared by the mask and the layer calls, so both get the
        // same value.
        int interactiveType = adSession.pickRandomOrientation();
        Logger.log("InteractiveType:" + interactiveType);
        addMask(frameLayout, interactiveType);
        // The video layer is tried only when addImageLayer returns false.
        boolean isImageShow = addImageLayer(interactiveType, 85, 11, 9);
        if (!isImageShow) {
            addVideoLayer(interactiveType, 30, 13, 11);
        }
        leftLayout.addView(frameLayout, imageParams);
        addDescription(leftLayout);
        DisplayMetrics metrics = AppContext.context.getResources().getDisplayMetrics();
        LinearLayout buttonLayout = new LinearLayout(AppContext.context);
        buttonLayout.setOrientation(LinearLayout.VERTICAL);
        // The button column gets the screen width minus the 189 dp media frame and twice 17 dp.
        // For example, with widthPixels 1080, dpToPx(189)=567 and dpToPx(17)=51, it is
        // 1080-567-102=411 px wide, and its height matches the row.
        rightLayout.addView(buttonLayout, new LinearLayout.LayoutParams(metrics.widthPixels - DisplayUtils.dpToPx(189) - DisplayUtils.dpToPx(17) * 2, LinearLayout.LayoutParams.MATCH_PARENT));

        addIconAndTitle(buttonLayout);
        addActionButton(buttonLayout);

        ViewGroup.MarginLayoutParams rightParams = AdLayoutBase.createMarginParams(1, 1);
        // Leaves 8 dp above and 7 dp below the row inside parentLayout.
        rightParams.setMargins(0, DisplayUtils.dpToPx(8), 0, DisplayUtils.dpToPx(7));
        parentLayout.addView(rightLayout, rightParams);
        this.contentLayout.addView(parentLayout, AdLayoutBase.createDefaultMarginParams());

        // Added last to parentLayout, so it sits above the row in both drawing and touch order.
        addCloseButton(parentLayout);
        // Runs only after the whole card is assembled, and only when the session's fallbackEnabled
        // flag is set.
        if (adSession.fallbackEnabled) {
            adSession.hideDefaultView();
        }
    }

    /**
     * First step of the media chain: a false return sends the constructor on to the gallery.
     */
    public final boolean addNativeAdView(FrameLayout frameLayout){
        VideoAdView video = createPlayer(0);
        if(video == null){
            return false;
        }
        ViewGroup.MarginLayoutParams videoParam = AdLayoutBase.createMarginParams(1, 0);
        frameLayout.addView(video, videoParam);
        return true;
    }

    /**
     * Second step: a null gallery returns false, so the constructor falls back to addImageAd.
     */
    public final boolean addExpressAdView(FrameLayout frameLayout){
        AspectBitmapLayout expressAdView = createImageGallery();
        if(expressAdView == null){
            return false;
        }
        ViewGroup.MarginLayoutParams expressParam = AdLayoutBase.createMarginParams(1, 0);
        frameLayout.addView(expressAdView, expressParam);
        return true;
    }

    /**
     * Last step, with nothing after it: a null image leaves the frame without media. CENTER_CROP
     * fills the fixed frame and trims any overflow.
     */
    public final void addImageAd(FrameLayout frameLayout){
        ImageView imageAdView = createImageView();
        if(imageAdView == null){
            return;
        }
        imageAdView.setScaleType(ImageView.ScaleType.CENTER_CROP);
        ViewGroup.MarginLayoutParams expressParam = AdLayoutBase.createMarginParams(1, 0);
        frameLayout.addView(imageAdView, expressParam);
    }

    /**
     * Builds a 16 dp close icon inside a transparent wrapper anchored at the parent's
     * bottom-right; the wrapper, not the icon, receives the click.
     */
    public final void addCloseButton(FrameLayout parent) {
        LinearLayout buttonLayout = new LinearLayout(AppContext.context);
        buttonLayout.setBackgroundColor(Color.TRANSPARENT);
        ImageView closeButton = new ImageView(AppContext.context);
        closeButton.setBackgroundResource(R.drawable.ic_close);
        closeButton.setScaleType(ImageView.ScaleType.FIT_XY);
        buttonLayout.addView(closeButton, AdLayoutBase.createMarginParams(DisplayUtils.dpToPx(16), DisplayUtils.dpToPx(16)));
        FrameLayout.LayoutParams dislikeButtonParams = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT, FrameLayout.LayoutParams.WRAP_CONTENT);
        dislikeButtonParams.gravity = Gravity.BOTTOM | Gravity.RIGHT;
        parent.addView(buttonLayout, dislikeButtonParams);
        // These margins go on the params object already attached to the wrapper, placing it 10 dp
        // from the right edge and 8 dp from the bottom.
        dislikeButtonParams.setMargins(0, 0, DisplayUtils.dpToPx(10), DisplayUtils.dpToPx(8));
        buttonLayout.setOnClickListener(this::onAdClick);
    }

    /**
     * Empties the whole container, removing this card, and then hands the ad's track URLs to
     * handleTrackUrls. adData must be a AdInfo2, or the cast throws.
     */
    private void onAdClick(View view) {
        // The container is cleared before the cast, so a failed cast still leaves it empty but
        // sends no tracking.
        adSession.container.removeAllViews();
        AdInfo2 trackingData = (AdInfo2) adSession.adData;
        List<String> trackUrls = adSession.adData.closeUrls;
        trackingData.handleTrackUrls(trackingData.adView, trackUrls);
    }

    /**
     * Adds a white vertical block with a centred 45 dp icon above a bold, single-line title.
     */
    public final void addIconAndTitle(LinearLayout buttonLayout) {
        LinearLayout iconLayout = new LinearLayout(AppContext.context);
        iconLayout.setOrientation(LinearLayout.VERTICAL);
        iconLayout.setBackgroundColor(Color.WHITE);
        LinearLayout.LayoutParams iconParams = new LinearLayout.LayoutParams(DisplayUtils.dpToPx(45), DisplayUtils.dpToPx(45));
        iconParams.gravity = Gravity.CENTER;
        iconParams.setMargins(0, DisplayUtils.dpToPx(15), 0, DisplayUtils.dpToPx(11));
        ImageView iconView = new ImageView(AppContext.context);
        iconView.setScaleType(ImageView.ScaleType.CENTER_CROP);
        iconLayout.addView(iconView, iconParams);
        // The icon comes from the cached copy of imageUrl. With no cache file the ImageView stays
        // empty, and a file that fails to decode gives a null bitmap, which also shows nothing.
        File iconFile = adSession.adData.getCacheFile(adSession.adData.imageUrl);
        if (iconFile != null) {
            Bitmap iconBitmap = BitmapFactory.decodeFile(iconFile.getAbsolutePath());
            iconView.setImageBitmap(iconBitmap);
        }
        // This one params object serves both the title and the whole block, so editing it changes
        // both.
        LinearLayout.LayoutParams titleParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        titleParams.gravity = Gravity.CENTER;
        TextView textView = new TextView(AppContext.context);
        textView.setGravity(Gravity.CENTER);
        textView.setTypeface(Typeface.defaultFromStyle(Typeface.BOLD));
        textView.setText(adSession.adData.title);
        textView.setTextSize(14);
        textView.setTextColor(Color.BLACK);
        textView.setSingleLine();
        // The 13 dp bottom padding separates the title from the action pill below.
        textView.setPadding(0, 0, 0, DisplayUtils.dpToPx(13));
        iconLayout.addView(textView, titleParams);
        buttonLayout.addView(iconLayout, titleParams);
    }

    /**
     * Adds a 52 by 17 dp blue rounded pill whose label depends on interactionType; it assigns the
     * base class's background field rather than a local.
     */
    public final void addActionButton(LinearLayout buttonLayout) {
        LinearLayout infoLayout = new LinearLayout(AppContext.context);
        background = new GradientDrawable();
        background.setCornerRadius(100);
        background.setColor(Color.parseColor("#3186FB"));
        infoLayout.setBackground(background);
        TextView textView = new TextView(AppContext.context);
        // interactionType 4 picks the first of two fixed labels, and every other value picks the
        // second.
        String actionText = adSession.adData.interactionType == 4 ?"点击下载":"点击跳转";
        textView.setText(actionText);
        textView.setTextSize(7);
        textView.setGravity(Gravity.CENTER);
        textView.setTextColor(Color.WHITE);
        textView.setTypeface(Typeface.defaultFromStyle(Typeface.BOLD));
        infoLayout.addView(textView, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT));
        // Scales from 1.0 to 1.25 around the pill's centre. With a 1000 ms duration, infinite
        // repeat and REVERSE mode, it grows for 1 s and shrinks for 1 s, endlessly.
        ScaleAnimation scaleAnimation = new ScaleAnimation(1.0f, 1.25f, 1.0f, 1.25f,
                ScaleAnimation.RELATIVE_TO_SELF, 0.5f, ScaleAnimation.RELATIVE_TO_SELF, 0.5f);
        scaleAnimation.setDuration(1000);
        scaleAnimation.setRepeatCount(ScaleAnimation.INFINITE);
        scaleAnimation.setRepeatMode(ScaleAnimation.REVERSE);
        infoLayout.startAnimation(scaleAnimation);
        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(DisplayUtils.dpToPx(52), DisplayUtils.dpToPx(17));
        layoutParams.gravity = Gravity.CENTER;
        buttonLayout.addView(infoLayout, layoutParams);
    }

    /**
     * An empty description adds no view, so the left column then holds only the media frame.
     */
    public final void addDescription(LinearLayout parent) {
        if (StringUtil.isEmpty(adSession.adData.description)) {
            return;
        }
        TextView labelView = new TextView(AppContext.context);
        labelView.setText(adSession.adData.description);
        labelView.setTextColor(Color.parseColor("#4D4D4D"));
        labelView.setTextSize(12);
        labelView.setSingleLine();
        // One line with an end ellipsis keeps a long description from wrapping under the media.
        labelView.setEllipsize(TextUtils.TruncateAt.END);
        labelView.setTextAlignment(View.TEXT_ALIGNMENT_TEXT_START);
        labelView.setTypeface(Typeface.defaultFromStyle(Typeface.BOLD));
        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT);
        layoutParams.setMargins(0, DisplayUtils.dpToPx(9), 0, 0);
        layoutParams.gravity = Gravity.BOTTOM;
        parent.addView(labelView, layoutParams);
    }

    /**
     * Places the logo at the media frame's bottom-left corner; a null logo view adds nothing.
     */
    public final void addAdLogo(FrameLayout parent) {
        View logoView = createLogoView();
        if (logoView == null) {
            return;
        }
        FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(
                FrameLayout.LayoutParams.WRAP_CONTENT,
                FrameLayout.LayoutParams.WRAP_CONTENT
        );
        layoutParams.gravity = Gravity.BOTTOM | Gravity.LEFT;
        logoView.setLayoutParams(layoutParams);
        parent.addView(logoView);
    }
}
