/*
 * Shows the notification-bar cleaning screen and picks its content by whether this app holds
 * notification-listener access. onCreate stores the application context in a static field, checks
 * access through isListenerEnabled, and puts either AcccessPermissionFragment or
 * NotificationManagerFragment into container U. View g0 is shown only when AdPrefs reports both
 * hasAd and hasRed, and a click opens AdPrefs.getRedUrl externally or in WebViewActivity.
 */
package com.lorvidor.clean;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.PackageManager.NameNotFoundException;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.os.Bundle;
import android.provider.Settings;
import android.text.TextUtils;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;

import app.ads.AdPrefs;
import app.cleaner.CleanPrefs;
import com.lorvidor.clean.ad.WebViewActivity;
import com.lorvidor.clean.fragment.AcccessPermissionFragment;
import com.lorvidor.clean.fragment.NotificationManagerFragment;
import com.umeng.analytics.MobclickAgent;

import java.util.List;

/**
 * 通知栏清理activity
 */
public class NotificationManagerActivity extends FragmentActivity implements OnClickListener {

	private TextView titleView;
	private boolean listenerEnabled;
	/**
	 * This is the application context, not the activity, and it is static. isListenerEnabled reads
	 * it, so that method works only after some onCreate has set it.
	 */
	public static Context activityContext;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.c);
		CleanPrefs.init(this);
		// This must come before the isListenerEnabled call below, which dereferences
		// activityContext.
		activityContext = getApplicationContext();
		titleView = (TextView) findViewById(R.id.A0);
		titleView.setText("通知栏清理");
		findViewById(R.id.t0).setOnClickListener(this);
		// The access check runs once, at creation. Nothing in this class swaps the fragment if
		// access is granted while the screen stays open.
		listenerEnabled = isListenerEnabled();
		if (!listenerEnabled){
			AcccessPermissionFragment mAcccessPermissionFragment = AcccessPermissionFragment.newInstance();
			getSupportFragmentManager().beginTransaction()
					.replace(R.id.U, mAcccessPermissionFragment, "acccessFragmentTag").commit();
		}else{
			NotificationManagerFragment mNotificationManagerFragment = NotificationManagerFragment.newInstance();
			getSupportFragmentManager().beginTransaction()
					.replace(R.id.U, mNotificationManagerFragment, "nmFragmentTag").commit();
		}
		if(AdPrefs.hasAd() && AdPrefs.hasRed()){
			findViewById(R.id.g0).setVisibility(View.VISIBLE);
		}else{
			// INVISIBLE, not GONE, keeps g0's space in the layout when there is nothing to show.
			findViewById(R.id.g0).setVisibility(View.INVISIBLE);
		}
		findViewById(R.id.g0).setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// Visibility was set from hasAd and hasRed, but the click still checks hasAd in
				// case the preference changed afterwards.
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
						// With no system app among the resolvers, index stays 0 and the first
						// result is used. With [user app, system app] the loop stops at i=1. When
						// no resolver exists, this is skipped and the intent stays implicit.
						webIntent.setClassName(resolveInfoList.get(index).activityInfo.packageName,resolveInfoList.get(index).activityInfo.name);
					}
					startActivity(webIntent);
				}else{
					// The in-app path passes the URL as _url and "close" as _title to
					// WebViewActivity.
					Intent in = new Intent(NotificationManagerActivity.this, WebViewActivity.class);
					in.putExtra("_url", AdPrefs.getRedUrl());
					in.putExtra("_title", "close");
					startActivity(in);
				}
				
			}
		});
	}

	@Override
	public void onClick(View v) {
		// The back view is the only view given this listener here.
		if (v.getId() == R.id.t0) {
			finish();
		}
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
	 * 检测是否开启通知栏使用权限
	 */
	public static boolean isListenerEnabled() {
		// The secure setting holds a colon-separated list of flattened component names. Only the
		// package part is compared. For "pkg.one/pkg.one.Svc:" followed by this app's package and
		// a service name, the second entry matches and the method returns true. A null or empty
		// setting returns false, and entries that do not parse are skipped.
		boolean result = false;
		String packageName = activityContext.getPackageName();
		final String action = "enabled_notification_listeners";
		final String flat = Settings.Secure.getString(activityContext.getContentResolver(), action);
		if (!TextUtils.isEmpty(flat)) {
			final String[] names = flat.split(":");
			for (int i = 0; i < names.length; i++) {
				final ComponentName cn = ComponentName.unflattenFromString(names[i]);
				if (cn != null) {
					if (TextUtils.equals(packageName, cn.getPackageName())) {
						result = true; break;
					}
				}
			}
		}
		return result;
	}
}
