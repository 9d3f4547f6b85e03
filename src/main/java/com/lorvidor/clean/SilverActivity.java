/*
 * Runs a phone-cleaning screen. On entry it either jumps straight to the result, when a clean
 * happened within the recent window, or shows a scanning fragment and loads an ad. The scanning
 * fragment's groups hold what the user selected. When the action button is tapped in its
 * scanFinish state, the activity asks the system to free storage, kills the selected background
 * apps and deletes the selected files on AsyncTasks. pendingClears counts the delete tasks still
 * running, and the one that finishes last swaps in the result fragment.
 */
package com.lorvidor.clean;

import android.app.ActivityManager;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.IPackageDataObserver;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Environment;
import android.os.RemoteException;
import android.os.StatFs;
import android.view.View;
import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;

import com.lorvidor.clean.ad.WebViewActivity;
import com.lorvidor.clean.fragment.CleanOverFragment;
import com.lorvidor.clean.fragment.CleaningFragment;
import com.lorvidor.storelib.activity.base.BaseAdActivity;
import com.umeng.analytics.MobclickAgent;

import app.ads.AdPrefs;
import app.cleaner.CleanPrefs;
import app.cleaner.CleanUtils;
import app.filescan.AppInfo;
import app.filescan.CleanGroup;

import org.greenrobot.eventbus.EventBus;
import events.CleanEvent;

import java.io.File;
import java.lang.reflect.Method;
import java.util.List;
import java.util.Map;

public class SilverActivity extends BaseAdActivity implements View.OnClickListener {

    /**
     * Set only by showScanningFragment. onClick reads its groups and does nothing while it is
     * null, which is the case when the recent-clean path skipped scanning.
     */
    private CleaningFragment cleaningFragment;

    /**
     * Its tag holds the screen state read by onClick: "stop" while scanning, then "scanFinish",
     * then "cleaning".
     */
    private TextView actionButton;

    /**
     * Number of file-deletion tasks not yet finished. It is touched only on the main thread, in
     * onClick and onPostExecute, so the plain int needs no locking.
     */
    private int pendingClears;

    /**
     * Passed to CleanOverFragment when the result screen is built. It starts at 0 and is public so
     * other code can add to it.
     */
    public long cleanedSize = 0;

    /**
     * Returns true when the last clear is recent. Only the false path rewrites clear_date to now,
     * so visits inside the window leave the stored time unchanged.
     */
    private boolean isRecentlyCleared() {
        long currentTime = System.currentTimeMillis();
        long timeSinceLastClear = CleanUtils.getTimeSinceLastClear(currentTime);
        // a clean within the last three minutes counts as recent
        if (timeSinceLastClear > 180000) {
            CleanPrefs.putLong("clear_date", currentTime);
            return false;
        }
        return true;
    }

    /**
     * Calls a hidden PackageManager method found by reflection. Any failure, such as the method
     * being absent or refused, is printed and ignored.
     */
    private void freeStorage() {
        PackageManager pm = getPackageManager();
        File path = Environment.getDataDirectory();
        if (path != null && path.exists()) {
            StatFs stat = new StatFs(path.getAbsolutePath());
            // Total capacity of the data partition, block count times block size: 1,000,000 blocks
            // of 4096 bytes gives 4,096,000,000, and that amount is passed as the space to free.
            long freeSize = stat.getBlockCountLong() * stat.getBlockSizeLong();
            try {
                // hidden API: asks the system to trim app caches until this much space is free
                Method jjmd = pm.getClass().getMethod("freeStorageAndNotify", long.class, IPackageDataObserver.class);
                // The observer's callback is empty, so the call is fire-and-forget and nothing
                // waits for it to complete.
                jjmd.invoke(pm, freeSize, new IPackageDataObserver.Stub() {
                    @Override
                    public void onRemoveCompleted(String packageName, boolean succeeded) throws RemoteException {

                    }
                });
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * killBackgroundProcesses needs the KILL_BACKGROUND_PROCESSES permission and leaves foreground
     * processes running.
     */
    private void killBackgroundApp(String pkgName) {
        ActivityManager activityManager = (ActivityManager) getSystemService(ACTIVITY_SERVICE);
        activityManager.killBackgroundProcesses(pkgName);
    }

    /**
     * Deletes on a worker thread. The last pending delete task shows the result screen.
     */
    private void clearCacheFiles(Map<Integer, AppInfo> apps) {
        new AsyncTask<Void, Void, String>() {
            @Override
            protected String doInBackground(Void... voids) {
                for (Map.Entry<Integer, AppInfo> entry : apps.entrySet()) {
                    if (entry == null)
                        continue;
                    // Passes each selected AppInfo's date value to CleanUtils.deleteFile, off the
                    // main thread because deletion can be slow.
                    CleanUtils.deleteFile(entry.getValue().date);
                }
                return null;
            }

            @Override
            protected void onPostExecute(String s) {
                // Runs on the main thread. With two junk groups, the first task to finish leaves 1
                // and the second leaves 0 and shows the result.
                if (--pendingClears == 0)
                    showCleanResult();
            }
        }.execute();
    }

    /**
     * Kills each selected app's process on a worker thread. It does not touch pendingClears, so
     * the result screen can appear before these kills finish.
     */
    private void killBackgroundApps(Map<Integer, AppInfo> apps) {
        new AsyncTask<Void, Void, String>() {
            @Override
            protected String doInBackground(Void... voids) {
                for (Map.Entry<Integer, AppInfo> entry : apps.entrySet()) {
                    if (entry == null)
                        continue;
                    killBackgroundApp(entry.getValue().pkgName);
                }
                return null;
            }

            @Override
            protected void onPostExecute(String s) {

            }
        }.execute();
    }

    private void showScanningFragment() {
        // The reference is kept so onClick can read the fragment's groups once the scan is done.
        cleaningFragment = CleaningFragment.newInstance();
        getSupportFragmentManager().beginTransaction().replace(R.id.fragment_container, cleaningFragment, "scanning").commit();
    }

    /**
     * Must run before showCleanResult, which hides actionButton. The button starts in the stop
     * state, so a tap during scanning closes the screen.
     */
    private void initViews2() {
        actionButton = findViewById(R.id.action_button);
        // mainFrame comes from the base class and is hidden once cleaning starts.
        mainFrame = findViewById(R.id.main_app_frame);
        findViewById(R.id.back_button).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        actionButton.setOnClickListener(this);
        actionButton.setTag("stop");
        actionButton.setText("停止");
    }

    private void showCleanResult() {
        // A delete task can finish after the user has left, so a finishing activity gets no new
        // fragment.
        if (isFinishing())
            return;

        actionButton.setVisibility(View.GONE);
        CleanOverFragment fragment = CleanOverFragment.newInstance(cleanedSize, "SilverActivity");
        // commitAllowingStateLoss is used because this can run from an AsyncTask callback after
        // the state was saved, where commit would throw.
        getSupportFragmentManager().beginTransaction().replace(R.id.fragment_container, fragment).commitAllowingStateLoss();
    }

    @Override
    protected void initContent() {
        // CleanPrefs must be initialised before isRecentlyCleared writes to it.
        CleanPrefs.init(this);
        CleanPrefs.putLong("use_sliver_clean", System.currentTimeMillis());
        EventBus.getDefault().post(new CleanEvent());
        initViews2();

        // A recent clean skips both the scan and the ad and goes straight to the result screen.
        if (isRecentlyCleared()) {
            showCleanResult();
        } else {
            showScanningFragment();
            loadAd();
        }

        // The entry shows only when both ad flags are set; INVISIBLE keeps its layout space.
        if (AdPrefs.hasAd() && AdPrefs.hasRed())
            findViewById(R.id.ad_entry).setVisibility(View.VISIBLE);
        else
            findViewById(R.id.ad_entry).setVisibility(View.INVISIBLE);

        findViewById(R.id.ad_entry).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!AdPrefs.hasAd())
                    return;

                // Outside mode hands the URL to another app; otherwise it loads in WebViewActivity
                // inside this app.
                if (AdPrefs.isRedOutside()) {
                    Intent intent = new Intent();
                    intent.setAction(Intent.ACTION_VIEW);

                    intent.setData(Uri.parse(AdPrefs.getRedUrl()));
                    intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    List<ResolveInfo> resolves = getPackageManager().queryIntentActivities(intent, 32);
                    int resolveSize = resolves.size();
                    // Picks the first resolver whose app carries FLAG_SYSTEM. Packages that cannot
                    // be looked up are skipped, and if none is a system app tmp stays 0 and the
                    // first resolver is used.
                    if (resolveSize > 0) {
                        int tmp = 0;
                        for (int i = 0; i < resolveSize; i++) {
                            String pkgName = resolves.get(i).activityInfo.packageName;
                            try {
                                PackageInfo packageInfo = getPackageManager().getPackageInfo(pkgName, 0);
                                if ((packageInfo.applicationInfo.flags & ApplicationInfo.FLAG_SYSTEM) > 0) {
                                    // find the system app.
                                    tmp = i;
                                    break;
                                }
                            } catch (PackageManager.NameNotFoundException e) {
                                e.printStackTrace();
                            }
                        }
                        // An explicit component skips the app chooser. When nothing resolved, the
                        // intent is started implicitly.
                        intent.setClassName(resolves.get(tmp).activityInfo.packageName, resolves.get(tmp).activityInfo.name);
                    }
                    startActivity(intent);
                } else {
                    Intent intent = new Intent(SilverActivity.this, WebViewActivity.class);
                    intent.putExtra("_url", AdPrefs.getRedUrl());
                    intent.putExtra("_title", "close");
                    startActivity(intent);
                }
            }
        });
    }

    /**
     * Moves the button to the scanFinish state so the next tap starts cleaning. The label is
     * supplied by the caller.
     */
    public void setScanFinished(String text) {
        actionButton.setTag("scanFinish");
        actionButton.setText(text);
    }

    @Override
    public void onClick(View view) {
        if (view.getId() == R.id.action_button) {
            // Tags are compared as strings; with no tag there is no state and the tap is ignored.
            if (view.getTag() == null)
                return;
            if ("stop".equals(view.getTag().toString())) {
                finish();
            } else if ("scanFinish".equals(view.getTag().toString())) {
                if (cleaningFragment == null)
                    return;
                // Once the tag is cleaning, no branch matches, so a second tap cannot start
                // another clean.
                view.setTag("cleaning");
                if (mainFrame != null)
                    mainFrame.setVisibility(View.GONE);

                // Storage trimming is requested first. App kills and file deletes then run on
                // their own tasks, and groups of any other type are skipped.
                freeStorage();
                // groups of type 0 hold running apps, type 2 hold junk files
                for (int i = 0; i < cleaningFragment.groups.size(); i++) {
                    CleanGroup group = cleaningFragment.groups.get(i);
                    if (group.getType() == 0) {
                        killBackgroundApps(group.getSelectedMap());
                    }
                }

                for (int i = 0; i < cleaningFragment.groups.size(); i++) {
                    CleanGroup group = cleaningFragment.groups.get(i);
                    if (group.getType() == 2) {
                        // Incremented before each task starts. Because onPostExecute runs later on
                        // this same thread, the count cannot reach zero until every task in this
                        // loop has been launched.
                        pendingClears++;
                        clearCacheFiles(group.getSelectedMap());
                    }
                }
                // With no junk group, no task will ever decrement the counter, so the result is
                // shown here.
                if (pendingClears == 0)
                    showCleanResult();
            }
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Analytics session pause, paired with the resume call in onResume.
        MobclickAgent.onPause(this);
    }

    @Override
    protected void onResume() {
        super.onResume();
        MobclickAgent.onResume(this);
    }

    @Override
    protected void onPreInit() {

    }

    @Override
    protected FragmentActivity getHostActivity() {
        return this;
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_silver;
    }

    @Override
    protected void onPostInit() {

    }

    @Override
    protected String getPageName() {
        // Page identifier handed to the base class, separate from the "SilverActivity" source
        // passed to the result fragment.
        return "clean_cleaning";
    }
}
