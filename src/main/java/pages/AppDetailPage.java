/*
 * Shows the detail screen for one app. onCreate sets the layout, looks up the widgets, then hands
 * the intent extras to loadApp. loadApp finds the app by the "aid" index or the "apkName" package
 * name, binds any cached header at once, and starts a background fetch. When the fetch succeeds it
 * rebinds the header and title and fills the detail section: ratings, description, privacy and
 * tutorial buttons, and a screenshot strip with dot indicators. The app field is shared between
 * the background task and the UI binders, so bindHeader and bindDetail may only run once it is
 * non-null.
 */
package pages;

import app.device.AppLauncher;
import app.device.DisplayUtil;
import app.device.NumberFormatter;
import app.download.AppEntry;
import app.store.ApiClient;
import app.store.AppPaths;
import app.store.LocaleUtils;
import app.store.ResUtils;

import android.content.Intent;
import android.os.Bundle;
import android.text.Html;
import android.text.Spanned;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;

import app.widget.ThumbImageView;

import com.lorvidor.storelib.R;
import com.lorvidor.storelib.activity.intf.ImagePreview;
import com.lorvidor.storelib.page.MainAppPage;
import com.lorvidor.storelib.page.view.DownAppButton;
import com.lorvidor.storelib.widget.DetailPageHorizontalScrollView;
import com.lorvidor.storelib.widget.RadiusImageView;

import app.image.CacheStrategy;
import app.image.DisplayOptions;
import app.image.ImageLoader2;

import app.action.ActionRouter;

import store.ActivityRouter;
import store.PermissionDelegate;

import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * Screen controller built on PermissionDelegate; the activity it reaches through this.activity
 * supplies the layout, view lookup, string resources and finish().
 */
public class AppDetailPage extends PermissionDelegate {

    /**
     * Set in loadApp from the AppEntry cache or by the background fetch, and read by every bind
     * and click method.
     */
    private AppEntry app;

    private MainAppPage appPage;

    private ImageView backButton;
    private TextView titleText, nameText, versionText, sizeText, shortDescText, ratingCountText, scoreText, downCountText, companyText, descText, urlButton, tutorialButton;

    private ImageView expandIcon;

    private DownAppButton downApp;

    private RadiusImageView icon;
    private DetailPageHorizontalScrollView snapshotScroll;
    private LinearLayout snapshotLayout, dotLayout;

    /**
     * -1 means no index was passed; only non-negative values are looked up with AppEntry.getAt.
     */
    private int appId = -1;
    /**
     * Package name from the extras, used as the fallback lookup key, the fetch key and the appPage
     * source.
     */
    private String apkName;

    /**
     * Description collapse state, flipped by the descText click listener that bindDetail installs;
     * it starts collapsed.
     */
    private boolean expanded = false;

    // 初始化控件
    private void initViews() {
        // 返回事件
        backButton = (ImageView) this.activity.findViewById(R.id.v);

        // 标题
        titleText = (TextView) this.activity.findViewById(R.id.i0);

        // 视图
        appPage = (MainAppPage) this.activity.findViewById(R.id.W);

        // 下载按钮
        downApp = (DownAppButton) this.activity.findViewById(R.id.f);

        // 图标
        icon = (RadiusImageView) this.activity.findViewById(R.id.j);

        // 名称
        nameText = (TextView) this.activity.findViewById(R.id.c);

        // 版本
        versionText = (TextView) this.activity.findViewById(R.id.u);

        // 大小和分类
        sizeText = (TextView) this.activity.findViewById(R.id.a);

        // 简介
        shortDescText = (TextView) this.activity.findViewById(R.id.b);

        // 评分人数
        ratingCountText = (TextView) this.activity.findViewById(R.id.r);

        // 得分
        scoreText = (TextView) this.activity.findViewById(R.id.q);

        // 下载次数
        downCountText = (TextView) this.activity.findViewById(R.id.i);

        // 发布者
        companyText = (TextView) this.activity.findViewById(R.id.e);

        // 简介内容
        descText = (TextView) this.activity.findViewById(R.id.h);

        // 简介展开按钮
        expandIcon = (ImageView) this.activity.findViewById(R.id.d);

        // 截图区域
        snapshotScroll = (DetailPageHorizontalScrollView) this.activity.findViewById(R.id.m);
        snapshotLayout = (LinearLayout) this.activity.findViewById(R.id.k);
        dotLayout = (LinearLayout) this.activity.findViewById(R.id.l);

        // 隐私协议链接
        urlButton = (TextView) this.activity.findViewById(R.id.p);

        // 安装教程
        tutorialButton = (TextView) this.activity.findViewById(R.id.o);
    }

    /**
     * The view tag is the screenshot index set in the bindDetail loop, so the preview opens at the
     * tapped image; the cast needs an Integer tag.
     */
    private void onImageClick(View v) {
        ImagePreview.startPreview(this.app.apkName, (int)v.getTag());
    }

    /**
     * Builds the intent from ActivityRouter.createIntent(3) and writes the edited bundle back with
     * putExtras, so the "apkName" key reaches the started screen.
     */
    private void onTutorialClick(View v) {
        Intent intent = ActivityRouter.createIntent(3);
        Bundle extras = intent.getExtras();
        extras.putString("apkName", app.apkName);
        intent.putExtras(extras);
        this.activity.startActivity(intent);
    }

    /**
     * Passes "url" and "enableJS", the same keys WebPage.loadArguments reads, and starts through
     * AppLauncher rather than this.activity.
     */
    private void onUrlClick(View v) {
        Intent intent = ActivityRouter.createIntent(5);
        Bundle extras = intent.getExtras();
        extras.putString("url", app.privacyAgreement);
        extras.putBoolean("enableJS", true);
        intent.putExtras(extras);
        AppLauncher.startActivity(intent);
    }

    // 加载信息
    private void loadApp(Bundle bundle) {
        // With no extras nothing is bound and no fetch runs, but the page stays open.
        if (bundle == null) {
            return;
        }

        // The index takes priority; apkName is only used for lookup when the index lookup found
        // nothing.
        appId = bundle.getInt("aid", -1);
        if (appId >= 0) {
            this.app = AppEntry.getAt(appId);
        }

        apkName = bundle.getString("apkName");
        if (app == null && apkName != null) {
            app = AppEntry.findByPkgName(apkName);
        }

        // There are three cases: a cached app binds the header and title at once; no app and no
        // name closes the page before any fetch; a name alone puts the package name in the title
        // while the fetch looks for the app.
        if (app != null) {
            bindHeader();
            titleText.setText(this.activity.getString(R.string.store_app_title, app.appName));
        }
        else if (apkName == null){
            this.activity.finish();
            return;
        }
        else {
            titleText.setText(this.activity.getString(R.string.store_app_title, apkName));
        }

        // 重新获取产品信息
        ActionRouter.runTask(this.activity, new ActionRouter.TaskCallback() {
            // Starts false, so any early return from doInBackground reads as failure.
            boolean success;

            @Override
            public void doInBackground() {
                // When the app is unknown, the entry is looked up again after
                // ApiClient.getRecommendAds(apkName); only an entry found this way triggers
                // scheduleReports.
                if (app == null) {
                    ApiClient.getRecommendAds(apkName);
                    app = AppEntry.findByPkgName(apkName);
                    if (app == null) {
                        success = false;
                        return ;
                    }

                    ApiClient.scheduleReports(1, app);
                }

                // A false result closes the page in onPostExecute, even if cached header data was
                // already shown.
                success = ApiClient.fetchAppDetail(app);
            }

            @Override
            public void onPostExecute() {
                // success stays false when doInBackground returned early.
                if(!success) {
                    activity.finish();
                    return ;
                }

                // Rebinds the header so fields refreshed by fetchAppDetail replace the cached
                // values.
                bindHeader();
                // The title uses R.string.store_app_title_loaded here but R.string.store_app_title before the refresh.
                titleText.setText(activity.getString(R.string.store_app_title_loaded, app.appName));
                // The detail section is bound only here, after a successful fetch, never from the
                // cached entry.
                bindDetail();
            }
        });

        // 加载详情页配置
        appPage.pageSource = apkName;
        // This runs right after the task is queued without waiting for it; apkName may be null
        // here when only "aid" was passed.
        appPage.applyConfig(AppPaths.pathFor("detail"));
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        // The layout must be set before initViews, and initViews must run before loadApp, because
        // loadApp's binders use the looked-up views.
        super.onCreate(savedInstanceState);

        // 使用布局文件
        this.activity.setContentView(R.layout.a);

        // 初始化视图
        initViews();

        // 注册点击事件
        backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                activity.finish();
            }
        });

        // 加载应用
        loadApp(this.activity.getIntent().getExtras());
    }

    // 绑定详情
    void bindDetail() {
        // Requires app.appRating to be set.
        ratingCountText.setText("" + app.appRating.num);

        // Only a Chinese locale passes the score and download count through NumberFormatter; other
        // locales show the raw numbers.
        if (LocaleUtils.isChinese()) {
            scoreText.setText(activity.getString(R.string.store_score, NumberFormatter.formatNumber("" + app.appRating.score)));
            downCountText.setText(NumberFormatter.formatNumber("" + app.appDownCount));
        }
        else {
            scoreText.setText(activity.getString(R.string.store_score, "" + app.appRating.score));
            downCountText.setText("" + app.appDownCount);
        }

        companyText.setText(app.authorName);

        // 时间
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
        String apkPublishTime = "";
        try {
            // The seconds value is multiplied by 1000L so the product is computed as a long of
            // milliseconds; on any exception the date stays "" and the update block shows no date.
            Date date = new Date(app.apkPublishTime * 1000L);
            apkPublishTime = sdf.format(date);
        }
        catch (Exception e) {
            e.printStackTrace();
        }

        // 描述
        String description = "";
        // Line breaks become <br> because Html.fromHtml treats raw newlines as ordinary
        // whitespace.
        if (TextUtils.isEmpty(app.description) == false) {
            description = app.description.replaceAll("\n", "<br>").replaceAll("\r\n", "<br>");
        }
        // With release notes present, the text gets a leading break, then a bold "Recent updates"
        // heading (its Chinese form under a Chinese locale), the publish date and the notes;
        // without notes there is no leading break.
        if (TextUtils.isEmpty(app.newFeature) == false) {
            if (LocaleUtils.isChinese()) {
                description = "<br>" + description + "<br><br><font color=#000000><strong>最近更新</strong></font><br><font color=#000000>" + apkPublishTime + "</font><br>" + app.newFeature.replaceAll("\n", "<br>").replaceAll("\r\n", "<br>");
            }
            else {
                description = "<br>" + description + "<br><br><font color=#000000><strong>Recent updates</strong></font><br><font color=#000000>" + apkPublishTime + "</font><br>" + app.newFeature.replaceAll("\n", "<br>").replaceAll("\r\n", "<br>");
            }
        }

        Spanned spanned = Html.fromHtml(description);
        descText.setText(spanned);

        // Switches between unlimited lines and 3 lines and swaps the arrow icon; each bindDetail
        // call replaces the listener, while expanded keeps its value.
        descText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (expanded == false) {
                    descText.setMaxLines(Integer.MAX_VALUE);
                    expandIcon.setImageResource(R.drawable.store_expand_less);
                    expanded = true;
                }
                else {
                    descText.setMaxLines(3);
                    expandIcon.setImageResource(R.drawable.store_expand_more);
                    expanded = false;
                }
            }
        });

        updateUrlButton();
        updateTutorialButton();

        // 处理截图
        if (app.snapshots != null && app.snapshots.size() > 0) {
            // Clearing first keeps repeated binds from duplicating thumbnails and dots.
            snapshotLayout.removeAllViews();
            dotLayout.removeAllViews();

            int spacing = DisplayUtil.dpToPx(6.0F);

            // 单张图宽度
            int oneWidth = DisplayUtil.getRealWidth() / 2 - spacing * 2 - DisplayUtil.dpToPx(24.0F);

            // 缩略图布局
            LinearLayout.LayoutParams imageParam = new LinearLayout.LayoutParams(oneWidth, oneWidth * 800 / 480);
            // Every thumbnail shares this one params object, so all of them get the same size and
            // margins.
            imageParam.leftMargin = spacing;
            imageParam.rightMargin = spacing;

            // 加载缩略图
            for (int i = 0; i < app.snapshots.size(); i++) {
                ThumbImageView imageView = new ThumbImageView(activity);
                // The index stored here is what onImageClick passes to the preview.
                imageView.setTag(i);
                imageView.setScaleType(ImageView.ScaleType.FIT_XY);
                imageView.setLayoutParams(imageParam);

                DisplayOptions displayOptions = DisplayOptions.forStrategy(CacheStrategy.ALL)
                        .loading(ResUtils.getDrawableRes(R.drawable.a));
                ImageLoader2.getInstance().load(imageView, app.snapshots.get(i).imageUrl, displayOptions);

                snapshotLayout.addView(imageView);

                imageView.setOnClickListener(v -> onImageClick(v));

                // 圆点
                View dot = new View(activity);
                dot.setBackgroundResource(R.drawable.indicator_normal);

                // 间隔布局，每个圆点单独一份
                LinearLayout.LayoutParams rootParam = new LinearLayout.LayoutParams(spacing, spacing);
                if (i != 0) {
                    rootParam.leftMargin = spacing * 3;
                }

                dot.setLayoutParams(rootParam);
                dotLayout.addView(dot);
            }

            // 设置第一个圆点为高亮
            View dot = dotLayout.getChildAt(0);
            dot.setBackgroundResource(R.drawable.indicator_selected);

            // Both rows are handed to the scroll view only after they are filled.
            snapshotScroll.bindLayouts(snapshotLayout, dotLayout);
        }
    }

    // 绑定头部
    void bindHeader() {
        // Called with the cached entry and again after the fetch, so every call rebinds the
        // download button and reloads the icon from the current app.
        downApp.bindPage(appPage, true);
        downApp.bindAppIdAndRefresh(app.installedCode);

        // 加载 icon
        DisplayOptions displayOptions = DisplayOptions.forStrategy(CacheStrategy.ALL)
                .loading(ResUtils.getDrawableRes(R.drawable.a));
        ImageLoader2.getInstance().load(icon, app.iconUrl, displayOptions);

        nameText.setText(app.appName);
        versionText.setText(app.versionName);

        // Shown as the formatted file size, a slash, and the category name.
        sizeText.setText(NumberFormatter.formatSize(app.fileSize) + " / " + app.categoryName);
        shortDescText.setText(app.shortDesc);
    }

    // 更新隐私协议按钮
    void updateUrlButton() {
        // Hidden for a null or empty agreement URL; the click listener is attached only when the
        // button is shown.
        if (app.privacyAgreement == null || app.privacyAgreement.length() <= 0) {
            urlButton.setVisibility(View.GONE);
            return;
        }

        urlButton.setVisibility(View.VISIBLE);
        urlButton.setOnClickListener(v -> onUrlClick(v));
    }

    // 更新安装教程按钮
    void updateTutorialButton() {
        // The tutorial entry appears only when the app lists at least one permission.
        if (app.permissions == null || app.permissions.size() == 0) {
            tutorialButton.setVisibility(View.GONE);
            return;
        }

        tutorialButton.setVisibility(View.VISIBLE);
        tutorialButton.setOnClickListener(v -> onTutorialClick(v));
    }
}
