package ad.interaction;

import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.GradientDrawable;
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

import xuancaiads.CarouselView;

/**
 * 开屏广告视图，继承自 BaseAdView
 * 包含广告内容、跳过按钮和提示动画等
 */
public final class SplashAdView extends BaseAdView {

    public final LinearLayout adColumn;
    public final InteractionAd host;

    /**
     * 构造方法
     *
     * @param host 开屏广告宿主类
     */
    public SplashAdView(InteractionAd host) {
        // 调用父类构造方法，传入宿主和半透明灰色背景等参数
        super(host, 1,
                true,
                Color.argb(0x80, 128, 128, 128),
                -1);
        // 保存宿主引用
        this.host = host;
        // 设置广告自动播放标志为 false
        host.autoPlay = false;
        // 重置可跳过标志
        InteractionAd.shown = false;
        host.startSensorListening(false);
        host.enableOrientation(false);

        // 创建 FrameLayout 容器用于放置广告内容
        FrameLayout contentLay = new FrameLayout(AppContext.context);
        // 添加到父类的 contentLayout
        ViewGroup.MarginLayoutParams contentParams = AdLayoutBase.createMarginParams(
                1,
                DisplayUtils.dpToPx(550));
        contentParams.setMargins(0, 0, 0, DisplayUtils.dpToPx(100));
        this.contentLayout.addView(contentLay, contentParams);
        // 设置点击监听器
        contentLay.setOnClickListener(new TextAdClickListener(this));

        // 添加背景图（居中）
        ImageView backgroundImage = new ImageView(AppContext.context);
        backgroundImage.setBackgroundResource(R.drawable.splash_background);
        backgroundImage.setScaleType(ImageView.ScaleType.CENTER_CROP);
        FrameLayout.LayoutParams backgroundParams = new FrameLayout.LayoutParams(
                ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT);
        backgroundParams.gravity = Gravity.CENTER;
        contentLay.addView(backgroundImage, backgroundParams);

        // 创建内容布局（用于放置广告、提示等）
        adColumn = new LinearLayout(AppContext.context);
        adColumn.setOrientation(LinearLayout.VERTICAL);
        adColumn.setGravity(Gravity.CENTER);
        ViewGroup.MarginLayoutParams columnParams = AdLayoutBase.createMarginParams(
                1,
                0);
        columnParams.setMargins(DisplayUtils.dpToPx(25), 0, DisplayUtils.dpToPx(25), 0);
        contentLay.addView(adColumn, columnParams);
        // -------------------- 广告内容区域 --------------------
        // 创建广告内容视图（FrameLayout）
        FrameLayout adView = new FrameLayout(AppContext.context);
        adView.setBackgroundColor(Color.BLACK);
        ViewGroup.MarginLayoutParams adViewParams = AdLayoutBase.createMarginParams(
                1,
                0);
        adViewParams.setMargins(DisplayUtils.dpToPx(18), DisplayUtils.dpToPx(220), DisplayUtils.dpToPx(18), 0);
        adColumn.addView(adView, adViewParams);
        // 依次尝试视频、轮播、图片广告视图
        if (!addExpressAd(adView)) {
            if (!addNativeAd(adView)) {
                addImageAd(adView);
            }
        }

        // 添加跳过按钮
        addSkipButton(adView);
        // 添加 logo 视图
        addLogo(adView);

        // 添加交互提示
        addInteractiveHint();

        // 添加点击提示动画
        addTapHintAnimation();
    }

    /**
     * 点击跳过按钮事件处理
     *
     * @param v 跳过按钮视图
     */
    private void onSkipClicked(View v) {
        // 尚不可跳过时忽略点击
        if (!InteractionAd.shown) {
            return;
        }
        // 停止方向变化监听
        host.stopOrientationListener();
        // 释放传感器资源
        host.releaseSensors();
        // 关闭宿主 Activity
        if (InteractionAd.pendingHolder != null) {
            InteractionAd.pendingHolder.activity.finish();
        }
        // 回调广告已关闭
        if (host.adListener != null) {
            host.adListener.onAdDismiss();
        }
        // 上报关闭监测链接
        AdInfo2 adInfo = (AdInfo2) host.adData;
        adInfo.handleTrackUrls(adInfo.adView, host.adData.closeUrls);
    }

    /**
     * 添加跳过按钮（根据广告类型显示不同样式）
     * - 类型5或15：显示带倒计时的跳过文本
     * - 其他：显示图片跳过按钮
     *
     * @param v 父容器
     */
    public final void addSkipButton(FrameLayout v) {
        // 创建跳过按钮的根布局（LinearLayout）
        LinearLayout skipLay = new LinearLayout(AppContext.context);
        skipLay.setBackgroundColor(Color.TRANSPARENT);  // 透明背景
        // 创建圆角背景（用于跳过文本）
        background = new GradientDrawable();
        background.setCornerRadius(100); // 设置圆角半径
        background.setColor(Color.parseColor("#666666"));

        if (host.adData.adType == 5 || host.adData.adType == 15) {
            // 创建带倒计时的跳过文本
            TextView skiptext = new TextView(AppContext.context);
            skiptext.setPadding(DisplayUtils.dpToPx(5), DisplayUtils.dpToPx(5),
                    DisplayUtils.dpToPx(5), DisplayUtils.dpToPx(5));
            skiptext.setText("跳过");
            skiptext.setTextColor(Color.WHITE);
            skiptext.setBackground(background);
            skiptext.setTextSize(8.0F);
            skiptext.setGravity(Gravity.CENTER);

            ViewGroup.MarginLayoutParams skipTextParams = AdLayoutBase.createMarginParams(
                    -2,
                    -2);
            skipTextParams.setMargins(0, 0, DisplayUtils.dpToPx(10), 0);
            skipLay.addView(skiptext, skipTextParams);

            // 启动倒计时，传入跳过文本
            InteractionAd.countDownTimer = new SkipCountdownTimer2(skiptext).start();

        } else {
            // 显示图片跳过按钮（固定图标）
            InteractionAd.shown = true;  // 直接标记为可跳过

            ImageView skipbtn = new ImageView(AppContext.context);
            skipbtn.setBackgroundResource(R.drawable.ic_close);
            skipbtn.setScaleType(ImageView.ScaleType.FIT_XY);
            ViewGroup.MarginLayoutParams skipIconParams = AdLayoutBase.createMarginParams(
                    DisplayUtils.dpToPx(16), DisplayUtils.dpToPx(16));
            skipIconParams.setMargins(0, 0, DisplayUtils.dpToPx(10), 0);
            skipLay.addView(skipbtn, skipIconParams);
        }

        // 设置跳过按钮的布局参数并添加到父容器
        FrameLayout.LayoutParams skipParams = new FrameLayout.LayoutParams(
                ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT);
        skipParams.gravity = Gravity.RIGHT | Gravity.TOP;
        skipParams.setMargins(0, DisplayUtils.dpToPx(10), 0, 0);
        v.addView(skipLay, skipParams);

        // 设置点击监听器
        skipLay.setOnClickListener(view -> onSkipClicked(view));

    }

    /**
     * 添加轮播广告内容
     * - 使用 CarouselView 展示广告内容
     *
     * @param v 父容器
     * @return 若广告内容存在返回 true，否则 false
     */
    public final boolean addNativeAd(FrameLayout v) {
        // 创建轮播视图
        CarouselView nativeView = createCarousel(1);
        if (nativeView == null) {
            return false;
        }
        // 添加到父容器
        ViewGroup.MarginLayoutParams carParams = AdLayoutBase.createMarginParams(
                1,
                0);
        v.addView(nativeView, carParams);
        return true;
    }

    /**
     * 添加普通图片广告
     * - 使用 ImageView 加载图片广告
     *
     * @param v 父容器
     */
    public final void addImageAd(FrameLayout v) {
        ImageView image = createImageView();
        if (image == null) {
            return;
        }
        image.setScaleType(ImageView.ScaleType.CENTER_CROP);
        ViewGroup.MarginLayoutParams imageParams = AdLayoutBase.createMarginParams(
                1,
                0);
        v.addView(image, imageParams);
    }

    /**
     * 添加品牌logo或水印
     * - 通过 createLogoView() 获取 logo 视图
     * - 固定在底部左侧
     *
     * @param v 父容器
     */
    public final void addLogo(FrameLayout v) {
        View logo = createLogoView();
        if (logo == null) {
            return;
        }
        FrameLayout.LayoutParams logParam = new FrameLayout.LayoutParams(
                ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT);
        logParam.gravity = Gravity.LEFT | Gravity.BOTTOM;
        logo.setLayoutParams(logParam);
        v.addView(logo);
    }


    /**
     * 添加视频播放器广告
     * - 通过 createPlayer() 创建视频播放器视图
     * - 展示视频广告内容
     *
     * @param v 父容器
     * @return 若视频广告存在返回 true，否则 false
     */
    public final boolean addExpressAd(FrameLayout v) {
        // 创建视频广告视图
        VideoAdView video = createPlayer(1);
        if (video == null) {
            return false;
        }
        // 添加到父容器
        ViewGroup.MarginLayoutParams videoParams = AdLayoutBase.createMarginParams(
                1,
                0);
        v.addView(video, videoParams);
        return true;
    }


    /**
     * 添加点击提示动画
     * - 根据 adData.interactionType 选择不同的点击手势图
     * - 实现缩放动画（放大缩小）以提示用户点击
     */
    public final void addTapHintAnimation() {
        LinearLayout linearLayout = new LinearLayout(AppContext.context);
        linearLayout.setBackgroundResource(host.adData.interactionType == 4
                ? R.drawable.tap_hint : R.drawable.tap_hint_alt);

        LinearLayout.LayoutParams tapHintParams = new LinearLayout.LayoutParams(
                DisplayUtils.dpToPx(144), DisplayUtils.dpToPx(44));
        tapHintParams.gravity = Gravity.CENTER;
        tapHintParams.setMargins(0, DisplayUtils.dpToPx(50), 0, DisplayUtils.dpToPx(35));
        adColumn.addView(linearLayout, tapHintParams);
        // 创建缩放动画（放大缩小往复）
        Animation scaleAnimation = new ScaleAnimation(1.0F, 1.25F, 1.0F, 1.25F,
                ScaleAnimation.RELATIVE_TO_SELF, 0.5F,
                ScaleAnimation.RELATIVE_TO_SELF, 0.5F);
        scaleAnimation.setDuration(1000);
        scaleAnimation.setRepeatCount(Animation.INFINITE);
        scaleAnimation.setRepeatMode(Animation.REVERSE);
        linearLayout.startAnimation(scaleAnimation);
    }

    /**
     * 添加设备交互提示（摇一摇/扭一扭）
     * - 仅在 sensorEnabled 或 rotationEnabled 时显示图标和交互文字
     * - 交互类型由 pickRandomOrientation() 决定
     */
    public final void addInteractiveHint() {
        int iconRes;
        String text;
        int interactiveType = host.pickRandomOrientation();
        Logger.log("InteractiveType:" + interactiveType);
        if (interactiveType == 1) {
            iconRes = R.drawable.ic_twist;
            text = "扭一扭或";
        } else {
            iconRes = R.drawable.ic_shake;
            text = "摇一摇或";
        }
        // 未开启任何交互时只保留点击提示
        if (!host.sensorEnabled && !host.rotationEnabled) {
            text = "";
            iconRes = -1;
        }

        // 创建图标和文本布局
        LinearLayout hintRow = new LinearLayout(AppContext.context);
        hintRow.setOrientation(LinearLayout.HORIZONTAL);
        // 添加图标（如果存在）
        if (iconRes != -1) {
            ImageView iconView = new ImageView(AppContext.context);
            iconView.setBackgroundResource(iconRes);
            iconView.setScaleType(ImageView.ScaleType.CENTER_CROP);
            LinearLayout.LayoutParams iconParams = new LinearLayout.LayoutParams(
                    DisplayUtils.dpToPx(38), DisplayUtils.dpToPx(38));
            iconParams.gravity = Gravity.CENTER;

            hintRow.addView(iconView, iconParams);

        }

        TextView hintText = new TextView(AppContext.context);
        hintText.setPadding(DisplayUtils.dpToPx(7), 0, 0, 0);
        hintText.setText(text + "点击图片\n跳转到详情页或第三方应用");
        hintText.setTextSize(12);
        hintText.setGravity(Gravity.CENTER);
        hintText.setTextColor(Color.WHITE);
        hintText.setTypeface(Typeface.defaultFromStyle(Typeface.BOLD));

        LinearLayout.LayoutParams hintTextParams = new LinearLayout.LayoutParams(
                ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT);
        hintRow.addView(hintText, hintTextParams);

        FrameLayout.LayoutParams hintRowParams = new FrameLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT,
                DisplayUtils.dpToPx(40));
        hintRow.setGravity(Gravity.CENTER);
        hintRowParams.gravity = Gravity.BOTTOM;


        hintRowParams.setMargins(DisplayUtils.dpToPx(25), DisplayUtils.dpToPx(54),
                DisplayUtils.dpToPx(25), 0);
        adColumn.addView(hintRow, hintRowParams);
    }
}
