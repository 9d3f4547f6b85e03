/*
 * Builds a vertical LinearLayout page from a PageConfig and drives the lifecycle of the components
 * it creates. loadPage or applyConfig hands a config to refresh. refresh runs update, which turns
 * the config's item list into a tree of BaseComponent objects through PageFactory, and then
 * loadOnce, which starts the one-time load task. Components that can show are kept in children,
 * and their top-level views are added to this layout; the rest are kept in overlays when
 * refreshable, and both lists receive value events and teardown calls. Key-value state is shared
 * through putValue and getValue: "g_" keys live in a static map seen by every page, and other keys
 * stay local to this instance.
 */
package com.lorvidor.storelib.page;

import app.device.LowerCaseJson;
import app.device.Strings;
import app.download.AppConfig;
import app.store.ApiClient;
import app.store.AppPaths;
import app.action.ActionRouter;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.ContextThemeWrapper;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.lorvidor.storelib.R;
import com.lorvidor.storelib.page.list.base.BaseComponent;
import com.lorvidor.storelib.widget.loading.LoadingView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;

@SuppressLint("DefaultLocale")
public class MainAppPage extends LinearLayout {
    /**
     * Static, so every MainAppPage in the process reads and writes the same "g_" entries;
     * localData holds the per-page keys.
     */
    private static final Map<String, Object> globalData = new HashMap<>();
    /**
     * Optional listener; every call site in this class checks it for null, so leaving it unset
     * only silences load notifications.
     */
    CallBack callBack = null;
    /**
     * Set by update to the config actually built, which may be the first sub-page rather than the
     * one passed in; load reads its loading flag, so it must be non-null before load runs.
     */
    public AppConfig.PageConfig pageInfo;
    public int pageIndex = 0;
    public String pageTag = "";
    public int pageWidth = ViewGroup.LayoutParams.MATCH_PARENT;
    public int pageHeight = ViewGroup.LayoutParams.MATCH_PARENT;
    public String pageSource = "";
    public String pageId = "";
    /**
     * Set by stop and not cleared anywhere in this class; isStopped reports it.
     */
    private boolean stopped = false;
    /**
     * Components that passed canShow, in config order and including nested ones; lifecycle and
     * event calls are fanned out over this list.
     */
    private final List<BaseComponent> children = new ArrayList<>();
    /**
     * Components that failed canShow but are refreshable; they get value events, lookups and
     * teardown, but not the start, pause or load calls.
     */
    private final List<BaseComponent> overlays = new ArrayList<>();

    public boolean isStopped() {
        return stopped;
    }

    /**
     * Set once by loadOnce; after that both loadOnce and update return at once, so a page is built
     * and loaded at most once.
     */
    public boolean loaded = false;
    LoadingView loadingView = null;

    /**
     * A second call does nothing while a loading view is attached; index 0 puts it above all page
     * content in the vertical layout.
     */
    public void showLoading() {
        if (loadingView != null) {
            return;
        }
        addView(loadingView = (LoadingView) inflateLayout(R.layout.K), 0);
    }

    /**
     * Does nothing when no loading view is attached, so load can call it without checking.
     */
    public void hideLoading() {
        if (loadingView == null) {
            return;
        }
        removeView(loadingView);
        loadingView = null;
    }

    /**
     * Overridable hooks; the base page intercepts no URL and ignores URL changes.
     */
    public boolean shouldIntercept(String url) {
        return false;
    }

    public void onUrlChanged(String url) {
    }

    /**
     * Listener with empty default bodies, so a subclass overrides only what it needs; this class
     * itself calls only onLoadStart and onLoadState, from load and loadPage.
     */
    public static class CallBack {

        public void onAttach(MainAppPage page) {

        }

        public void onDetach(MainAppPage view) {

        }

        public Object invoke(String name, Object value, Map<String, Object> local) {
            return null;
        }

        public void onEvent(String name, String url) {

        }

        public void onLoadStart() {

        }

        /**
         * Receives false when loadPage still finds no config after fetching, and true after load
         * finishes its task and every child has reloaded.
         */
        public void onLoadState(boolean success) {

        }

        public Object invokeJson(String name, JSONObject value, String extra) {
            return null;
        }

        public void onPageSelected(MainAppPage page) {
        }

        public void onPageUnselected(MainAppPage page) {
        }

        public void onVisibleChanged(boolean visible) {
        }

        public void onClose() {
        }

        public void notifyChange(boolean changed) {
        }
    }

    /**
     * Reads only android:orientation from the XML attributes and defaults to vertical when it is
     * absent; the TypedArray is recycled because it is a pooled resource.
     */
    void initAttributes(Context context, AttributeSet attrs) {
        TypedArray a = context.obtainStyledAttributes(attrs, new int[]{
                android.R.attr.orientation,
        });
        this.setOrientation(a.getInt(0, LinearLayout.VERTICAL));
        a.recycle();
    }

    public MainAppPage(Context context) {
        super(context);
        this.setOrientation(VERTICAL);
    }

    /**
     * Sends the event to children only, without storing the value; setValueExcept both stores it
     * and also reaches overlays.
     */
    public void dispatchValue(String name, Object value) {
        for (BaseComponent page : children) {
            page.onEvent(name, value);
        }
    }


    public MainAppPage(Context context, AttributeSet attrs) {
        super(context, attrs);
        initAttributes(context, attrs);
    }

    public void onLoadError(String message) {

    }

    /**
     * Applies status-bar settings from the page config to the hosting Activity's window. The
     * immersive key turns the translucent status flag on, and its absence turns it off, so a page
     * without it clears a flag another page set on the same window. When statusbarcolor is present
     * it sets the color, defaulting to transparent. Nothing happens when the context is not an
     * Activity.
     */
    private void applyStatusBar() {
        if (pageInfo == null) {
            return;
        }
        if (pageInfo.source.hasKeys("immersive")) {
            if (getContext() instanceof Activity) {
                ((Activity) getContext()).getWindow().addFlags(
                        WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
            }
        } else {
            if (getContext() instanceof Activity) {
                ((Activity) getContext()).getWindow().clearFlags(
                        WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
            }
        }

        if (pageInfo.source.hasKeys("statusbarcolor")) {
            int color = pageInfo.source.getInt("statusbarcolor", Color.TRANSPARENT);
            if (getContext() instanceof Activity) {
                ((Activity) getContext()).getWindow().setStatusBarColor(color);
            }
        }
    }

    /**
     * Keys starting with "g_" are looked up only in the shared static map and others only in this
     * page's map, so a local key never shadows a global one; null comes back for a null name, a
     * missing key or a removed one.
     */
    public final Object getValue(String name) {
        if (name == null) {
            return null;
        }
        if (name.startsWith("g_")) {
            if (globalData.containsKey(name)) {
                return globalData.get(name);
            }
            return null;
        }
        if (localData.containsKey(name)) {
            return localData.get(name);
        }
        return null;
    }

    public BaseComponent findPage(String name, String type) {
        return this.findFirstPage(name, type, null);
    }

    /**
     * Wraps findPages with a limit of one, so the scan stops at the first match; null when nothing
     * matches.
     */
    public BaseComponent findFirstPage(String name, String type, String pageId) {
        List<BaseComponent> items = findPages(name, type, pageId, 1);
        if (items.isEmpty()) {
            return null;
        }
        return items.get(0);
    }

    /**
     * An empty name, type or pageId acts as a wildcard; name and type compare case-insensitively,
     * while itemId compares exactly. Children are scanned before overlays, and overlays match on
     * name and type only, ignoring pageId. A maxItem of zero or less means no limit. For example,
     * with maxItem 2 and matches child A, overlay B and overlay C, the child loop keeps A, and the
     * overlay loop adds B and breaks, giving [A, B].
     */
    public List<BaseComponent> findPages(String name, String type, String pageId, int maxItem) {
        List<BaseComponent> items = new ArrayList<>();
        for (BaseComponent page : children) {
            if (Strings.isEmpty(name) || page.name.equalsIgnoreCase(name)) {
                if (Strings.isEmpty(type) || page.type.equalsIgnoreCase(type)) {
                    if (Strings.isEmpty(pageId) || page.itemId.equals(pageId)) {
                        items.add(page);
                        // 限制查询数量
                        if (maxItem > 0 && items.size() >= maxItem) {
                            // Returning here also skips the overlay scan once children alone meet
                            // the limit.
                            return items;
                        }
                    }
                }
            }
        }
        for (BaseComponent page : overlays) {
            if (Strings.isEmpty(name) || page.name.equalsIgnoreCase(name)) {
                if (Strings.isEmpty(type) || page.type.equalsIgnoreCase(type)) {
                    items.add(page);
                    // 限制查询数量
                    if (maxItem > 0 && items.size() >= maxItem) {
                        break;
                    }
                }
            }
        }
        return items;
    }

    public CallBack getCallBack() {
        return callBack;
    }

    /**
     * Uses the hosting Activity's inflater, unwrapping one ContextThemeWrapper level if needed;
     * passing this as parent with attachToRoot false gives the view LinearLayout params without
     * attaching it. Returns null for any other context.
     */
    public View inflateLayout(int resId) {
        Context context = getContext();
        if (context instanceof Activity) {
            return ((Activity) context).getLayoutInflater().inflate(resId, this, false);
        } else if (context instanceof ContextThemeWrapper) {
            context = ((ContextThemeWrapper) getContext()).getBaseContext();
            if (context instanceof Activity) {
                return ((Activity) context).getLayoutInflater().inflate(resId, this, false);
            }
        }
        return null;
    }

    private final Map<String, Object> localData = new HashMap<>();

    /**
     * Uses an already known config right away. Otherwise it fetches the page for the url in the
     * task's doInBackground step and looks it up again in onPostExecute. If the config is still
     * unknown, the page hides itself with GONE and reports onLoadState(false); there is no retry.
     */
    public void loadPage(String url) {
        final AppConfig appConfig = AppPaths.find(url);
        if (appConfig != null) {
            applyConfig(appConfig);
            return;
        }
        ActionRouter.runTask(this, new ActionRouter.TaskCallback() {

            public void onPostExecute() {
                final AppConfig appConfig = AppPaths.find(url);
                if (appConfig == null) {
                    setVisibility(View.GONE);
                    if (callBack != null) {
                        callBack.onLoadState(false);
                    }
                } else {
                    applyConfig(appConfig);
                }
            }

            public void doInBackground() {
                ApiClient.getPage(url);
            }
        });
    }

    /**
     * Builds from the given config, or from the current pageInfo when it is null, then starts the
     * one-time load; passing index -1 means the empty-page placeholder text shows -1.
     */
    public void refresh(AppConfig.PageConfig pageInfo) {
        update(pageInfo != null ? pageInfo : this.pageInfo, -1);
        loadOnce();
    }

    /** Pull-to-refresh: every item reloads its data. */
    public void refresh() {
        for (BaseComponent page : children) {
            page.refresh();
        }
    }

    /** Every item loads its next part. */
    public void loadMore() {
        for (BaseComponent page : children) {
            page.loadMore();
        }
    }

    /**
     * Ignores a null config or one with no pages; otherwise only the first page config is used.
     */
    public void applyConfig(AppConfig appConfig) {
        if (appConfig == null) {
            return;
        }
        if (appConfig.pages.isEmpty()) {
            return;
        }
        refresh(appConfig.getPage(0));
    }

    public void loadOnce() {
        if (loaded) {
            return;
        }
        loaded = true;
        load();
    }

    @Override
    protected void onWindowVisibilityChanged(int visibility) {
        super.onWindowVisibilityChanged(visibility);
    }

    /**
     * Calls loadMore on every child in the task's doInBackground step and refresh on every child
     * in onPostExecute; overlays are not included.
     */
    public void dispatchResume() {
        ActionRouter.runTask(this, new ActionRouter.TaskCallback() {
            public void onPostExecute() {
                for (BaseComponent page : children) {
                    page.refresh();
                }
            }

            public void doInBackground() {
                for (BaseComponent page : children) {
                    page.loadMore();
                }
            }
        });
    }

    /**
     * Stores the value (a null value removes the key), then notifies overlays before children,
     * skipping the sender by identity so a component does not get its own change back.
     */
    public final void setValueExcept(BaseComponent who, String name, Object value) {
        if (name == null) {
            return;
        }
        putValue(name, value);
        for (BaseComponent page : overlays) {
            if (who == page) {
                continue;
            }
            page.onEvent(name, value);
        }
        for (BaseComponent page : children) {
            if (who == page) {
                continue;
            }
            page.onEvent(name, value);
        }
    }

    /**
     * The "g_" prefix selects the shared static map; a null value deletes the key instead of
     * storing null, so getValue cannot tell a removed key from one never set.
     */
    public final void putValue(String name, Object value) {
        if (name == null) {
            return;
        }
        if (name.startsWith("g_")) {
            if (value == null) {
                globalData.remove(name);
            } else {
                globalData.put(name, value);
            }
            return;
        }
        if (value == null) {
            localData.remove(name);
        } else {
            localData.put(name, value);
        }
    }

    /**
     * Forwards onShow2 to each child, then marks the page stopped; overlays are not called.
     */
    public void stop() {
        for (BaseComponent page : children) {
            page.onShow2();
        }
        stopped = true;
    }

    public void setCallBack(CallBack callBack) {
        this.callBack = callBack;
    }

    /**
     * Reapplies the status-bar settings before forwarding onHide to each child.
     */
    public void start() {
        applyStatusBar();
        for (BaseComponent page : children) {
            page.onHide();
        }
    }

    /**
     * Forwards onInit to each child only.
     */
    public void onPause() {
        for (BaseComponent page : children) {
            page.onInit();
        }
    }

    /**
     * Turns the flat item list into a component tree. An item typed "end" closes the current
     * container by popping the previous cursor, and an unmatched "end" is ignored. For [list,
     * item, end, banner] where list.hasMore() is true: list becomes top-level and null is pushed,
     * item is added to list, end pops back to null, and banner is top-level again. Only top-level
     * views are added to this layout, after the whole list is walked.
     */
    public void update(AppConfig.PageConfig pageInfo, int index) {
        if (loaded) {
            return;
        }
        if (pageInfo == null) {
            return;
        }
        // A config with no items of its own but with sub-pages is replaced by its first sub-page,
        // recursively, keeping the same index.
        if (pageInfo.pageItems.isEmpty()) {
            if (pageInfo.subPages != null && pageInfo.subPages.size() > 0) {
                update(pageInfo.subPages.get(0), index);
                return;
            }
        }
        MainAppPage.this.pageInfo = pageInfo;
        if (pageInfo.source.hasKeys("bgcolor")) {
            this.setBackgroundColor(pageInfo.source.getInt("bgcolor", Color.WHITE));
        }
        // Reached only when there are neither items nor sub-pages; a placeholder TextView showing
        // the index is added, and children stays empty.
        if (pageInfo.pageItems.isEmpty()) {
            TextView textView = new TextView(getContext());
            textView.setGravity(Gravity.CENTER);
            textView.setText(String.format("这个是%d页面的内容", index));
            this.addView(textView);
            return;
        }
        // handle body
        final LinkedList<BaseComponent> hierarchy = new LinkedList<>();
        BaseComponent cursor = null;
        List<ViewGroup> nodes = new ArrayList<>();
        for (LowerCaseJson pageItem : pageInfo.pageItems) {
            String name = pageItem.getString("type");
            if (name.toLowerCase().equals("end")) {
                if (hierarchy.isEmpty()) {
                    continue;
                }
                cursor = hierarchy.pop();
                continue;
            }
            // Unknown types give null from the factory and are skipped without changing the
            // nesting.
            BaseComponent basePage = PageFactory.getInstance().createPage(this, pageItem);
            if (basePage == null) {
                continue;
            }
            // parent is set even for components that will not show.
            basePage.parent = cursor;
            if (basePage.canShow()) {
                children.add(basePage);
                // Only top-level components create their view here; nested ones are handed to
                // their container through addChild.
                if (cursor == null) {
                    ViewGroup view = basePage.createView(null);
                    if (view != null) {
                        nodes.add(view);
                    }
                } else {
                    cursor.addChild(basePage);
                }
                // Pushing the outer cursor, which is null at top level, lets the matching "end"
                // restore it.
                if (basePage.hasMore()) {
                    hierarchy.push(cursor);
                    cursor = basePage;
                }
            } else {
                // The returned view is not added to this layout; only refreshable components are
                // kept, in overlays.
                ViewGroup view = basePage.createView(null);
                if (basePage.isRefreshable()) {
                    this.overlays.add(basePage);
                }
            }
        }
        for (ViewGroup viewGroup : nodes) {
            this.addView(viewGroup);
        }
    }

    /**
     * Calls onRelease on overlays, then on children.
     */
    public void release() {
        for (BaseComponent page : overlays) {
            page.onRelease();
        }
        for (BaseComponent page : children) {
            page.onRelease();
        }
    }

    /**
     * Calls onStop on overlays, then on children.
     */
    public void recycle() {
        for (BaseComponent page : overlays) {
            page.onStop();
        }
        for (BaseComponent page : children) {
            page.onStop();
        }
    }

    /**
     * Requires pageInfo to be set, since it reads its loading flag. It shows the spinner if the
     * config asks for it and reports onLoadStart. The task's doInBackground step loads the remote
     * config unless AppPaths.debugMode is set, then calls onStart on each child. onPostExecute
     * calls onReload on each child, removes the spinner and reports onLoadState(true).
     */
    public void load() {
        if (pageInfo.loading) {
            showLoading();
        }
        if (callBack != null) {
            callBack.onLoadStart();
        }
        ActionRouter.runTask(this, new ActionRouter.TaskCallback() {
            public void onPostExecute() {
                for (BaseComponent page : children) {
                    page.onReload();
                }
                hideLoading();
                if (callBack != null) {
                    callBack.onLoadState(true);
                }
            }

            public void doInBackground() {
                if (!AppPaths.debugMode) {
                    ApiClient.loadConfig();
                }

                for (BaseComponent page : children) {
                    page.onStart();
                }
            }
        });
    }
}
