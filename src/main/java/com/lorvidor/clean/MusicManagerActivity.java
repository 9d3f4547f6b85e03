/*
 * Hosts the music cleaning screen on the same layout and wiring as the other list-cleaning
 * activities. onCreate sets the title, routes back-view and select-all clicks to onClick, and adds
 * a new MusicManagerFragment to container U under the tag "music_manager". Select-all state goes
 * from the checkbox to the fragment's selectAll. The public setters let the fragment push state
 * back: title text, checkbox state, the 取消/全选 label, and whether the checkbox or view g0 is shown.
 * Clicking g0 opens AdPrefs.getRedUrl in an outside activity or in WebViewActivity, depending on
 * AdPrefs.isRedOutside.
 */
package com.lorvidor.clean;

import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.PackageManager.NameNotFoundException;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.CheckBox;
import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;

import app.ads.AdPrefs;
import app.cleaner.CleanPrefs;
import com.lorvidor.clean.ad.WebViewActivity;
import com.lorvidor.clean.fragment.MusicManagerFragment;
import com.umeng.analytics.MobclickAgent;

import java.util.List;

/**
 * 音乐管理activity
 */
public class MusicManagerActivity extends FragmentActivity implements OnClickListener {

    /**
     * These are set in onCreate; setTitleText, setSelectAllChecked, updateSelectAllText and
     * setBottomBarVisibility all use them without null checks.
     */
    private View backView;
    private TextView titleView;
    private CheckBox selectAllView;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.v);
        CleanPrefs.init(this);
        backView = findViewById(R.id.t0);
        titleView = (TextView) findViewById(R.id.I1);
        titleView.setText("音乐清理");
        selectAllView = (CheckBox) findViewById(R.id.x);
        backView.setOnClickListener(this);
        selectAllView.setOnClickListener(this);
        // The checkbox is made visible at start; from then on only setBottomBarVisibility changes
        // it.
        selectAllView.setVisibility(View.VISIBLE);
        // The fragment is created with newInstance, yet onClick later uses
        // MusicManagerFragment.getInstance instead of this local.
        MusicManagerFragment mMusicManagerFragment = MusicManagerFragment.newInstance();
        getSupportFragmentManager().beginTransaction()
                .replace(R.id.U, mMusicManagerFragment, "music_manager").commit();
        findViewById(R.id.g0).setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                // g0 keeps this listener even when no ad is configured; this early return is what
                // makes such clicks do nothing.
                if(!AdPrefs.hasAd()){
                    return;
                }
                if(AdPrefs.isRedOutside()){
                    Intent webIntent = new Intent();
                    webIntent.setAction("android.intent.action.VIEW");
                    Uri url = Uri.parse(AdPrefs.getRedUrl());
                    webIntent.setData(url);
                    webIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    PackageManager packageManager = getPackageManager();
                    // Collects every activity that can handle a VIEW intent for the URL.
                    List<ResolveInfo> resolveInfoList = packageManager.queryIntentActivities(webIntent, 32);
                    int len = resolveInfoList.size();
                    if (len > 0) {
                        int index = 0;
                        // prefer a system app to open the link
                        for (int i = 0; i < len; i++) {
                            String pkgName = resolveInfoList.get(i).activityInfo.packageName;
                            PackageInfo packageInfo;
                            try {
                                packageInfo = packageManager.getPackageInfo(pkgName, 0);
                                if ((packageInfo.applicationInfo.flags & ApplicationInfo.FLAG_SYSTEM) > 0) {
                                    index = i;
                                    break;
                                }
                            } catch (NameNotFoundException e) {
                                e.printStackTrace();
                            }
                        }
                        // Pins the intent to the chosen activity. index defaults to 0, so with no
                        // system app among the results the first resolver wins. With [user app,
                        // system app, system app] the loop breaks at i=1. If the list is empty
                        // this step is skipped and the system picks a handler.
                        webIntent.setClassName(resolveInfoList.get(index).activityInfo.packageName,resolveInfoList.get(index).activityInfo.name);
                    }
                    // FLAG_ACTIVITY_NEW_TASK makes the external viewer start in its own task, not
                    // on this activity's stack.
                    startActivity(webIntent);
                }else{
                    // For in-app display, the URL goes to WebViewActivity as the _url extra, with
                    // "close" as the _title extra.
                    Intent in = new Intent(MusicManagerActivity.this, WebViewActivity.class);
                    in.putExtra("_url", AdPrefs.getRedUrl());
                    in.putExtra("_title", "close");
                    startActivity(in);
                }
            }
        });
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        // The checkbox has already flipped by the time this listener runs, so isChecked() gives
        // the state to apply to every item.
        if (id == R.id.t0) {
            finish();
        } else if(id == R.id.x){
            MusicManagerFragment musicManagerFragment = MusicManagerFragment.getInstance();
            musicManagerFragment.selectAll(selectAllView.isChecked());
        }

    }

    @Override
    public void onPause() {
        super.onPause();
        // Matches the onResume call, so the analytics library sees this screen's pause and resume
        // in pairs.
        MobclickAgent.onPause(this);
    }

    @Override
    public void onResume() {
        super.onResume();
        MobclickAgent.onResume(this);
    }

    public void setTitleText(String text){
        titleView.setText(text);
    }
    public void setSelectAllChecked(boolean isChecked){
        selectAllView.setChecked(isChecked);
    }

    /**
     * Sets "取消" while checked and "全选" otherwise, using the checkbox's current state.
     */
    public void updateSelectAllText() {
        String toSetText;
        if(selectAllView.isChecked()){
            toSetText = "取消";
        } else {
            toSetText = "全选";
        }
        selectAllView.setText(toSetText);
    }

    /**
     * g0 is always hidden first, then shown only for GONE with both AdPrefs.hasAd and
     * AdPrefs.hasRed true. Passing VISIBLE or INVISIBLE therefore always leaves g0 hidden.
     */
    public void setBottomBarVisibility(int visibility) {
        selectAllView.setVisibility(visibility);
        findViewById(R.id.g0).setVisibility(View.GONE);
        if (visibility == View.GONE && AdPrefs.hasAd() && AdPrefs.hasRed()) {
            findViewById(R.id.g0).setVisibility(View.VISIBLE);
        }
    }
}
