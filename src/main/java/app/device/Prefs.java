/*
 * Wraps SharedPreferences in Store objects that read and write ints, longs, strings, booleans and
 * JSON, the JSON kept as its string form. Prefs holds one lazily created default Store under a
 * fixed file name, and each static accessor calls ensureStore before delegating to it. Every Store
 * uses SdkInit.appContext, so SdkInit.init must run first; writes go through apply, which persists
 * in the background.
 */
package app.device;

import android.content.Context;
import android.content.SharedPreferences;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class Prefs {
    /**
     * Created on first use by ensureStore and then kept for the life of the process.
     */
    private static Prefs.Store store;

    /**
     * Each call builds a new Store, but stores opened with the same name read and write the same
     * data.
     */
    public static Prefs.Store open(String storeName) {
        return new Prefs.Store(storeName);
    }

    public static void ensureStore() {
        if (store != null) return;
        store = open("com.lorvidor.util");
    }

    public static long getLong(String key, long defValue) {
        ensureStore();
        return store.getLong(key, defValue);
    }

    public static String getString(String key, String defValue) {
        ensureStore();
        return store.getString(key, defValue);
    }

    public static JSONObject getJson(String key, JSONObject defValue) {
        ensureStore();
        return store.getJsonObject(key, defValue);
    }

    public static void putLong(String key, long value) {
        ensureStore();
        store.putLongValue(key, value);
    }

    public static void putString2(String key, String value) {
        ensureStore();
        store.putStringValue(key, value);
    }

    public static void putJson(String key, JSONObject value) {
        ensureStore();
        store.putJsonObject(key, value);
    }

    public static class Store {
        private SharedPreferences prefs = null;

        Store(String storeName) {
            prefs = SdkInit.appContext.getSharedPreferences(storeName, Context.MODE_PRIVATE);
        }

        public int getInt(String key, int defValue) {
            return prefs.getInt(key, defValue);
        }

        public long getLong(String key, long defValue) {
            return prefs.getLong(key, defValue);
        }

        public String getString(String key, String defValue) {
            return prefs.getString(key, defValue);
        }

        public JSONArray getJsonArray(String key, JSONArray defValue) {
            // This prepares the static default store, not this one; prefs is already set by the
            // constructor.
            ensureStore();
            // A missing key and text that is not a valid JSON array both return defValue, so
            // callers can't tell them apart.
            String text = prefs.getString(key, null);
            if (text == null) return defValue;

            try {
                return new JSONArray(text);
            } catch (JSONException ex) {
                ex.printStackTrace();
            }
            return defValue;
        }

        public JSONObject getJsonObject(String key, JSONObject defValue) {
            // Same rule as getJsonArray: absent or unparsable text yields defValue.
            String text = prefs.getString(key, null);
            if (text == null) return defValue;

            try {
                return new JSONObject(text);
            } catch (JSONException ex) {
                ex.printStackTrace();
            }
            return defValue;
        }

        public boolean getBoolean(String key, boolean defValue) {
            return prefs.getBoolean(key, defValue);
        }

        public void remove2(String key) {
            // After removal, reads of the key return the caller's default.
            prefs.edit().remove(key).apply();
        }

        public void putLongValue(String key, long value) {
            SharedPreferences.Editor editor = prefs.edit();

            editor.putLong(key, value);
            // apply updates the in-memory values at once, so a read right after sees the new value
            // even before the disk write ends.
            editor.apply();
        }

        public void putInt(String key, int value) {
            SharedPreferences.Editor editor = prefs.edit();

            editor.putInt(key, value);
            editor.apply();
        }

        public void putStringValue(String key, String value) {
            SharedPreferences.Editor editor = prefs.edit();

            editor.putString(key, value);
            editor.apply();
        }

        public void putJsonObject(String key, JSONObject value) {
            // value must not be null, since toString is called on it; the text is parsed again by
            // getJsonObject on read.
            prefs.edit().putString(key, value.toString()).apply();
        }
    }
}
