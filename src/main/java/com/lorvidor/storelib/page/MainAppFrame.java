/*
 * Shows the pages described by a page config, either as a single page view or as a ViewPager with
 * a segment tab bar and/or a TabLayout. A config arrives through loadConfig, openPage or load,
 * which store it in frameConfig and download missing tab icons through preloadIcons before
 * setupViews rebuilds everything. Pages are created lazily by getOrCreatePage and kept in pageMap
 * by position, and the stop, pause, resume and search methods act on every page in that map. Tab
 * appearance comes from fields that applyTabStyle overwrites page by page, and TabItemHolder reads
 * those fields and the icons cached by IconCache when drawing each tab.
 */
package com.lorvidor.storelib.page;

import android.content.Context;
import android.content.res.ColorStateList;
import android.content.res.TypedArray;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import app.store.ApiClient;
import app.store.AppPaths;
import app.store.ResUtils;

import com.google.android.material.tabs.TabLayout;
import com.lorvidor.storelib.R;
import com.lorvidor.storelib.page.list.base.BaseComponent;
import com.lorvidor.storelib.widget.TabSegment;

import app.download.AppConfig;

import app.action.ActionRouter;
import app.action.ActionRouter.DownloadCallback;
import app.action.ActionRouter.TaskCallback;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONException;

import app.device.DisplayUtil;
import app.device.LowerCaseJson;
import app.device.Strings;

public class MainAppFrame extends LinearLayout {
    ViewPager viewPager;
    TabSegment tabSegment;
    TabLayout tabLayout;
    AppConfig frameConfig;
    IconCache appFrameCallback;
    /**
     * appId, pageId, appVersion and appPath are copied into each new page by getOrCreatePage, so
     * later changes reach only pages created afterwards.
     */
    public int appId = -1;
    public int pageId = -1;
    public String appVersion = "";
    public String appPath = "";
    public String appUrl = "";
    /**
     * When true, pages are never started, neither on creation nor on selection.
     */
    private boolean subPage;
    /**
     * Index last passed to onPageSelected; the page at this index is paused when a different one
     * is selected.
     */
    private int currentIndex = 0;
    List<AppConfig.PageConfig> pages = new ArrayList<>();
    /**
     * Position shown first, set by openPage; it decides which page is started on creation, which
     * page instantiateItem loads, and which tab starts in the selected style.
     */
    int initialIndex = 0;
    /**
     * Maps position to page and is filled lazily, so positions the pager has not instantiated yet
     * have no entry.
     */
    private final Map<Integer, MainAppPage> pageMap = new HashMap<>();
    /**
     * Handed to each page when it is created, so setCallBack only reaches pages created after the
     * call.
     */
    MainAppPage.CallBack callBack = null;
    private final PagerAdapter pagerAdapter = new PagerAdapter() {
        @Override
        public void destroyItem(ViewGroup container, int position, @NonNull Object object) {
            container.removeView((View) object);
        }

        @Override
        public int getCount() {
            return pages.size();
        }

        @Override
        public CharSequence getPageTitle(int position) {
            return pages.get(position).name;
        }

        @Override
        public int getItemPosition(@NonNull Object object) {
            // Returns the position that instantiateItem stored as the view tag.
            return (int) ((View) object).getTag();
        }

        @NonNull
        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            // Pages at other positions are only created here; they are updated and loaded the
            // first time onPageSelected reaches them.
            MainAppPage page = getOrCreatePage(position);
            page.setTag(position);
            if (position == initialIndex) {
                page.update(pages.get(position), position);
                page.loadOnce();
            }
            container.addView(page, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
            return page;
        }

        @Override
        public boolean isViewFromObject(@NonNull View view, @NonNull Object object) {
            return view == object;
        }
    };

    private MainAppPage getOrCreatePage(int position) {
        // A cached page is returned as is, so its copied fields and callback are not refreshed.
        MainAppPage page = pageMap.get(position);
        if (page != null) return page;
        page = new MainAppPage(getContext());
        page.pageWidth = appId;
        page.pageHeight = pageId;
        page.pageSource = appVersion;
        page.pageId = appPath;
        page.setCallBack(callBack);
        // Only the initial page of a top-level frame is shown on creation; a sub-page frame never
        // calls start.
        if (position == initialIndex && !subPage) page.start();
        pageMap.put(position, page);
        return page;
    }

    // Downloads the tab icons that are not cached yet, then runs the callback
    public void preloadIcons(DownloadCallback callback) {
        // A config with zero or one page shows no tabs, so no icon is needed and the callback runs
        // at once.
        if (frameConfig.pages.size() <= 1) {
            callback.onComplete();
            return;
        }
        final List<String> iconPaths = new ArrayList<>();
        String[] iconNames = {"icon", "icon2"};
        for (AppConfig.PageConfig config : this.frameConfig.pages) {
            for (String iconName : iconNames) {
                if (config.source.hasKeys(iconName)) {
                    String iconUrl = config.source.getString(iconName, "");
                    // Each URL is queued once, and only when the file that ActionRouter.getFile
                    // maps it to does not exist yet; two pages sharing one icon URL produce a
                    // single download.
                    if (!Strings.isEmpty(iconUrl) && !iconPaths.contains(iconUrl) && !ActionRouter.getFile(iconUrl).exists())
                        iconPaths.add(iconUrl);
                }
            }
        }
        // The callback runs synchronously here, so setupViews can run before preloadIcons returns.
        if (iconPaths.isEmpty()) {
            callback.onComplete();
            return;
        }
        // Downloads run in doInBackground and the callback runs in onPostExecute, so setupViews
        // waits until the fetch has finished.
        ActionRouter.runTask(this, new TaskCallback() {
            @Override
            public void doInBackground() {
                ActionRouter.downloadFiles(iconPaths);
            }

            @Override
            public void onPostExecute() {
                callback.onComplete();
            }
        });
    }

    public BaseComponent findPage(String path, String tag) {
        return findFirstPage(path, tag, null);
    }

    /**
     * Caches drawables per tab position in two lists, one for the normal icon and one for the
     * icon2 variant, and falls back to the default icon resource.
     */
    public class IconCache {
        List<Drawable> icons = new ArrayList<>();
        List<Drawable> icons2 = new ArrayList<>();

        public Drawable getIcon(int index, String pageName, String icon) {
            Drawable drawable = loadIcon(icons, index, icon);
            if (drawable != null) return drawable;
            drawable = ResUtils.getDrawableRes(R.drawable.ic_default_icon);
            // The fallback is cached as well, so later calls for this index return it even if the
            // icon file appears afterwards.
            icons.set(index, drawable);
            return drawable;
        }

        /**
         * Pads the list with nulls up to index; for example, a list of size 1 and index 3 gets
         * three nulls to reach size 4. A cached non-null entry is returned first; otherwise the
         * file for icon is loaded and stored, and an empty icon leaves the slot null.
         */
        Drawable loadIcon(List<Drawable> list, int index, String icon) {
            Drawable drawable = null;
            if (list.size() > index) {
                drawable = list.get(index);
                if (drawable != null) return drawable;
            } else {
                for (int i = list.size(); i < index + 1; i++) {
                    list.add(null);
                }
            }
            if (!Strings.isEmpty(icon)) {
                File file = ActionRouter.getFile(icon);
                drawable = ResUtils.loadFileDrawable(file);
                list.set(index, drawable);
            }
            return drawable;
        }

        public Drawable getIcon2(int index, String pageName, String icon2) {
            Drawable drawable = loadIcon(icons2, index, icon2);
            if (drawable != null) return drawable;
            drawable = ResUtils.getDrawableRes(R.drawable.ic_default_icon);
            icons2.set(index, drawable);
            return drawable;
        }
    }

    public IconCache getAppFrameCallback() {
        // Creates the icon cache lazily on first use.
        if (appFrameCallback == null) appFrameCallback = new IconCache();
        return appFrameCallback;
    }

    /**
     * Tab style state shared by all tabs. setupSegmentTabs and setupTabLayout reset most of it,
     * then applyTabStyle updates it page by page. A white icon color means no tint.
     */
    int tabTextColor = 0xFF87888A;
    int tabTextSelectedColor = 0xFF000000;
    int tabTextSize = 20;
    int tabTextSelectedSize = tabTextSize;
    boolean hasIndicator = false;
    int iconColor = 0xFFFFFFFF;
    int iconSelectedColor = 0xFFFFFFFF;

    public MainAppPage.CallBack getCallBack() {
        return callBack;
    }

    /**
     * With one page or no pager, the page at position 0 is the only candidate; otherwise the
     * pager's current item picks the page.
     */
    public MainAppPage getCurPage() {
        if (frameConfig == null || frameConfig.pages == null) return null;
        if (frameConfig.pages.size() == 1) return pageMap.get(0);
        if (viewPager == null) return pageMap.get(0);
        int pos = viewPager.getCurrentItem();
        return pageMap.get(pos);
    }

    public MainAppFrame(Context context, AttributeSet attrs) {
        super(context, attrs);
        readAttributes(context, attrs);
    }

    public List<AppConfig.PageConfig> getPages() {
        return pages;
    }

    public BaseComponent findFirstPage(String path, String tag, String text) {
        List<BaseComponent> result = findPages(path, tag, text, 1);
        if (result.isEmpty()) return null;
        return result.get(0);
    }

    /**
     * Asks each page for at most the remaining number of matches and stops once count results are
     * collected: with count 3 and a first page returning 2, the next page is asked for 1. A count
     * of 0 never stops early and queries every page. HashMap iteration order, not position,
     * decides which pages are searched first.
     */
    public List<BaseComponent> findPages(String path, String tag, String text, int count) {
        List<BaseComponent> result = new ArrayList<>();
        int remaining = count;
        for (MainAppPage page : pageMap.values()) {
            result.addAll(page.findPages(path, tag, text, remaining));
            if (count == 0) continue;
            if (count <= result.size()) return result;
            remaining = count - result.size();
        }
        return result;
    }

    /**
     * Only keys present in this page's config change a value, so a style set by an earlier page
     * carries over to later pages. iconcolor keeps the current value as its default, while
     * iconselectedColor falls back to white for any page that lacks it.
     */
    void applyTabStyle(AppConfig.PageConfig pageConfig) {
        if (pageConfig.source.hasKeys("tabtextcolor"))
            tabTextColor = pageConfig.source.getInt("tabtextcolor", tabTextColor);
        if (pageConfig.source.hasKeys("tabtextselectedcolor"))
            tabTextSelectedColor = pageConfig.source.getInt("tabtextselectedcolor", tabTextSelectedColor);
        if (pageConfig.source.hasKeys("tabtextsize"))
            tabTextSize = pageConfig.source.getInt("tabtextsize", tabTextSize);
        if (pageConfig.source.hasKeys("tabtextselectedsize"))
            tabTextSelectedSize = pageConfig.source.getInt("tabtextselectedsize", tabTextSize);
        if (pageConfig.source.hasKeys("tabindicator"))
            hasIndicator = pageConfig.source.getBoolean("tabindicator", hasIndicator);
        iconColor = pageConfig.source.getInt("iconcolor", iconColor);
        iconSelectedColor = pageConfig.source.getInt("iconselectedColor", 0xFFFFFFFF);
    }

    void setupSegmentTabs() {
        tabSegment = findViewById(R.id.tab_segment);
        LowerCaseJson tabsConfig = pages.get(0).source;
        // The segment bar shows when tabbar is true. Without tabbar it shows unless tabs is true,
        // so a config with tabs true and no tabbar gets only the TabLayout.
        boolean hasTabs = tabsConfig.getBoolean("tabbar", !tabsConfig.hasKeys("tabs") || !tabsConfig.getBoolean("tabs", false));
        if (!hasTabs) {
            // 移除TabSegment
            ((ViewGroup) tabSegment.getParent()).removeView(tabSegment);
            tabSegment = null;
            return;
        }
        // Resets the style before walking the pages, so values from an earlier setup do not leak
        // in.
        tabTextColor = 0xFF87888A;
        tabTextSelectedColor = 0xFF000000;
        tabTextSize = 20;
        tabTextSelectedSize = tabTextSize;
        hasIndicator = false;
        int i = 0;
        for (AppConfig.PageConfig pageConfig : pages) {
            applyTabStyle(pageConfig);
            TabSegment.TabItem item = new TabSegment.TabItem(pageConfig.name);
            item.setTextColor(tabTextColor, tabTextSelectedColor);
            // Only the initial tab starts at the selected size; onPageSelected resizes the tabs
            // later.
            if (initialIndex == i) {
                item.setTextSize(DisplayUtil.spToPx(tabTextSelectedSize));
            } else {
                item.setTextSize(DisplayUtil.spToPx(tabTextSize));
            }
            tabSegment.addTab(item);
            i++;
        }
        tabSegment.setHasIndicator(hasIndicator);
        tabSegment.setTypefaceProvider(new TabSegment.TypefaceProvider() {
            @Override
            public boolean isNormalTabBold() {
                return true;
            }

            @Override
            public boolean isSelectedTabBold() {
                return true;
            }

            @Nullable
            @Override
            public Typeface getTypeface() {
                return null;
            }
        });
        tabSegment.setupWithViewPager(viewPager, false);
    }

    void setupTabLayout() {
        tabLayout = findViewById(R.id.tab_layout);
        LowerCaseJson tabsConfig = pages.get(0).source;
        // The TabLayout shows only when tabs is true, so both bars appear when tabbar and tabs are
        // both true.
        boolean hasTabs = tabsConfig.getBoolean("tabs", false);
        if (!hasTabs) {
            ((ViewGroup) tabLayout.getParent()).removeView(tabLayout);
            tabLayout = null;
            return;
        }
        tabTextColor = 0xFF87888A;
        tabTextSelectedColor = 0xFF000000;
        tabTextSize = 13;
        tabTextSelectedSize = tabTextSize;
        hasIndicator = false;
        // setupWithViewPager fills tabs from the adapter; those are removed and replaced with
        // custom views built by TabItemHolder.
        tabLayout.setupWithViewPager(viewPager, false);
        tabLayout.removeAllTabs();
        int i = 0;
        for (AppConfig.PageConfig pageConfig : this.frameConfig.pages) {
            applyTabStyle(pageConfig);
            TabLayout.Tab item = tabLayout.newTab();
            item.setCustomView(TabItemHolder.create(this, i, i == initialIndex).container);
            item.view.setBackgroundColor(Color.WHITE);
            tabLayout.addTab(item);
            i++;
        }
        // Extends the pager listener, so selecting a tab also moves the pager. Each tab view is
        // rebound in its selected or unselected colors and icon.
        tabLayout.addOnTabSelectedListener(new TabLayout.ViewPagerOnTabSelectedListener(viewPager) {
            @Override
            public void onTabSelected(@NonNull TabLayout.Tab tab) {
                TabItemHolder.bind(MainAppFrame.this, tab.getCustomView(), tab.getPosition(), true);
            }

            @Override
            public void onTabUnselected(@NonNull TabLayout.Tab tab) {
                TabItemHolder.bind(MainAppFrame.this, tab.getCustomView(), tab.getPosition(), false);
            }
        });
    }

    void readAttributes(Context context, AttributeSet attrs) {
        // Only the orientation attribute is read, defaulting to vertical.
        TypedArray typedArray = context.obtainStyledAttributes(attrs, new int[]{android.R.attr.orientation});
        setOrientation(typedArray.getInt(0, LinearLayout.VERTICAL));
        typedArray.recycle();
    }

    protected void setupViews() {
        // Stops the previous pages before the map is cleared, so every rebuild starts from empty
        // views and empty page lists.
        removeAllViews();
        destroyPages();
        pages.clear();
        pageMap.clear();
        if (frameConfig == null) return;
        if (frameConfig.pages.isEmpty()) return;
        // A single page is added directly, with no pager or tabs, and is updated and loaded at
        // once.
        if (frameConfig.pages.size() == 1) {
            pages.add(frameConfig.pages.get(0));
            MainAppPage page = getOrCreatePage(0);
            page.update(pages.get(0), 0);
            page.loadOnce();
            addView(page, new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
            pageMap.put(0, page);
            return;
        }
        LayoutInflater.from(getContext()).inflate(R.layout.layout_main_app_frame, this, true);
        viewPager = findViewById(R.id.view_pager);
        // pages is still empty at this point; the notifyDataSetChanged call at the end reports the
        // filled list to the pager.
        viewPager.setAdapter(pagerAdapter);
        pages.addAll(frameConfig.pages);
        setupSegmentTabs();
        setupTabLayout();
        viewPager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            // lastPage is the last index whose selection callbacks fired, and -1 before any. A page
            // is built and loaded on its first selection only; restyle runs on every selection and
            // the callbacks only when the index changes.
            int lastPage = -1;

            @Override
            public void onPageSelected(int pageIndex) {
                // Pauses the page that was current before the switch.
                if (pageIndex != currentIndex) {
                    MainAppPage prev = pageMap.get(currentIndex);
                    if (prev != null) prev.onPause();
                }
                currentIndex = pageIndex;
                MainAppPage currentPage = pageMap.get(pageIndex);
                // A position the pager has not instantiated yet is skipped entirely, including the
                // tab restyle.
                if (currentPage == null) return;
                currentPage.update(pages.get(pageIndex), pageIndex);
                currentPage.loadOnce();
                if (!subPage) currentPage.start();
                // TabSegment items get pixel sizes through spToPx, while the TabLayout titles
                // below pass the sp value straight to TextView.setTextSize.
                if (tabSegment != null) {
                    for (int index = 0; index < pages.size(); index++) {
                        TabSegment.TabItem item = tabSegment.getTab(index);
                        if (index == pageIndex)
                            item.setTextSize(DisplayUtil.spToPx(tabTextSelectedSize));
                        else
                            item.setTextSize(DisplayUtil.spToPx(tabTextSize));
                    }
                    tabSegment.notifyDataChanged();
                }
                if (tabLayout != null) {
                    for (int index = 0; index < pages.size(); index++) {
                        TabItemHolder holder = new TabItemHolder(tabLayout.getTabAt(index).getCustomView());
                        if (index == pageIndex)
                            holder.title.setTextSize(tabTextSelectedSize);
                        else
                            holder.title.setTextSize(tabTextSize);
                    }
                }
                if (pageIndex == lastPage) return;

                MainAppPage.CallBack callBack = currentPage.getCallBack();
                if (callBack != null) callBack.onPageSelected(currentPage);
                // The newly selected page is notified first, then the previously selected one,
                // each through the callback stored on that page.
                if (lastPage >= 0) {
                    currentPage = pageMap.get(lastPage);
                    if (currentPage != null) {
                        callBack = currentPage.getCallBack();
                        if (callBack != null) callBack.onPageUnselected(currentPage);
                    }
                }
                lastPage = pageIndex;
            }
        });
        // Jumps to initialIndex without animation, then reports the filled page list.
        viewPager.setCurrentItem(initialIndex, false);
        pagerAdapter.notifyDataSetChanged();
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
    }

    public void loadConfig(LowerCaseJson json) {
        // A null config, or one that fails to parse, leaves the current views untouched.
        if (json == null) return;
        try {
            this.frameConfig = new AppConfig(json);
        } catch (JSONException e) {
            e.printStackTrace();
            return;
        }
        preloadIcons(this::setupViews);
    }

    public void load(String path) {
        openPage(path, 0);
    }

    /**
     * A config already readable from path is used directly. Otherwise ApiClient.getPage runs in
     * the background and the path is read again afterwards; if there is still no page, the frame
     * is hidden.
     */
    public void openPage(String path, int page) {
        this.appUrl = path;
        this.initialIndex = page;
        AppConfig config = AppPaths.readConfig(path);
        if (config != null && !config.pages.isEmpty()) {
            this.frameConfig = config;
            preloadIcons(this::setupViews);
            return;
        }
        ActionRouter.runTask(this, new TaskCallback() {

            @Override
            public void doInBackground() {
                ApiClient.getPage(path);
            }

            @Override
            public void onPostExecute() {
                AppConfig config = AppPaths.readConfig(path);
                if (config == null || config.pages.isEmpty()) {
                    setVisibility(View.GONE);
                    return;
                }
                frameConfig = config;
                preloadIcons(() -> showPages());
            }

            private void showPages() {
                setupViews();
            }
        });
    }

    public void destroyPages() {
        // Pages that report isStopped are skipped.
        for (MainAppPage page : this.pageMap.values()) {
            if (page.isStopped()) continue;
            page.stop();
        }
    }

    public void setAppFrameCallback(IconCache callback) {

    }

    public void setCallBack(MainAppPage.CallBack callBack) {
        this.callBack = callBack;
    }

    public void setSubPage(boolean subPage) {
        this.subPage = subPage;
    }

    /**
     * Calls release on every created page; BaseAdFragment calls this from onPause.
     */
    public void pausePages() {
        for (MainAppPage page : this.pageMap.values()) {
            page.release();
        }
    }

    /**
     * Calls recycle on every created page; BaseAdFragment calls this from onResume.
     */
    public void resumePages() {
        for (MainAppPage page : this.pageMap.values()) {
            page.recycle();
        }
    }

    /**
     * The last page whose tag matches wins; nothing happens when no pager was set up.
     */
    public void selectPageByTag(String tag) {
        int index = -1;
        for (int i = 0; i < pages.size(); i++) {
            if (tag.equals(pages.get(i).source.getString("tag"))) {
                index = i;
            }
        }
        if (index == -1) return;
        if (viewPager == null) return;
        viewPager.setCurrentItem(index, false);
    }

    /**
     * Wraps a tab's custom view: a vertical LinearLayout with the icon at child 0 and the title at
     * child 1. One constructor builds that view from the frame's current style; the other
     * reattaches to an existing view by child position.
     */
    static class TabItemHolder {
        LinearLayout container = null;
        ImageView icon = null;
        TextView title = null;

        TabItemHolder(MainAppFrame root) {
            final Context context = root.getContext();
            container = new LinearLayout(context);
            container.setOrientation(LinearLayout.VERTICAL);
            // The icon is fixed at 22 by 22 dp and centred above the title.
            LayoutParams params = new LayoutParams(DisplayUtil.dpToPx(22), DisplayUtil.dpToPx(22));
            params.gravity = Gravity.CENTER;
            icon = new ImageView(context);
            icon.setScaleType(ImageView.ScaleType.FIT_XY);
            container.addView(icon, params);
            title = new TextView(context);
            container.addView(title);
            title.setTextAlignment(TextView.TEXT_ALIGNMENT_CENTER);
            title.setPadding(0, DisplayUtil.dpToPx(4), 0, DisplayUtil.dpToPx(4));
            title.setTextSize(root.tabTextSize);
            title.setTextColor(root.tabTextColor);
            title.setTypeface(Typeface.DEFAULT_BOLD);
        }

        static TabItemHolder create(MainAppFrame root, int index, boolean selected) {
            TabItemHolder holder = new TabItemHolder(root);
            holder.update(root, index, selected);
            return holder;
        }

        static void bind(MainAppFrame root, View view, int index, boolean selected) {
            new TabItemHolder(view).update(root, index, selected);
        }

        void update(MainAppFrame root, int position, boolean selected) {
            // A holder that wraps a view which is not a LinearLayout has no views and does
            // nothing.
            if (container == null) return;
            AppConfig.PageConfig config = root.pages.get(position);
            title.setText(config.name);
            if (selected)
                title.setTextColor(root.tabTextSelectedColor);
            else
                title.setTextColor(root.tabTextColor);
            String iconUrl = config.source.getString("icon", "");
            Drawable icon = root.getAppFrameCallback().getIcon(position, config.name, iconUrl);
            Drawable icon2 = null;

            String iconUrl2;
            if (config.source.hasKeys("icon2") && !Strings.isEmpty(iconUrl2 = config.source.getString("icon2", "")))
                icon2 = root.getAppFrameCallback().getIcon2(position, config.name, iconUrl2);
            // With an icon2 image, the tab swaps images on selection and leaves the tint
            // unchanged. Otherwise one image is tinted with the selected or the normal color, and
            // white for the current state clears the tint.
            if (icon2 != null) {
                if (selected) {
                    this.icon.setImageDrawable(icon2);
                } else {
                    this.icon.setImageDrawable(icon);
                }
            } else if (selected && root.iconSelectedColor != 0xFFFFFFFF) {
                this.icon.setImageTintList(ColorStateList.valueOf(root.iconSelectedColor));
                this.icon.setImageDrawable(icon);
            } else if (root.iconColor != 0xFFFFFFFF && !selected) {
                this.icon.setImageTintList(ColorStateList.valueOf(root.iconColor));
                this.icon.setImageDrawable(icon);
            } else {
                this.icon.setImageTintList(null);
                this.icon.setImageDrawable(icon);
            }
        }

        /**
         * Relies on the child order created by the other constructor: icon first, then title.
         */
        TabItemHolder(View view) {
            if (!(view instanceof LinearLayout)) return;
            container = (LinearLayout) view;
            icon = (ImageView) container.getChildAt(0);
            title = (TextView) container.getChildAt(1);
        }
    }
}
