/*
 * Hosts the large-file cleaning screen. onCreate fills the shared layout, sets the title, sends
 * back-view and select-all clicks to this activity's onClick, and puts a reset FileManagerFragment
 * into container U. The two sides talk both ways: select-all clicks go to the fragment's
 * selectAll, and the public setters below let the fragment change the title, the checkbox state
 * and label, and the bottom bar. A click on view g0 opens the URL from AdPrefs.getRedUrl, either
 * in an outside app or in WebViewActivity.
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
import com.lorvidor.clean.fragment.FileManagerFragment;
import com.umeng.analytics.MobclickAgent;

import java.util.List;

/**
 * 大文件清理activity
 */
public class FileManagerActivity extends FragmentActivity implements OnClickListener {

	
	/**
	 * These are assigned in onCreate, and every public setter below dereferences them, so none of
	 * those setters may be called before onCreate has run.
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
		titleView.setText("大文件清理");
		selectAllView = (CheckBox) findViewById(R.id.x);
		backView.setOnClickListener(this);
		selectAllView.setOnClickListener(this);
		selectAllView.setVisibility(View.VISIBLE);
		// onClick does not keep this reference; it reaches the fragment again through the static
		// getInstance.
		FileManagerFragment mFileManagerFragment = FileManagerFragment.resetInstance();
		getSupportFragmentManager().beginTransaction()
				.replace(R.id.U, mFileManagerFragment, "file_manager").commit();
		findViewById(R.id.g0).setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// The listener is attached whatever the ad state is, so this check is what makes a
				// click do nothing when AdPrefs reports no ad.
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
						// index stays 0 when no resolver is a system app, so the first match is
						// used. For results [third-party app, system app] the loop stops at i=1
						// and the intent is pinned to that activity. If nothing resolves, the
						// intent stays implicit.
						webIntent.setClassName(resolveInfoList.get(index).activityInfo.packageName,resolveInfoList.get(index).activityInfo.name);
					}
					startActivity(webIntent);
				}else{
					// Otherwise the URL is shown inside the app: WebViewActivity gets it under the
					// _url extra and the literal "close" under _title.
					Intent in = new Intent(FileManagerActivity.this, WebViewActivity.class);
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
		// A CheckBox toggles itself before its click listener runs, so isChecked() below is
		// already the new state passed to the fragment.
		if (id == R.id.t0) {
			finish();
		} else if(id == R.id.x){
            FileManagerFragment fileManagerFragment = FileManagerFragment.getInstance();
            fileManagerFragment.selectAll(selectAllView.isChecked());
        }

	}
	
	@Override
	public void onPause() {
		super.onPause();
		// Paired with the call in onResume so the analytics library can track when this screen is
		// in the foreground.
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
     * The label is chosen from the checkbox's current state, so call this after
     * setSelectAllChecked to keep the text in step.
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
     * g0 is hidden first and shown again only when the requested visibility is GONE and AdPrefs
     * reports both hasAd and hasRed. For example, VISIBLE leaves g0 hidden whatever the
     * preferences say, so the checkbox and g0 are never visible together.
     */
    public void setBottomBarVisibility(int visibility) {
        selectAllView.setVisibility(visibility);
        findViewById(R.id.g0).setVisibility(View.GONE);
        if (visibility == View.GONE && AdPrefs.hasAd() && AdPrefs.hasRed()) {
            findViewById(R.id.g0).setVisibility(View.VISIBLE);
        }
    }
}
