/*
 * Models one downloadable app record, converts it to and from JSON, and ties it to an OkDownload
 * task. The task's file sits in AppPaths.downloadDir under a name built from the package name,
 * version code and MD5. Install state comes from comparing the locally installed version with
 * versionCode, then asking OkDownload about that file. Task lookups first defer to the stored
 * download record with the same apkName unless installedCode is -100. Download events fan out
 * through a static listener set shared by all instances, and can trigger report scheduling and APK
 * installation.
 */
package app.download;

import app.device.AppLauncher;
import app.device.Strings;
import app.store.ApiClient;
import app.store.AppPaths;
import app.store.DownloadRecords;
import app.store.TaskManager;

import com.liulishuo.okdownload.DownloadTask;
import com.liulishuo.okdownload.OkDownload;
import com.liulishuo.okdownload.StatusUtil;

import java.io.File;
import java.util.HashSet;
import java.util.Iterator;
import java.util.Set;

import org.json.JSONException;
import org.json.JSONObject;

public class AppInfo2 {
    public String appName;
    public String apkName;
    public int installedCode = -1; // -100时不再查找下载记录中的同名应用
    public String apkMd5;
    public String appMd5 = "";
    public String downMd5 = "";
    public boolean isSuccess = false;
    public String apkUrl;
    public String apkUrl64;
    public long fileSize;
    public long appVersionCode=0;
    public long versionCode=0;
    public String versionName;
    public String categoryName;
    public String iconUrl;
    public String logoUrl;
    public String shortDesc;
    public long appDownCount;
    public String retain = "";
    /**
     * Defaults to -1 here, but fillFromJson stores 0 when the key is missing, because optInt is
     * called there without a fallback.
     */
    public int posId = -1;
    /**
     * reportStatus skips any status that is not greater than this value.
     */
    public int reportType = 0;
    public boolean forDetail = false;
    public boolean wantOpen = false;
    public boolean isOpened = false;
    public long openTime = 0;
    public long openedTime = 0;
    public int byClick = 0;

    public static AppInfo2 fromJson(JSONObject j) {
        return fillFromJson(j, null);
    }

    /**
     * Overwrites every listed field of a, or of a new instance when a is null. installedCode is
     * not read, so a keeps its value and a new object keeps -1. A null j returns null and leaves a
     * untouched.
     */
    public static AppInfo2 fillFromJson(JSONObject j, AppInfo2 a) {
        if (j == null) {
            return null;
        }
        if (a == null) {
            a = new AppInfo2();
        }
        a.apkName = j.optString("apkName");
        a.appName = j.optString("appName");
        a.apkMd5 = j.optString("apkMd5");
        a.appMd5 = j.optString("appMd5", "");
        // The key is spelled appversionCode, the same as in toJson, so a round trip keeps the
        // value.
        a.appVersionCode = j.optLong("appversionCode");
        a.isSuccess = j.optBoolean("isSuccess", false);
        a.downMd5 = j.optString("downMd5", "");
        a.apkUrl = j.optString("apkUrl");
        a.apkUrl64 = j.optString("apkUrl64");
        a.fileSize = j.optLong("fileSize");
        a.versionCode = j.optLong("versionCode");
        a.versionName = j.optString("versionName");
        a.categoryName = j.optString("categoryName");
        a.iconUrl = j.optString("iconUrl");
        a.logoUrl = j.optString("logoUrl");
        a.shortDesc = j.optString("shortDesc");
        a.appDownCount = j.optLong("appDownCount", 0);
        a.retain = j.optString("retain");
        a.posId = j.optInt("posId");
        a.reportType = j.optInt("reportType", 0);
        a.forDetail = j.optBoolean("forDetail", false);
        a.wantOpen = j.optBoolean("wantOpen", false);
        a.isOpened = j.optBoolean("isOpened", false);
        a.openTime = j.optLong("openTime", 0);
        a.openedTime = j.optLong("openedTime", 0);
        a.byClick = j.optInt("byClick", 0);
        return a;
    }

    public static AppInfo2 findByApkName(String apkName) {
        // Linear scan of the stored records; if duplicates exist, the first match wins.
        for (AppInfo2 a : DownloadRecords.getDownloadList()) {
            if (a.apkName.equals(apkName)) {
                return a;
            }
        }
        return null;
    }

    /**
     * Removing through the iterator is needed to drop finished listeners while looping over the
     * set; each remaining listener is asked to refresh.
     */
    public static void pruneListeners() {
        Iterator<AppInfoListener> iter = listeners.iterator();
        while (iter.hasNext()) {
            AppInfoListener listener = iter.next();
            if (listener.isFinished()) {
                iter.remove();
            } else {
                listener.onUpdate();
            }
        }
    }

    /**
     * Duplicates are ignored; since the set is static, a listener stays registered until
     * pruneListeners finds it finished.
     */
    public static void addListener(AppInfoListener listener) {
        if (listeners.contains(listener))
            return;
        listeners.add(listener);
    }

    /**
     * computeInstallState never returns UNKNOWN or INSTALLING.
     */
    public enum InstallState {
        UNKNOWN,
        UNINSTALLED, // 未安装
        UPGRADE, // 可升级
        DOWNLOADBREAK, // 下载缺失
        DOWNLOADING, // 下载中
        DOWNLOADED, // 已下载安装包
        INSTALLING, // 安装中
        INSTALLED, // 已安装
        DOWNGRADE // 降级
    }

    /**
     * Callers see a newer installed version as INSTALLED; only computeInstallState exposes
     * DOWNGRADE.
     */
    public InstallState getInstallState() {
        InstallState ret = computeInstallState();
        if (ret == InstallState.DOWNGRADE) {
            return InstallState.INSTALLED;
        } else {
            return ret;
        }
    }

    /**
     * The installed version is checked before any download state. Example: installed 5 with
     * versionCode 5 deletes the cached APK and gives INSTALLED, while installed 7 gives DOWNGRADE.
     * A negative or lower installed code falls through to the OkDownload status.
     */
    public InstallState computeInstallState() {
        // 当前安装状态：是否已安装并为最新版本，是否已安装并为旧版本，是否下载中，是否已下载安装包，是否未安装
        //status为Status.Pending/RUNNING， getTask()为null的也认为是取消了的下载
        AppInfo app = AppInfo.findByPackage(apkName);
        if (app.versionCode >= 0) {
            if (app.versionCode >= versionCode) {
                if (app.versionCode == versionCode) {
                    File f = getApkFile();
                    if (f.exists()) {
                        f.delete();
                    }
                    return InstallState.INSTALLED;
                } else {
                    return InstallState.DOWNGRADE;
                }
            }
        }
        StatusUtil.Status downloadStatus = getDownloadStatus();
        switch (downloadStatus) {
            case COMPLETED:
                return InstallState.DOWNLOADED;
            case IDLE:
            case RUNNING:
            case PENDING:
                // A live status with no task in the dispatcher counts as an interrupted download.
                if (getTask() == null) {
                    return InstallState.DOWNLOADBREAK;
                } else {
                    return InstallState.DOWNLOADING;
                }
            case UNKNOWN:
            default:
                // With no known status, a leftover file means a broken download. Otherwise
                // installed 3 against versionCode 5 gives UPGRADE, and a negative installed code
                // gives UNINSTALLED.
                File f = getApkFile();
                if (f.exists()) {
                    return InstallState.DOWNLOADBREAK;
                }
                if (app.versionCode < 0) {
                    return InstallState.UNINSTALLED;
                } else if (app.versionCode < versionCode) {
                    return InstallState.UPGRADE;
                }
                // 安装了，但没删除apk
                if (f.exists()) {
                    f.delete();
                }
                return InstallState.INSTALLED;
        }
    }

    public File getApkFile() {
        return new File(AppPaths.downloadDir, getFileName());
    }

    /**
     * Example: apkName a/b, versionCode 12 and apkMd5 ff give a_b_12_ff.apk, and a null part
     * becomes the text null. getApkFile, getDownloadStatus and the task builders all use this
     * name, so they must stay in step.
     */
    public String getFileName() {
        return fileNamePart(apkName) + "_" + versionCode + "_" + fileNamePart(apkMd5) + ".apk";
    }

    /**
     * Replaces both slash kinds so the value cannot add directory levels to the file name.
     */
    private static String fileNamePart(String s) {
        if (s == null) {
            return null;
        }
        return s.replace('/', '_').replace('\\', '_');
    }

    /**
     * The status is keyed by URL, folder and file name, so it reflects only the task for this
     * exact version and MD5.
     */
    public StatusUtil.Status getDownloadStatus() {
        return StatusUtil.getStatus(apkUrl, AppPaths.downloadDir.getAbsolutePath(), getFileName());
    }

    /**
     * Forwards the event only to unfinished listeners for the same apkName. Status 9 installs only
     * when the task carries a true tag 99 and OkDownload reports the file complete; status -9
     * prunes the listeners.
     */
    public void onDownloadStatus(DownloadTask task, int status) {
        for (AppInfoListener listener : listeners) {
            AppInfo2 info = listener.appInfo();
            if (info != null && info.apkName.equals(apkName) && !listener.isFinished()) {
                listener.onStatusChanged(status, task);
            }
        }
        if (status == 9) {
            Object tag = task.getTag(99);
            if (tag != null && (boolean) tag && getDownloadStatus() == StatusUtil.Status.COMPLETED) {
                onInstalled();
            }
        } else if (status == -9) {
            pruneListeners();
        }
    }

    // 上报安装中并安装apk
    public void onInstalled() {
        reportStatus(3);
        AppLauncher.installApk(getApkFile());
    }

    /**
     * Nothing is sent without a retain value. With reportType 2, reportStatus(3) schedules a
     * report and reportStatus(2) does not.
     */
    public void reportStatus(int status) {
        if (Strings.isEmpty(retain)) {
            return;
        }
        if (reportType >= status) {
            return;
        }
        ApiClient.scheduleReports(status, this);
    }

    public DownloadTask getTask() {
        return findOrCreateTask(false);
    }

    /**
     * Unless installedCode is -100, the stored record with the same apkName answers instead.
     * Otherwise a probe task with the same URL, folder and file name is built only to find an
     * equal task in the dispatcher. A new task comes from TaskManager only when create is true and
     * none exists.
     */
    public DownloadTask findOrCreateTask(boolean create) {
        if (installedCode != -100) {
            AppInfo2 ai = findByApkName(apkName);
            if (ai != null) {
                return ai.findOrCreateTask(create);
            }
        }
        DownloadTask task = new DownloadTask.Builder(apkUrl, AppPaths.downloadDir)
                .setFilename(getFileName()).build();
        DownloadTask same = OkDownload.with().downloadDispatcher().findSameTask(task);
        if (same == null && create) {
            TaskManager bm = TaskManager.getInstance();
            return bm.createTask(this);
        }
        return same;
    }

    /**
     * Creates the task if needed and stores the flag under tag 99, which onDownloadStatus reads.
     * The record is saved and status 2 reported only when installedCode is not negative.
     */
    public void setAutoInstall(boolean autoInstall) {
        DownloadTask task = findOrCreateTask(true);
        if (task == null)
            return;
        task.addTag(99, autoInstall);
        if (installedCode >= 0) {
            DownloadRecords.saveDownload(this);
            reportStatus(2);
        }
    }

    /**
     * Finished or untracked downloads are left alone; otherwise the matching dispatcher task, if
     * one exists, is cancelled.
     */
    public void cancelDownload() {
        StatusUtil.Status status = getDownloadStatus();
        if (status == StatusUtil.Status.COMPLETED) {
            return;
        } else if (status == StatusUtil.Status.UNKNOWN) {
            return;
        }
        DownloadTask task = new DownloadTask.Builder(apkUrl, AppPaths.downloadDir)
                .setFilename(getFileName()).build();
        DownloadTask same = OkDownload.with().downloadDispatcher().findSameTask(task);
        if (same == null) {
            return;
        }
        same.cancel();
    }

    /**
     * Writes the same keys fillFromJson reads, leaving out installedCode, and returns null if a
     * put fails.
     */
    public JSONObject toJson() {
        try {
            JSONObject jsonObject = new JSONObject();
            jsonObject.put("apkName", apkName);
            jsonObject.put("appName", appName);
            jsonObject.put("apkMd5", apkMd5);
            jsonObject.put("appversionCode", appVersionCode);
            jsonObject.put("appMd5", appMd5);
            jsonObject.put("downMd5", downMd5);
            jsonObject.put("isSuccess", isSuccess);
            jsonObject.put("apkUrl", apkUrl);
            jsonObject.put("apkUrl64", apkUrl64);
            jsonObject.put("fileSize", fileSize);
            jsonObject.put("versionCode", versionCode);
            jsonObject.put("versionName", versionName);
            jsonObject.put("categoryName", categoryName);
            jsonObject.put("iconUrl", iconUrl);
            jsonObject.put("logoUrl", logoUrl);
            jsonObject.put("shortDesc", shortDesc);
            jsonObject.put("appDownCount", appDownCount);
            jsonObject.put("retain", retain);
            jsonObject.put("posId", posId);
            jsonObject.put("reportType", reportType);
            jsonObject.put("forDetail", forDetail);
            jsonObject.put("wantOpen", wantOpen);
            jsonObject.put("isOpened", isOpened);
            jsonObject.put("openTime", openTime);
            jsonObject.put("openedTime", openedTime);
            jsonObject.put("byClick", byClick);
            return jsonObject;
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * Listeners are matched through appInfo().apkName and are dropped once isFinished returns
     * true.
     */
    public interface AppInfoListener {
        void onStatusChanged(int status, DownloadTask task);

        void onUpdate();

        boolean isFinished();

        AppInfo2 appInfo();
    }

    /**
     * Shared by every instance, so each status event loops over the listeners registered for all
     * apps.
     */
    private static final Set<AppInfoListener> listeners = new HashSet<>();
}
