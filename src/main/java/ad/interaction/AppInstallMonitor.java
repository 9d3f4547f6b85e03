package ad.interaction;

import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.net.Uri;

import java.io.File;
import java.util.ArrayList;
import java.util.Iterator;

import org.json.JSONException;
import org.json.JSONObject;

public final class AppInstallMonitor {

    public final Thread pollThread;

    /**
     * 构造器，初始化轮询线程。
     * <p>
     * 线程启动后会循环执行 {@link #pollInstallRecords()}。
     */
    public AppInstallMonitor() {
        pollThread = new Thread(this::pollInstallRecords);
    }

    /**
     * 处理下载完成事件：重命名下载的 APK 文件并触发安装流程。
     *
     * @param downloadId 系统下载任务 ID
     * @param fileUriStr 下载文件的 URI 字符串
     * @return 是否成功处理
     */
    public static boolean markDownloadFinished(long downloadId, String fileUriStr) {
        if (AdSdkContext.adProvider == null) {
            AdSdkContext.adProvider = new EventStore();
        }

        SharedPreferences prefs = AdSdkContext.adProvider.prefs;
        JSONObject installLoopData = null;
        String installLoopJson = prefs.getString("AppInstallLoop", null);
        if (installLoopJson != null) {
            try {
                installLoopData = new JSONObject(installLoopJson);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        if (installLoopData == null || installLoopData.length() == 0) {
            return false;
        }

        File downloadedFile = new File(Uri.parse(fileUriStr).getPath());
        if (!downloadedFile.exists()) {
            return false;
        }

        Iterator<String> keys = installLoopData.keys();
        while (keys.hasNext()) {
            String packageName = keys.next();
            try {
                JSONObject appInstallInfo = installLoopData.getJSONObject(packageName);
                if (appInstallInfo.getLong("downloadId") != downloadId) {
                    continue;
                }

                String targetApkPath = appInstallInfo.getString("file");
                if (appInstallInfo.getLong("downtm") != 0L) {
                    return false;
                }

                AdInfo2 adInfo = AdInfo2.parse(appInstallInfo);
                if (adInfo == null) {
                    return false;
                }

                File targetApkFile = new File(targetApkPath);
                if (!downloadedFile.renameTo(targetApkFile)) {
                    return false;
                }

                adInfo.handleTrackUrls(adInfo.adView, adInfo.dlFinishUrls);
                adInfo.handleTrackUrls(adInfo.adView, adInfo.instStartUrls);
                IntentUtils.installApk(targetApkFile);

                appInstallInfo.put("downtm", System.currentTimeMillis());
                installLoopData.put(packageName, appInstallInfo);

                if (AdSdkContext.adProvider == null) {
                    AdSdkContext.adProvider = new EventStore();
                }
                AdSdkContext.adProvider.saveAppInstallLoop(installLoopData);
                return true;
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        return false;
    }


    /**
     * 处理已安装的应用：触发安装完成监测链接、拉起应用并删除临时 APK 文件。
     *
     * @param packageName 应用包名
     * @param status      应用安装状态信息
     * @return 应用已安装时返回 true
     */
    public static boolean handleInstalledApp(String packageName, JSONObject status) {
        boolean appInstalled = false;
        if (!StringUtil.isEmpty(packageName)) {
            try {
                AppContext.context.getPackageManager().getApplicationInfo(packageName, 0);
                appInstalled = true;
            } catch (PackageManager.NameNotFoundException ignored) {}
        }

        if (!appInstalled) {
            return false;
        }

        try {
            String filePath = status.getString("file");
            long installTime = status.getLong("installtm");
            if (installTime != 0L) {
                return true;
            }

            File fileToDelete = new File(filePath);
            AdInfo2 adInfo = AdInfo2.parse(status);
            if (adInfo == null) {
                return true;
            }

            adInfo.handleTrackUrls(adInfo.adView, adInfo.instFinishUrls);
            adInfo.handleTrackUrls(adInfo.adView, adInfo.instOpenUrls);
            IntentUtils.launchApp(packageName);
            if (fileToDelete.exists()) {
                fileToDelete.delete();
            }
            return true;
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return true;
    }

    /**
     * 轮询监控应用安装状态，对已安装的应用执行后续上报和清理操作。
     */
    public final void pollInstallRecords() {
        do {
            if (AdSdkContext.adProvider == null) {
                AdSdkContext.adProvider = new EventStore();
            }
            SharedPreferences prefs = AdSdkContext.adProvider.prefs;
            JSONObject installLoopData = null;
            String installLoopJson = prefs.getString("AppInstallLoop", null);
            if (installLoopJson != null) {
                try {
                    installLoopData = new JSONObject(installLoopJson);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
            if (installLoopData != null && installLoopData.length() != 0) {
                ArrayList<String> packagesToRemove = new ArrayList<>();
                Iterator<String> keys = installLoopData.keys();
                while (keys.hasNext()) {
                    String packageName = keys.next();
                    try {
                        if (handleInstalledApp(packageName, installLoopData.getJSONObject(packageName))) {
                            packagesToRemove.add(packageName);
                        }
                    } catch (JSONException ignored2) {
                    }
                }
                if (!packagesToRemove.isEmpty()) {
                    for (String packageName : packagesToRemove) {
                        installLoopData.remove(packageName);
                    }
                    if (AdSdkContext.adProvider == null) {
                        AdSdkContext.adProvider = new EventStore();
                    }
                    AdSdkContext.adProvider.saveAppInstallLoop(installLoopData);
                }
            }
            app.device.DeviceInfo.sleepQuietly(1000L);
        } while (true);
    }

    /**
     * 启动轮询线程
     */
    public final void start() {
        pollThread.start();
    }
}
