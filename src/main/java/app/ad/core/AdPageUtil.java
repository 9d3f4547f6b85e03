/*
 * Chooses which page key a frame or page loads, switching from the requested key to a replacement
 * once a stored deadline passes. saveConfig stores a JSON object that maps page keys to
 * "hours,newKey" strings. On the first load of a key with a valid entry, a deadline of now plus
 * that many hours is saved and the original key loads. Later loads use the replacement once the
 * current time is past that deadline. Any missing or malformed entry falls back to the requested
 * key, and loadFrameWithConfig and loadPageWithConfig follow the same steps for the two page
 * types.
 */
package app.ad.core;

import android.util.Log;

import com.lorvidor.storelib.page.MainAppFrame;
import com.lorvidor.storelib.page.MainAppPage;

import app.device.Prefs;
import app.device.Strings;

import org.json.JSONObject;

public class AdPageUtil {

    public static void loadFrameWithConfig(MainAppFrame mainAppFrame, String pageKey) {
        Log.d("AdPageUtil", "load mainAppFrame");
        // Invalid arguments load nothing at all, unlike the config fallbacks below, which still
        // load pageKey.
        if (mainAppFrame == null || Strings.isEmpty(pageKey)) {
            Log.d("AdPageUtil", "入参不正确");
            return;
        }
        JSONObject json = Prefs.getJson("ad_page_change", null);
        if (json == null) {
            Log.d("AdPageUtil", "缓存未取到");
            mainAppFrame.load(pageKey);
            return;
        }

        String config = json.optString(pageKey);
        if (Strings.isEmpty(config)) {
            Log.d("AdPageUtil", "配置为空");
            mainAppFrame.load(pageKey);
            return;
        }

        // Config format: "<hours>,<new page key>"
        String[] param = config.split(",");
        // Entries with a different number of comma parts, such as "24" or "24,a,b", are ignored.
        if (param.length != 2) {
            Log.d("AdPageUtil", "配置不正确");
            mainAppFrame.load(pageKey);
            return;
        }

        // The deadline is stored once for each page key and is written only while absent, so a
        // later change to the hours does not move it.
        String key = "ad_page_change_" + pageKey;
        long time = Prefs.getLong(key, -1);
        if (time == -1) {
            // Example: "24,home2" stores now + 86,400,000 ms. A non-integer hours part makes
            // Integer.parseInt throw NumberFormatException.
            long saveTime = 1000L * 60 * 60 * Integer.parseInt(param[0]) + System.currentTimeMillis();
            Prefs.putLong(key, saveTime);
            Log.d("AdPageUtil", "第一次保存配置");
            mainAppFrame.load(pageKey);
            return;
        }

        long currTime = System.currentTimeMillis();
        // Only strictly after the deadline; until then the original key keeps loading.
        if (currTime > time) {
            Log.d("AdPageUtil", "读取新配置" + param[1]);
            mainAppFrame.load(param[1]);
            return;
        }

        Log.d("AdPageUtil", "时间未到,继续读取旧配置");
        mainAppFrame.load(pageKey);
    }

    public static void loadPageWithConfig(MainAppPage mainAppPage, String pageKey) {
        Log.d("AdPageUtil", "load mainAppPage");

        if (mainAppPage == null || Strings.isEmpty(pageKey)) {
            Log.d("AdPageUtil", "入参不正确");
            return;
        }
        JSONObject json = Prefs.getJson("ad_page_change", null);
        if (json == null) {
            Log.d("AdPageUtil", "缓存未取到");
            mainAppPage.loadPage(pageKey);
            return;
        }

        String config = json.optString(pageKey);
        if (Strings.isEmpty(config)) {
            Log.d("AdPageUtil", "配置为空");
            mainAppPage.loadPage(pageKey);
            return;
        }

        String[] param = config.split(",");
        if (param.length != 2) {
            Log.d("AdPageUtil", "配置不正确");
            mainAppPage.loadPage(pageKey);
            return;
        }

        String key = "ad_page_change_" + pageKey;
        long time = Prefs.getLong(key, -1);
        if (time == -1) {
            long saveTime = 1000L * 60 * 60 * Integer.parseInt(param[0]) + System.currentTimeMillis();
            Prefs.putLong(key, saveTime);
            Log.d("AdPageUtil", "第一次保存配置");
            mainAppPage.loadPage(pageKey);
            return;
        }

        long currTime = System.currentTimeMillis();
        if (currTime > time) {
            Log.d("AdPageUtil", "读取新配置" + param[1]);
            mainAppPage.loadPage(param[1]);
            return;
        }

        Log.d("AdPageUtil", "时间未到,继续读取旧配置");
        mainAppPage.loadPage(pageKey);
    }

    /**
     * Replaces the whole stored mapping; the deadlines already stored under "ad_page_change_" plus
     * a page key stay as they are.
     */
    public static void saveConfig(JSONObject obj){
        if(obj == null){
            return;
        }
        Prefs.putJson("ad_page_change", obj);
    }

}
