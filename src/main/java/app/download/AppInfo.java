/*
 * Builds a snapshot of installed packages through PackageManager and splits it into user and
 * system lists, skipping the host package itself. The user package names are saved as the id list
 * for page type 2040109465, which AppEntry.collectIds filters by version. Downloaded records whose
 * package now appears installed get a type-4 report scheduled through ApiClient.
 */
package app.download;

import app.device.DeviceInfo;
import app.device.SdkInit;
import app.store.ApiClient;
import app.store.DownloadRecords;

import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;

import java.util.ArrayList;
import java.util.List;

public class AppInfo {
    public static List<AppInfo> apps = new ArrayList<>();
    public static List<AppInfo> systemApps = new ArrayList<>();
    
    public String packageName = null;
    public String label = null;
    /**
     * A value of -1 marks an app that is not installed; collectIds treats negative codes as not
     * upgradable.
     */
    public int versionCode = -1;
    public String versionName = null;
    public long lastUpdateTime = 0;

    /**
     * Searches only the user app list. When nothing matches it returns a new placeholder with
     * versionCode -1 instead of null, so system apps always look uninstalled here.
     */
    public static AppInfo findByPackage(String packageName) {
        AppInfo appInfo = null;
        for (AppInfo entry: apps){
            if (entry.packageName.equals(packageName)){
                appInfo = entry;
                break;
            }
        }
        if (appInfo == null) {
            appInfo = new AppInfo();
            appInfo.packageName = packageName;
        }
        return appInfo;
    }

    /**
     * The caller's list is cleared and refilled in place with user package names. When the
     * carrier-brand preference disables the scan, it returns with that list empty and the previous
     * static lists left as they were.
     */
    public static void loadInstalled(List<String> users) {
        if (users == null) {
            users = new ArrayList<String>();
        } else {
            users.clear();
        }
        if (DeviceInfo.isCarrierBrand() && !DownloadRecords.prefs().getBoolean("getInstalledPackages", true)) {
            return;
        }
        PackageManager pm = SdkInit.appContext.getPackageManager();
        List<PackageInfo> pkgs = pm.getInstalledPackages(0);
        List<AppInfo> newUserApps = new ArrayList<AppInfo>();
        List<AppInfo> newSysApps = new ArrayList<AppInfo>();
        for (PackageInfo pkg : pkgs) {
            if (pkg.packageName.equals(SdkInit.packageName)) continue;
            AppInfo appInfo = new AppInfo();
            appInfo.packageName = pkg.packageName;
            appInfo.label = pkg.applicationInfo.loadLabel(pm).toString();
            appInfo.versionCode = pkg.versionCode;
            appInfo.versionName = pkg.versionName;
            appInfo.lastUpdateTime = pkg.lastUpdateTime;
            if ((pkg.applicationInfo.flags & ApplicationInfo.FLAG_SYSTEM) != 0) {
                newSysApps.add(appInfo);
            } else {
                newUserApps.add(appInfo);
                users.add(appInfo.packageName);
            }
        }
        // The static lists are replaced by whole new lists rather than edited, so the old lists
        // are not modified.
        apps = newUserApps;
        systemApps = newSysApps;
        AppEntry.saveIdList(2040109465, users);
        for (AppInfo2 appInfo2 : DownloadRecords.getDownloadList()) {
            // Skips records already at report stage 4 or beyond, and packages that are not among
            // the installed user apps.
            if (appInfo2.reportType >= 4 || !users.contains(appInfo2.apkName)) continue;
            ApiClient.scheduleReports(4, appInfo2);
        }
    }
}
