package app.store;

import app.device.LowerCaseJson;
import app.device.SdkInit;
import app.download.AppConfig;

import java.io.File;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * The store's shared state: page configs from the server (kept in the store prefs), banners, id lists,
 * the download folder, and the flags that ApiClient.request waits on.
 */
public class AppPaths {
    public static volatile boolean ready = false;
    public static volatile boolean configLoaded = false;
    public static boolean debugMode = false;
    public static File downloadDir = new File(SdkInit.appContext.getFilesDir(), "download");
    public static final Map<String, JSONObject> pages = new ConcurrentHashMap<>();
    public static final Map<String, JSONArray> banners = new ConcurrentHashMap<>();
    public static final Map<Integer, List<String>> dapps = new ConcurrentHashMap<>();
    public static final Map<Integer, List<String>> idLists = new ConcurrentHashMap<>();
    public static final Map<String, JSONObject> pageConfigs = new ConcurrentHashMap<>();
    public static List<String> suggestApps = new ArrayList<>();
    public static JSONObject updateInfo;

    /** The config of a page known in memory (server pages first, then pages named inside frames), or null. */
    public static AppConfig find(String name) {
        if (name == null) return null;
        JSONObject json = pages.get(name);
        if (json == null) json = pageConfigs.get(name);
        if (json == null) return null;
        try {
            return new AppConfig(new LowerCaseJson(json));
        } catch (JSONException e) {
            e.printStackTrace();
            return null;
        }
    }

    /** Like find, but first brings in the pages stored by an earlier flushPages. */
    public static AppConfig readConfig(String name) {
        if (name != null && !pages.containsKey(name)) {
            JSONObject saved = DownloadRecords.prefs().getJsonObject("pages", new JSONObject());
            for (Iterator<String> it = saved.keys(); it.hasNext(); ) {
                String key = it.next();
                JSONObject page = saved.optJSONObject(key);
                if (page != null && !pages.containsKey(key)) pages.put(key, page);
            }
        }
        return find(name);
    }

    public static AppConfig pathFor(String name) {
        return readConfig(name);
    }

    /** Stores the server pages so the next start finds them on disk. */
    public static void flushPages() {
        DownloadRecords.prefs().putJsonObject("pages", new JSONObject(pages));
    }
}
