/*
 * Collects the user-installed apps into the static appList, leaving out ignored and whitelisted
 * packages and this app's own package, then hands over to UninstallFragment. The package list is
 * read on the main thread in loadApps, while labels and icons are built on a background task whose
 * result is appended on the main thread. When the list ends up with at most one entry, the
 * fragment instead opens this app's system settings page and finishes the activity. onPause
 * cancels an unfinished load and onResume starts a new one.
 */
package com.lorvidor.clean.fragment;

import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.provider.Settings;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Toast;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.lorvidor.clean.R;
import com.umeng.analytics.MobclickAgent;

import app.cleaner.CleanUtils;
import app.filescan.AppInfo;
import app.filescan.AppWhitelist;

import java.util.ArrayList;
import java.util.List;

public class AppFragment extends  Fragment {

    /**
     * Static list shared across instances; each finished load appends to it rather than replacing
     * it.
     */
    public static ArrayList<AppInfo> appList = new ArrayList<>();
    private List<PackageInfo> packages;
    public AsyncTask loadTask;
    private List<String> ignoredPackages = new ArrayList<>();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The ignored list is read once per creation and used by every load.
        ignoredPackages = AppWhitelist.getInstance().getIgnoredPackages();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.I, container, false);
        loadApps();
        return rootView;
    }

    @Override
    public void onResume() {
        super.onResume();
        MobclickAgent.onPageStart("AppFragment");
        // A load cancelled by onPause is started again here.
        if (loadTask != null && loadTask.isCancelled()) {
            packages = null;
            loadApps();
        }
    }


    @Override
    public void onPause() {
        super.onPause();
        MobclickAgent.onPageEnd("AppFragment");
        // The cancel skips onPostExecute, so neither the settings redirect nor the fragment swap
        // happens. A finished load is left alone, so onResume doesn't load it again.
        if (loadTask != null && loadTask.getStatus() != AsyncTask.Status.FINISHED) {
            loadTask.cancel(true);
        }
    }

    /**
     * Reads the installed packages synchronously, then starts the task that turns them into
     * AppInfo entries.
     */
    private void loadApps() {
        final PackageManager pManager = getActivity().getPackageManager();
        final String selfPkg = getActivity().getPackageName();
        if (packages != null) {
            packages.clear();
        }
        packages = pManager.getInstalledPackages(0);
        loadTask = new AsyncTask<Void, Void, String>() {
            private final ArrayList<AppInfo> found = new ArrayList<>();

            @Override
            protected String doInBackground(Void... params) {
                // The task reads the list stored in the field when loadApps ran.
                final List<PackageInfo> packages = AppFragment.this.packages;
                for (int i = 0; i < packages.size(); i++) {
                    // A package is kept only when its FLAG_SYSTEM bit is clear; flags with that
                    // bit set skip the package entirely.
                    if ((packages.get(i).applicationInfo.flags & ApplicationInfo.FLAG_SYSTEM) == 0) {
                        AppInfo tmpInfo = new AppInfo();
                        tmpInfo.lastUpdateTime = packages.get(i).lastUpdateTime;
                        tmpInfo.date = CleanUtils.formatDate(tmpInfo.lastUpdateTime);
                        tmpInfo.versionName = packages.get(i).versionName;
                        tmpInfo.pkgName = packages.get(i).packageName;
                        tmpInfo.appName = packages.get(i).applicationInfo.loadLabel(pManager).toString();
                        // An empty label falls back to the package name.
                        if (tmpInfo.appName == null || tmpInfo.appName.length() == 0) {
                            tmpInfo.appName = tmpInfo.pkgName;
                        }
                        tmpInfo.appIcon = CleanUtils.drawableToBitmap(packages.get(i).applicationInfo.loadIcon(pManager));
                        // Entries are added only when they are not in the ignored list, not this
                        // app and not whitelisted.
                        if (!ignoredPackages.contains(tmpInfo.pkgName) && !tmpInfo.pkgName.equals(selfPkg) && !AppWhitelist.isWhitelisted(tmpInfo.pkgName)) {
                            found.add(tmpInfo);
                        }
                    }
                }
                return null;
            }

            @Override
            protected void onPostExecute(String result) {
                appList.addAll(found);
                // The count includes entries from earlier loads, so the redirect only happens when
                // the static list holds no more than one app overall.
                if (appList.size() <= 1) {
                    Toast.makeText(getContext(), "请在打开的界面点击“权限”，打开该功能所需要的“获取已安装应用”权限!", Toast.LENGTH_LONG).show();
                    Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
                    intent.setData(Uri.parse("package:" + getContext().getPackageName()));
                    getContext().startActivity(intent);
                    getActivity().finish();
                    return;
                }
                // The replacement is posted to run on a later pass of the main loop. A null
                // manager, as once the fragment is detached, skips it, and any exception from the
                // transaction is printed and dropped.
                new Handler().post(new Runnable() {
                    @Override
                    public void run() {
                        try {
                            FragmentManager fm = getFragmentManager();
                            if(fm != null){
                                FragmentTransaction fragmentTransaction = fm.beginTransaction();
                                UninstallFragment fragment = new UninstallFragment();
                                fragmentTransaction.replace(R.id.d1, fragment);
                                fragmentTransaction.commit();
                            }

                        }catch (Exception e){
                            e.printStackTrace();
                        }
                    }
                });

            }

        }.execute();
    }
}
