package app.store;

/**
 * How many times each named ad has been shown, over all days, kept in the store prefs.
 */
public class AdCounter {
    public static int getCount(String adName) {
        return DownloadRecords.prefs().getInt("ad_count_" + adName, 0);
    }

    public static void increment(String adName) {
        DownloadRecords.prefs().putInt("ad_count_" + adName, getCount(adName) + 1);
    }
}
