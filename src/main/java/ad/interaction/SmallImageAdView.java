/*
 * Builds the small-image interstitial card as a vertical white layout: a media area with the logo
 * overlaid at its lower left, then a bottom row holding a one-line title and a close button. Ad
 * type 1 gets a plain card with a type 0 player and no shake, rotate, mask or interactive overlay.
 * Every other type gets those interactions and a type 1 player. The close button clears the
 * content, fires click tracking and opens the dislike dialog when one is set.
 */
package ad.interaction;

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

import ad.model.AdData2;

import java.util.List;

public final class SmallImageAdView extends BaseAdView {
	public final InteractionAd container;

	public SmallImageAdView(InteractionAd container, boolean showCloseButton) {
		// The value -1 is the int form of Color.WHITE, used as the card background.
		super(container, 1, showCloseButton, -1, DisplayUtils.dpToPx(17.0F));
		this.container = container;
		if (container.slot.getAdType() != 1) {
			container.setShakeEnabled(true);
			container.setRotateEnabled(true);
		}

		FrameLayout adContainer = new FrameLayout(AppContext.context);
		LinearLayout.LayoutParams adParam = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
		// Match-parent width with weight 1 lets the media area take the spare height above the
		// title row, starting 11 dp below the top.
		adParam.weight = 1.0F;
		adParam.setMargins(0, DisplayUtils.dpToPx(11.0F), 0, 0);
		contentLayout.addView(adContainer, adParam);

		// The first view that can be created wins: player, then gallery, then single image.
		if (!addMediaView(adContainer)) {
			if (!addTemplateView(adContainer)) {
				addFallbackImage(adContainer);
			}
		}

		// The logo is added after the media so the FrameLayout draws it on top.
		addLogo(adContainer);

		// Only non-type-1 ads get a random interaction type, its mask and an image overlay, with a
		// video overlay tried when no image is added.
		if (container.slot.getAdType() != 1) {
			int interactiveType = container.pickRandomOrientation();
			Logger.log("InteractiveType:" + interactiveType);
			addMask(adContainer, interactiveType);
			if (!addImage(interactiveType)) {
				addVideo(interactiveType);
			}
		}

		LinearLayout bottomLayout = new LinearLayout(AppContext.context);
		bottomLayout.setOrientation(LinearLayout.HORIZONTAL);
		ViewGroup.MarginLayoutParams param = AdLayoutBase.createMarginParams(1, 0);
		param.setMargins(0, DisplayUtils.dpToPx(11.0F), 0, DisplayUtils.dpToPx(11.0F));
		contentLayout.addView(bottomLayout, param);
		addTitle(bottomLayout);
		addCloseButton(bottomLayout);

		// Hiding the default view is also limited to non-type-1 ads, matching the interactions set
		// up above.
		if (container.slot.getAdType() != 1 && container.hideDefault) {
			container.hideDefaultView();
		}

	}

	private void showOptions(View view) {
		// Clears the card first, then reports the click URLs through the ad's view. The cast needs
		// the ad data to be an AdInfo2.
		this.container.contentView.removeAllViews();
		AdData2 adData = this.container.adData;
		AdInfo2 adInfo = (AdInfo2) adData;
		List<String> clickUrls = adData.clickUrls;
		adInfo.handleTrackUrls(adInfo.adView, clickUrls);
		// The dislike reasons readied by showDislikeDialog.
		if (this.container.dislikeDialog != null) this.container.dislikeDialog.show();
	}

	public final void addCloseButton(LinearLayout bottomLayout) {
		int iconSize;
		LinearLayout.LayoutParams param;
		LinearLayout layout = new LinearLayout(AppContext.context);
		layout.setBackgroundColor(Color.TRANSPARENT);

		// 创建图标
		ImageView icon = new ImageView(AppContext.context);
		icon.setBackgroundResource(R.drawable.ic_close);
		icon.setScaleType(ImageView.ScaleType.FIT_XY);
		iconSize = DisplayUtils.dpToPx(16.0F);
		layout.addView(icon, AdLayoutBase.createMarginParams(iconSize, iconSize));

		// 设置布局参数
		param = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.MATCH_PARENT);
		// Right gravity and full row height keep the 16 dp icon at the end of the row, beside the
		// weighted title.
		param.gravity = Gravity.RIGHT;
		bottomLayout.addView(layout, param);
		layout.setOnClickListener(view -> this.showOptions(view));
	}

	public final boolean addTemplateView(FrameLayout layout) {
		container.slot.getAdType();
		AspectBitmapLayout gallery = createImageGallery();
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
		content.setScaleType(ImageView.ScaleType.CENTER_CROP);
		layout.addView(content, AdLayoutBase.createMarginParams(1, 0));
	}

	public final void addTitle(LinearLayout layout) {
		if (StringUtil.isEmpty(container.adData.title)) {
			return;
		}
		TextView title = new TextView(AppContext.context);
		title.setText(container.adData.title);
		title.setTextColor(Color.BLACK);
		title.setTextSize(13.0F);
		title.setSingleLine();
		title.setEllipsize(TextUtils.TruncateAt.END);
		title.setTextAlignment(View.TEXT_ALIGNMENT_TEXT_START);
		Typeface boldTypeface = Typeface.defaultFromStyle(Typeface.BOLD);
		title.setTypeface(boldTypeface);

		// Zero width with weight 1 gives the title all the space the close button leaves.
		// Single-line ellipsizing cuts longer titles at the end.
		LinearLayout.LayoutParams param = new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.MATCH_PARENT);
		param.setMargins(0, 0, DisplayUtils.dpToPx(13.0F), 0);
		param.weight = 1.0F;
		param.gravity = Gravity.LEFT;
		layout.addView(title, param);
	}

	public final void addLogo(FrameLayout adContainer) {
		View icon = createLogoView();
		if (icon == null) {
			return;
		}

		FrameLayout.LayoutParams param = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
		param.gravity = Gravity.LEFT | Gravity.BOTTOM;
		icon.setLayoutParams(param);
		adContainer.addView(icon);
	}

	public final boolean addMediaView(FrameLayout layout) {
		// Type 1 ads ask for player type 0 and all others for type 1. Null means no player was
		// made, so the gallery is tried next.
		int viewType = container.slot.getAdType() == 1 ? 0 : 1;
		VideoAdView player = createPlayer(viewType);
		if (null == player) {
			return false;
		}

		layout.addView(player, AdLayoutBase.createMarginParams(1, 0));
		return true;
	}
}
