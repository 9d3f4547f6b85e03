/*
 * Stores settings in one private SharedPreferences file that init opens once. The static long and
 * string getters and setters all use it, so init must run before any other call. Each put writes
 * synchronously through commit.
 */
package app.cleaner;

import android.content.Context;
import android.content.SharedPreferences;

public class CleanPrefs {

    private static SharedPreferences prefs;

    public static void init(Context context) {
        // Later calls keep the first instance and ignore the Context passed in.
        if (prefs != null) {
            return;
        }
        prefs = context.getSharedPreferences("cleanEveryDay", Context.MODE_PRIVATE);
    }

    public static long getLong(String name, long dv) {
        return prefs.getLong(name, dv);
    }

    public static String getString(String name, String dv) {
        return prefs.getString(name, dv);
    }

    public static void putLong(String name, long value) {
        SharedPreferences.Editor editor = prefs.edit();
        editor.putLong(name, value);
        editor.commit();
    }

    public static void putString(String name, String value) {
        SharedPreferences.Editor editor = prefs.edit();
        editor.putString(name, value);
        editor.commit();
    }
}
