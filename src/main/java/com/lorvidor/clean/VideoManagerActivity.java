/*
 * Hosts VideoManagerFragment under a title bar with a back button, a select-all checkbox and an ad
 * entry. A tap on the checkbox passes its new checked state to the fragment's shared instance. In
 * return, the public setters let other code set the title, the checkbox state and label, and the
 * bottom-bar visibility. The ad entry opens a configured URL in another app or in WebViewActivity.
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
import android.widget.CheckBox;
import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;

import com.lorvidor.clean.ad.WebViewActivity;
import com.lorvidor.clean.fragment.VideoManagerFragment;
import com.umeng.analytics.MobclickAgent;

import app.ads.AdPrefs;
import app.cleaner.CleanPrefs;

import java.util.List;

public class VideoManagerActivity extends FragmentActivity implements View.OnClickListener {

    private View backButton;
    private TextView titleView;
    private CheckBox selectAllCheckBox;

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.back_button) {
            finish();
        } else if (id == R.id.select_all_checkbox) {

            // isChecked is read after the click has already toggled the box, so the fragment
            // receives the new state.
            VideoManagerFragment.getInstance().setAllChecked(selectAllCheckBox.isChecked());
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_video_manager);
        // CleanPrefs is initialised before the fragment is added.
        CleanPrefs.init(this);

        backButton = findViewById(R.id.back_button);
        titleView = (TextView) findViewById(R.id.title_view);
        titleView.setText("视频清理");
        selectAllCheckBox = (CheckBox) findViewById(R.id.select_all_checkbox);

        // The activity is the single click listener for both controls; onClick tells them apart by
        // id.
        backButton.setOnClickListener(this);
        selectAllCheckBox.setOnClickListener(this);
        selectAllCheckBox.setVisibility(View.VISIBLE);

        VideoManagerFragment fragment = VideoManagerFragment.newInstance();
        getSupportFragmentManager().beginTransaction().replace(R.id.fragment_container, fragment, "video_manager").commit();

        // The entry's visibility is left to the layout until setBottomBarVisibility changes it.
        findViewById(R.id.ad_entry).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!AdPrefs.hasAd())
                    return;

                // Outside mode hands the URL to another app; otherwise it loads in WebViewActivity
                // without closing this screen.
                if (AdPrefs.isRedOutside()) {
                    Intent intent = new Intent();
                    intent.setAction(Intent.ACTION_VIEW);

                    intent.setData(Uri.parse(AdPrefs.getRedUrl()));
                    intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    List<ResolveInfo> resolves = getPackageManager().queryIntentActivities(intent, 32);
                    int resolveSize = resolves.size();
                    // Picks the first resolver whose app is a system app, skipping packages that
                    // cannot be looked up; with none, index 0 is used.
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
                        // An explicit component skips the chooser. With no resolver, the intent
                        // starts implicitly.
                        intent.setClassName(resolves.get(tmp).activityInfo.packageName, resolves.get(tmp).activityInfo.name);
                    }
                    startActivity(intent);
                } else {
                    Intent intent = new Intent(VideoManagerActivity.this, WebViewActivity.class);
                    intent.putExtra("_url", AdPrefs.getRedUrl());
                    intent.putExtra("_title", "close");
                    startActivity(intent);
                }
            }
        });
    }

    @Override
    public void onPause() {
        super.onPause();
        MobclickAgent.onPause(this);
    }

    @Override
    public void onResume() {
        super.onResume();
        MobclickAgent.onResume(this);
    }

    /**
     * Replaces the title set in onCreate.
     */
    public void setTitleText(String title) {
        titleView.setText(title);
    }

    /**
     * setChecked does not fire the click listener, so this does not push the state back to the
     * fragment.
     */
    public void setSelectAllChecked(boolean selected) {
        selectAllCheckBox.setChecked(selected);
    }

    public void updateSelectAllText() {
        // The label follows the current state, 取消 when checked and 全选 otherwise, so call this
        // after the state changes.
        String text = selectAllCheckBox.isChecked() ? "取消" : "全选";
        selectAllCheckBox.setText(text);
    }

    public void setBottomBarVisibility(int visibility) {
        selectAllCheckBox.setVisibility(visibility);
        // The entry mirrors the checkbox: it is visible only when the checkbox is GONE and both ad
        // flags are set. Passing VISIBLE or INVISIBLE makes the entry GONE.
        findViewById(R.id.ad_entry).setVisibility(visibility == View.GONE && AdPrefs.hasAd() && AdPrefs.hasRed() ? View.VISIBLE : View.GONE);
    }
}
