/*
 * Keeps ad-related settings in a SharedPreferences file named "ad" behind static getters and
 * setters. init must run first: until then prefs is null and every accessor throws a
 * NullPointerException. Getters return a fixed default, or a string resource read through the
 * saved context, when a key was never written. Setters write through commit, so each write is
 * finished when the call returns.
 */
package app.ads;

import android.content.Context;
import android.content.SharedPreferences;

import com.lorvidor.clean.R;

import app.device.Strings;

import org.json.JSONObject;

public class AdPrefs {
    /**
     * Set once by init and shared by every accessor; later init calls do not replace it.
     */
    private static SharedPreferences prefs;
    public static Context context;
    public static String defaultRedUrl = "http://m.redpacket.example?appKey=YOUR_APP_KEY&appType=app&appEntrance=1&business=money&i=__IMEI__&f=__IDFA__";

    /**
     * Only the first call has any effect, so the context from that call is the one kept for the
     * resource-based defaults.
     */
    public static void init(Context context) {
        if (prefs == null) {
            AdPrefs.context = context;
            prefs = context.getSharedPreferences("ad", 0);
        }
    }

    public static boolean hasAd() {
        // Defaults to true, so ads count as enabled until setHasAd(false) is stored.
        return prefs.getBoolean("hasAD", true);
    }

    public static void setHasAd(boolean value) {
        SharedPreferences.Editor edit = prefs.edit();
        edit.putBoolean("hasAD", value);
        // commit writes synchronously and returns a success flag, which is dropped here.
        edit.commit();
    }

    public static boolean hasRed() {
        return prefs.getBoolean("hasRed", false);
    }

    public static void setHasRed(boolean value) {
        SharedPreferences.Editor edit = prefs.edit();
        edit.putBoolean("hasRed", value);
        edit.commit();
    }

    public static boolean isRedOutside() {
        return prefs.getBoolean("redOutside", false);
    }

    public static void setRedOutside(boolean value) {
        SharedPreferences.Editor edit = prefs.edit();
        edit.putBoolean("redOutside", value);
        edit.commit();
    }

    public static void saveIconShow(JSONObject json) {
        SharedPreferences.Editor edit = prefs.edit();
        // optInt yields 0 when "iconshow" is missing or cannot be read as a number, so such input
        // overwrites the stored value with 0.
        edit.putInt("iconshow", json.optInt("iconshow"));
        edit.commit();
    }

    public static String getRedUrl() {
        return prefs.getString("redUrl", defaultRedUrl);
    }

    public static void setRedUrl(String str) {
        SharedPreferences.Editor edit = prefs.edit();
        edit.putString("redUrl", str);
        edit.commit();
    }

    public static void saveGuide(JSONObject json) {
        String guide = json.optString("guide", "");
        // A missing or empty "guide" leaves the earlier stored guide in place rather than clearing
        // it.
        if (!"".equals(guide)) {
            SharedPreferences.Editor edit = prefs.edit();
            edit.putString("guide", guide);
            edit.commit();
        }
    }

    public static String getGuide() {
        return prefs.getString("guide", "");
    }

    public static String getAppId() {
        // The fallback is a string resource looked up through the context kept by init.
        return prefs.getString("APPID", context.getResources().getString(R.string.B));
    }

    public static void setAppId(String str) {
        SharedPreferences.Editor edit = prefs.edit();
        edit.putString("APPID", str);
        edit.commit();
    }

    public static String getTtAppId() {
        return prefs.getString("TTAppId", context.getResources().getString(R.string.P));
    }

    public static void setTtAppId(String str) {
        SharedPreferences.Editor edit = prefs.edit();
        edit.putString("TTAppId", str);
        edit.commit();
    }

    public static String getTtAppName() {
        return prefs.getString("TTAppName", context.getResources().getString(R.string.Q));
    }

    public static void setTtAppName(String str) {
        SharedPreferences.Editor edit = prefs.edit();
        edit.putString("TTAppName", str);
        edit.commit();
    }

    public static String getKsAppId() {
        return prefs.getString("KSAppId", context.getResources().getString(R.string.a));
    }

    public static void setKsAppId(String str) {
        // Values that Strings.isEmpty rejects are not written, so the previous id stays;
        // setKsAppName has no such check.
        if (!Strings.isEmpty(str)) {
            SharedPreferences.Editor edit = prefs.edit();
            edit.putString("KSAppId", str);
            edit.commit();
        }
    }

    public static String getKsAppName() {
        return prefs.getString("KSAppName", context.getResources().getString(R.string.b));
    }

    public static void setKsAppName(String str) {
        SharedPreferences.Editor edit = prefs.edit();
        edit.putString("KSAppName", str);
        edit.commit();
    }
}
