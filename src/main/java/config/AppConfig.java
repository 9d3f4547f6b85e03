package config;

import android.content.Context;
import android.content.SharedPreferences;

import app.device.SdkInit;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * The calendar's remote settings, as util/ConfigLoader applies them from the served config file, and
 * the state of the downloaded holiday data. Kept in the private preferences "calendar_config", so the
 * values of the last fetch serve the next start (the splash reads the ad SDK ids before this start's
 * config has arrived).
 */
public final class AppConfig {
    private static SharedPreferences prefs;

    private AppConfig() {
    }

    /** Opens the store once; needs SdkInit.appContext. */
    public static synchronized void init() {
        if (prefs == null) {
            prefs = SdkInit.appContext.getSharedPreferences("calendar_config", Context.MODE_PRIVATE);
        }
    }

    /** Opens the store again, for a caller on another thread after the context has changed. */
    public static synchronized void reset() {
        prefs = null;
        init();
    }

    private static synchronized SharedPreferences prefs() {
        init();
        return prefs;
    }

    private static void put(String key, Object value) {
        SharedPreferences.Editor edit = prefs().edit();
        if (value instanceof Boolean) edit.putBoolean(key, (Boolean) value);
        else if (value instanceof Integer) edit.putInt(key, (Integer) value);
        else edit.putString(key, (String) value);
        edit.commit();
    }

    public static String getKsAppId() {
        return prefs().getString("KSAppId", "");
    }

    public static void setKsAppId(String value) {
        put("KSAppId", value);
    }

    public static String getKsAppName() {
        return prefs().getString("KSAppName", "");
    }

    public static void setKsAppName(String value) {
        put("KSAppName", value);
    }

    /** The config's APPID: the GDT app id. */
    public static String getGdtAppId() {
        return prefs().getString("APPID", "");
    }

    public static void setGdtAppId(String value) {
        put("APPID", value);
    }

    /** The config's TTAppId: the CSJ (Pangle) app id. */
    public static String getCsjAppId() {
        return prefs().getString("TTAppId", "");
    }

    public static void setCsjAppId(String value) {
        put("TTAppId", value);
    }

    public static String getCsjAppName() {
        return prefs().getString("TTAppName", "");
    }

    public static void setCsjAppName(String value) {
        put("TTAppName", value);
    }

    public static boolean hasNewHoliday() {
        return prefs().getBoolean("hasHolidayNew", false);
    }

    public static void setHasNewHoliday(boolean value) {
        put("hasHolidayNew", value);
    }

    public static String getHolidayDataUrl() {
        return prefs().getString("lawHolidayUrl", "");
    }

    public static void setHolidayDataUrl(String value) {
        put("lawHolidayUrl", value);
    }

    public static int getHolidayYear() {
        return prefs().getInt("holidayYear", 0);
    }

    public static void setHolidayYear(int value) {
        put("holidayYear", value);
    }

    /** The lowest app version code that the served holiday data is meant for. */
    public static int getHolidayVersion() {
        return prefs().getInt("holidayVersion", 0);
    }

    public static void setHolidayVersion(int value) {
        put("holidayVersion", value);
    }

    /** Whether data/lawHolidayData.json was downloaded and read as holiday data. */
    public static boolean isHolidayDownloaded() {
        return prefs().getBoolean("holidayDownloaded", false);
    }

    public static void setHolidayDownloaded(boolean value) {
        put("holidayDownloaded", value);
    }

    /** The whole config file as last applied, or null before the first one. */
    public static JSONObject getConfig() {
        String text = prefs().getString("raw", null);
        if (text == null) return null;
        try {
            return new JSONObject(text);
        } catch (JSONException e) {
            return null;
        }
    }

    public static void saveRawConfig(JSONObject config) {
        put("raw", config.toString());
    }

    /** The config's "videoTab": 1 shows the legacy home's video tab. */
    public static boolean isVideoTabEnabled() {
        JSONObject config = getConfig();
        return config != null && config.optInt("videoTab") == 1;
    }
}
