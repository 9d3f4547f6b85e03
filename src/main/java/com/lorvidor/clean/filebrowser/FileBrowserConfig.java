package com.lorvidor.clean.filebrowser;

import android.os.Environment;

import java.io.File;

/** The file browser's top folders and its modes. */
public class FileBrowserConfig {
    public static File rootDir = Environment.getExternalStorageDirectory();
    public static File startDir = Environment.getExternalStorageDirectory();

    public enum SortOrder { NAME, SIZE, LAST_MODIFIED }

    public enum FileTypeFilter { ALL, FILES, FOLDER }

    public enum BrowseMode { FILE_BROWSER, FILE_CHOOSER }

    public enum SelectionMode { SINGLE_CHOICE, MULTI_CHOICE }
}
