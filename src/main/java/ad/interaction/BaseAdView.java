/*
 * Base for the interaction ad layouts. The constructor creates contentLayout, the container every
 * subclass fills, and sets this view's own layout params from the interstitial flag and the
 * controller's ad size. Helpers put a grey mask placeholder on the session and add shake or rotate
 * hint layers into it, and a factory builds the video player. addMask must run before
 * addVideoLayer or addImageLayer, since both add into the placeholder it installs.
 */
package ad.interaction;

import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.view.Gravity;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import ad.model.AdData2;
import ad.model.AdSize;

// 广告视图基类
public abstract class BaseAdView extends AdLayoutBase {
    public final InteractionAd ad;
    /**
     * Created in initContainer during construction, so subclasses can add to it as soon as super
     * returns.
     */
    public LinearLayout contentLayout;

    public BaseAdView(InteractionAd helper, int orientation, boolean isInterstitial, int backgroundColor, int margin) {
        super(helper, helper.touchHelper);
        ad = helper;
        initContainer(orientation, backgroundColor, margin);

        AdSize adSize = ad.controller.getAdSize();
        ViewGroup.MarginLayoutParams params;
        // Only a non-interstitial view with a positive ad height gets that height passed to
        // createMarginParams; e.g. height 250 passes 250, while height 0 or any interstitial uses
        // default params.
        if (adSize.getHeight() > 0 && !isInterstitial) {
            params = createMarginParams(LinearLayout.VERTICAL, adSize.getHeight());
        } else {
            params = createDefaultMarginParams();
        }
        setLayoutParams(params);

        // -1 means no color was given, and the outer view then turns white; Color.WHITE is itself
        // -1, so a white argument also takes this branch.
        if (backgroundColor == -1) {
            setBackgroundColor(Color.WHITE);
        }
    }

    public final void addMask(FrameLayout layout, int type) {
        background = new GradientDrawable(); // 创建渐变颜色资源
        background.setCornerRadius(100); // 设置圆角
        // Half-transparent grey: alpha 128 of 255.
        background.setColor(Color.argb(128, 128, 128, 128));

        ad.placeholderView = new FrameLayout(AppContext.context);
        // Type 2 keeps the placeholder fully transparent; any other type dims the content with the
        // same half-transparent grey.
        ad.placeholderView.setBackgroundColor(type == 2
                ? Color.TRANSPARENT
                : Color.argb(128, 128, 128, 128));

        FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT);
        params.gravity = Gravity.CENTER;
        layout.addView(ad.placeholderView, params);
    }

    /**
     * Returns true only when type is 1 and the session's rotationEnabled flag is set. A
     * shakeHintHeight of -1 selects the defaults 60, 18 and 16; otherwise all three arguments pass
     * through unchanged.
     */
    public final boolean addVideoLayer(int type, int shakeHintHeight, int textSize, int textMargin) {
        if (type != 1) {
            return false;
        }
        if (ad.rotationEnabled) {
            LinearLayout shakeLayout;
            if (shakeHintHeight != -1) {
                shakeLayout = createShakeHintLayout(shakeHintHeight, textSize, textMargin);
            } else {
                shakeLayout = createShakeHintLayout(60, 18, 16);
            }
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.MATCH_PARENT);
            params.gravity = Gravity.CENTER;

            ad.placeholderView.addView(shakeLayout, params);
            return true;
        }
        return false;
    }

    public final boolean addVideo(int layoutType) { return addVideoLayer(layoutType, -1, -1, -1); }

    /**
     * Same pattern as addVideoLayer but for type 0 and gated by sensorEnabled, with defaults 130,
     * 18 and 16 when imageHeight is -1.
     */
    public final boolean addImageLayer(int layoutType, int imageHeight, int textSize, int textMargin) {
        if (layoutType != 0) {
            return false;
        }
        if (ad.sensorEnabled) {
            LinearLayout shakeLayout;
            if (imageHeight != -1) {
                shakeLayout = createShakeAnimLayout(imageHeight, textSize, textMargin);
            } else {
                shakeLayout = createShakeAnimLayout(130, 18, 16);
            }

            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.MATCH_PARENT);
            params.gravity = Gravity.CENTER;
            // 添加到占位视图
            ad.placeholderView.addView(shakeLayout, params);
            return true;
        }
        return false;
    }

    public final void initContainer(int orientation, int bgColor, int margin) {
        // 创建容器布局
        contentLayout = new LinearLayout(AppContext.context);
        if (bgColor == -1) {
            contentLayout.setBackgroundColor(Color.WHITE);
        } else {
            contentLayout.setBackgroundColor(bgColor);
        }

        contentLayout.setOrientation(orientation);
        contentLayout.setGravity(Gravity.CENTER);
        // 设置布局参数
        ViewGroup.MarginLayoutParams params = createDefaultMarginParams();
        // -1 leaves no side margins; e.g. BannerAdView passes 17dp, giving contentLayout equal
        // left and right margins.
        if (margin != -1) {
            params.setMargins(margin, 0, margin, 0);
        }

        addView(contentLayout, params);
    }

    public final boolean addImage(int layoutType) { return addImageLayer(layoutType, -1, -1, -1); }

    public final VideoAdView createPlayer(int layoutType) {
        InteractionAd current = ad;
        AdData2 adData = current.adData;

        boolean videoAutoPlay = current.videoAutoPlay; // 使用自动播放设置
        AdInfo2 adInfo = (AdInfo2) adData; // 转换广告数据
        // The player is created only when getOptionFile finds a file for the ad's video; otherwise
        // null tells callers to try another medium. The ad data must be an AdInfo2 for the cast.
        return adInfo.getOptionFile(adInfo.video) != null
                ? new VideoAdView(adInfo, layoutType, videoAutoPlay, null)
                : null;
    }
}
