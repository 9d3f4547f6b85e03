package ad.interaction;

import android.util.Log;

import java.io.File;
import java.io.FileWriter;
import java.io.IOException;

/**
 * SDK log: logcat, and the log file set by AdSdk.init while debug is on.
 */
public abstract class Logger {
    public static File logFile;

    public static void log(String msg) {
        Log.d("xcad", String.valueOf(msg));
        if (AppContext.debug == 0 || logFile == null) {
            return;
        }
        try (FileWriter writer = new FileWriter(logFile, true)) {
            writer.write(System.currentTimeMillis() + " " + msg + "\n");
        } catch (IOException ignored) {
        }
    }
}
