/*
 * Shows the APK cleanup screen: onCreate wires a title bar and places a fresh ApkManagerFragment
 * into R.id.U under the tag "apk_manager". Clicks on the select-all CheckBox go to the fragment.
 * Public setters let other code change the title, the check state, the checkbox label, and whether
 * the bar shows the CheckBox or the R.id.g0 view. R.id.g0 opens the AdPrefs red URL, either in an
 * outside app or in WebViewActivity.
 */
package com.lorvidor.clean;

import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.CheckBox;
import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;

import com.lorvidor.clean.ad.WebViewActivity;
import com.lorvidor.clean.fragment.ApkManagerFragment;
import com.umeng.analytics.MobclickAgent;

import app.ads.AdPrefs;
import app.cleaner.CleanPrefs;

import java.util.List;

public class ApkManagerActivity extends FragmentActivity implements View.OnClickListener {

    private View back;
    private TextView title;
    private CheckBox selectAll;


    @Override
    public void onClick(View view) {
        int id = view.getId();
        // R.id.t0 is the same view stored in back, so a click there closes the screen.
        if (id == R.id.t0) {
            finish();
        } else if (id == R.id.x) {
            // By the time onClick runs, the CheckBox has already toggled, so isChecked() gives the
            // new state that is pushed to the fragment.
            ApkManagerFragment fragment = ApkManagerFragment.getInstance();
            fragment.selectAll(selectAll.isChecked());
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.v);
        CleanPrefs.init(this);
        back = findViewById(R.id.t0);
        title = (TextView) findViewById(R.id.I1);
        title.setText("安装包清理");
        selectAll = (CheckBox) findViewById(R.id.x);
        back.setOnClickListener(this);
        selectAll.setOnClickListener(this);
        // The CheckBox starts visible; updateBarVisibility can later hide it and show R.id.g0
        // instead.
        selectAll.setVisibility(View.VISIBLE);
        ApkManagerFragment fragment = ApkManagerFragment.resetInstance();
        // replace() removes any fragment already in R.id.U, such as one the FragmentManager
        // restored from savedInstanceState, before adding this one.
        getSupportFragmentManager().beginTransaction().replace(R.id.U, fragment, "apk_manager")
                .commit();
        findViewById(R.id.g0).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!AdPrefs.hasAd())
                    return;
                // isRedOutside chooses between an outside app that handles the VIEW URI and the
                // in-app WebViewActivity.
                if (AdPrefs.isRedOutside()) {
                    Intent action = new Intent();
                    action.setAction("android.intent.action.VIEW");
                    Uri content_url = Uri.parse(AdPrefs.getRedUrl());
                    action.setData(content_url);
                    action.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    // Defaults to 0, so when no handler is a system app the first resolved handler
                    // is used; e.g. handlers [browserA, systemBrowser] give index 1, while
                    // [browserA, browserB] give 0.
                    int backupIndex = 0;
                    List<ResolveInfo> result = getPackageManager().queryIntentActivities(action, PackageManager.GET_INTENT_FILTERS);
                    int size = result.size();
                    if (size > 0) {
                        // prefer a handler that belongs to a system app
                        for (int i = 0; i < size; i++) {
                            String packageName = result.get(i).activityInfo.packageName;
                            try {
                                // A package that can't be looked up is skipped, and the loop goes
                                // on to the next handler.
                                ApplicationInfo applicationInfo = getPackageManager().getPackageInfo(packageName, 0).applicationInfo;
                                if ((applicationInfo.flags & ApplicationInfo.FLAG_SYSTEM) > 0) {
                                    backupIndex = i;
                                    break;
                                }
                            } catch (PackageManager.NameNotFoundException e) {
                                e.printStackTrace();
                            }
                        }
                        ActivityInfo targetAct = result.get(backupIndex).activityInfo;
                        // Naming the class makes the intent explicit, so no chooser appears; when
                        // nothing resolved, size is 0 and the implicit intent is started as it is.
                        action.setClassName(targetAct.packageName, targetAct.name);
                    }
                    startActivity(action);
                } else {
                    Intent intent = new Intent(ApkManagerActivity.this, WebViewActivity.class);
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

    public void setTitleText(String text) {
        title.setText(text);
    }

    /**
     * setChecked fires no OnClickListener, so a state change from code does not reach onClick or
     * the fragment.
     */
    public void setSelectAllChecked(boolean checked) {
        selectAll.setChecked(checked);
    }

    /**
     * The label is not updated on its own, so call this after the state changes: checked shows
     * "取消" (cancel) and unchecked shows "全选" (select all).
     */
    public void refreshSelectAllLabel() {
        String label;
        if (selectAll.isChecked())
            label = "取消";
        else
            label = "全选";
        selectAll.setText(label);
    }

    /**
     * R.id.g0 is shown only when the CheckBox is set to GONE and AdPrefs has both an ad and red
     * set; e.g. GONE with both true shows it, while VISIBLE or INVISIBLE always hides it.
     */
    public void updateBarVisibility(int visibility) {
        selectAll.setVisibility(visibility);
        findViewById(R.id.g0).setVisibility(visibility == View.GONE && AdPrefs.hasAd()
                && AdPrefs.hasRed() ? View.VISIBLE : View.GONE);
    }
}
