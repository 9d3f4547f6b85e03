/*
 * Builds the interstitial view for an InteractionAd on top of BaseAdView, adding three parts to
 * contentLayout in this order: a header row with the close button and titles, a black media frame,
 * and a full-width action button. The constructor marks the ad rendered and showing. It fills the
 * media frame with the first of player, carousel or image that the base class can create, then
 * overlays the logo at the frame's bottom-left. It then applies a mask and an image or video for
 * an orientation type picked at random. Closing stops playback, releases the ad, dismisses its
 * dialog and any pending activity, notifies the listener and fires the close tracking URLs.
 */
package ad.interaction;

import android.animation.ValueAnimator;
import android.content.res.Configuration;
import android.graphics.Color;
import android.graphics.Typeface;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.talvevik.adsdk.R;

import xuancaiads.CarouselView;

public final class InteractiveAdDialog extends BaseAdView{

    public final InteractionAd adInfo;
    
    public InteractiveAdDialog(InteractionAd intAd) {
        super(intAd, LinearLayout.VERTICAL, true, Color.WHITE, -1);
        this.adInfo = intAd;
        intAd.setRendered(true);
        intAd.setShowing(true);

        // Views are appended to contentLayout in order, so the header sits above the media frame,
        // and the download button, added last, sits at the bottom.
        RelativeLayout layout = new RelativeLayout(AppContext.context);
        ViewGroup.MarginLayoutParams params = AdLayoutBase.createMarginParams(Configuration.ORIENTATION_PORTRAIT, 0);
        contentLayout.addView(layout, params);
        addCloseButton(layout);
        addTitleViews(layout);

        FrameLayout layout1 = new FrameLayout(AppContext.context);
        layout1.setBackgroundColor(0xff000000);
        params = AdLayoutBase.createMarginParams(Configuration.ORIENTATION_PORTRAIT, 0);
        contentLayout.addView(layout1, params);

        // These are nested fallbacks: the carousel is tried only when no player exists, and the
        // image only when neither exists. If none can be created, the frame stays plain black.
        if(!addOtherView(layout1))
            if(!addCustomView(layout1))
                addImageView(layout1);
        // The logo is added after the media view, so within the FrameLayout it draws on top of it.
        addBottomView(layout1);
        addDownloadButton();
        
        // The type comes from pickRandomOrientation, so the mask and media can differ between
        // showings; addVideo runs only when addImage returns false.
        int type = intAd.pickRandomOrientation();
        Logger.log("InteractiveType:"+type);
        addMask(layout1, type);
        if(!addImage(type))
            addVideo(type);
    }

    private void onAdClick(View v) {
        // Runs from the close button. Playback stops before release, the dialog and any pending
        // holder activity are closed, the listener then hears onAdDismiss, and close tracking
        // fires last.
        adInfo.stopPlayback();
        adInfo.release();
        if(adInfo.dialog != null)
            adInfo.dialog.dismiss();
        if(InteractionAd.pendingHolder!=null) {
            InteractionAd.pendingHolder.activity.finish();
        }
        if(adInfo.adListener != null)
            adInfo.adListener.onAdDismiss();
        // adData must be an AdInfo2 here, or the cast throws after the dismiss steps have already
        // run.
        AdInfo2 adData = (AdInfo2) adInfo.adData;
        adData.handleTrackUrls(adData.adView, adInfo.adData.closeUrls);
    }

    public final void addCloseButton(RelativeLayout layout) {
        int dp10 = DisplayUtils.dpToPx(10);
        int dp16 = DisplayUtils.dpToPx(16);
        LinearLayout closeWrapper = new LinearLayout(AppContext.context);
        // The click listener sits on the wrapper, not on the icon, so the 10dp padding on every
        // side enlarges the tap area beyond the icon.
        closeWrapper.setPadding(dp10, dp10, dp10, dp10);
        closeWrapper.setBackgroundColor(Color.TRANSPARENT);
        
        ImageView imageView = new ImageView(AppContext.context);
        imageView.setBackgroundResource(R.drawable.ic_close);
        imageView.setScaleType(ImageView.ScaleType.FIT_XY);
        closeWrapper.addView(imageView, AdLayoutBase.createMarginParams(dp16, dp16));

        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(
                RelativeLayout.LayoutParams.WRAP_CONTENT,
                RelativeLayout.LayoutParams.WRAP_CONTENT);
        // Pins the button to the top-end corner of the header row, which is top-right in
        // left-to-right layouts.
        params.addRule(RelativeLayout.ALIGN_PARENT_TOP);
        params.addRule(RelativeLayout.ALIGN_PARENT_END);
        layout.addView(closeWrapper, params);
        closeWrapper.setOnClickListener(v -> onAdClick(v));
    }

    public final boolean addCustomView(FrameLayout parent) {
        // Returns false when the base class gives no carousel, which lets the constructor fall
        // through to a plain image.
        CarouselView carousel = createCarousel(Configuration.ORIENTATION_PORTRAIT);
        if(carousel == null)
            return false;
        parent.addView(carousel, AdLayoutBase.createMarginParams(Configuration.ORIENTATION_PORTRAIT, 0));
        return true;
    }

    public final void addImageView(FrameLayout parent) {
        // A missing image leaves the frame empty, and CENTER_CROP fills the frame by cropping
        // edges instead of leaving bars.
        ImageView imageView = createImageView();
        if(imageView == null)
            return;
        imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
        parent.addView(imageView, AdLayoutBase.createMarginParams(Configuration.ORIENTATION_PORTRAIT, 0));
    }

    public final void addTitleViews(RelativeLayout layout) {
        // Child 0 must be a TextView and becomes the bold 15sp centred title. A second child, when
        // present, becomes the 12sp subtitle in defaultColor.
        ViewGroup ll = createTextBlock();
        if(ll == null)
            return;
        ViewGroup.MarginLayoutParams params = AdLayoutBase.createMarginParams(Configuration.ORIENTATION_PORTRAIT, 0);
        // setMargins takes pixels, so this 40 top offset is not scaled like the dpToPx values used
        // elsewhere.
        params.setMargins(0, 40, 0, 0);
        layout.addView(ll, params);

        TextView tv0 = (TextView) ll.getChildAt(0);
        tv0.setTextSize(15);
        tv0.setTextAlignment(View.TEXT_ALIGNMENT_CENTER);
        tv0.setTypeface(Typeface.defaultFromStyle(Typeface.BOLD));
        if(ll.getChildCount()<2)
            return;
        TextView tv1 = (TextView) ll.getChildAt(1);
        tv1.setTextAlignment(View.TEXT_ALIGNMENT_CENTER);
        tv1.setPadding(0, DisplayUtils.dpToPx(2), 0, DisplayUtils.dpToPx(10));
        tv1.setTextColor(defaultColor);
        tv1.setTextSize(12);
    }

    public final void addBottomView(FrameLayout layout) {
        // Without a logo nothing is overlaid; BOTTOM|LEFT pins the logo to the lower-left corner
        // of the media frame.
        View bottomBar = createLogoView();
        if(bottomBar == null)
            return;
        FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(
                FrameLayout.LayoutParams.WRAP_CONTENT,
                FrameLayout.LayoutParams.WRAP_CONTENT);
        params.gravity = Gravity.BOTTOM|Gravity.LEFT;
        bottomBar.setLayoutParams(params);
        layout.addView(bottomBar);
    }

    public final boolean addOtherView(FrameLayout parent) {
        // Tried first for the media frame; a non-null player takes the slot and suppresses both
        // the carousel and the image.
        VideoAdView video = createPlayer(Configuration.ORIENTATION_PORTRAIT);
        if(video == null)
            return false;
        parent.addView(video, AdLayoutBase.createMarginParams(Configuration.ORIENTATION_PORTRAIT, 0));
        return true;
    }

    public final void addDownloadButton() {
        LinearLayout loadBtn = new LinearLayout(AppContext.context);
        loadBtn.setBackgroundColor(Color.parseColor("#3389ff"));
        TextView tv_download = new TextView(AppContext.context);
        tv_download.setPadding(0, DisplayUtils.dpToPx(12), 0, DisplayUtils.dpToPx(12));
        // Interaction type 4 gets the download label and a text-size pulse of 16, 20, 16 every
        // second, repeating while the button is attached, driven through TextSizeUpdater. Other
        // types get the static details label.
        if(adInfo.adData.interactionType == 4) {
            tv_download.setText("立即下载");
            ValueAnimator animator = ValueAnimator.ofFloat(16, 20, 16);
            animator.setDuration(1000);
            animator.setRepeatCount(ValueAnimator.INFINITE);
            animator.addUpdateListener(new TextSizeUpdater(tv_download));
            animator.start();
            AdLayoutBase.runWhileAttached(tv_download, animator);
        }else{
            tv_download.setText("查看详情");
        }
        // For type 4 this is the size before the pulse's first update.
        tv_download.setTextSize(16f);
        tv_download.setGravity(Gravity.CENTER);
        tv_download.setTextColor(0xFFFFFFFF);
        tv_download.setTypeface(Typeface.defaultFromStyle(Typeface.BOLD));
        loadBtn.addView(tv_download, new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.MATCH_PARENT,
                LinearLayout.LayoutParams.WRAP_CONTENT));
        // The bar is full width and 48dp tall, and it is appended after the media frame so it ends
        // the layout.
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.MATCH_PARENT,
                DisplayUtils.dpToPx(48));
        params.gravity = Gravity.CENTER;
        contentLayout.addView(loadBtn, params);
    }

}
