/*
 * Keeps a process-wide registry of catalog app records parsed from server JSON, deduplicated by
 * the MD5 of each record's "retain" string. Each entry's installedCode holds its position in
 * allApps, and that position is the id that collectIds puts into an AppListResult and that getAt
 * resolves back. Page lists are stored in AppPaths.idLists as package names by saveIdList
 * (AppInfo.loadInstalled stores the installed list under type 2040109465), and collectIds maps
 * them to registry positions. parseDetail later fills the extra detail fields from a separate
 * response.
 */
package app.download;

import app.device.CryptoUtil;
import app.device.Strings;
import app.store.ApiClient;
import app.store.AppPaths;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class AppEntry extends AppInfo2 {

    /**
     * allApps only grows, so the positions stored in installedCode and idIndex stay valid; idIndex
     * maps the retain hash to that position.
     */
    static List<AppEntry> allApps = new ArrayList<AppEntry>();
    static Map<String, Integer> idIndex = new HashMap<String, Integer>();

    /**
     * A record whose retain hash was seen before returns the existing entry unchanged. A new
     * record is constructed first, so a JSONException from a missing field leaves the registry
     * untouched. Example: with two entries registered, a new record gets installedCode 2.
     */
    public static AppEntry fromJson2(JSONObject json) throws JSONException{
        String strId = CryptoUtil.md5(json.getString("retain"));
        Integer index = null;
        if(idIndex.containsKey(strId)) index = idIndex.get(strId);
        if(index != null) return allApps.get(index);
        AppEntry entry = new AppEntry(json);
        allApps.add(entry);
        entry.installedCode = allApps.size() -1;
        idIndex.put(strId, entry.installedCode);
        return entry;
    }

    public static AppEntry getAt(int index){
        if(index >= 0 && index < allApps.size()) return allApps.get(index);
        return null;
    }

    public static AppEntry findByPkgName(String pkgName){
        if(Strings.isEmpty(pkgName)) return null;
        if(allApps.isEmpty()) return null;
        AppEntry result = null;
        // Scanning from the end means that when several entries share a package name, the most
        // recently registered one is returned.
        for(int i = allApps.size() - 1; i >= 0; --i){
            result = allApps.get(i);
            if(result.apkName.equals(pkgName)) return result;
        }
        return null;
    }

    /**
     * Type 0 is treated as type 1. A missing list yields null for the installed-list type and an
     * empty page for every other type. Package names with no catalog entry are skipped.
     */
    public static ApiClient.AppListResult collectIds(int pageType) {
        if(pageType == 0) pageType = 1;
        ApiClient.AppListResult page = new ApiClient.AppListResult();
        List<String> strIds = AppPaths.idLists.get(pageType);
        if(strIds == null){
            if(pageType == 2040109465) return null;
            return page;
        }
        
        for(String id:strIds){
            AppEntry rec = findByPkgName(id);
            if(rec == null) continue;
            if(pageType == 2040109465){
                // installed list: keep only installed apps that have a newer version
                AppInfo inst = AppInfo.findByPackage(id);
                if(inst == null) continue;
                // Keeps an app only when its installed version is known and older than the catalog
                // one. Example: installed 5 and catalog 7 are kept, installed 7 is dropped, and
                // the placeholder's -1 is dropped.
                if(inst.versionCode < 0 || inst.versionCode >= rec.versionCode) continue;
            }
            page.appIds.add(rec.installedCode);
        }
        return page;
    }

    /**
     * A null list deletes the stored list for that type. Otherwise a new ArrayList copy is stored,
     * so later edits to the caller's list do not change it.
     */
    public static void saveIdList(int pageType, List<String> values) {
        if(values == null){
            AppPaths.idLists.remove(Integer.valueOf(pageType));
            return;
        }
        List<String> copy = new ArrayList<String>(values);
        AppPaths.idLists.put(pageType, copy);
    }

    public AppEntry(){}

    /**
     * Fields read with get* are required and throw JSONException when absent; opt* fields default.
     * reportType starts at 0, below the threshold of 4 that AppInfo.loadInstalled checks before
     * scheduling reports.
     */
    private AppEntry(JSONObject json) throws JSONException{
        posId = json.optInt("posId", 0);
        wantOpen = json.optBoolean("wantOpen", false);
        openTime = json.optInt("openTime", 0);
        appName = json.getString("appName");
        categoryName = json.getString("categoryName");
        iconUrl = json.getString("iconUrl");
        logoUrl = json.getString("logoUrl");
        apkUrl = json.getString("apkUrl");
        apkUrl64 = json.optString("apkUrl64");
        apkName = json.getString("pkgName");
        fileSize = json.getLong("fileSize");
        shortDesc = json.getString("shortDesc");
        versionCode = json.getLong("versionCode");
        versionName = json.getString("versionName");
        apkMd5 = json.getString("apkMd5");
        signatureMd5 = json.getString("signatureMd5");
        retain = json.getString("retain");
        score = json.getInt("score");
        categoryId = json.getInt("categoryId");
        parentId = json.getInt("parentId");
        minSdkVersion = json.getInt("minSdkVersion");
        appDownCount = json.getLong("appDownCount");
        byClick = json.optInt("byClick", 0);
        reportType = 0;
    }

    public String signatureMd5;
    public int score;
    public long categoryId;
    public int parentId;
    public int minSdkVersion;

    public String description; 
    public String editorIntro;
    public String newFeature;
    public String authorName;
    public String englishName; 
    
    public static class Snapshot {
        public String thumbUrl; //截图缩略图
        public String imageUrl; // 截图
    }

    public static class Rating {
        public long score;
        public long num;

        /**
         * A null object, as optJSONObject returns for a missing key, gives a zero score and count.
         */
        Rating(JSONObject json){
            if(json == null){
                score = 0;
                num = 0;
            } else {
                score = json.optInt("score", 0);
                num = json.optLong("num", 0);
            }
        }
    }

    public Rating apkRating, appRating;
    
    public String tag; //软件标签
    public long flag; //标志
    public long apkPublishTime; //apk发布时间
    public int pkgBitType;
    public long authorId; //开发者ID
    public long apkId; //apkid
    public long appId; //appid
    public List<String> permissions; //权限
    public String privacyAgreement; //隐私协议
    public List<Snapshot> snapshots;

    public boolean selected = false;
    public boolean detailLoaded = false;

    /**
     * A missing required key such as "flag" or "snapshotsUrl" stops parsing with a printed stack
     * trace. Fields assigned before that point keep their new values, and detailLoaded stays
     * false. iconUrl is replaced with the detail's value.
     */
    public void parseDetail(JSONObject json){
        try{
            JSONObject detail = json.getJSONObject("detail");
            apkRating = new Rating(detail.optJSONObject("apkRating"));
            appRating = new Rating(detail.optJSONObject("appRating"));
            editorIntro = detail.optString("editorIntro", "");
            englishName = detail.optString("englishName");
            newFeature = detail.optString("newFeature");
            authorName = detail.optString("authorName");
            tag = detail.optString("tag");
            flag = detail.getLong("flag");
            apkPublishTime = detail.getLong("apkPublishTime");
            pkgBitType = detail.getInt("pkgBitType");
            authorId = detail.getLong("authorId");
            apkId = detail.getLong("apkId");
            appId = detail.getLong("appId");
            JSONArray pms = detail.getJSONArray("permissions");
            permissions = Strings.toStringList(pms);
            privacyAgreement = detail.optString("privacyAgreement");
            iconUrl = detail.optString("iconUrl");
            description = detail.optString("description");
            JSONArray snaps = detail.getJSONArray("snapshotsUrl");

            snapshots = new ArrayList<AppEntry.Snapshot>();
            for (int i = 0;i < snaps.length();i++) {
                JSONObject snapObj = snaps.getJSONObject(i);
                Snapshot snapshot = new Snapshot();
                snapshot.thumbUrl = snapObj.getString("size550Url");
                snapshot.imageUrl = snapObj.getString("url");
                // Snapshots with an empty thumbnail URL are dropped, so snapshots can be shorter
                // than the source array.
                if(!Strings.isEmpty(snapshot.thumbUrl))snapshots.add(snapshot);
            }
            detailLoaded = true;
        }catch(JSONException e) {
            e.printStackTrace();
        }
    }

    @Override
    public String toString(){
        // Always returns an empty string rather than describing the entry.
        return "";
    }

}
