package anet.channel.util;

/**
 * Stand-in for the anet networking library's string helper (not served by any registry): only the
 * member that stats.StatsCache calls.
 */
public class StringUtils {
    /** Null, empty or only whitespace. */
    public static boolean isBlank(String s) {
        return s == null || s.trim().isEmpty();
    }
}
