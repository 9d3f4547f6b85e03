/*
 * Home screen that hosts a page frame and runs a startup update check. The check fetches a remote
 * JSON config, applies it, and then uses the config's holiday year, holiday version and the
 * installed version code to keep, download or delete the cached holiday file. If the server
 * reports a higher version code, it shows an update dialog. The activity also registers a
 * connectivity receiver and passes pause, resume and destroy through to the frame's pages.
 * Activity results and new intents are routed to the frame's current page.
 */
package com.lorvidor.calendar.activity;

import app.ad.AdTracker;
import app.ad.core.AdPageUtil;
import app.store.TaskQueue;
import config.AppConfig;

import android.Manifest;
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
import android.view.KeyEvent;
import android.view.View;

import androidx.core.content.FileProvider;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.lorvidor.calendar.R;
import com.lorvidor.calendar.model.LawHolidayData;
import com.lorvidor.calendar.ui.ExitConfirmDialog;
import com.lorvidor.calendar.util.CacheCleaner;
import com.lorvidor.calendar.util.DatabaseManager;
import com.lorvidor.calendar.util.ConfigLoader;
import com.lorvidor.calendar.util.DownloadApkTask;
import com.lorvidor.calendar.util.LunarAlmanac;
import com.lorvidor.calendar.util.HolidayDownloader;
import com.lorvidor.calendar.util.NetUtil;
import com.lorvidor.calendar.util.NetworkReceiver;
import com.lorvidor.calendar.util.VersionInfo;
import com.lorvidor.storelib.page.MainAppFrame;
import com.lorvidor.storelib.page.MainAppPage;
import com.umeng.analytics.MobclickAgent;
import com.umeng.message.PushAgent;

import java.io.File;
import java.lang.ref.WeakReference;
import java.util.Calendar;
import java.util.List;

import org.json.JSONObject;

/**
 * 主界面
 *
 */
public class NewMainActivity extends com.lorvidor.storelib.base.BaseActivity {
	/**
	 * Page container used for page selection, result dispatch and lifecycle forwarding; the
	 * lifecycle callbacks null-check it before use.
	 */
	private MainAppFrame mainFrame;
	/**
	 * Registered for connectivity changes in initData and unregistered in onDestroy only when it
	 * was created.
	 */
	private NetworkReceiver networkReceiver;

	@Override
	protected int getLayoutId() {
		return R.layout.activity_calendar_home;
	}
	
	@Override
	protected void initViews() {
		// The database helper is initialised with the application context before the page frame is
		// loaded.
		DatabaseManager.init(getApplication());
    AdPageUtil.loadFrameWithConfig(mainFrame, "calendar_home");
	}

	@Override
	protected void initData() {
		PushAgent.getInstance(this).onAppStart();
        requestPermissions(new String[]{Manifest.permission.POST_NOTIFICATIONS},100001);
        mainFrame = findViewById(R.id.K0);
		TaskQueue.getInstance().initHandler();
		AppConfig.init();
		// Runs the update check off the main thread; all of its follow-up work happens in
		// onPostExecute on the main thread.
		new UpdateCheckTask(this).execute();
		IntentFilter intentFilter = new IntentFilter();  
        intentFilter.addAction(ConnectivityManager.CONNECTIVITY_ACTION);  
        networkReceiver = new NetworkReceiver();
		// Registered as not exported, so other apps cannot send to it, while system connectivity
		// broadcasts still arrive.
		registerReceiver(networkReceiver, intentFilter, Context.RECEIVER_NOT_EXPORTED);
	}

	/**
	 * Holds the activity through a weak reference and stops early whenever that reference has been
	 * cleared.
	 */
	class UpdateCheckTask extends AsyncTask<Void, Void, String> {
		private WeakReference<NewMainActivity> activityRef;
		UpdateCheckTask(NewMainActivity activity) {
			this.activityRef = new WeakReference<NewMainActivity>(activity);
		}

		@Override
		protected String doInBackground(Void[] params) {
			// A null result makes onPostExecute skip all config, holiday and update handling.
			if (activityRef.get() == null) return null;
			return NetUtil.post("https://static.appvendor.example/static/wifi/" + activityRef.get().getPackageName() + ".json");
		}

		@Override
		protected void onPostExecute(String result) {
			if (activityRef.get() == null) return;
			final NewMainActivity activity = activityRef.get();
			if (result != null) {
				try {
                    // The holiday year is read before applyConfig so that a rise caused by the new
                    // config can be detected; for example, a stored 5 raised to 6 deletes the
                    // cached file and clears the downloaded flag, so the branch below downloads it
                    // again.
                    int lastYear = AppConfig.getHolidayYear();
					JSONObject json = new JSONObject(result);
					ConfigLoader.applyConfig(json);
					final VersionInfo version = new VersionInfo();
					version.url = json.optString("url");
					version.content = json.optString("content");
					// optInt yields 0 for a missing field, which the version check below never
					// treats as newer than the installed build.
					version.versionCode = json.optInt("version");
					version.versionName = json.optString("versionName");
					version.forceUpdate = json.optInt("isforce");
					version.size = json.optLong("size");
                    if(lastYear < AppConfig.getHolidayYear()){
                        System.out.println("year delete！");
                        deleteHolidayData(activity);
                    }
					// Installed version code, with 1 as the fallback when the package lookup
					// fails.
					int version_code;
					try {
						PackageInfo pi = activity.getPackageManager().getPackageInfo(activity.getPackageName(), 0);
						version_code = pi.versionCode;
					} catch (Exception e) {
						e.printStackTrace();
						version_code = 1;
					}
					System.out.println(version);
					// Holiday data is kept or fetched only while the config's holiday version is
					// at least the installed version code. For example, a holiday version of 12
					// keeps the data on build 12, but on build 13 the file is deleted.
					if(AppConfig.getHolidayVersion() >= version_code){
						if(AppConfig.hasNewHoliday()) {
							// A download is needed when the downloaded flag is off, the file is
							// missing, it reads as null or it fails to parse as a list.
							boolean download = false;
							if(AppConfig.isHolidayDownloaded()){
								File file = LunarAlmanac.getExternalFile(activity,"data/lawHolidayData.json");
								if(file.exists()){
									String jsonString = LunarAlmanac.readFileAsString(file);
									if(null != jsonString){
										try{
											Gson gson = new Gson();
											// parsed only to check that the cached file is valid
											List<LawHolidayData> dataInFile = gson.fromJson(jsonString,new TypeToken<List<LawHolidayData>>(){}.getType());

										}catch (Exception e){
											e.printStackTrace();
											download = true;
										}
									}else{
										download = true;
									}
								}else{
									download = true;
								}
							}else{
								download = true;
							}
							if(download){
								System.out.println("not exists！");
								new HolidayDownloader(AppConfig.getHolidayDataUrl(),activity).execute();
							}
						}else{
							System.out.println("not hasnew delete！");
							// The cache is cleaned only when a holiday file was actually removed.
							boolean removed = deleteHolidayData(activity);
							if(removed){
								CacheCleaner.clean(activity,true);
							}
						}
					}else{
                        System.out.println("version delete！");
                        boolean removed = deleteHolidayData(activity);
						if(removed){
							CacheCleaner.clean(activity,true);
						}
					}
					// The dialog appears only when the server's version code is strictly greater
					// than the installed one.
					if (version_code >= version.versionCode) {
						return;
					}
					AlertDialog.Builder builder = new AlertDialog.Builder(NewMainActivity.this);
					builder.setTitle("发现新版本" + version.versionName);
					builder.setMessage(version.content);
					// Prevents the back key and outside touches from dismissing the dialog.
					builder.setCancelable(false);
					builder.setPositiveButton("更新", new DialogInterface.OnClickListener() {
						public void onClick(DialogInterface dialog, int which) {
							// A previously downloaded apk is installed only if it parses and its
							// version code reaches the server's. A missing or unparseable apk, or
							// an older one, starts a fresh download instead.
							File file = LunarAlmanac.getExternalFile(activity, "update/calendar.apk");
							String path = file.getAbsolutePath();
							if (file.exists()) {
                                PackageInfo pi = getPackageManager().getPackageArchiveInfo(path, PackageManager.GET_ACTIVITIES);
								if (pi == null) {
									new DownloadApkTask(NewMainActivity.this, version).execute();
									dialog.dismiss();
                                    return;
								}
								ApplicationInfo appInfo = pi.applicationInfo;
								appInfo.sourceDir = path;
								appInfo.publicSourceDir = path;
                                int curVersion = pi.versionCode;
								if (curVersion >= version.versionCode) {
                                    Intent intent = new Intent(Intent.ACTION_VIEW);
                                    File apkFile = new File(path);
                                    // The installer needs read permission on the FileProvider
                                    // content URI. The authority must match the one the provider
                                    // is declared with.
                                    intent.setFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                                    //参数三：apk文件地址
                                    Uri apkUri = FileProvider.getUriForFile(activity,activity.getPackageName()+".fileprovider",apkFile);
                                    intent.setDataAndType(apkUri, "application/vnd.android.package-archive");
                                    activity.startActivity(intent);
								} else {
									new DownloadApkTask(NewMainActivity.this, version).execute();
								}
							} else {
								new DownloadApkTask(NewMainActivity.this, version).execute();
							}
							dialog.dismiss();
						}
					});
					// Only a forceUpdate of 0 adds a cancel button; any other value instead
					// attaches a cancel listener that finishes the activity and exits the process.
					if (version.forceUpdate == 0) {
						builder.setNegativeButton("取消", new DialogInterface.OnClickListener() {
							public void onClick(DialogInterface dialog, int which) {
								dialog.dismiss();
							}
						});
					} else {
						builder.setOnCancelListener(new DialogInterface.OnCancelListener() {
							@Override
							public void onCancel(DialogInterface dialog) {
                                NewMainActivity.this.finish();
                                System.exit(0);
							}
						});
					}
					AlertDialog dlg = builder.create();
					dlg.show();
				} catch (Exception e) {
					// Any parse or dialog failure is only logged, and config already applied by
					// applyConfig stays in effect.
					e.printStackTrace();
				}
			}
		}
	}

	/**
	 * Returns true only when the file existed. The downloaded flag is cleared before the delete,
	 * and the result does not report whether file.delete succeeded.
	 */
	private boolean deleteHolidayData(Context context) {
		File file = LunarAlmanac.getExternalFile(context,"data/lawHolidayData.json");
		if (file.exists()) {
			System.out.println("delete holiday.json！");
			AppConfig.setHolidayDownloaded(false);
			file.delete();
			return true;
		}
		return false;
	}

	/**
	 * Selects a frame page by its tag, for example "hl" from onNewIntent.
	 */
	public void selectPage(String name){
		mainFrame.selectPageByTag(name);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		if (mainFrame != null) {
			mainFrame.destroyPages();
		}
		if (networkReceiver != null) {
			unregisterReceiver(networkReceiver);
		}
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Only the first back event (repeat count 0) opens the exit dialog and consumes the key;
		// repeats of a held key fall through to super.
		if ((keyCode == KeyEvent.KEYCODE_BACK) && 0 == event.getRepeatCount()) {
			final ExitConfirmDialog exitConfirmDialog = new ExitConfirmDialog(this);
			exitConfirmDialog.show();
			exitConfirmDialog.setConfirmListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// Removes the task from recents and lets analytics save its session before
					// System.exit ends the process.
					finishAndRemoveTask();
					MobclickAgent.onKillProcess(NewMainActivity.this);
					System.exit(0);
				}
			});
			return true;
		}

		return super.onKeyDown(keyCode, event);
	}


	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// The city chosen in the city manager, opened by the weather pager (TQView) with code 1.
		if (requestCode == 1 && resultCode == 1 && data != null && mainFrame.getCurPage() != null) {
			// Forwards the chosen city's postId to whichever page is current.
			mainFrame.getCurPage().dispatchValue("postId", data.getStringExtra("postId"));
		}
	}

	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
		// 黄历页面跳转
		boolean goHl = intent.getBooleanExtra("goHl", false);
		if(goHl){
			// The page is selected first so that getCurPage returns the "hl" page.
			selectPage("hl");
			MainAppPage hlPage = mainFrame.getCurPage();
			Bundle bundle = intent.getBundleExtra("data");
			if(bundle == null){
				return;
			}
			int year = bundle.getInt("year");
			int month = bundle.getInt("month");
			int day = bundle.getInt("day");
			Calendar cal = Calendar.getInstance();
			// Calendar months are zero-based, so month 3 becomes index 2 (March). Missing bundle
			// keys read as 0, and the time-of-day fields keep their current values.
			cal.set(year, month - 1, day);
			if(hlPage == null){
				return;
			}
			hlPage.putValue("date", cal.getTime());
			hlPage.dispatchValue("date", cal.getTime());
		}
	}

	@Override
	protected void onPause() {
		super.onPause();
		if (mainFrame != null) {
			// Pages pause together with the analytics and ad trackers; onResume mirrors this.
			mainFrame.pausePages();
		}
		MobclickAgent.onPause(this);
		AdTracker.onAppPause();
	}

	@Override
	protected void onResume() {
		super.onResume();
		if (mainFrame != null) {
			mainFrame.resumePages();
		}
		MobclickAgent.onResume(this);
		AdTracker.onAppResume();
	}
}
