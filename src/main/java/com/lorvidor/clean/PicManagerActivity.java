/*
 * Hosts the picture cleaning screen using the same layout as the other list-cleaning activities.
 * onCreate sets the title, routes back and select-all clicks to onClick, and adds a new
 * PicManagerFragment to container U under the tag "pic_manager". Checkbox toggles go to the
 * fragment's selectAll. The public setters let the fragment update the title, checkbox state, the
 * 取消/全选 label, and which of the checkbox and view g0 is visible. A click on g0 opens the URL from
 * AdPrefs.getRedUrl, either through an outside activity chosen with PackageManager or inside
 * WebViewActivity.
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
import com.lorvidor.clean.fragment.PicManagerFragment;
import com.umeng.analytics.MobclickAgent;

import java.util.List;

/**
 * 图片管理
 */
public class PicManagerActivity extends FragmentActivity implements OnClickListener {

    /**
     * These fields are filled in onCreate; every public setter below dereferences them without
     * checks, so they must not be called earlier.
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
        titleView.setText("图片清理");
        selectAllView = (CheckBox) findViewById(R.id.x);
        backView.setOnClickListener(this);
        selectAllView.setOnClickListener(this);
        // The checkbox starts visible; setBottomBarVisibility is the only later place that changes
        // it.
        selectAllView.setVisibility(View.VISIBLE);
        // This uses newInstance, while onClick fetches the fragment again through the static
        // getInstance.
        PicManagerFragment mPicManagerFragment = PicManagerFragment.newInstance();
        getSupportFragmentManager().beginTransaction()
                .replace(R.id.U, mPicManagerFragment, "pic_manager").commit();
        findViewById(R.id.g0).setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                // g0 gets this listener even when no ad is set up, and this check turns such
                // clicks into no-ops.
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
                    // Lists every activity able to handle a VIEW intent for the URL.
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
                        // The intent is pinned to the chosen activity. index starts at 0, so when
                        // no result is a system app the first one is taken; for [user app, system
                        // app] the loop breaks at i=1. With no results this is skipped and the
                        // system resolves the intent.
                        webIntent.setClassName(resolveInfoList.get(index).activityInfo.packageName,resolveInfoList.get(index).activityInfo.name);
                    }
                    // The intent carries FLAG_ACTIVITY_NEW_TASK, so the outside app opens in its
                    // own task.
                    startActivity(webIntent);
                }else{
                    // In-app display sends the URL to WebViewActivity under _url, with "close"
                    // under _title.
                    Intent in = new Intent(PicManagerActivity.this, WebViewActivity.class);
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
        // By the time this listener runs, a CheckBox has already toggled, so isChecked() is the
        // state to apply to all pictures.
        if (id == R.id.t0) {
            finish();
        } else if(id == R.id.x){
            PicManagerFragment fileManagerFragment = PicManagerFragment.getInstance();
            fileManagerFragment.selectAll(selectAllView.isChecked());
        }

    }

    @Override
    public void onPause() {
        super.onPause();
        // Pairs with onResume so the analytics library sees the screen's pause and resume
        // together.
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
     * Chooses "取消" when checked and "全选" otherwise, from the checkbox's current state.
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
     * g0 is always hidden first, then shown only when the requested visibility is GONE and both
     * AdPrefs.hasAd and AdPrefs.hasRed are true. For example, GONE with hasRed false leaves both
     * views hidden.
     */
    public void setBottomBarVisibility(int visibility) {
        selectAllView.setVisibility(visibility);
        findViewById(R.id.g0).setVisibility(View.GONE);
        if (visibility == View.GONE && AdPrefs.hasAd() && AdPrefs.hasRed()) {
            findViewById(R.id.g0).setVisibility(View.VISIBLE);
        }
    }
}
