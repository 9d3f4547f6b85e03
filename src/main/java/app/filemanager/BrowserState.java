package app.filemanager;

import android.os.Environment;

import java.io.File;
import java.util.Locale;
import java.util.Set;

/** Where the file browser is: the current folder, and the extensions it shows (null: all). */
public class BrowserState {
    private static BrowserState instance;
    private File currentDir;
    private Set<String> allowedExtensions;

    public static synchronized BrowserState getInstance() {
        if (instance == null) instance = new BrowserState();
        return instance;
    }

    public File getCurrentDir() {
        return currentDir;
    }

    public void setCurrentDir(File dir) {
        currentDir = dir;
    }

    public File getDefaultDir() {
        return Environment.getExternalStorageDirectory();
    }

    public void setAllowedExtensions(Set<String> extensions) {
        allowedExtensions = extensions;
    }

    /** The current folder's entries; files whose extension is not allowed are left out. */
    public File[] listFiles() {
        if (allowedExtensions == null || allowedExtensions.isEmpty()) return currentDir.listFiles();
        return currentDir.listFiles(f -> {
            if (f.isDirectory()) return true;
            String name = f.getName();
            int dot = name.lastIndexOf('.');
            return dot >= 0 && allowedExtensions.contains(name.substring(dot + 1).toLowerCase(Locale.ROOT));
        });
    }
}
