/*
 * Renders a native interaction ad by appending parts to the inherited contentLayout in order. The
 * parts are a media frame (player, else gallery, else single image) with the logo and an
 * interaction mask over it, then a title row with a feedback icon, a divider, an app row, and a
 * pulsing call-to-action button. The call order in the constructor is therefore the on-screen
 * order. Tapping the feedback icon clears the ad's container and reports its close URLs.
 */
package ad.interaction;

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

public final class NativeAdView extends BaseAdView {

    /**
     * The same ad passed to the base constructor, kept typed as InteractionAd for its adData,
     * container and flags.
     */
    public final InteractionAd adSession;

    public NativeAdView(InteractionAd ad) {
        super(ad, LinearLayout.VERTICAL, true, Color.WHITE, DisplayUtils.dpToPx(17));
        adSession = ad;
        // 始终可跳过
        ad.setSkipEnabled(true);
        ad.setAutoHide(true);

        FrameLayout layout = new FrameLayout(AppContext.context);
        // Weight 1 gives the media frame the leftover height after the fixed-size rows.
        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        layoutParams.weight = 1;
        layoutParams.setMargins(0, DisplayUtils.dpToPx(10), 0, 0);
        contentLayout.addView(layout, layoutParams);
        // Media falls back in order: player, then gallery (creativeType 4 with two or more
        // images), then the single image, which adds nothing if its file is missing.
        if (!addCustomView(layout)) {
            if (!addGallery(layout)) {
                addImage(layout);
            }
        }

        // Added after the media so it draws above it in the FrameLayout, pinned to the bottom-left
        // corner.
        addLogo(layout);

        // The value from pickRandomOrientation selects the mask and is passed to both overlay
        // attempts; addVideo runs only when addImage(int) returns false.
        int interactiveType = ad.pickRandomOrientation();
        Logger.log("InteractiveType:" + interactiveType);
        addMask(layout, interactiveType);
        if (!addImage(interactiveType)) {
            addVideo(interactiveType);
        }

        LinearLayout container = new LinearLayout(AppContext.context);
        container.setOrientation(LinearLayout.HORIZONTAL);
        // Full width and content height, with a 17 dp gap above the title row.
        ViewGroup.MarginLayoutParams marginParams = AdLayoutBase.createMarginParams(1, 0);
        marginParams.setMargins(0, DisplayUtils.dpToPx(17), 0, 0);
        contentLayout.addView(container, marginParams);
        // The title goes first, then the feedback icon, so the icon ends up at the right end after
        // the weighted title.
        addTitleText(container);
        addFeedbackButton(container);

        // 分隔线
        View view = new View(AppContext.context);
        view.setBackgroundColor(Color.parseColor("#E6E6E6"));
        LinearLayout.LayoutParams dividerParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, DisplayUtils.dpToPx(1));
        dividerParams.setMargins(0, DisplayUtils.dpToPx(17), 0, 0);
        contentLayout.addView(view, dividerParams);

        addAppInfo();

        addDownloadButton();
        if (ad.autoHide) ad.hideDefaultView();
    }

    /**
     * Builds the call-to-action: a blue background with a 100 px corner radius, stored in the
     * inherited background field, that holds a bold white centered label. The button is 44 dp
     * tall, with a 12 dp margin above and 21 dp below.
     */
    public final void addDownloadButton() {
        LinearLayout container = new LinearLayout(AppContext.context);
        background = new GradientDrawable();
        background.setCornerRadius(100);
        background.setColor(Color.parseColor("#3186FB"));
        container.setBackground(background);
        TextView downLoadUrl = new TextView(AppContext.context);
        downLoadUrl.setPadding(0, DisplayUtils.dpToPx(12), 0, DisplayUtils.dpToPx(12));
        // Uses the download wording when adData.adType is 4 and the jump wording for every other
        // type.
        downLoadUrl.setText(adSession.adData.adType == 4 ? "点击下载" : "点击跳转");
        downLoadUrl.setTextSize(14);
        downLoadUrl.setGravity(Gravity.CENTER);
        downLoadUrl.setTextColor(Color.WHITE);
        downLoadUrl.setTypeface(Typeface.defaultFromStyle(Typeface.BOLD));
        container.addView(downLoadUrl, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        // Pulses between 90% and 100% size around its center each second, alternating direction,
        // forever. The animation runs on the container, so the text and background scale together.
        ScaleAnimation animation = new ScaleAnimation(0.9f, 1f, 0.9f, 1f,
                Animation.RELATIVE_TO_SELF, 0.5f,
                Animation.RELATIVE_TO_SELF, 0.5f);
        animation.setDuration(1000);
        animation.setRepeatMode(Animation.REVERSE);
        animation.setRepeatCount(Animation.INFINITE);
        container.startAnimation(animation);
        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, DisplayUtils.dpToPx(44));
        layoutParams.gravity = Gravity.CENTER;
        layoutParams.setMargins(0, DisplayUtils.dpToPx(12), 0, DisplayUtils.dpToPx(21));
        contentLayout.addView(container, layoutParams);
    }

    /**
     * Removes the ad from its host container first, then passes the close URLs, with the ad info's
     * adView, to handleTrackUrls.
     */
    private void onDetailClick(View v) {
        adSession.container.removeAllViews();
        // 点击反馈的链接
        AdInfo2 adInfo = (AdInfo2) adSession.adData;
        adInfo.handleTrackUrls(adInfo.adView, adSession.adData.closeUrls);
    }

    /**
     * Places a 16 dp icon inside a transparent, right-aligned wrapper that fills the row height.
     * createMarginParams keeps dpToPx(16) as pixels because it is greater than 1. The wrapper, not
     * the icon, takes the click, so the tap target spans the row's height.
     */
    public final void addFeedbackButton(LinearLayout container) {
        LinearLayout linearLayout = new LinearLayout(AppContext.context);
        linearLayout.setBackgroundColor(Color.TRANSPARENT);
        ImageView imageView = new ImageView(AppContext.context);
        imageView.setBackgroundResource(R.drawable.ic_feedback);
        imageView.setScaleType(ImageView.ScaleType.FIT_XY);
        linearLayout.addView(imageView, AdLayoutBase.createMarginParams(DisplayUtils.dpToPx(16), DisplayUtils.dpToPx(16)));

        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.MATCH_PARENT);
        layoutParams.gravity = Gravity.RIGHT;
        container.addView(linearLayout, layoutParams);
        linearLayout.setOnClickListener(this::onDetailClick);
    }

    /**
     * Returns whether a gallery was added, so the constructor knows whether to fall back to a
     * single image.
     */
    public final boolean addGallery(FrameLayout view) {
        AspectBitmapLayout imageGallery = createImageGallery();
        if (imageGallery == null) return false;
        view.addView(imageGallery, AdLayoutBase.createMarginParams(1, 0));
        return true;
    }

    /**
     * Crops to fill instead of letterboxing; a missing file leaves the media frame without an
     * image.
     */
    public final void addImage(FrameLayout view) {
        ImageView imageView = createImageView();
        if (imageView == null) return;
        imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
        view.addView(imageView, AdLayoutBase.createMarginParams(1, 0));
    }

    /**
     * Skipped when the ad title is empty; otherwise it shows appName and the title joined by a
     * full-width colon, bold, on one line, ellipsized at the end.
     */
    public final void addTitleText(LinearLayout container) {
        if (StringUtil.isEmpty(adSession.adData.title)) {
            return;
        }

        TextView titleView = new TextView(AppContext.context);
        titleView.setText(adSession.adData.appName + "：" + adSession.adData.title);

        titleView.setTextColor(Color.BLACK);
        titleView.setTextSize(13);
        titleView.setSingleLine();
        titleView.setEllipsize(TextUtils.TruncateAt.END);
        titleView.setTextAlignment(View.TEXT_ALIGNMENT_TEXT_START);
        titleView.setTypeface(Typeface.defaultFromStyle(Typeface.BOLD));
        // Zero width with weight 1 gives the title whatever width the feedback icon leaves, with
        // 13 dp between them.
        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.MATCH_PARENT);
        layoutParams.setMargins(0, 0, DisplayUtils.dpToPx(13), 0);
        layoutParams.weight = 1;
        layoutParams.gravity = Gravity.LEFT;
        container.addView(titleView, layoutParams);
    }

    public final void addLogo(FrameLayout view) {
        View logoView = createLogoView();
        if (logoView == null) return;
        FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        layoutParams.gravity = Gravity.BOTTOM | Gravity.LEFT;
        logoView.setLayoutParams(layoutParams);
        view.addView(logoView);
    }

    /**
     * Tries the player first; returns false when createPlayer(1) gives null, so the constructor
     * moves on to the gallery.
     */
    public final boolean addCustomView(FrameLayout view) {
        VideoAdView videoAdView = createPlayer(1);
        if (videoAdView == null) return false;
        view.addView(videoAdView, AdLayoutBase.createMarginParams(1, 0));
        return true;
    }

    /**
     * Builds the app row: a 60 dp square icon from the cached icon file (left blank if there is
     * none) and, 7 dp to its right, the bold app name over the gray, ellipsized title.
     */
    public final void addAppInfo() {
        LinearLayout container = new LinearLayout(AppContext.context);
        container.setOrientation(LinearLayout.HORIZONTAL);
        container.setBackgroundColor(Color.WHITE);
        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(DisplayUtils.dpToPx(60), DisplayUtils.dpToPx(60));
        layoutParams.gravity = Gravity.LEFT;
        ImageView imageIcon = new ImageView(AppContext.context);
        imageIcon.setScaleType(ImageView.ScaleType.CENTER_CROP);
        container.addView(imageIcon, layoutParams);
        // 本地文件读取 ~
        File imageFile = adSession.adData.getCacheFile(adSession.adData.icon);
        if (imageFile != null) {
            Bitmap bitmap = BitmapFactory.decodeFile(imageFile.getAbsolutePath());
            imageIcon.setImageBitmap(bitmap);
        }
        // 信息描述 2个字段
        LinearLayout infoContainer = new LinearLayout(AppContext.context);
        infoContainer.setOrientation(LinearLayout.VERTICAL);
        layoutParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        layoutParams.gravity = Gravity.CENTER;
        TextView title = new TextView(AppContext.context);
        title.setGravity(Gravity.LEFT);
        title.setTypeface(Typeface.defaultFromStyle(Typeface.BOLD));
        title.setText(adSession.adData.appName);
        title.setTextSize(14);
        title.setTextColor(Color.BLACK);
        title.setSingleLine();
        title.setPadding(0, 0, 0, DisplayUtils.dpToPx(7));
        infoContainer.addView(title, layoutParams);

        TextView description = new TextView(AppContext.context);
        description.setGravity(Gravity.LEFT);
        description.setTypeface(Typeface.defaultFromStyle(Typeface.BOLD));
        description.setText(adSession.adData.title);
        description.setTextSize(12);
        description.setTextColor(Color.parseColor("#999999"));
        description.setSingleLine();
        description.setEllipsize(TextUtils.TruncateAt.END);
        description.setPadding(0, 0, 0, DisplayUtils.dpToPx(7));
        infoContainer.addView(description, AdLayoutBase.createMarginParams(1, 0));

        layoutParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        layoutParams.gravity = Gravity.CENTER;
        layoutParams.setMargins(DisplayUtils.dpToPx(7), 0, 0, 0);
        container.addView(infoContainer, layoutParams);
        // The app row sits 9 dp below the divider.
        layoutParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        layoutParams.setMargins(0, DisplayUtils.dpToPx(9), 0, 0);
        layoutParams.gravity = Gravity.CENTER;

        contentLayout.addView(container, layoutParams);
    }
}
