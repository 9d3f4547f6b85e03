package ad.interaction;

import android.content.Context;

/**
 * The host application's details, filled once by AdSdk.init and read by the whole SDK.
 */
public abstract class AppContext {
    public static Context context;
    public static String packageName;
    public static String appName;
    public static int versionCode;
    public static String versionName;
    public static String userAgent;
    public static String appKey;
    public static String channel;
    public static int debug;
}
