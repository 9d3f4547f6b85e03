package app.store;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.liulishuo.okdownload.DownloadTask;
import com.liulishuo.okdownload.core.cause.EndCause;
import com.liulishuo.okdownload.core.listener.DownloadListener1;
import com.liulishuo.okdownload.core.listener.assist.Listener1Assist;

import app.download.AppInfo2;

/**
 * Starts an app's download into AppPaths.downloadDir and reports it to the app: status 1 when it starts,
 * 2 on progress (task tags 100 and 101 hold the total and current bytes), 9 when complete, -9 when it
 * stops otherwise.
 */
public class TaskManager {
    private static final TaskManager instance = new TaskManager();

    public static TaskManager getInstance() {
        return instance;
    }

    public DownloadTask createTask(final AppInfo2 info) {
        DownloadTask task = new DownloadTask.Builder(info.apkUrl, AppPaths.downloadDir)
                .setFilename(info.getFileName()).setMinIntervalMillisCallbackProcess(300).build();
        task.enqueue(new DownloadListener1() {
            @Override
            public void taskStart(@NonNull DownloadTask task, @NonNull Listener1Assist.Listener1Model model) {
                info.onDownloadStatus(task, 1);
            }

            @Override
            public void retry(@NonNull DownloadTask task, @NonNull com.liulishuo.okdownload.core.cause.ResumeFailedCause cause) {
            }

            @Override
            public void connected(@NonNull DownloadTask task, int blockCount, long currentOffset, long totalLength) {
                progress(task, currentOffset, totalLength);
            }

            @Override
            public void progress(@NonNull DownloadTask task, long currentOffset, long totalLength) {
                task.addTag(100, totalLength);
                task.addTag(101, currentOffset);
                info.onDownloadStatus(task, 2);
            }

            @Override
            public void taskEnd(@NonNull DownloadTask task, @NonNull EndCause cause, @Nullable Exception realCause, @NonNull Listener1Assist.Listener1Model model) {
                info.onDownloadStatus(task, cause == EndCause.COMPLETED ? 9 : -9);
            }
        });
        return task;
    }
}
