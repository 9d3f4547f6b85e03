/*
 * Base class for configurable page components, built from a LowerCaseJson settings object and the
 * owning MainAppPage. The constructor reads name, id and four data filters, and each filter falls
 * back to a page field when the setting is unset. applyLayout turns width, margin, padding,
 * radius, border and colour keys into LayoutParams and a GradientDrawable background;
 * applyTextStyle styles a TextView the same way. getBool, getInt, getString2 and hasParam climb
 * the parent chain when a key is missing locally. loadApps, loadNews and loadLocalData share the
 * hasNext and nextKey paging state: a refresh resets it, and a later call continues from the
 * context the previous result returned.
 */
package com.lorvidor.storelib.page.list.base;

import app.store.ApiClient;

import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.GradientDrawable;
import android.os.Build;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.lorvidor.storelib.base.BasePageView;
import com.lorvidor.storelib.page.MainAppPage;

import app.device.DisplayUtil;
import app.device.LowerCaseJson;
import app.device.Prefs;
import app.device.Strings;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import app.download.AppEntry;

/**
 * Most lifecycle and data hooks here do nothing or return false or null by default. Subclasses
 * supply the view by overriding createView, because getContainer, onShow2, onStop and addChild all
 * reach the container only through it.
 */
public abstract class BaseComponent {
    /**
     * 当前页面对象
     */
    protected MainAppPage page;
    /**
     * 组件类型
     */
    public String type;
    /**
     * TagId, 用来过滤服务器数据的
     */
    int tagId = -1;
    /**
     * 分类ID, 用来过滤服务器数据的
     */
    int cid = -1;
    /**
     * 关键字, 用来过滤服务器数据的
     */
    String keyword = null;
    /**
     * 新闻类型, 用来过滤服务器数据的
     */
    String newsType = null;
    /**
     * 是否还需要加载更多
     */
    protected boolean hasNext = false;
    /**
     * 加载下一部数据的上下文
     */
    String nextKey = null;
    /**
     * 组件配置信息
     */
    public LowerCaseJson settings;
    /**
     * 父组件
     */
    public BaseComponent parent = null;
    /**
     * 组件ID
     */
    public String itemId;
    /**
     * 组件名称
     */
    public String name;

    /**
     * 构造函数
     *
     * @param page     当前页面对象
     * @param type     组件类型
     * @param settings 组件配置信息
     */
    protected BaseComponent(MainAppPage page, String type, LowerCaseJson settings) {
        this.page = page;
        this.type = type;
        this.settings = settings;
        // Settings may be null. In that case name and itemId become empty strings, and each parse
        // method returns its null-settings value of -1 or an empty string.
        if (this.settings != null) {
            name = this.settings.getString("name", "");
            itemId = this.settings.getString("id", "");
        } else {
            name = "";
            itemId = "";
        }
        // When settings are non-null, the parse methods read fields of page, so page must already
        // be non-null at this point.
        tagId = parseTagId(this.settings);
        cid = parseCid(this.settings);
        keyword = parseKeyword(this.settings);
        newsType = parseNewsType(this.settings);
    }

    /**
     * 组件是否可刷新
     *
     * @return 默认 false
     */
    public boolean isRefreshable() {
        return false;
    }

    /**
     * 用新的配置信息更新组件
     *
     * @param newSettings 新的配置信息
     */
    public void update(LowerCaseJson newSettings) {
    }

    /**
     * 当前组件显示(可见)
     */
    public void onShow2() {
        // getContainer calls createView on every use. A null container fails the instanceof check,
        // so nothing is forwarded.
        if (getContainer() instanceof BasePageView) {
            ((BasePageView) getContainer()).onPageCreated();
        }
    }

    /**
     * 当前组件隐藏
     */
    public void onHide() {
        if (getContainer() instanceof BasePageView) {
            ((BasePageView) getContainer()).getViewType();
        }
    }

    /**
     * 当前组件初始化
     */
    public void onInit() {
    }

    /**
     * 当前组件启动
     */
    public void onStart() {

    }

    /**
     * 当前组件停止
     */
    public void onStop() {
        // The stop is forwarded only when the container is a BasePageView.
        if (getContainer() instanceof BasePageView) {
            ((BasePageView) getContainer()).onPageStop();
        }
    }

    /**
     * 重新加载组件
     */
    public void onReload() {

    }

    /**
     * 当前组件销毁
     */
    public void onRelease() {

    }


    /**
     * 设置组件的容器属性
     *
     * @param container 组件的容器
     */
    public void applyLayout(ViewGroup container) {
        // Nothing is applied without settings or a container, and both checks run before either is
        // used.
        if (settings == null) {
            return;
        }
        if (container == null) {
            return;
        }
        // Size and margin changes are made on the container's existing LayoutParams and take
        // effect only through setLayoutParams below. A container without LayoutParams skips this
        // block but still gets orientation, alignment and background.
        ViewGroup.LayoutParams p = container.getLayoutParams();
        if (p != null) {
            // Positive width and height values count as dp and go through dpToPx. Zero and
            // negative values pass through unchanged, except width -100, which is replaced by
            // DisplayUtil.getRealWidth(). A missing key keeps the current LayoutParams value.
            // Example: width 40 becomes dpToPx(40), and height -2 stays -2.
            if (this.settings.hasKeys("width|height")) {
                int width = settings.getInt("width", p.width);
                if (width > 0) {
                    width = DisplayUtil.dpToPx(width);
                }
                if (width == -100) {
                    width = DisplayUtil.getRealWidth();
                }
                int height = settings.getInt("height", p.height);
                if (height > 0) {
                    height = DisplayUtil.dpToPx(height);
                }
                p.height = height;
                p.width = width;
            }
            // Margins and weight apply only to LinearLayout.LayoutParams. The left, top, right and
            // bottom keys give the starting values. A margin string overrides them: one number
            // sets all four sides, two set horizontal then vertical, and four set left, top,
            // right, bottom. Any other count, or a non-integer part, leaves the affected sides as
            // they were. Example: "8,4" gives left=right=8 and top=bottom=4.
            if (p instanceof LinearLayout.LayoutParams) {
                int left = settings.getInt("left", 0);
                int top = settings.getInt("top", 0);
                int right = settings.getInt("right", 0);
                int bottom = settings.getInt("bottom", 0);
                String margin = settings.getString("margin", "");
                if (!Strings.isEmpty(margin)) {
                    String[] args = margin.split(",");
                    if (args.length == 1) {
                        if (Strings.isInteger(args[0])) {
                            left = Integer.parseInt(args[0]);
                            right = left;
                            top = left;
                            bottom = left;
                        }
                    } else if (args.length == 2) {
                        if (Strings.isInteger(args[0])) {
                            left = Integer.parseInt(args[0]);
                            right = left;
                        }
                        if (Strings.isInteger(args[1])) {
                            top = Integer.parseInt(args[1]);
                            bottom = top;
                        }
                    } else if (args.length == 4) {
                        if (Strings.isInteger(args[0])) {
                            left = Integer.parseInt(args[0]);
                        }
                        if (Strings.isInteger(args[1])) {
                            top = Integer.parseInt(args[1]);
                        }
                        if (Strings.isInteger(args[2])) {
                            right = Integer.parseInt(args[2]);
                        }
                        if (Strings.isInteger(args[3])) {
                            bottom = Integer.parseInt(args[3]);
                        }
                    }
                }


                // setMargins runs only when some side is non-zero, so an all-zero configuration
                // leaves existing margins untouched.
                if (left != 0 || top != 0 || right != 0 || bottom != 0) {
                    ((LinearLayout.LayoutParams) p).setMargins(DisplayUtil.dpToPx(left), DisplayUtil.dpToPx(top), DisplayUtil.dpToPx(right), DisplayUtil.dpToPx(bottom));
                }

                // A width configured as -100 already holds the real width in pixels, so both
                // horizontal margins are subtracted from it. Example: if getRealWidth() is 1080
                // and dpToPx(16) is 48, then left=right=16 leaves 984.
                if ((left != 0 || right != 0) && settings.getInt("width", p.width) == -100) {
                    p.width -= DisplayUtil.dpToPx(left);
                    p.width -= DisplayUtil.dpToPx(right);
                }

                // weight is read as an integer and defaults to 1 when the key exists but cannot be
                // read as a number.
                if (settings.hasKeys("weight")) {
                    ((LinearLayout.LayoutParams) p).weight = settings.getInt("weight", 1);
                }
            }
            container.setLayoutParams(p);
        }


        // ori is honoured only on LinearLayout containers. "h" or "v", in either case, sets the
        // orientation; any other value is ignored.
        String ori = settings.getString("ori", "");
        if (container instanceof LinearLayout && !Strings.isEmpty(ori)) {
            ori = ori.toLowerCase();
            if (ori.equals("h")) {
                ((LinearLayout) container).setOrientation(LinearLayout.HORIZONTAL);
            }
            if (ori.equals("v")) {
                ((LinearLayout) container).setOrientation(LinearLayout.VERTICAL);
            }
        }
        // textalign is resolved through the parent chain via getString2, unlike most keys in this
        // method, which read only this component's settings. left maps to view start, right to
        // text end and center to center; any other value does nothing.
        String align = getString2("textalign", "");
        if (!Strings.isEmpty(align)) {
            switch (align.toLowerCase(java.util.Locale.ROOT)) {
                case "left":
                    container.setTextAlignment(View.TEXT_ALIGNMENT_VIEW_START);
                    break;
                case "right":
                    container.setTextAlignment(View.TEXT_ALIGNMENT_TEXT_END);
                    break;
                case "center":
                    container.setTextAlignment(View.TEXT_ALIGNMENT_CENTER);
                    break;
                default:
            }
        }

        // bgcolor also inherits from parents through getInt and defaults to 0. bordercolor
        // defaults to the resolved background colour, and border width defaults to 0.
        int bgColor = getInt("bgcolor", 0);
        int bdColor = settings.getInt("bordercolor", bgColor);
        int bdWidth = settings.getInt("border", 0);

        // A new drawable is always built and set, even with no colour keys, so any background the
        // container already had is replaced.
        GradientDrawable gradientDrawable = new GradientDrawable();
        gradientDrawable.setShape(GradientDrawable.RECTANGLE);
        gradientDrawable.setColor(bgColor);

        // 设置内边距
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
            // Padding is set only on API 29 (Q) and above, the level where
            // GradientDrawable.setPadding exists. pright defaults to pleft and pbottom to ptop. A
            // padding string overrides them with the same one-, two- and four-part rules as
            // margin, and the padding goes onto the drawable, not the view.
            int ppLeft = settings.getInt("pleft", 0);
            int ppTop = settings.getInt("ptop", 0);
            int ppRight = settings.getInt("pright", ppLeft);
            int ppBottom = settings.getInt("pbottom", ppTop);
            String padding = settings.getString("padding", "");
            if (!Strings.isEmpty(padding)) {
                String[] args = padding.split(",");
                if (args.length == 1) {
                    if (Strings.isInteger(args[0])) {
                        ppLeft = Integer.parseInt(args[0]);
                        ppRight = ppLeft;
                        ppTop = ppLeft;
                        ppBottom = ppLeft;
                    }
                } else if (args.length == 2) {
                    if (Strings.isInteger(args[0])) {
                        ppLeft = Integer.parseInt(args[0]);
                        ppRight = ppLeft;
                    }
                    if (Strings.isInteger(args[1])) {
                        ppTop = Integer.parseInt(args[1]);
                        ppBottom = ppTop;
                    }
                } else if (args.length == 4) {
                    if (Strings.isInteger(args[0])) {
                        ppLeft = Integer.parseInt(args[0]);
                    }
                    if (Strings.isInteger(args[1])) {
                        ppTop = Integer.parseInt(args[1]);
                    }
                    if (Strings.isInteger(args[2])) {
                        ppRight = Integer.parseInt(args[2]);
                    }
                    if (Strings.isInteger(args[3])) {
                        ppBottom = Integer.parseInt(args[3]);
                    }
                }
            }
            gradientDrawable.setPadding(DisplayUtil.dpToPx(ppLeft), DisplayUtil.dpToPx(ppTop), DisplayUtil.dpToPx(ppRight), DisplayUtil.dpToPx(ppBottom));
        }

        // The stroke is always set, with a width of dpToPx(0) when no border is configured.
        gradientDrawable.setStroke(DisplayUtil.dpToPx(bdWidth), bdColor);
        // 固定圆角参数
        String radius = settings.getString("radius");
        // Unlike margin and padding, every radius part must be an integer or the radius is skipped
        // entirely. One value rounds all corners equally.
        if (!Strings.isEmpty(radius)) {
            String[] args = radius.split(",");
            if (args.length == 1) {
                if (Strings.isInteger(args[0])) {
                    gradientDrawable.setCornerRadius(DisplayUtil.dpToPx(Integer.parseInt(args[0])));
                }
            } else if (args.length == 2) {
                if (Strings.isInteger(args[0]) && Strings.isInteger(args[1])) {
                    int top = DisplayUtil.dpToPx(Integer.parseInt(args[0]));
                    int bottom = DisplayUtil.dpToPx(Integer.parseInt(args[1]));
                    // setCornerRadii takes x,y pairs clockwise from top-left. With this array, the
                    // first value goes to top-left and bottom-right and the second to top-right
                    // and bottom-left. Example: "10,0" gives dpToPx(10) to those first two corners
                    // and 0 to the others.
                    gradientDrawable.setCornerRadii(new float[]{top, top, bottom, bottom, top, top, bottom, bottom});
                }

            } else if (args.length == 4) {
                if (Strings.isInteger(args[0]) && Strings.isInteger(args[1]) && Strings.isInteger(args[2]) && Strings.isInteger(args[3])) {
                    int topLeft = DisplayUtil.dpToPx(Integer.parseInt(args[0]));
                    int topRight = DisplayUtil.dpToPx(Integer.parseInt(args[1]));
                    int bottomRight = DisplayUtil.dpToPx(Integer.parseInt(args[2]));
                    int bottomLeft = DisplayUtil.dpToPx(Integer.parseInt(args[3]));

                    // The four values run clockwise from top-left, and each is repeated as the x
                    // and the y radius of its corner.
                    gradientDrawable.setCornerRadii(new float[]{topLeft, topLeft, topRight, topRight, bottomRight, bottomRight, bottomLeft, bottomLeft});
                }
            }
        }

        container.setBackground(gradientDrawable);

        // A false visiable setting hides the container with GONE. A true or missing value leaves
        // visibility as it is, so a hidden container is never shown again here.
        if (!this.settings.getBoolean("visiable", true)) {
            container.setVisibility(View.GONE);
        }
    }

    /**
     * 设置文本的样式属性
     *
     * @param textView 文本控件对象
     */
    public void applyTextStyle(TextView textView) {
        // Each text key is resolved through the parent chain, so a value set on a parent applies
        // when this component lacks it. fontSize is passed to setTextSize(float), which treats it
        // as scaled pixels.
        if (hasParam("color")) {
            textView.setTextColor(getInt("color", Color.BLACK));
        }

        if (hasParam("fontSize")) {
            textView.setTextSize(getInt("fontSize", 12));
        }

        // Typeface.BOLD and ITALIC are bit flags, so adding both gives BOLD_ITALIC. A null family
        // keeps the default typeface with that style.
        if (hasParam("bold|italic")) {
            int style = Typeface.NORMAL;
            if (getBool("bold", false)) {
                style += Typeface.BOLD;
            }
            if (getBool("italic", false)) {
                style += Typeface.ITALIC;
            }
            textView.setTypeface(null, style);
        }
        String align = getString2("textalign", "");
        if (!Strings.isEmpty(align)) {
            switch (align.toLowerCase(java.util.Locale.ROOT)) {
                case "left":
                    textView.setTextAlignment(View.TEXT_ALIGNMENT_VIEW_START);
                    break;
                case "right":
                    textView.setTextAlignment(View.TEXT_ALIGNMENT_TEXT_END);
                    break;
                case "center":
                    textView.setTextAlignment(View.TEXT_ALIGNMENT_CENTER);
                    break;
                default:
            }
        }
    }

    /**
     * 添加一个子组件
     *
     * @param baseComponent 组件对象
     */
    public void addChild(BaseComponent baseComponent) {
        // A child with no container is skipped. Otherwise its view is added to this component's
        // own container, which must be non-null.
        ViewGroup container = baseComponent.getContainer();
        if (container == null) {
            return;
        }
        getContainer().addView(container);
    }

    /**
     * 是否可以显示
     *
     * @return true:显示, false:不显示
     */
    public boolean canShow() {
        return true;
    }

    /**
     * 获取组件的类型
     *
     * @return 类型
     */
    public int getViewType() {
        return -1;
    }

    /**
     * 加载应用数据
     *
     * @param isRefresh true:刷新数据, 否则加载下一部份数据
     * @return 应用数据结果
     */
    protected ApiClient.AppListResult loadApps(boolean isRefresh) {
        ApiClient.AppListResult res = null;
        // A refresh resets paging. A next-page call returns null unless the previous result
        // reported hasNext and left a non-null context.
        if (isRefresh) {
            hasNext = false;
            nextKey = null;
        } else {
            if (!hasNext) {
                return null;
            }
            if (nextKey == null) {
                return null;
            }
        }
        // The filters are parsed again on every load, so changed settings or page fields take
        // effect.
        tagId = parseTagId(settings);
        cid = parseCid(settings);
        keyword = parseKeyword(settings);

        // Sources are tried in order. A non-empty apkNames list goes to fetchRecommendAds;
        // otherwise a positive tagId without server=true uses AppEntry.collectIds. If neither
        // yields any app ids, fetchAppList is called with the filters and nextKey.
        JSONArray apkNames = settings.getArray("apkNames");
        if (apkNames != null && apkNames.length() > 0) {
            res = ApiClient.fetchRecommendAds(Strings.toStringList(apkNames));
        } else if (tagId > 0 && !settings.getBoolean("server", false)) {
            res = AppEntry.collectIds(tagId);
        }
        if (res == null || res.appIds.isEmpty()) {
            res = ApiClient.fetchAppList(tagId, cid, keyword, nextKey);
        }

        // Only a non-null result updates paging, so a null fetch keeps the previous hasNext and
        // nextKey.
        if (res != null) {
            hasNext = res.hasNext;
            nextKey = res.context;
        }
        return res;
    }

    /**
     * 加载新闻请求信息
     *
     * @param isRefresh true:刷新请求 false:加载下一部份的请求
     * @return 新闻请求信息
     */
    protected ApiClient.NewsResult loadNews(boolean isRefresh) {
        if (isRefresh) {
            hasNext = false;
            nextKey = null;
        } else {
            if (!hasNext) {
                return null;
            }
            if (nextKey == null) {
                return null;
            }
        }

        // newsType is parsed again each time, and the same hasNext and nextKey guard as loadApps
        // decides whether a fetch happens at all.
        newsType = parseNewsType(settings);

        ApiClient.NewsResult res = ApiClient.fetchNews(newsType, nextKey);

        if (res != null) {
            hasNext = res.hasNext;
            nextKey = res.context;
        }
        return res;
    }

    /**
     * 加载本地保存的数据
     *
     * @param isRefresh true:刷新数据, 否则加载下一部份数据
     * @return 本地数据结果
     */
    protected ApiClient.DataListResult loadLocalData(boolean isRefresh) {
        // Without both SPName and keyName, data is paged from fetchDataList by tagId. With both
        // present, the whole list is read at once from the named preferences store.
        String spName = settings.getString("SPName", "");
        String keyName = settings.getString("keyName", "");
        if (Strings.isEmpty(spName) || Strings.isEmpty(keyName)) {
            if (isRefresh) {
                hasNext = false;
                nextKey = null;
            } else {
                if (!hasNext) {
                    return null;
                }
                if (nextKey == null) {
                    return null;
                }
            }

            tagId = parseTagId(settings);
            ApiClient.DataListResult res = ApiClient.fetchDataList(tagId, nextKey);

            if (res != null) {
                hasNext = res.hasNext;
                nextKey = res.context;
            }
            return res;
        } else {
            // Local data has no pages. Only a refresh returns it, and clearing paging state makes
            // later next-page calls return null.
            if (!isRefresh) {
                return null;
            }
            hasNext = false;
            nextKey = null;

            Prefs.Store prefs = Prefs.open(spName);
            JSONArray localData = prefs.getJsonArray(keyName, new JSONArray());

            // orderby defaults to desc, which reverses the stored array so the last saved entry
            // comes first; any other value keeps the stored order. Example: [a,b,c] becomes
            // [c,b,a].
            String orderby = settings.getString("orderby", "desc");
            if (orderby.equalsIgnoreCase("desc")) {
                JSONArray tmp = new JSONArray();
                for (int i = 0; i < localData.length(); i++) {
                    try {
                        tmp.put(localData.get(localData.length() - i - 1));
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
                localData = tmp;
            }

            // With group on, the first entry of each run of equal non-empty group values gets
            // isGroup=true on its JSONObject. Entries without a group are skipped and do not break
            // the run. Example: groups A,A,"",A,B mark only the first and fifth entries.
            if (settings.getBoolean("group", false)) {
                String lastGroup = "";
                for (int i = 0; i < localData.length(); i++) {
                    try {
                        JSONObject jsonObject = (JSONObject) localData.get(i);
                        LowerCaseJson json = new LowerCaseJson(jsonObject);
                        String group = json.getString("group", "");
                        if (Strings.isEmpty(group)) {
                            continue;
                        }
                        if (!group.equals(lastGroup)) {
                            lastGroup = group;
                            jsonObject.put("isGroup", true);
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
            }
            try {
                // A JSONException while building the result is printed, and null is returned.
                return new ApiClient.DataListResult(localData);
            } catch (JSONException e) {
                e.printStackTrace();
                return null;
            }
        }
    }

    // region 关于解析服务器参数方面


    /**
     * 获取配置参数的值, 没有的话, 取一下父级的配置
     *
     * @param key 键名
     * @param def 默认值
     * @return 配置值
     */
    protected boolean getBool(String key, boolean def) {
        // Lookup order is this component's settings if they hold the key, then each parent up to
        // the root, then def. getInt and getString2 follow the same order.
        if (settings != null) {
            if (settings.hasKeys(key)) {
                return settings.getBoolean(key, def);
            }
        }
        if (parent == null) {
            return def;
        }
        return parent.getBool(key, def);
    }

    /**
     * 获取配置参数的值, 没有的话, 取一下父级的配置
     *
     * @param key 键名
     * @param def 默认值
     * @return 配置值
     */
    protected int getInt(String key, int def) {
        // 当前组件找不到的话,则由父级去查
        if (settings != null) {
            if (settings.hasKeys(key)) {
                return settings.getInt(key, def);
            }
        }
        if (parent == null) {
            return def;
        }
        return parent.getInt(key, def);
    }

    /**
     * 获取配置参数的值, 没有的话, 取一下父级的配置
     *
     * @param key 键名
     * @param def 默认值
     * @return 配置值
     */
    protected String getString2(String key, String def) {
        if (settings != null) {
            if (settings.hasKeys(key)) {
                return settings.getString(key, def);
            }
        }
        if (parent == null) {
            return def;
        }
        return parent.getString2(key, def);
    }

    /**
     * 检查组件是否有某些(1个及以上)配置参数
     *
     * @param key 配置参数名
     * @return true:有 false:没有
     */
    protected boolean hasParam(String key) {
        // The key string reaches hasKeys unchanged at every level, so compound forms such as
        // "bold|italic" are checked the same way up the chain.
        if (settings != null) {
            if (settings.hasKeys(key)) {
                return true;
            }
        }
        if (parent == null) {
            return false;
        }
        return parent.hasParam(key);
    }

    /**
     * 解析TagId, 组件自身没有, 则使用页面的
     *
     * @param settings 组件配置信息
     * @return TagId
     */
    protected int parseTagId(LowerCaseJson settings) {
        if (settings == null) {
            return -1;
        }
        // A tagId of 0 or below counts as unset and falls back to page.pageWidth when that is
        // positive; otherwise the configured value is returned unchanged.
        int tagId = settings.getInt("tagId", -1);
        if (tagId <= 0) {
            if (page.pageWidth > 0) {
                tagId = page.pageWidth;
            }
        }
        return tagId;
    }

    /**
     * 解析分类ID, 组件自身没有, 则使用页面的
     *
     * @param settings 组件配置信息
     * @return 分类ID
     */
    protected int parseCid(LowerCaseJson settings) {
        if (settings == null) {
            return -1;
        }
        // Unlike tagId, a cid of 0 is kept. Only negative values fall back to page.pageHeight, and
        // only when that is positive.
        int cid = settings.getInt("cid", -1);
        if (cid < 0) {
            if (page.pageHeight > 0) {
                cid = page.pageHeight;
            }
        }
        return cid;
    }

    /**
     * 解析关键字, 组件自身没有, 则使用页面的
     *
     * @param settings 组件配置信息
     * @return 关键字
     */
    protected String parseKeyword(LowerCaseJson settings) {
        if (settings == null) {
            return "";
        }
        // An empty keyword falls back to page.pageSource when that is non-empty; otherwise the
        // value read is returned as is.
        String keyword = settings.getString("keyword");
        if (Strings.isEmpty(keyword)) {
            if (!Strings.isEmpty(page.pageSource)) {
                keyword = page.pageSource;
            }
        }
        return keyword;
    }

    /**
     * 解析新闻类型
     *
     * @param settings 组件配置信息
     * @return 新闻类型
     */
    protected String parseNewsType(LowerCaseJson settings) {
        if (settings == null) {
            return "";
        }
        // An empty newsType falls back to page.pageId when that is non-empty.
        String newsType = settings.getString("newsType");
        if (Strings.isEmpty(newsType)) {
            if (!Strings.isEmpty(page.pageId)) {
                newsType = page.pageId;
            }
        }
        return newsType;
    }

    /**
     * Because this is final and calls createView(null) every time, a stable container depends on
     * the subclass caching the view it builds.
     */
    public final ViewGroup getContainer() {
        return createView(null);
    }

    /**
     * 创建组件的容器
     *
     * @param parent 父容器
     * @return 组件的容器, 默认没有
     */
    public ViewGroup createView(View parent) {
        return null;
    }

    /**
     * 检查是否还有更多数据
     *
     * @return 默认 false
     */
    public boolean hasMore() {
        return false;
    }

    /**
     * 加载下部份数据
     */
    public void loadMore() {
    }

    /**
     * 刷新组件数据
     */
    public void refresh() {
    }

    /**
     * The name and value go to the page's setValueExcept, with this component passed as the
     * excepted one.
     */
    public final void sendEvent(String name, Object value) {
        page.setValueExcept(this, name, value);
    }

    /**
     * By default, events are ignored.
     */
    public void onEvent(String name, Object value) {

    }
    //endregion
}
