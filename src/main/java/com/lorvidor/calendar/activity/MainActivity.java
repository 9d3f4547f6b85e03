/*
 * Main screen: a tab host whose tabs come from MainTab, plus an optional video tab, with today
 * controls and a background update check. onCreate initializes config, database and city parsing,
 * builds the tabs, and registers a connectivity receiver. These resources are released in
 * onDestroy. UpdateCheckTask fetches a remote JSON config, applies it, keeps, deletes or
 * re-downloads the cached holiday file, and offers an app update dialog when the remote version is
 * newer. onTabChanged keeps currentFragment current. onNewIntent uses currentFragment to push a
 * date from a "data" bundle into the almanac tab.
 */
package com.lorvidor.calendar.activity;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TabHost;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.core.content.FileProvider;
import androidx.fragment.app.Fragment;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.gyf.immersionbar.ImmersionBar;
import com.lorvidor.calendar.R;
import com.lorvidor.calendar.fragment.AlmanacFragment;
import com.lorvidor.calendar.fragment.BaseFragment;
import com.lorvidor.clean.fragment.VideoFragment;
import com.lorvidor.calendar.model.CityProvider;
import com.lorvidor.calendar.model.LawHolidayData;
import com.lorvidor.calendar.ui.ExitConfirmDialog;
import com.lorvidor.calendar.ui.MyFragmentTabHost;
import com.lorvidor.calendar.util.CacheCleaner;
import com.lorvidor.calendar.util.CityCursorParser;
import com.lorvidor.calendar.util.ConfigLoader;
import com.lorvidor.calendar.util.DatabaseManager;
import com.lorvidor.calendar.util.DownloadApkTask;
import com.lorvidor.calendar.util.FileUtils;
import com.lorvidor.calendar.util.HolidayDownloader;
import com.lorvidor.calendar.util.MainTab;
import com.lorvidor.calendar.util.NetUtil;
import com.lorvidor.calendar.util.NetworkReceiver;
import com.lorvidor.calendar.util.VersionInfo;
import com.umeng.analytics.MobclickAgent;

import java.io.File;
import java.util.Calendar;
import java.util.List;

import org.json.JSONObject;

import ad.model.ExpressAd;
import config.AppConfig;
import app.ad.AdTracker;

public class MainActivity extends AppCompatActivity implements TabHost.OnTabChangeListener {
	protected CityProvider cityProvider;
	private LinearLayout todayLayout;
	private Button todayButton;
	private ExpressAd adView;
	private FrameLayout contentFrame;
	private NetworkReceiver networkReceiver;
	private MyFragmentTabHost mTabHost;
	private Fragment currentFragment;
	/**
	 * Holds the date last set by goToToday; the month is zero-based, as in Calendar.
	 */
	private Calendar calendar = Calendar.getInstance();
	Toolbar toolbar;
	private void initTabHost() {
		contentFrame = (FrameLayout) findViewById(R.id.content_frame);
		mTabHost = (MyFragmentTabHost) findViewById(R.id.tab_host);
		mTabHost.setup(this, getSupportFragmentManager(), R.id.real_tab_content);
		mTabHost.getTabWidget().setShowDividers(LinearLayout.SHOW_DIVIDER_NONE);

		addTabs();
		mTabHost.setCurrentTab(0);
		mTabHost.setOnTabChangedListener(this);
		contentFrame.setBackgroundResource(R.color.main_background);

	}
	/**
	 * Feeds today's date, with a zero-based month, to the current tab's fragment. That fragment
	 * must be a BaseFragment, or the cast throws.
	 */
	private void goToToday() {
		Calendar c = Calendar.getInstance();
		int year = c.get(Calendar.YEAR);
		int month =  c.get(Calendar.MONTH);
		int day = c.get(Calendar.DAY_OF_MONTH);
		calendar.set(year, month, day);
		BaseFragment f = (BaseFragment) getCurrentFragment();
		f.onDateSelected(year, month, day);
	}
	/**
	 * Clears the downloaded flag before deleting the file so later checks do not trust a missing
	 * file. Returns true only if the file existed, which callers use to decide whether to clean
	 * the cache.
	 */
	private boolean deleteHolidayData(Context context) {
		File holidayFile = FileUtils.getExternalFile(context, "data/lawHolidayData.json");
		if(holidayFile.exists()) {
			System.out.println("delete holiday.json！");
			AppConfig.setHolidayDownloaded(false);
			holidayFile.delete();
			return true;
		}
		return false;
	}

	
	/**
	 * 获取当前tab内的fragment
	 */
	private Fragment getCurrentFragment() {
        // Relies on the tab host storing each tab's fragment under that tab's tag.
        return getSupportFragmentManager().findFragmentByTag(mTabHost.getCurrentTabTag());
    }

	/**
	 * 添加标签页
	 */
	private void addTabs() {
		// When enabled, the video tab is inserted just before MainTab entry 2, so it lands at
		// position 2 and later entries shift by one. For example, four enum values give five tabs,
		// with video third. Each tab's tag equals its title string, and selectTab and onTabChanged
		// look tabs up by it.
		MainTab[] values = MainTab.values();
		int len = values.length;
		for (int i = 0; i < len; i++) {
			// 视频标签页插在第三个位置
			if(i == 2 && AppConfig.isVideoTabEnabled()) {
				TabHost.TabSpec firstSpec = mTabHost.newTabSpec(getString(R.string.tab_video));
				View view = View.inflate(this, R.layout.item_main_tab, null);
				TextView tv = (TextView) view.findViewById(R.id.tab_text);
				ImageView img = (ImageView) view.findViewById(R.id.tab_icon);
				img.setImageDrawable(getResources()
						.getDrawable(R.drawable.ic_tab_video));
				tv.setText("视频");
				firstSpec.setIndicator(view);
				mTabHost.addTab(firstSpec, VideoFragment.class, null);
			}

			MainTab mainTab = values[i];
			TabHost.TabSpec tabSpec = mTabHost.newTabSpec(getString(mainTab.getTitleRes()));
			View indicator = View.inflate(this, R.layout.item_main_tab, null);
			TextView title = (TextView) indicator.findViewById(R.id.tab_text);
			ImageView icon = (ImageView) indicator.findViewById(R.id.tab_icon);
			TextView date = (TextView) indicator.findViewById(R.id.tab_date);
			icon.setImageDrawable(getResources().getDrawable(mainTab.getIconRes()));
			// Only the first tab's indicator shows the current day of the month.
			if(i == 0) {
				Calendar cal = Calendar.getInstance();
				date.setText(cal.get(Calendar.DAY_OF_MONTH) + "");
			}
			title.setText(getString(mainTab.getTitleRes()));
			tabSpec.setIndicator(indicator);
			mTabHost.addTab(tabSpec, mainTab.getFragmentClass(), null);
		}
	}

	/**
	 * 选择标签页
	 */
	public void selectTab(String title) {
		if (mTabHost != null) {
			mTabHost.setCurrentTabByTag(title);
		}
	}
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);		
		// Only request 99 with result 3 is handled. It shows a toast asking the user to enable
		// location permission by hand, then opens this app's system details screen.
		switch (requestCode) {
			case 99:
				switch (resultCode) {
					case 3:
						Toast.makeText(this, "请手动打开定位权限", Toast.LENGTH_LONG).show();
						Intent intent = new Intent();
						intent.setAction("android.settings.APPLICATION_DETAILS_SETTINGS");
						Uri uri = Uri.fromParts("package", this.getPackageName(), null);
						intent.setData(uri);
						startActivity(intent);
						break;
					default:
						break;
				}
	        break;
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_main);
		// Initialized before the update task starts because the task's result handler reads and
		// writes AppConfig values.
		AppConfig.init();
		new UpdateCheckTask(this).execute();
		DatabaseManager.init(getApplication());
		CityCursorParser.init(this);

		ImmersionBar.with(this).init();
		toolbar = (Toolbar) findViewById(R.id.toolbar);
		todayLayout = (LinearLayout) findViewById(R.id.today_layout);
		todayLayout.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				goToToday();
			}
		});
		todayButton = (Button) findViewById(R.id.today_button);
		todayButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				goToToday();
			}
		});
		initTabHost(); // 初始化tabhost

		IntentFilter intentFilter = new IntentFilter();
		intentFilter.addAction(ConnectivityManager.CONNECTIVITY_ACTION);
		networkReceiver = new NetworkReceiver();
		// RECEIVER_NOT_EXPORTED stops other apps from sending to this receiver; it is unregistered
		// in onDestroy.
		registerReceiver(networkReceiver, intentFilter, Context.RECEIVER_NOT_EXPORTED);

		cityProvider = new CityProvider(getApplicationContext());
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// cityProvider is created unconditionally in onCreate; the receiver and ad view are
		// null-checked before release.
		cityProvider.close();

	  	if(networkReceiver != null) {
	  		unregisterReceiver(networkReceiver);
	  	}

	  	if(adView != null) {
			adView.destroy();
	  	}
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Only the first back event of a key repeat is handled. The ad is torn down, an exit
		// confirmation is shown, and the event is consumed. Confirming finishes the activity and
		// ends the process.
		if ((keyCode == KeyEvent.KEYCODE_BACK) && (event.getRepeatCount() == 0)) {
			if (adView != null) {
				adView.destroy();
			}
			ExitConfirmDialog mDialog = new ExitConfirmDialog(this);
			mDialog.show();
			mDialog.setConfirmListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					MainActivity.this.finish();
					System.exit(0);
					MobclickAgent.onKillProcess(MainActivity.this);
				}
			});
			return true;
		} else{
			return super.onKeyDown(keyCode, event);
		}
	}
	
	@Override  
	protected void onNewIntent(Intent intent) {  
		super.onNewIntent(intent);
		// Intents without a "data" bundle are ignored.
		Bundle data = intent.getBundleExtra("data");
		if(data == null) {
			return;
		}
		// Switching tabs fires onTabChanged, which refreshes currentFragment before the instanceof
		// check below.
		selectTab(getString(R.string.tab_almanac));
		
		int year = data.getInt("year");
		int month = data.getInt("month");
		int day = data.getInt("day");
		
		if(currentFragment instanceof AlmanacFragment) {
			AlmanacFragment alm = (AlmanacFragment) currentFragment;
			// The bundle month is one-based and converted to Calendar's zero-based month, so 3
			// becomes 2.
			alm.onDateSelected(year, month - 1, day);
		}
	}

	@Override
	public void onPause() {
		Log.v("MAIN", "onPause");
		super.onPause();
		// Pause and resume are forwarded to the analytics and ad tracking libraries in matching
		// pairs.
		MobclickAgent.onPause(this);
		AdTracker.onAppPause();
	}

	@Override
	public void onResume() {
		Log.v("MAIN", "onResume");
		super.onResume();
		MobclickAgent.onResume(this);
		AdTracker.onAppResume();
	}

	@Override
	public void onTabChanged(String tabId) {
		//更新当前Fragment: the tab host has only committed the switch, so run it before the lookup
		getSupportFragmentManager().executePendingTransactions();
		currentFragment = getSupportFragmentManager().findFragmentByTag(tabId);
		// Marks only the current tab's indicator as selected, so selector drawables in the
		// indicator layout show the active tab.
		int count = mTabHost.getTabWidget().getTabCount();
        for (int i = 0; i < count; i++) {
        	View child = mTabHost.getTabWidget().getChildAt(i);    
            if(i == mTabHost.getCurrentTab()){
                child.setSelected(true);
            } else {
                child.setSelected(false);
            }
        }
		supportInvalidateOptionsMenu();
		if(tabId.contains("日历")) {
			toolbar.setVisibility(View.GONE);
		} else {
			toolbar.setVisibility(View.GONE);
		}
	}

	/**
	 * An inner class, so it keeps the activity reference it needs to build dialogs with
	 * MainActivity.this; it is started once from onCreate.
	 */
	class UpdateCheckTask extends AsyncTask<Void, Void, String> {
		private Context context;
		UpdateCheckTask(Context context) {
			super();
			this.context = context;
		}

		@Override
		protected String doInBackground(Void... params) {
			// The config address is built from the package name; a null result is treated by
			// onPostExecute as no update.
			String url = "https://config.example/static/wifi/" + context.getPackageName() + ".json";
			return NetUtil.post(url);
		}
		
		@Override
		protected void onPostExecute(String result) {
			if(result == null) {
				System.out.println("没有更新！");
				return;
			}
			System.out.println(result);
			try{
				// Read before applyConfig so that a holiday year raised by the new config is
				// detected and the old file removed.
				int localYear = AppConfig.getHolidayYear();
				JSONObject obj = new JSONObject(result);
				ConfigLoader.applyConfig(obj);

				VersionInfo versionInfo = new VersionInfo();
				versionInfo.url = obj.optString("url");
				versionInfo.content = obj.optString("content");
				versionInfo.versionCode = obj.optInt("version");
				versionInfo.versionName = obj.optString("versionName");
				versionInfo.forceUpdate = obj.optInt("isforce");
				versionInfo.size = obj.optLong("size");

				if(localYear < AppConfig.getHolidayYear()) {
					System.out.println("year delete！");
					deleteHolidayData(context);
				}
				
				//检测节假日数据文件是否存在
				boolean needLoadData = true;
				// Falls back to 1 if the package lookup throws, which makes any remote version
				// above 1 offer an update.
				int versionCode = 1;
				try {
					versionCode = context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionCode;
				} catch (Exception e2) {
					e2.printStackTrace();
				}
				System.out.println(versionInfo);
				// The cached holiday data is kept or refreshed only when the config's holiday
				// version is at least the installed version code and a newer holiday set is
				// flagged. In every other case the file is deleted and, if one existed, the cache
				// is cleaned.
				if(AppConfig.getHolidayVersion() >= versionCode) {
					if(AppConfig.hasNewHoliday()) {
						if(AppConfig.isHolidayDownloaded()) {
							File holidayFile = FileUtils.getExternalFile(context, "data/lawHolidayData.json");
							if(holidayFile.exists()) {
								String holidayText = FileUtils.readFileAsString(holidayFile);
								if(holidayText != null) {
									try {
										// A parse without an exception marks the cached file as
										// usable. A missing file, a null read or a parse error
										// leaves needLoadData true, which triggers a fresh
										// download from the configured URL.
										List<LawHolidayData> dataList = new Gson()
												.fromJson(holidayText, new TypeToken<List<LawHolidayData>>(){}.getType());
										needLoadData = false;
									} catch (Exception e1) {
										e1.printStackTrace();
									}
								}
							}
						}
						if(needLoadData) {
							System.out.println("not exists！");
							HolidayDownloader task = new HolidayDownloader(AppConfig.getHolidayDataUrl(), context);
							task.execute();
						}
					} else {
						System.out.println("not hasnew delete！");
						boolean delete = deleteHolidayData(context);
						if(delete) {
							CacheCleaner.clean(context, true);
						}
					}
				} else {
					System.out.println("version delete！");
					boolean delete = deleteHolidayData(context);
					if(delete) {
						CacheCleaner.clean(context, true);
					}
				}
				
				// Example: installed 12 against remote 13 shows the dialog; 13 against 13 returns
				// here.
				if(versionCode >= versionInfo.versionCode) {
					return;
				}
				AlertDialog.Builder ad = new AlertDialog.Builder(MainActivity.this);
				ad.setTitle("发现新版本" + versionInfo.versionName);
				ad.setMessage(versionInfo.content);
				ad.setCancelable(false);
				ad.setPositiveButton("更新", new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						// A previously downloaded package is reused only if it parses and its
						// versionCode is at least the remote one; otherwise it is downloaded
						// again.
						File updateFile = FileUtils.getExternalFile(context,
								"update/calendar.apk");
						String absolutePath = updateFile.getAbsolutePath();
						if (updateFile.exists()) {
							PackageInfo packageArchiveInfo = getPackageManager()
									.getPackageArchiveInfo(absolutePath,
											PackageManager.GET_ACTIVITIES);
							if (packageArchiveInfo == null) {
								new DownloadApkTask(MainActivity.this, versionInfo).execute();
								dialog.dismiss();
								return;
							}
							ApplicationInfo applicationInfo = packageArchiveInfo.applicationInfo;
							applicationInfo.sourceDir = absolutePath;
							applicationInfo.publicSourceDir = absolutePath;
							if (packageArchiveInfo.versionCode >= versionInfo.versionCode) {
								Intent installIntent = new Intent(Intent.ACTION_VIEW);
								File file = new File(absolutePath);
								// The read grant on the FileProvider content URI lets the
								// installer open the package file.
								installIntent.setFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
								Uri contentUri = FileProvider.getUriForFile(context, context.getPackageName() + ".fileprovider", file);
								installIntent.setDataAndType(
										contentUri,"application/vnd.android.package-archive");
								context.startActivity(installIntent);
							} else {
			                	new DownloadApkTask(MainActivity.this, versionInfo).execute();
			                }
						} else {
	                		new DownloadApkTask(MainActivity.this, versionInfo).execute();
	                	}
	                	
						dialog.dismiss();
					}
				});
				// isforce 0 adds a cancel button. Any other value leaves only the update button,
				// and a cancel then finishes the activity and exits the process.
				if(versionInfo.forceUpdate == 0) {
					ad.setNegativeButton("取消", new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialog, int which) {
							dialog.dismiss();
						}
					});
				} else {
					ad.setOnCancelListener(new DialogInterface.OnCancelListener() {
						@Override
						public void onCancel(DialogInterface dialog) {
							MainActivity.this.finish();
							System.exit(0);
						}
					});
				}
				AlertDialog show = ad.create();
				show.show();
			} catch (Exception e) {
				// Any JSON or runtime failure in this handler is only printed, and no dialog
				// appears.
				e.printStackTrace();
			}
		}
	}
}
