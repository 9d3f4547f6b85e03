/*
 * Hosts the archive-file cleaning screen. onCreate fills the shared layout, sets the title, wires
 * back and select-all clicks to onClick, and places a reset PackageManagerFragment into container
 * U under "pm_manager". Select-all toggles are passed to the fragment's setAllSelected. The
 * fragment can call back through the public setters to change the title, checkbox state, label and
 * bottom bar. A click on g0 opens AdPrefs.getRedUrl in an external app or in WebViewActivity.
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
import com.lorvidor.clean.fragment.PackageManagerFragment;
import com.umeng.analytics.MobclickAgent;

import java.util.List;

/**
 * 压缩包清理activity
 */
public class PackageManagerActivity extends FragmentActivity implements OnClickListener {

	
	/**
	 * All three are assigned in onCreate, and the public setters use them directly, so those
	 * setters require onCreate to have finished.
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
		titleView.setText("压缩包清理");
		selectAllView = (CheckBox) findViewById(R.id.x);
		backView.setOnClickListener(this);
		selectAllView.setOnClickListener(this);
		selectAllView.setVisibility(View.VISIBLE);
		// The fragment is reached again in onClick through the static
		// PackageManagerFragment.getInstance, not through this local.
		PackageManagerFragment mPackageManagerFragment = PackageManagerFragment.resetInstance();
		getSupportFragmentManager().beginTransaction()
				.replace(R.id.U, mPackageManagerFragment, "pm_manager").commit();
		findViewById(R.id.g0).setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// The click listener is registered whatever the ad state is; this return makes the
				// click do nothing when AdPrefs.hasAd is false.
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
						// index is 0 unless a system app is found, so with no system resolver the
						// first match is used. With [user app, system app] it becomes 1. An empty
						// result leaves the intent implicit for startActivity.
						webIntent.setClassName(resolveInfoList.get(index).activityInfo.packageName,resolveInfoList.get(index).activityInfo.name);
					}
					startActivity(webIntent);
				}else{
					// Internal display hands the URL to WebViewActivity as _url, with "close" as
					// _title.
					Intent in = new Intent(PackageManagerActivity.this, WebViewActivity.class);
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
		// The checkbox toggles itself before this runs, so isChecked() is the value the fragment
		// should apply to all entries.
		if (id == R.id.t0) {
			finish();
		} else if(id == R.id.x){
            PackageManagerFragment pmFragment = PackageManagerFragment.getInstance();
            pmFragment.setAllSelected(selectAllView.isChecked());
        }

	}
	
	@Override
	public void onPause() {
		super.onPause();
		// Paired with onResume so the analytics library records this screen's foreground time.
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
     * The text follows the checkbox state, so call this after any setSelectAllChecked.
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
     * g0 is cleared first, then shown only for GONE while both hasAd and hasRed hold. Any other
     * visibility keeps g0 hidden, so the checkbox and g0 are never shown together.
     */
    public void setBottomBarVisibility(int visibility) {
        selectAllView.setVisibility(visibility);
        findViewById(R.id.g0).setVisibility(View.GONE);
        if (visibility == View.GONE && AdPrefs.hasAd() && AdPrefs.hasRed()) {
            findViewById(R.id.g0).setVisibility(View.VISIBLE);
        }
    }
}
