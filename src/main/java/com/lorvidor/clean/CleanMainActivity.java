/*
 * Main screen that hosts a MainAppFrame, loads its pages from the "clean_home" ad page config and
 * forwards pause, resume and destroy to those pages. On start it prepares TaskQueue and AdPrefs
 * and launches UpdateCheckTask. That task fetches a JSON config for this package off the main
 * thread and applies it through AppConfigParser. When the advertised version is newer than the
 * installed one, it shows an update dialog that either installs an already downloaded APK through
 * a FileProvider URI or starts UpdateDownloadTask. The back key opens an ExitDialog instead of
 * closing the screen.
 */
package com.lorvidor.clean;

import app.store.TaskQueue;
import app.ad.AdTracker;
import app.ad.core.AdPageUtil;
import app.ads.AdPrefs;
import app.cleaner.AppConfigParser;
import app.cleaner.CleanUtils;
import app.cleaner.HttpUtil;
import app.cleaner.UpdateDownloadTask;
import app.cleaner.UpdateInfo;
import dialog.ExitDialog;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.AsyncTask;
import android.view.KeyEvent;
import android.view.View;

import androidx.core.content.FileProvider;

import com.lorvidor.storelib.base.BaseActivity;
import com.lorvidor.storelib.page.MainAppFrame;
import com.umeng.analytics.MobclickAgent;

import java.io.File;
import java.lang.ref.WeakReference;

import org.json.JSONException;
import org.json.JSONObject;

public class CleanMainActivity extends BaseActivity {

    private MainAppFrame appFrame;

    /**
     * appFrame is looked up here because the lifecycle methods and initViews use it; AdPrefs.init
     * comes before the update check, whose result writes to AdPrefs.
     */
    @Override protected void initData() {
        appFrame = (MainAppFrame) findViewById(R.id.J0);
        TaskQueue.getInstance().initHandler();
        AdPrefs.init(this);
        new UpdateCheckTask(this).execute();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // The null check covers a destroy that happens before initData set the field.
        if (appFrame != null)
            appFrame.destroyPages();
    }

    @Override public boolean onKeyDown(int keyCode, KeyEvent event) {
        // getRepeatCount() == 0 limits this to the first event of a held key, so only one dialog
        // opens; returning true consumes Back, so the default finish does not run.
        if (keyCode == KeyEvent.KEYCODE_BACK
                && event.getRepeatCount() == 0) {
            ExitDialog exitDialog = new ExitDialog(this);
            exitDialog.show();
            exitDialog.setOnExitListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    finish();
                    System.exit(0);
                    MobclickAgent.onKillProcess(CleanMainActivity.this);
                }
            });
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Pages are paused right after super, before analytics and AdTracker are told; onResume
        // mirrors this order.
        if (appFrame != null) {
            appFrame.pausePages();
        }
        MobclickAgent.onPause(this);
        AdTracker.onAppPause();
    }

    @Override
    protected void onResume() {
        super.onResume();
        if (appFrame != null) {
            appFrame.resumePages();
        }
        MobclickAgent.onResume(this);
        AdTracker.onAppResume();
    }

    @Override
    protected int getLayoutId() {
        return R.layout.b;
    }

    @Override
    protected void initViews() {
        AdPageUtil.loadFrameWithConfig(appFrame, "clean_home");
    }

    class UpdateCheckTask extends AsyncTask<Void, Void, String> {
        /**
         * Held weakly, so each callback reads it again and stops if the activity is gone.
         */
        private WeakReference<CleanMainActivity> activityRef;

        UpdateCheckTask(CleanMainActivity activity) {
            activityRef = new WeakReference<CleanMainActivity>(activity);
        }

        @Override
        protected String doInBackground(Void... voids) {
            // Returns null with no request when the activity is gone, which onPostExecute treats
            // like a failed request.
            if (activityRef.get() == null) {
                return null;
            }
            String string;
            // The config URL is a fixed base plus this app's package name plus ".json"; whatever
            // HttpUtil.sendRequest returns is passed on unchanged.
            String url = "https://static.example/static/wifi/"
                    + activityRef.get().getPackageName() + ".json";
            string = HttpUtil.sendRequest(url);
            return string;
        }

        @Override
        protected void onPostExecute(String s) {
            if (activityRef.get() == null) {
                return;
            }
            final CleanMainActivity activity = activityRef.get();
            // A null body, from a gone activity or a failed request, ends here with no dialog.
            if (s == null) {
                return;
            }
            try {
                JSONObject obj = new JSONObject(s);
                // Config is applied before any version check, so it takes effect even when no
                // update is offered.
                AppConfigParser.applyConfig(obj);
                // The opt getters fall back to "" or 0 for missing keys, so a body with no version
                // gives info.version 0 and never prompts.
                final UpdateInfo info = new UpdateInfo();
                info.url = obj.optString("url");
                info.content = obj.optString("content");
                info.version = obj.optInt("version");
                info.versionName = obj.optString("versionName");
                info.isForce = obj.optInt("isforce");
                info.size = obj.optLong("size");
                // offline build uses its own package and may have updates switched off
                if (CleanUtils.enabled) {
                    // In this mode ads are switched on and the offline size and URL replace the
                    // normal ones; an isoffline of 0 stops the check, and a missing key makes
                    // getInt throw JSONException, caught at the end.
                    AdPrefs.setHasAd(true);
                    info.size = obj.optLong("offlinesize");
                    info.url = obj.optString("offlineurl");
                    if (obj.getInt("isoffline") == 0) {
                        return;
                    }
                }
                // Stays 1 if the package lookup fails, so any advertised version above 1 still
                // prompts.
                int versionCode = 1;
                try {
                    versionCode = activity.getPackageManager().getPackageInfo(activity.getPackageName(),
                            0).versionCode;
                } catch (PackageManager.NameNotFoundException e) {
                    e.printStackTrace();
                }
                System.out.println(info);
                // Only a strictly newer version prompts: installed 5 with version 6 shows the
                // dialog, while installed 6 with version 6 returns.
                if (versionCode >= info.version)
                    return;
                AlertDialog.Builder builder = new AlertDialog.Builder(activity);
                builder.setTitle("发现新版本" + info.versionName);
                builder.setMessage(info.content);
                // Not cancelable, so Back or an outside touch does not dismiss it; only its
                // buttons do.
                builder.setCancelable(false);
                builder.setPositiveButton("更新", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialogInterface, int i) {
                        // The file name depends on CleanUtils.enabled, so the two modes keep
                        // separate downloads.
                        String apkName = CleanUtils.enabled ? "update/cleanoffline.apk"
                                : "update/clean.apk";
                        File file = CleanUtils.getExternalFile(activity, apkName);
                        String path = file.getAbsolutePath();
                        // install an already downloaded apk if it is new enough, else download it
                        if (file.exists()) {
                            PackageInfo apkInfo = activity.getPackageManager()
                                    .getPackageArchiveInfo(path, PackageManager.GET_ACTIVITIES);
                            // getPackageArchiveInfo returns null for a file it can't parse, such
                            // as a partial download, which is then fetched again.
                            if (apkInfo == null) {
                                new UpdateDownloadTask(activity, info).execute();
                            } else {
                                ApplicationInfo appInfo = apkInfo.applicationInfo;
                                appInfo.sourceDir = path;
                                appInfo.publicSourceDir = path;
                                // The saved APK is installed only if its versionCode reaches the
                                // advertised one; e.g. a saved 6 against an advertised 7 downloads
                                // again.
                                if (apkInfo.versionCode >= info.version) {
                                    Intent intent = new Intent(Intent.ACTION_VIEW);
                                    File apk = new File(path);
                                    // The read grant lets the installer open the content URI; the
                                    // authority, package name plus ".fileprovider", must equal the
                                    // one the FileProvider is declared with.
                                    intent.setFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                                    Uri uri = FileProvider.getUriForFile(activity,
                                            activity.getPackageName() + ".fileprovider", apk);

                                    intent.setDataAndType(uri, "application/vnd.android.package-archive");
                                    activity.startActivity(intent);
                                } else {
                                    new UpdateDownloadTask(activity, info).execute();
                                }
                            }
                        } else {
                            new UpdateDownloadTask(activity, info).execute();
                        }
                        // Dismissed right after the install or download starts, whichever branch
                        // ran.
                        dialogInterface.dismiss();
                    }
                });
                // With isforce 0 a Cancel button is added; any other value leaves only the update
                // button.
                if (info.isForce == 0)
                    builder.setNegativeButton("取消", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialogInterface, int i) {
                            dialogInterface.dismiss();
                        }
                    });
                else
                    builder.setOnCancelListener(new DialogInterface.OnCancelListener() {
                        @Override
                        public void onCancel(DialogInterface dialog) {
                            finish();
                            System.exit(0);
                        }
                    });
                builder.create().show();
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    }
}
