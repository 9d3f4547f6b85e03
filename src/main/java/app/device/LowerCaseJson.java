/*
 * Wraps an org.json JSONObject with typed getters and setters that tolerate missing keys and parse
 * errors by falling back to defaults. While lowerCaseKeys is true, which is the default, setters
 * store keys lower-cased and getters try the key as given and then its lower-case form, so
 * mixed-case lookups still find data written through the setters. Nested objects and arrays of
 * objects come back as new wrappers around the contained JSON, and the static factories turn a
 * JSON array into a list of wrappers.
 */
package app.device;

import androidx.annotation.NonNull;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class LowerCaseJson {
    JSONObject json;
    boolean lowerCaseKeys = true;

    public LowerCaseJson() {
        json = new JSONObject();
    }

    /**
     * Invalid text yields an empty object instead of an exception.
     */
    public LowerCaseJson(String content) {
        try {
            json = new JSONObject(content);
        } catch (JSONException e) {
            json = new JSONObject();
            e.printStackTrace();
        }
    }

    /**
     * The given object is kept, not copied, so changes made through this wrapper are seen by its
     * other holders.
     */
    public LowerCaseJson(JSONObject json) {
        if (json == null) {
            this.json = new JSONObject();
        } else {
            this.json = json;
        }
    }

    public void setLowerCaseKeys(boolean lowercase) {
        lowerCaseKeys = lowercase;
    }

    /**
     * The exact key's value becomes the default for the lower-case lookup, so the lower-case entry
     * wins when both exist; for example {"isOn":true,"ison":false} with key "isOn" gives false.
     */
    public boolean getBoolean(String key, boolean defValue) {
        boolean value = json.optBoolean(key, defValue);
        if (!lowerCaseKeys) {
            return value;
        }
        value = json.optBoolean(key.toLowerCase(Locale.ROOT), value);
        return value;
    }

    public boolean getBoolean(String key) {
        return getBoolean(key, false);
    }

    public int getInt(String key) {
        return getInt(key, 0);
    }

    /**
     * Same two-step lookup as getBoolean: the lower-case key overrides the exact one when present.
     */
    public int getInt(String key, int defaultValue) {
        int value = json.optInt(key, defaultValue);
        if (!lowerCaseKeys) {
            return value;
        }
        value = json.optInt(key.toLowerCase(Locale.ROOT), value);
        return value;
    }

    public LowerCaseJson getObject(String key) {
        return getObject(key, null);
    }

    public LowerCaseJson getObject(String key, LowerCaseJson defaultValue) {
        JSONObject json = getJsonObject(key);
        if (json == null) {
            return defaultValue;
        }
        // The nested wrapper starts with lowerCaseKeys true, whatever this one's setting is.
        return new LowerCaseJson(json);
    }

    public List<LowerCaseJson> getObjectList(String key) {
        return getObjectList(key, null);
    }

    /**
     * Unlike the scalar getters, the exact key wins here and the lower-case key is tried only when
     * the exact one holds no array. Elements that are not objects are skipped, so the list can be
     * shorter than the array, or empty.
     */
    public List<LowerCaseJson> getObjectList(String key, JSONArray defaultValue) {
        JSONArray arr = json.optJSONArray(key);
        if (arr == null && lowerCaseKeys) {
            arr = json.optJSONArray(key.toLowerCase(Locale.ROOT));
        }
        if (arr != null) {
            defaultValue = arr;
        }
        if (defaultValue == null) {
            return null;
        }

        List<LowerCaseJson> result = new ArrayList<>();
        for (int i = 0; i < defaultValue.length(); i++) {
            try {
                Object data = defaultValue.get(i);
                if (data instanceof JSONObject) {
                    result.add(new LowerCaseJson((JSONObject) data));
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        return result;
    }

    public JSONObject getJsonObject(String key) {
        return getJsonObject(key, null);
    }

    /**
     * Same exact-key-first order as getObjectList; returns defaultValue when neither key holds an
     * object.
     */
    public JSONObject getJsonObject(String key, JSONObject defaultValue) {
        JSONObject value = json.optJSONObject(key);
        if (value == null && lowerCaseKeys) {
            value = json.optJSONObject(key.toLowerCase(Locale.ROOT));
        }
        if (value != null) {
            defaultValue = value;
        }
        return defaultValue;
    }

    public JSONArray getArray(String key) {
        return getArray(key, null);
    }

    public JSONArray getArray(String key, JSONArray defaultValue) {
        JSONArray value = json.optJSONArray(key);
        if (value == null && lowerCaseKeys) {
            value = json.optJSONArray(key.toLowerCase(Locale.ROOT));
        }
        if (value != null) {
            defaultValue = value;
        }
        return defaultValue;
    }

    public long getLong(String key) {
        return getLong(key, 0);
    }

    public long getLong(String key, long defaultValue) {
        long value = json.optLong(key, defaultValue);
        if (!lowerCaseKeys) {
            return value;
        }
        value = json.optLong(key.toLowerCase(Locale.ROOT), value);
        return value;
    }

    public JSONObject getJson() {
        return json;
    }

    public String getString(String key) {
        return getString(key, null);
    }

    /**
     * The lower-case key overrides the exact one when present, as in getBoolean.
     */
    public String getString(String key, String defaultValue) {
        String value = json.optString(key, defaultValue);
        if (!lowerCaseKeys) {
            return value;
        }
        value = json.optString(key.toLowerCase(Locale.ROOT), value);
        return value;
    }


    // Keys are given as "a&b|c": true if every key of any '|'-separated group is present
    private boolean hasKeyCombo(String keys) {
        if (Strings.isEmpty(keys)) {
            return false;
        }
        // Example: for "a&b|c" on {"c":1}, the group a&b fails on a and the group c passes, giving
        // true; a blank key inside a group, as in "a&&b", fails that group, while blank groups are
        // skipped.
        String[] orConditions = keys.split("\\|");
        for (String condition1 : orConditions) {
            condition1 = condition1.trim();
            if (Strings.isEmpty(condition1)) {
                continue;
            }
            String[] andConditions = condition1.split("&");
            boolean finalResult = true;
            for (String condition : andConditions) {
                condition = condition.trim();
                if (!Strings.isEmpty(condition)) {
                    if (!json.has(condition)) {
                        finalResult = false;
                        break;
                    }
                } else {
                    finalResult = false;
                    break;
                }
            }
            if (finalResult) {
                return true;
            }
        }
        return false;
    }

    /**
     * Tries the keys as given, then all of them lower-cased; a group is never matched with a mix
     * of original and lower-cased keys.
     */
    public Boolean hasKeys(String keys) {
        if (hasKeyCombo(keys)) {
            return Boolean.TRUE;
        }
        if (!lowerCaseKeys) {
            return Boolean.FALSE;
        }
        return hasKeyCombo(keys.toLowerCase(Locale.ROOT));
    }

    /**
     * The key is lower-cased before storing, so an entry under the mixed-case name stays alongside
     * the new one.
     */
    public LowerCaseJson putBoolean(String key, boolean value) {
        if (lowerCaseKeys) {
            key = key.toLowerCase(Locale.ROOT);
        }

        try {
            json.put(key, value);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return this;
    }

    public LowerCaseJson putInt(String key, int value) {
        if (lowerCaseKeys) {
            key = key.toLowerCase(Locale.ROOT);
        }

        try {
            json.put(key, value);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return this;
    }

    public LowerCaseJson putObject(String key, JSONObject value) {
        // A null value is ignored rather than removing the key.
        if (value == null) {
            return this;
        }
        if (lowerCaseKeys) {
            key = key.toLowerCase(Locale.ROOT);
        }
        try {
            json.put(key, value);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return this;
    }

    @NonNull
    @Override
    public String toString() {
        return json.toString();
    }

    /**
     * Returns null for unparsable text, and fromJsonArray also returns null when no element is an
     * object, so callers see null rather than an empty list.
     */
    public static List<LowerCaseJson> fromJsonString(String string) {
        try {
            JSONArray array = new JSONArray(string);
            return fromJsonArray(array);
        } catch (JSONException e) {
            return null;
        }
    }

    public static List<LowerCaseJson> fromJsonArray(JSONArray arr) {
        if (arr == null) return null;
        List<LowerCaseJson> result = new ArrayList<>();
        for (int i = 0; i < arr.length(); i++) {
            try {
                // Elements that are not objects throw here and are skipped.
                JSONObject obj = arr.getJSONObject(i);
                result.add(new LowerCaseJson(obj));
            } catch (JSONException e) {
            }
        }
        if (result.isEmpty()) {
            return null;
        }
        return result;
    }
}
