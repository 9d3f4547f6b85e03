/*
 * Shows the app-management screen: a ViewPager with one page holding an AppFragment, under a title
 * bar. Its back button and the system back key both just finish the activity. An optional ad entry
 * opens a configured URL in another app or in WebViewActivity. When the activity is destroyed it
 * clears the static app list that AppFragment holds, so each visit starts from an empty list.
 */
package com.lorvidor.clean;

import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.lorvidor.clean.ad.WebViewActivity;
import com.lorvidor.clean.fragment.AppFragment;
import com.umeng.analytics.MobclickAgent;

import app.ads.AdPrefs;

import java.util.List;

public class UninstallActivity extends FragmentActivity {

    /**
     * Fixed one-page adapter whose page count is always 1.
     */
    public class ViewPagerAdapter extends FragmentPagerAdapter {
        public ViewPagerAdapter(FragmentManager fragmentManager) {
            super(fragmentManager);
        }

        public int getCount() {
            return 1;
        }

        /**
         * Ignores the index and returns a fresh AppFragment for any position.
         */
        public Fragment getItem(int index) {
            switch (index) {
                default:
                    return new AppFragment();
            }
        }
    }

    private ViewPager viewPager;
    private ViewPagerAdapter pagerAdapter;

    /**
     * The back key and the title-bar back button share closeActivity.
     */
    public void onBackPressed() {
        closeActivity();
    }

    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_uninstall);
        ((TextView) findViewById(R.id.title_text)).setText("软件管理");
        findViewById(R.id.back_button).setOnClickListener(new View.OnClickListener() {
            public void onClick(View arg0) {
                closeActivity();
            }
        });
        this.viewPager = (ViewPager) findViewById(R.id.view_pager);
        // Uses the support fragment manager so the page fragment is tied to this activity.
        this.pagerAdapter = new ViewPagerAdapter(getSupportFragmentManager());
        this.viewPager.setAdapter(this.pagerAdapter);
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

                // Outside mode hands the URL to another app; otherwise it loads in
                // WebViewActivity.
                if (AdPrefs.isRedOutside()) {
                    Intent intent = new Intent();
                    intent.setAction(Intent.ACTION_VIEW);

                    intent.setData(Uri.parse(AdPrefs.getRedUrl()));
                    intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    List<ResolveInfo> resolves = getPackageManager().queryIntentActivities(intent, 32);
                    int resolveSize = resolves.size();
                    // Picks the first resolver whose app is a system app, skipping packages that
                    // cannot be looked up; with no system app, index 0 is used.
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
                        // An explicit component skips the chooser. When nothing resolved, the
                        // intent starts implicitly.
                        intent.setClassName(resolves.get(tmp).activityInfo.packageName, resolves.get(tmp).activityInfo.name);
                    }
                    startActivity(intent);
                } else {
                    Intent intent = new Intent(UninstallActivity.this, WebViewActivity.class);
                    intent.putExtra("_url", AdPrefs.getRedUrl());
                    intent.putExtra("_title", "close");
                    startActivity(intent);
                    // Unlike the outside path, the in-app path also finishes this screen, so back
                    // from the web view does not return here.
                    finish();
                }
            }
        });
    }

    protected void onDestroy() {
        super.onDestroy();
        // appList is static and outlives this activity; clearing it drops the list built for this
        // visit.
        AppFragment.appList.clear();
    }

    public void onPause() {
        super.onPause();
        // Analytics session pause, paired with onResume.
        MobclickAgent.onPause(this);
    }

    public void onResume() {
        super.onResume();
        MobclickAgent.onResume(this);
    }

    public void closeActivity() {
        finish();
    }

}
