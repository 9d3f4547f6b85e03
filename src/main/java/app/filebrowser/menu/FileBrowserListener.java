package app.filebrowser.menu;

import java.io.File;

/** Told when the file browser moves to another folder. */
public interface FileBrowserListener {
    void onDirectoryChanged(File currentDir);
}
