/*
 * Wraps the store's server API: each fetch method builds a JSON request body, sends it through
 * request(), checks it with isSuccess() and parses the reply into a result object, or returns
 * null. request() blocks until the report thread sets AppPaths.ready and makes sure loadConfig has
 * run once. It also passes every reply through applyServerData, which caches pages, banners,
 * categories and other shared data in AppPaths and prefs. scheduleReports queues exposure, click,
 * download and install reports in pendingReports, and a single background thread sends them in
 * order, batching runs of plain exposures and retrying a failed item. Paging state travels as the
 * reply's "context" array, kept as a string and sent back on the next call.
 */
package app.store;

import android.annotation.SuppressLint;

import app.device.DebugLog;
import app.device.DeviceInfo;
import app.device.Strings;
import app.download.AppEntry;
import app.download.AppInfo;
import app.download.AppInfo2;
import app.download.Article;
import app.download.Category;
import app.action.ActionRouter;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.concurrent.ConcurrentLinkedQueue;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

@SuppressLint("QueryPermissionsNeeded")
public class ApiClient {

    /**
     * Holds one page of a data-list reply. context is the reply's "context" array turned into a
     * string so it can be passed back unchanged to fetch the next page, and it stays null when the
     * reply has none.
     */
    public static class DataListResult
    {
        public List<JSONObject> dataList;
        public boolean hasNext = false;
        public String context = null;

        /**
         * Gathers the distinct, non-empty apkName values of entries whose dType is 2 and hands
         * them to fetchUnknownApps. Example: entries (dType 2, "a"), (dType 2, "a") and (dType 1,
         * "b") yield just ["a"].
         */
        void collectApkNames()
        {
            List<String> apkNames = new ArrayList<>();
            for(JSONObject obj : dataList)
            {
                int dtype = obj.optInt("dType", 0);
                if(dtype!=2)
                {
                    continue;
                }
                String apkName = obj.optString("apkName");
                if(Strings.isEmpty(apkName))
                {
                    continue;
                }
                if(apkNames.contains(apkName))
                {
                    continue;
                }
                apkNames.add(apkName);
            }
            fetchUnknownApps(apkNames);
        }

        /**
         * A missing "dataList" array leaves dataList empty rather than null, and hasNext defaults
         * to false. getJSONObject throws if an element is not an object, which aborts the whole
         * parse.
         */
        DataListResult(JSONObject jsonObject) throws JSONException {
            JSONArray jsonArray = jsonObject.optJSONArray("dataList");
            JSONArray jctx = jsonObject.optJSONArray("context");
            if(jctx==null)
            {

            }
            else
            {
                context = jctx.toString();
            }
            hasNext = jsonObject.optBoolean("hasNext", false);
            dataList = new ArrayList<>();
            if(jsonArray==null)
            {
                return;
            }
            for(int i=0;i<jsonArray.length();i++)
            {
                JSONObject j = jsonArray.getJSONObject(i);
                dataList.add(j);
            }
        }

        /**
         * Builds a result from a bare array with no paging, so hasNext stays false and context
         * stays null. A null array gives an empty list.
         */
        public DataListResult(JSONArray retObj) throws JSONException {
            dataList = new ArrayList<>();
            if(retObj==null)
            {
                return;
            }
            for (int i = 0; i < retObj.length(); i++) {
                JSONObject j = retObj.getJSONObject(i);
                dataList.add(j);
            }
        }
    }
    /**
     * Same paging shape as DataListResult, but for "newsList", with each element wrapped in an
     * Article.
     */
    public static class NewsResult
    {
        public List<Article> newsList;
        public boolean hasNext = false;
        public String context = null;

        NewsResult(JSONObject jsonObject) throws JSONException {
            JSONArray jsonArray = jsonObject.optJSONArray("newsList");
            JSONArray jctx = jsonObject.optJSONArray("context");
            if(jctx==null)
            {

            }
            else
            {
                context = jctx.toString();
            }
            hasNext = jsonObject.optBoolean("hasNext", false);
            newsList = new ArrayList<>();
            if(jsonArray==null)
            {
                return;
            }
            for(int i=0;i<jsonArray.length();i++)
            {
                JSONObject j = jsonArray.getJSONObject(i);
                Article article = new Article(j);
                newsList.add(article);
            }
        }
    }
    /**
     * Holds the app ids of an app-list reply together with its paging fields and the optional
     * "secret", "keepTime" and "dispMsg" values.
     */
    public static class AppListResult {
        public List<Integer> appIds;
        public boolean hasNext = false;
        public String context = null;
        public int keepTime = 0;
        public String secret = null;
        public String dispMsg;

        /**
         * Empty result with no paging, for callers that need a non-null list.
         */
        public AppListResult() {
            appIds = new ArrayList<>();
        }

        AppListResult(JSONObject jsonObject) throws JSONException {
            JSONArray jsonArray = jsonObject.optJSONArray("apps");
            JSONArray jctx = jsonObject.optJSONArray("context");
            if(jctx==null)
            {

            }
            else
            {
                context = jctx.toString();
            }
            hasNext = jsonObject.optBoolean("hasNext", false);
            // optString gives an empty string and optInt gives 0 when the key is absent, so after
            // this constructor secret and dispMsg are not null.
            secret = jsonObject.optString("secret");
            keepTime = jsonObject.optInt("keepTime");
            dispMsg = jsonObject.optString("dispMsg");

            appIds = new ArrayList<>();
            if(jsonArray==null)
            {
                return;
            }
            for(int i=0;i<jsonArray.length();i++)
            {
                JSONObject j = jsonArray.getJSONObject(i);
                // Each element is turned into an entry by AppEntry.fromJson2, and only its
                // installedCode is kept as the id.
                AppInfo2 detail = AppEntry.fromJson2(j);
                appIds.add(detail.installedCode);
            }
        }
    }

    /**
     * One retain/position pair sent in a batched exposure upload.
     */
    static class RetainItem {
        String retain;
        int posId;
    }
    /**
     * A queued report. type selects the endpoint (1 exposure, 2 click, 3 download, 4 install), and
     * status and retries record failed send rounds, with status becoming -1 after a failure.
     */
    static class ReportItem
    {
        int type;
        String retain;
        int posId;
        boolean forDetail;
        int status;
        int retries = 0;
        ReportItem(int type, String retain, int posId, boolean forDetail) {
            this.type = type;
            this.retain = retain;
            this.posId = posId;
            this.forDetail = forDetail;
            status = 0;
        }
        /**
         * Any type outside 1 to 4 maps to null, and the report thread drops such items without
         * sending them.
         */
        String getActionPath()
        {
            switch(type)
            {
                case 1:
                    return "reportExposure";
                case 2:
                    return "reportClick";
                case 3:
                    return "reportDownload";
                case 4:
                    return "reportInstall";
            }
            return null;
        }
    }
    /**
     * Shared between callers of scheduleReports and the report thread. The thread always reads
     * from the head, so reports go out in the order they were queued.
     */
    static ConcurrentLinkedQueue<ReportItem> pendingReports = new ConcurrentLinkedQueue<>();

    /**
     * Returns true only when the server answers with is_succ true. Any exception is printed and
     * reported as false.
     */
    public static boolean sendFeedback(String email, String report) {
        try {
            JSONObject request = new JSONObject();
            request.put("email", email);
            request.put("message", report);
            JSONObject ret = request("feedback", request);
            return isSuccess("feedback", ret);
        } catch (Exception ex) {
            ex.printStackTrace();
        }
        return false;
    }

    /**
     * On success the whole reply is handed to app.parseDetail, so the entry is updated in place.
     * The boolean only tells whether that happened.
     */
    public static boolean fetchAppDetail(AppEntry app) {
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("apkName", app.apkName);
            jsonObject.put("pos", app.posId);
            jsonObject.put("retain", app.retain);
        } catch (JSONException e) {
            e.printStackTrace();
        }

        JSONObject ret = request("getAppDetail", jsonObject);
        if (!isSuccess("getAppDetail", ret)) {
            return false;
        }
        app.parseDetail(ret);

        return true;
    }

    /**
     * tagId and cid are always sent, keyword only when it is non-empty, and context only when a
     * previous page supplied one. Null comes back on a failed call or an unparsable reply.
     */
    public static AppListResult fetchAppList(int tagId, int cId, String keyword, String context) {
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("tagId", tagId);
            jsonObject.put("cid", cId);
            if (!Strings.isEmpty(keyword)) {
                jsonObject.put("keyword", keyword);
            }
            if(context!=null)
            {
                // context is the string kept by a previous result and is parsed back into an
                // array. An invalid string throws here, and the request is then sent without it.
                jsonObject.put("context", new JSONArray(context));
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }

        JSONObject ret = request("getAppList2", jsonObject);
        if (!isSuccess("getAppList2", ret)) {
            return null;
        }
        try {
            return new AppListResult(ret);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * After parsing, collectApkNames may issue a second call for unknown dType 2 apps before the
     * page is returned, so this method can make two round trips.
     */
    public static DataListResult fetchDataList(int tagId, String context) {
        try {
            JSONObject jsonObject = new JSONObject();
            jsonObject.put("tagId", tagId);
            if(context!=null)
            {
                jsonObject.put("context", new JSONArray(context));
            }
            JSONObject ret = request("getDataList", jsonObject);
            if (!isSuccess("getDataList", ret)) {
                return null;
            }
            DataListResult res = new DataListResult(ret);
            res.collectApkNames();
            return res;
        } catch (Exception ex) {
            ex.printStackTrace();
        }

        return null;
    }

    /**
     * newsType selects the feed, and paging works as in fetchDataList.
     */
    public static NewsResult fetchNews(String newsType, String context) {
        try {
            JSONObject jsonObject = new JSONObject();
            jsonObject.put("newsType", newsType);
            if(context!=null)
            {
                jsonObject.put("context", new JSONArray(context));
            }
            JSONObject ret = request("getNews", jsonObject);
            if (!isSuccess("getNews", ret)) {
                return null;
            }
            return new NewsResult(ret);
        } catch (Exception ex) {
            ex.printStackTrace();
        }
        return null;
    }

    /**
     * Cached pages return without a network call. Otherwise the named page from the response's
     * "pages" object is returned, or null if it is absent.
     */
    public static JSONObject getPage(String pageName)
    {
        JSONObject ret;
        // AppPaths.pages is filled by applyServerData from any reply's "pages" object, so a page
        // that arrived with another call is also served from here.
        if(AppPaths.pages.containsKey(pageName))
        {
            ret = AppPaths.pages.get(pageName);
            return ret;
        }
        try {
            JSONObject jsonObject = new JSONObject();
            jsonObject.put("pageName", pageName);
            ret = request("getPage", jsonObject);
            if (!isSuccess("getPage", ret)) {
                return null;
            }
            // request has already merged this reply's pages into AppPaths.pages. A reply without a
            // "pages" object throws here and yields null.
            ret = ret.getJSONObject("pages").optJSONObject(pageName);
        } catch (Exception ex) {
            ex.printStackTrace();
            return null;
        }

        return ret;
    }

    /**
     * Returns cached images for a positive id. Otherwise, when fetch is true, it asks the server
     * and reads the answer back from AppPaths.banners, which applyServerData filled from the
     * reply's "banners" object.
     */
    public static JSONArray getBannerImages(int bannerId, boolean fetch) {
        JSONArray array;
        String searchKey = String.valueOf(bannerId);
        // An id of 0 or below skips the cache lookup.
        if(bannerId > 0 && AppPaths.banners.containsKey(searchKey))
        {
            array = AppPaths.banners.get(searchKey);
            return array;
        }
        if(!fetch)
        {
            return null;
        }
        try{
            JSONObject jsonObject = new JSONObject();
            jsonObject.put("bannerId", bannerId);
            JSONObject ret = request("getBannerImages", jsonObject);

            if (!isSuccess("getBannerImages", ret)) {
                return null;
            }

            // With id 0 the call is made only for its side effect of refreshing the cached
            // banners, and nothing is returned.
            if(bannerId==0)
            {
                return null;
            }

            searchKey = String.valueOf(bannerId);
            if(AppPaths.banners.containsKey(searchKey))
            {
                array = AppPaths.banners.get(searchKey);
                return array;
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
        return null;
    }

    /**
     * Single-name shortcut for fetchRecommendAds.
     */
    public static AppListResult getRecommendAds(String apkName) {
        List<String> apkNames = new ArrayList<>();
        apkNames.add(apkName);
        return fetchRecommendAds(apkNames);
    }

    /**
     * Sends the names as an "apkNames" array and parses the reply's "apps" into an AppListResult,
     * or returns null on failure.
     */
    public static AppListResult fetchRecommendAds(List<String> apkNames ) {

        JSONObject jsonObject = new JSONObject();
        try {
            JSONArray jsonArray = Strings.toJsonArray(apkNames);
            jsonObject.put("apkNames", jsonArray);
        } catch (JSONException e) {
            e.printStackTrace();
        }

        JSONObject ret = request("getRecommendAdList", jsonObject);
        if (!isSuccess("getRecommendAdList", ret)) {
            return null;
        }
        try {
            return new AppListResult(ret);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * Runs on every reply that passes through request, whether it succeeded or not, and merges
     * whatever shared data it carries into AppPaths. Keys missing from the reply leave the cached
     * values as they were.
     */
    public static void applyServerData(JSONObject ret)
    {
        if (ret==null)
        {
            return;
        }
        JSONObject updateInfo = ret.optJSONObject("updateInfo");
        if (updateInfo != null) {
            AppPaths.updateInfo = updateInfo;
        }
        try {
            // Cache latest categories list to local prefs
            JSONArray categoryList = ret.optJSONArray("categories");
            if (categoryList != null) {
                Category.parseCategories(categoryList);
                // The raw array is also stored under "categories" in the storelib prefs.
                DownloadRecords.prefs().putStringValue("categories", categoryList.toString());
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }

        // 缓存搜索建议起始词
        JSONArray suggestApps = ret.optJSONArray("sugapps");
        if (suggestApps != null) {
            AppPaths.suggestApps = Strings.toStringList(suggestApps);
            DownloadRecords.prefs().putStringValue("suggestApps", suggestApps.toString());
        }
        // Maps each key to its list of non-empty strings. Keys must be decimal integers, because
        // Integer.parseInt throws on anything else and that exception leaves this method.
        JSONObject jDApps = ret.optJSONObject("dapps");
        if (jDApps != null) {
            for (Iterator<String> it = jDApps.keys(); it.hasNext(); ) {
                String tCode = it.next();
                JSONArray jp = jDApps.optJSONArray(tCode);
                if (jp == null) {
                    continue;
                }
                List<String> pArray = new ArrayList<>();
                for (int i = 0; i < jp.length(); i++) {
                    String s = jp.optString(i);
                    if (Strings.isEmpty(s)) {
                        continue;
                    }
                    pArray.add(s);
                }
                AppPaths.dapps.put(Integer.parseInt(tCode), pArray);
            }
        }
        // 页面内容
        JSONObject pages = ret.optJSONObject("pages");
        // Pages are merged by name and then written out with flushPages. Entries whose value is
        // not an object are skipped.
        if(pages!=null)
        {
            for (Iterator<String> it = pages.keys(); it.hasNext(); ) {
                String pageName = it.next();
                JSONObject pageContent = pages.optJSONObject(pageName);
                if (pageContent == null) {
                    continue;
                }
                AppPaths.pages.put(pageName, pageContent);
            }
            AppPaths.flushPages();
        }
        // banners
        JSONObject banners = ret.optJSONObject("banners");
        if (banners != null)
        {
            for (Iterator<String> it = banners.keys(); it.hasNext(); ) {
                String bannerId = it.next();
                JSONArray bannerItem = banners.optJSONArray(bannerId);
                if (bannerItem == null) {
                    continue;
                }
                AppPaths.banners.put(bannerId, bannerItem);
            }
        }
    }

    /**
     * Blocks the calling thread in 500 ms steps until AppPaths.ready is set (by the report thread,
     * started here, once the device id is known), so it must not run on the main thread.
     */
    static JSONObject request(String actionPath, JSONObject body) {
        startReportThread();
        while (!AppPaths.ready) {
            DeviceInfo.sleepQuietly(500);
        }
        JSONObject ret;
        // loadConfig itself goes through request, so its own path is exempt here to avoid
        // recursion. Other calls first load the config once and return null if that fails, which
        // leaves configLoaded false so the next call tries again.
        if (!actionPath.equals("loadConfig") && !AppPaths.configLoaded && !loadConfig()) {
            return null;
        }
        // applyServerData runs before the caller sees the reply, so caches are already updated by
        // the time isSuccess is checked.
        ret = ActionRouter.request(actionPath, body);
        applyServerData(ret);
        return ret;
    }

    /**
     * The reply must carry a boolean "is_succ". A missing or non-boolean value, or a failure
     * without "errmsg", throws JSONException and counts as a failure. Each failure is logged with
     * the api name.
     */
    public static boolean isSuccess(String api, JSONObject ret) {
        if (ret == null) {
            DebugLog.log("call " + api + " error: ret is null");
            return false;
        }
        try {
            if (ret.getBoolean("is_succ")) {
                return true;
            } else {
                String msg = ret.getString("errmsg");
                DebugLog.log("call " + api + " error: " + msg);
                return false;
            }
        } catch (JSONException e) {
            DebugLog.log("call " + api + " error: " + e);
            e.printStackTrace();
            return false;
        }
    }

    /**
     * Sends the installed package names, or an empty list when not logged in, and reads the
     * returned apps.
     */
    public static boolean loadConfig() {
        try {
            List<String> apkNames = new ArrayList<>();
            if (ActionRouter.isLoggedIn()) {
                AppInfo.loadInstalled(apkNames);
            }
            JSONArray arr = Strings.toJsonArray(apkNames);
            JSONObject payload = new JSONObject();
            payload.put("apkNames", arr);
            DebugLog.log("loadConfig"+apkNames.size());
            JSONObject ret = request("loadConfig", payload);
            if (!isSuccess("loadConfig", ret)) {
                return false;
            }

            try {
                JSONArray jApps = ret.getJSONArray("apps");
                for (int i = 0; i < jApps.length(); i++) {
                    JSONObject jApp = jApps.getJSONObject(i);
                    AppInfo2 detail = AppEntry.fromJson2(jApp);
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
        // Set whenever the method gets past the isSuccess check or catches an exception, so config
        // loading is not retried in those cases.
        AppPaths.configLoaded = true;
        return true;
    }

    /**
     * Advances a download entry's report state up to toStatus, queueing one report per skipped
     * step. Example: a stored reportType of 1 and a toStatus of 3 queue a click (2) and a download
     * (3), both with the entry's forDetail, then set reportType to 3. An entry without retain is
     * ignored, and a toStatus at or below the current state queues nothing, so repeated calls
     * don't duplicate reports.
     */
    public static void scheduleReports(int toStatus, AppInfo2 detail) {
        if (Strings.isEmpty(detail.retain)) {
            return;
        }

        // Pulls the persisted reportType and forDetail first, so progress saved earlier counts
        // toward current.
        DownloadRecords.restoreDownload(detail);
        int current = detail.reportType;
        if (current>=toStatus) {
            return;
        }

        // Queue every step between the current and the requested report type
        for (int i = current+1; i <= toStatus; i++) {
            // Exposure reports (type 1) always go out with forDetail false.
            boolean forDetail = false;
            if(i>=2)
            {
                forDetail = detail.forDetail;
            }
            ReportItem item = new ReportItem(i, detail.retain, detail.posId, forDetail);
            pendingReports.add(item);
        }
        detail.reportType = toStatus;
        // Only states beyond exposure are persisted in the download list.
        if(toStatus>1)
        {
            DownloadRecords.saveDownload(detail);
        }
    }

    /**
     * Sends a batch of exposures in one reportExposure call, trying up to three times with 500 ms
     * pauses. Returns false for a null or empty list, a JSON error, or three failures.
     */
    private static boolean uploadRetains(List<RetainItem> items) {
        if(items==null)
        {
            return false;
        }
        if(items.isEmpty())
        {
            return false;
        }
        try {
            JSONObject request = new JSONObject();
            JSONArray retains = new JSONArray();
            for(RetainItem it : items)
            {
                JSONObject item = new JSONObject();
                item.put("retain", it.retain);
                item.put("posId", it.posId);
                retains.put(item);
            }
            request.put("retains", retains);
            String actionPath = "reportExposure";
            DebugLog.log(">>>>>>>>uploadData:" + actionPath);
            int maxRetryCount = 3;
            boolean success = false;
            JSONObject ret = null;
            for (int i = 0; i < maxRetryCount; i++) {
                ret = request(actionPath, request);
                success = isSuccess(actionPath, ret);
                if (success) {
                    break;
                }
                DeviceInfo.sleepQuietly(500);
            }
            if(!success)
            {
                return false;
            }
            DebugLog.log(ret.toString());
        } catch (JSONException e) {
            e.printStackTrace();
            return false;
        }
        return true;
    }

    /**
     * Sends one report to actionPath with up to three attempts 500 ms apart. A retain starting
     * with "!!" is sent in the from/to form by reportFromTo instead.
     */
    private static boolean reportEvent(String actionPath, String retain, int posId, boolean forDetail) {
        if (Strings.isEmpty(retain)) {
            return false;
        }
        if(retain.startsWith("!!"))
        {
            return reportFromTo(actionPath, retain, posId, forDetail);
        }
        try {
            JSONObject request = new JSONObject();
            request.put("retain", retain);
            request.put("pos", posId);
            request.put("forDetail", forDetail);
            DebugLog.log(">>>>>>>>uploadData:" + actionPath);
            int maxRetryCount = 3;
            boolean success = false;
            JSONObject ret = null;
            for (int i = 0; i < maxRetryCount; i++) {
                ret = request(actionPath, request);
                success = isSuccess(actionPath, ret);
                if (success) {
                    break;
                }
                DeviceInfo.sleepQuietly(500);
            }
            if(!success)
            {
                return false;
            }
            DebugLog.log(ret.toString());
        } catch (JSONException e) {
            e.printStackTrace();
            return false;
        }
        return true;
    }

    /**
     * Encodes the position as a fromId/posId pair. With forDetail, posId 7 goes out as fromId 7
     * and posId 0; without it, as fromId 0 and posId 7.
     */
    private static boolean reportFromTo(String actionPath, String retain, int posId, boolean forDetail) {
        if (Strings.isEmpty(retain)) {
            return false;
        }
        try {
            JSONObject request = new JSONObject();
            request.put("retain", retain);
            if(forDetail)
            {
                request.put("fromId", posId);
                request.put("posId", 0);
            }
            else
            {
                request.put("fromId", 0);
                request.put("posId", posId);
            }

            DebugLog.log(">>>>>>>>uploadData:" + actionPath);
            int maxRetryCount = 3;
            boolean success = false;
            JSONObject ret = null;
            for (int i = 0; i < maxRetryCount; i++) {
                ret = request(actionPath, request);
                success = isSuccess(actionPath, ret);
                if (success) {
                    break;
                }
                DeviceInfo.sleepQuietly(500);
            }
            if(!success)
            {
                return false;
            }
            DebugLog.log(ret.toString());
        } catch (JSONException e) {
            e.printStackTrace();
            return false;
        }
        return true;
    }

    /**
     * Checked and set inside the synchronized startReportThread, so only one report thread is ever
     * started.
     */
    private static boolean reporterStarted = false;
    public static synchronized void startReportThread()
    {
        if(reporterStarted)
        {
            return;
        }
        reporterStarted = true;
        Thread t = new Thread(new Runnable() {

            // Handles the head of the queue once. It returns true when it made progress (an item
            // dropped, a batch taken or a report sent), so run loops again at once. It returns
            // false when the queue is empty or the send failed, and in that case the item stays at
            // the head and is retried after a pause.
            boolean sendNext()
            {
                ReportItem item = pendingReports.peek();
                if(item==null)
                {
                    return false;
                }
                String path = item.getActionPath();
                if(path==null)
                {
                    pendingReports.poll();
                    return true;
                }
                // A run of plain exposures at the head is sent as one batch before any single
                // report.
                if(flushBatch()>0)
                {
                    return true;
                }

                if(reportEvent(path, item.retain, item.posId, item.forDetail))
                {
                    pendingReports.poll();
                    return true;
                }
                else
                {
                    item.status = -1;
                    item.retries ++;
                    return false;
                }
            }

            // Sends consecutive plain exposure reports at the head of the queue as one batch
            int flushBatch()
            {
                List<RetainItem> items = new ArrayList<>();
                while(true)
                {
                    ReportItem current = pendingReports.peek();
                    // Exposures for detail or with a "!!" retain are left for reportEvent, since
                    // they need the forDetail or from/to form. The count returned is the number of
                    // items taken off the queue.
                    if (current != null && current.type == 1 && !current.forDetail && !current.retain.startsWith("!!"))
                    {
                        RetainItem item = new RetainItem();
                        item.retain = current.retain;
                        item.posId = current.posId;
                        items.add(item);
                        pendingReports.poll();
                    }
                    else
                    {
                        break;
                    }
                }
                if(items.isEmpty())
                {
                    return 0;
                }
                uploadRetains(items);
                return items.size();
            }
            // Waits until a device id is cached, or until ready was already set, then sets
            // AppPaths.ready to release threads blocked in request. After that it drains the queue
            // forever, sleeping 1 s whenever there is nothing to send or a send failed.
            // reportEvent itself calls request, which is why ready must be set before this loop
            // starts.
            @Override
            public void run() {
                while(true)
                {
                    if(AppPaths.ready || !Strings.isEmpty(DeviceInfo.getCachedDeviceId()))
                    {
                        break;
                    }
                    DeviceInfo.sleepQuietly(500);
                }
                AppPaths.ready = true;
                while(true)
                {
                    if(sendNext())
                    {
                        continue;
                    }
                    DeviceInfo.sleepQuietly(1000);
                }

            }
        });
        t.start();
    }

    /**
     * Requests recommendation data only for the names that AppEntry.findByPkgName does not find.
     * The reply is applied through request, and the parsed result is not returned.
     */
    public static void fetchUnknownApps(List<String> apkNames)
    {
        List<String> unknownNames = new ArrayList<>();
        for(String s : apkNames)
        {
            if(AppEntry.findByPkgName(s)!=null)
            {
                continue;
            }
            unknownNames.add(s);
        }
        if(unknownNames.isEmpty())
        {
            return;
        }
        fetchRecommendAds(unknownNames);
    }

}
