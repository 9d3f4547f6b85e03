package ad.interaction;

import app.device.Strings;

public abstract class StringUtil {
    public static boolean isEmpty(String str) {
        return Strings.isEmpty(str);
    }

    /**
     * A cache file name for a URL or key: its MD5, so any text maps to a safe, stable name.
     */
    public static String toFileName(String key) {
        return Strings.md5(key);
    }

    /**
     * The last path segment of a URL without its query or extension, e.g. "a/b/app.apk?x=1" gives
     * "app"; an empty segment falls back to toFileName.
     */
    public static String fileNameOf(String url) {
        String path = url.split("[?#]", 2)[0];
        String name = path.substring(path.lastIndexOf('/') + 1);
        int dot = name.lastIndexOf('.');
        if (dot > 0) {
            name = name.substring(0, dot);
        }
        return isEmpty(name) ? toFileName(url) : name;
    }
}
