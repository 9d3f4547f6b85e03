package app.filemanager;

import d5.FileInfo;

import java.util.List;

/** What the file browser's selection toolbar does with the chosen files. */
public interface FileOperations {
    void showDetails(List<FileInfo> files);

    void share(List<FileInfo> files);

    void rename(FileInfo file);
}
