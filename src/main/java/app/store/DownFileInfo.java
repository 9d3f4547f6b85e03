package app.store;

import com.liulishuo.okdownload.DownloadTask;

import java.io.File;

/**
 * A downloaded file in AppPaths.downloadDir as a file button shows it: its state and sizes; opening
 * installs or launches an APK and shares any other file (ApkInfo), deleting removes it.
 */
public class DownFileInfo {
    public enum FileState {
        UNKNOWN,
        DOWNLOADBREAK, // 下载缺失
        DOWNLOADED, // 已下载
        INSTALLING, // 安装中
        INSTALLED // 已安装
    }

    /** A view that shows one file and follows its download. */
    public interface FileInfoListener {
        boolean isSelectable();

        DownFileInfo getFileInfo();

        void updateProgress(int status, DownFileInfo info, DownloadTask task);

        void exitDeleteMode();
    }

    public FileState state = FileState.UNKNOWN;
    public long totalSize;
    public long downloadedSize;
    public String fileName;

    public String getDisplayName() {
        return fileName;
    }

    public void open() {
        ApkInfo info = ApkInfo.create(new File(AppPaths.downloadDir, fileName), 0);
        if (info != null) info.performAction();
    }

    public void delete() {
        new File(AppPaths.downloadDir, fileName).delete();
    }
}
