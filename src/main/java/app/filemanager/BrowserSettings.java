package app.filemanager;

import android.content.Context;
import android.content.SharedPreferences;

import com.lorvidor.clean.filebrowser.FileBrowserConfig;

/** The file browser's sort order and filter, kept in preferences. */
public class BrowserSettings {
    private static BrowserSettings instance;
    private final SharedPreferences prefs;

    private BrowserSettings(Context context) {
        prefs = context.getApplicationContext().getSharedPreferences("file_browser", Context.MODE_PRIVATE);
    }

    public static synchronized BrowserSettings getInstance(Context context) {
        if (instance == null) instance = new BrowserSettings(context);
        return instance;
    }

    public FileBrowserConfig.SortOrder getSortOrder() {
        return FileBrowserConfig.SortOrder.valueOf(prefs.getString("sort", FileBrowserConfig.SortOrder.NAME.name()));
    }

    public FileBrowserConfig.FileTypeFilter getFilterType() {
        return FileBrowserConfig.FileTypeFilter.valueOf(prefs.getString("filter", FileBrowserConfig.FileTypeFilter.ALL.name()));
    }
}
