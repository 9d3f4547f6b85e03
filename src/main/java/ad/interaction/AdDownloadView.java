/*
 * Builds a horizontal white ad banner in one of two layouts, chosen in the constructor. One layout
 * is a media frame followed by a text frame with a logo and a close control; the other is a
 * compact row of icon, title, description and a fixed action label. As in the card, media falls
 * through video, carousel and single image, using the first non-null view. The view fields filled
 * by whichever layout runs are resized on every measure pass, scaled by the measured height capped
 * at 150. Tapping the close control empties the session container and reports the close URLs.
 */
package ad.interaction;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.Typeface;
import android.text.TextUtils;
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

import ad.model.AdSize;
import xuancaiads.CarouselView;

/*
ad banner
*/
public final class AdDownloadView extends BaseAdView {

    public final InteractionAd adSession;
    /**
     * These fields start null. iconView is set only by addFallbackLayout, titleView and descView
     * by either layout, and onMeasure skips any that stay null.
     */
    public ImageView iconView;
    public TextView titleView;
    public TextView descView;
    public TextView actionButton;
    public LinearLayout closeButton;
    public ImageView adLogoView;

    public AdDownloadView(InteractionAd ad) {
        super(ad, LinearLayout.HORIZONTAL, false, Color.WHITE, -1);
        this.adSession = ad;
        AdSize adSize = adSession.sizeProvider.getAdSize();
        boolean isDownloadAd = adSession.adData.interactionType == 4;
        // The compact layout is used only when interactionType is 4 and the ad height is at most
        // 150. For example, type 4 at height 100 goes compact, while type 4 at height 200, or any
        // other type at any height, gets the media layout.
        if (!isDownloadAd || adSize.getHeight() > 150) {
            FrameLayout imageLayout = new FrameLayout(AppContext.context);
            // The media frame is added first, so it sits at the start of the horizontal row.
            this.contentLayout.addView(imageLayout, AdLayoutBase.createMarginParams(0, 1));
            if(!addNativeAdView(imageLayout)){
                if(!addExpressAdView(imageLayout)){
                    addImageAd(imageLayout);
                }
            }
            FrameLayout textLayout = new FrameLayout(AppContext.context);
            // Weight 1 lets the text frame take the row width left over after the media frame.
            LinearLayout.LayoutParams infoParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.MATCH_PARENT);
            infoParams.weight = 1;
            this.contentLayout.addView(textLayout, infoParams);
            // Text, then logo, then close control are added in that order, so later children draw
            // over earlier ones in the FrameLayout.
            addTextInfo(textLayout);
            addAdLogo(textLayout);

            addCloseButton(textLayout);
        } else {
            addFallbackLayout();
        }
    }

    /**
     * First media choice: false sends the constructor on to the carousel.
     */
    public final boolean addNativeAdView(FrameLayout frameLayout){
        VideoAdView video = createPlayer(2);
        if(video == null){
            return false;
        }
        frameLayout.addView(video, AdLayoutBase.createMarginParams(1, 0));
        return true;
    }

    /**
     * Second media choice: false leaves only addImageAd.
     */
    public final boolean addExpressAdView(FrameLayout frameLayout){
        CarouselView expressAdView = createCarousel(2);
        if(expressAdView == null){
            return false;
        }
        frameLayout.addView(expressAdView, AdLayoutBase.createMarginParams(1, 0));
        return true;
    }

    /**
     * Last media choice: a null image leaves the media frame empty.
     */
    public final void addImageAd(FrameLayout imageLayout){
        ImageView image = createImageView();
        if (image == null) {
            return;
        }
        ViewGroup.MarginLayoutParams adimageLayoutParams = AdLayoutBase.createMarginParams(1, 0);
        image.setScaleType(ImageView.ScaleType.CENTER_CROP);
        imageLayout.addView(image, adimageLayoutParams);
    }

    /**
     * Stores the logo in adLogoView so that onMeasure can resize it; when createLogoView returns
     * null, the field stays null and nothing is added.
     */
    public final void addAdLogo(FrameLayout parent) {
        adLogoView = createLogoView();
        if (adLogoView == null) {
            return;
        }
        FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(
                FrameLayout.LayoutParams.WRAP_CONTENT,
                FrameLayout.LayoutParams.WRAP_CONTENT
        );
        layoutParams.gravity = Gravity.RIGHT | Gravity.BOTTOM;
        adLogoView.setLayoutParams(layoutParams);
        parent.addView(adLogoView);
    }

    /**
     * Compact layout: a 40 dp icon at the left, then a column of title, description and a red
     * action label filling the rest, with the close control and logo laid over it.
     */
    public final void addFallbackLayout() {
        FrameLayout parentLayout = new FrameLayout(AppContext.context);
        contentLayout.addView(parentLayout, AdLayoutBase.createDefaultMarginParams());
        LinearLayout infoLayout = new LinearLayout(AppContext.context);
        infoLayout.setOrientation(LinearLayout.HORIZONTAL);
        infoLayout.setBackgroundColor(Color.WHITE);
        LinearLayout.LayoutParams iconParams = new LinearLayout.LayoutParams(DisplayUtils.dpToPx(40), DisplayUtils.dpToPx(40));
        iconParams.gravity = Gravity.LEFT;
        iconView = new ImageView(AppContext.context);
        iconView.setScaleType(ImageView.ScaleType.CENTER_CROP);
        infoLayout.addView(iconView, iconParams);
        // With no cache file the icon stays blank, though onMeasure still resizes the empty view.
        File iconFile = adSession.adData.getCacheFile(adSession.adData.imageUrl);
        if (iconFile != null) {
            Bitmap iconBitmap = BitmapFactory.decodeFile(iconFile.getAbsolutePath());
            iconView.setImageBitmap(iconBitmap);
        }

        LinearLayout labelLayout = new LinearLayout(AppContext.context);
        labelLayout.setOrientation(LinearLayout.VERTICAL);
        LinearLayout.LayoutParams adDetailParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        adDetailParams.gravity = Gravity.CENTER;

        TextView titleView = new TextView(AppContext.context);
        // The local is copied into the field so that onMeasure can rescale it.
        this.titleView = titleView;
        titleView.setGravity(Gravity.LEFT);
        titleView.setTypeface(Typeface.defaultFromStyle(Typeface.BOLD));
        titleView.setText(adSession.adData.title);
        titleView.setTextColor(Color.BLACK);
        titleView.setSingleLine();
        labelLayout.addView(titleView, adDetailParams);

        TextView descView = new TextView(AppContext.context);
        this.descView = descView;

        descView.setGravity(Gravity.LEFT);
        descView.setTypeface(Typeface.defaultFromStyle(Typeface.BOLD));
        descView.setText(adSession.adData.description);
        descView.setTextColor(Color.parseColor("#999999"));
        descView.setSingleLine();
        descView.setEllipsize(TextUtils.TruncateAt.END);
        labelLayout.addView(descView, AdLayoutBase.createMarginParams(1, 0));

        TextView actionLabel = new TextView(AppContext.context);
        this.actionButton = actionLabel;
        actionButton.setGravity(Gravity.LEFT);
        actionButton.setTypeface(Typeface.defaultFromStyle(Typeface.BOLD));
        // The action label text is fixed and does not depend on interactionType.
        actionButton.setText("立即下载");
        actionButton.setTextColor(Color.RED);
        labelLayout.addView(actionButton, AdLayoutBase.createMarginParams(1, 0));

        // Zero width with weight 1 gives the text column exactly the row width not used by the
        // icon and the 7 dp gap.
        LinearLayout.LayoutParams infoParams = new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.WRAP_CONTENT);
        infoParams.weight = 1;
        infoParams.setMargins(DisplayUtils.dpToPx(7), 0, 0, 0);
        infoLayout.addView(labelLayout, infoParams);

        LinearLayout.LayoutParams infoParentParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        infoParentParams.gravity = Gravity.CENTER;
        parentLayout.addView(infoLayout, infoParentParams);
        // The close control is added before the logo, so the logo draws above it where they
        // overlap.
        addCloseButton(parentLayout);
        addAdLogo(parentLayout);
    }

    /**
     * Puts 6 dp of padding around a 16 dp icon at the top-right; onMeasure later recomputes both
     * from the height.
     */
    public final void addCloseButton(FrameLayout parent) {
        int padding = DisplayUtils.dpToPx(6);
        int size = DisplayUtils.dpToPx(16);
        closeButton = new LinearLayout(AppContext.context);
        closeButton.setPadding(padding, padding, padding, padding);
        closeButton.setBackgroundColor(Color.TRANSPARENT);
        ImageView imageView = new ImageView(AppContext.context);
        imageView.setBackgroundResource(R.drawable.ic_close);
        imageView.setScaleType(ImageView.ScaleType.FIT_XY);
        closeButton.addView(imageView, AdLayoutBase.createMarginParams(size, size));
        FrameLayout.LayoutParams closeParams = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT, FrameLayout.LayoutParams.WRAP_CONTENT);
        closeParams.gravity = Gravity.TOP | Gravity.RIGHT;
        parent.addView(closeButton, closeParams);
        closeButton.setOnClickListener(this::onAdClick);
    }

    /**
     * Removes every view in the container, then sends the track URLs. adData must be a
     * AdInfo2, or the cast throws.
     */
    private void onAdClick(View view) {
        // The container is cleared before the cast, so a failed cast still empties it but sends
        // nothing.
        adSession.container.removeAllViews();
        AdInfo2 trackingData = (AdInfo2) adSession.adData;
        List<String> trackUrls = adSession.adData.closeUrls;
        trackingData.handleTrackUrls(trackingData.adView, trackUrls);
    }

    // Scale text and icon sizes with the measured height, capped at 150.
    @Override
    public final void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // The height is the spec's size in pixels, whatever the mode, so a size of zero turns
        // every scaled value below into 0.
        int height = MeasureSpec.getSize(heightMeasureSpec);
        if (height > 150) {
            height = 150;
        }
        // Integer division truncates each ratio. At height 100 the title gets 12*100/150=8, the
        // description 10*100/150=6 and the action 6*100/150=4; at height 300 the cap keeps them at
        // 12, 10 and 6.
        if (titleView != null) {
            titleView.setTextSize(12 * height / 150);
        }
        if (descView != null) {
            descView.setTextSize(10 * height / 150);
            // The padding shrinks by the same ratio, from 2 dp above and 10 dp below at full
            // height.
            descView.setPadding(0, DisplayUtils.dpToPx(2 * height / 150), 0, DisplayUtils.dpToPx(10 * height / 150));
        }
        if (actionButton != null) {
            actionButton.setTextSize(6 * height / 150);
        }
        if (adLogoView != null) {
            // Replaces the params set in addAdLogo with a height derived from 100*height/150
            // through pxToDp, keeping the same bottom-right gravity.
            FrameLayout.LayoutParams adlogoPrams = new FrameLayout.LayoutParams(
                    FrameLayout.LayoutParams.WRAP_CONTENT,
                    DisplayUtils.pxToDp(100 * height / 150)
            );
            adlogoPrams.gravity = Gravity.RIGHT | Gravity.BOTTOM;
            adLogoView.setLayoutParams(adlogoPrams);
        }
        if (iconView != null) {
            // The icon stays square, at 40 dp at full height; for example, height 75 gives
            // 40*75/150=20 dp.
            LinearLayout.LayoutParams iconParams = new LinearLayout.LayoutParams(DisplayUtils.dpToPx(40 * height / 150), DisplayUtils.dpToPx(40 * height / 150));
            iconParams.gravity = Gravity.LEFT;
            iconView.setLayoutParams(iconParams);
        }
        if (closeButton != null) {
            int padding = DisplayUtils.dpToPx(6 * height / 150);
            int size = DisplayUtils.dpToPx(16 * height / 150);
            // Child 0 is the ImageView added in addCloseButton, and it gets fresh params of size
            // by size.
            ImageView imageView = (ImageView) closeButton.getChildAt(0);
            if (imageView != null) {
                imageView.setLayoutParams(new LinearLayout.LayoutParams(size, size));
            }
            closeButton.setPadding(padding, padding, padding, padding);
        }
        // Sizes change before super.onMeasure, so this same pass measures the children with the
        // new values.
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }

    /**
     * Uses the base class's text block, treating child 0 as the title and child 1, when present,
     * as the description; both casts need those children to be TextViews.
     */
    public final void addTextInfo(FrameLayout parent) {
        ViewGroup labelLayout = createTextBlock();
        if (labelLayout == null) {
            return;
        }
        FrameLayout.LayoutParams labelParams = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT);
        // These margins are raw pixels, not dp, so they look smaller on denser screens.
        labelParams.setMargins(15, 8, 10, 0);
        parent.addView(labelLayout, labelParams);

        this.titleView = (TextView) labelLayout.getChildAt(0);
        titleView.setTextAlignment(View.TEXT_ALIGNMENT_TEXT_START);
        titleView.setTypeface(Typeface.defaultFromStyle(Typeface.BOLD));

        // A block holding only a title returns here, leaving descView null for onMeasure to skip.
        if (labelLayout.getChildCount() < 2) {
            return;
        }
        this.descView = (TextView) labelLayout.getChildAt(1);
        descView.setTextAlignment(View.TEXT_ALIGNMENT_TEXT_START);
        descView.setTextColor(defaultColor);
        descView.setTypeface(Typeface.defaultFromStyle(Typeface.BOLD));
    }
}
