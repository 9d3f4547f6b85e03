/*
 * Builds the large-image interstitial card inside an InteractionAd as a vertical white layout. A
 * title row with a close button sits on top, a weighted media area in the middle, and a
 * description with a logo below. The media area takes the first of video player, image gallery or
 * single image that can be created, then gets a mask and overlay for a randomly picked interaction
 * type. The close button clears the ad's content, fires its click tracking URLs and opens the
 * container's dislike dialog when one is set.
 */
package ad.interaction;

import android.graphics.Color;
import android.graphics.Typeface;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.talvevik.adsdk.R;

import ad.model.AdData2;

import java.util.List;

public final class LargeImageAdView extends BaseAdView {
	public final InteractionAd container;

	public LargeImageAdView(InteractionAd container) {
		super(container, LinearLayout.VERTICAL, true, Color.WHITE, DisplayUtils.dpToPx(17.0F));
		this.container = container;
		// This layout always turns shake and rotate on, whatever the ad type.
		container.setShakeEnabled(true);
		container.setRotateEnabled(true);

		RelativeLayout lyTop = new RelativeLayout(AppContext.context);
		contentLayout.addView(lyTop, AdLayoutBase.createMarginParams(1, 0));
		addTitle(lyTop);
		addCloseButton(lyTop);

		FrameLayout adContainer = new FrameLayout(AppContext.context);
		LinearLayout.LayoutParams innerParam = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
		// Weight 1 lets the media area take the height left over after the top and bottom rows.
		innerParam.weight = 1.0F;
		contentLayout.addView(adContainer, innerParam);
		// Each add method returns false when its view cannot be created, so a video wins over a
		// gallery and a gallery over a single image.
		if (!addMediaView(adContainer)) {
			if (!addTemplateView(adContainer)) {
				addFallbackImage(adContainer);
			}
		}

		LinearLayout bottomLayout = new LinearLayout(AppContext.context);
		contentLayout.addView(bottomLayout, AdLayoutBase.createMarginParams(1, 0));
		addSubtitle(bottomLayout);
		addLogo(bottomLayout);

		// The random type drives both the mask over the media and the interactive image; when no
		// image can be added for it, a video is tried.
		int interactiveType = container.pickRandomOrientation();
		Logger.log("InteractiveType:" + interactiveType);
		addMask(adContainer, interactiveType);
		if (!addImage(interactiveType)) {
			addVideo(interactiveType);
		}

		if (container.hideDefault) {
			container.hideDefaultView();
		}

	}

	private void showOptions(View v) {
		// Clearing the container's content first removes the ad from view before its click URLs
		// are tracked and the dialog is shown.
		this.container.contentView.removeAllViews();
		AdData2 adData = this.container.adData;
		// The cast throws ClassCastException unless the ad data is an AdInfo2.
		AdInfo2 adInfo = (AdInfo2) adData;
		List<String> clickUrls = adData.clickUrls;
		adInfo.handleTrackUrls(adInfo.adView, clickUrls);
		// The dislike reasons readied by showDislikeDialog.
		if (this.container.dislikeDialog != null) this.container.dislikeDialog.show();
	}

	public final void addSubtitle(LinearLayout lyBottom) {
		TextView description = new TextView(AppContext.context);

		if (!StringUtil.isEmpty(container.adData.description)) {
			description.setText(container.adData.description);
			description.setTextAlignment(View.TEXT_ALIGNMENT_TEXT_START);
			description.setTextColor(defaultColor);
			description.setTextSize(12.0F);
		}
		// The description view is added even when empty. Its weight 1 fills the row so the logo
		// added next sits at the end. The margins are raw pixels.
		LinearLayout.LayoutParams aParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
		aParams.setMargins(0, 10, 0, 10);
		aParams.weight = 1.0F;
		lyBottom.addView(description, aParams);
	}

	public final void addCloseButton(RelativeLayout lyTop) {
		// A 16 dp icon inside 6 dp padding on each side gives a 28 dp touch target, anchored to
		// the top end corner of the title row.
		int paddingV = DisplayUtils.dpToPx(6.0F);
		int iconSize = DisplayUtils.dpToPx(16.0F);
		LinearLayout layout = new LinearLayout(AppContext.context);
		layout.setPadding(paddingV, paddingV, paddingV, paddingV);
		layout.setBackgroundColor(Color.TRANSPARENT);
		ImageView icon = new ImageView(AppContext.context);
		icon.setBackgroundResource(R.drawable.ic_close);
		icon.setScaleType(ImageView.ScaleType.FIT_XY);
		layout.addView(icon, AdLayoutBase.createMarginParams(iconSize, iconSize));

		RelativeLayout.LayoutParams param = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
		param.addRule(RelativeLayout.ALIGN_PARENT_TOP);
		param.addRule(RelativeLayout.ALIGN_PARENT_END);
		lyTop.addView(layout, param);
		layout.setOnClickListener(v -> this.showOptions(v));
	}

	public final boolean addTemplateView(FrameLayout layout) {
		AspectBitmapLayout gallery = createImageGallery();
		// Null means no gallery could be built; returning false lets the constructor fall back to
		// a single image.
		if (null == gallery) {
			return false;
		}
		layout.addView(gallery, AdLayoutBase.createMarginParams(1, 0));
		return true;
	}

	public final void addFallbackImage(FrameLayout layout) {
		ImageView content = createImageView();
		if (null == content) {
			return;
		}
		// CENTER_CROP fills the area and trims the overflowing edges while keeping the aspect
		// ratio.
		content.setScaleType(ImageView.ScaleType.CENTER_CROP);
		layout.addView(content, AdLayoutBase.createMarginParams(1, 0));
	}

	public final void addLogo(LinearLayout lyBottom) {
		ImageView icon = createLogoView();
		// Without a logo, the bottom row holds only the description.
		if (icon == null) {
			return;
		}

		ViewGroup.MarginLayoutParams param = AdLayoutBase.createMarginParams(0, 1);
		param.setMargins(0, 10, 0, 0);
		lyBottom.addView(icon, param);
	}

	public final void addTitle(RelativeLayout lyTop) {
		// An empty title adds nothing, so the top row then carries only the close button.
		if (StringUtil.isEmpty(container.adData.title)) {
			return;
		}
		TextView title = new TextView(AppContext.context);
		title.setText(container.adData.title);
		title.setTextColor(Color.BLACK);
		title.setTextSize(15.0F);
		title.setTextAlignment(View.TEXT_ALIGNMENT_TEXT_START);
		Typeface boldTypeface = Typeface.defaultFromStyle(Typeface.BOLD);
		title.setTypeface(boldTypeface);

		ViewGroup.MarginLayoutParams param = AdLayoutBase.createMarginParams(1, 0);
		param.setMargins(0, 10, 0, 10);
		lyTop.addView(title, param);
	}

	public final boolean addMediaView(FrameLayout layout) {
		// Null means no player could be created; returning false sends the constructor on to the
		// gallery.
		VideoAdView player = createPlayer(1);
		if (null == player) {
			return false;
		}
		layout.addView(player, AdLayoutBase.createMarginParams(1, 0));
		return true;
	}
}
