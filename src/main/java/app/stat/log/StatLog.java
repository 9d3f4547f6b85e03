package app.stat.log;

import android.util.Log;

/**
 * The statistics records' log.
 */
public class StatLog {
    public static void logException(Exception e) {
        Log.w("StatLog", e);
    }
}
