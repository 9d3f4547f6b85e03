/*
 * Runs a three-stage junk scan and shows the results as an expandable list of clean groups, whose
 * selections set how much space the host activity reports as freeable. onCreateView starts a
 * background memory scan with this fragment as the callback. onResult builds the type 0 group,
 * then a task lists non-system apps outside the whitelists, asks for each one's cache size and
 * builds the type 1 group. CacheScanTask then walks external storage for .apk files and builds the
 * type 2 group. Every stage posts status strings through the handler, and each group's sizes are
 * added into the shared totalSize by sumSizes. When the completion status arrives, handleStatus
 * reveals the list and prunes the cache group, after which the adapter's check boxes edit each
 * group's selected map.
 */
package com.lorvidor.clean.fragment;

import android.app.Activity;
import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.IPackageStatsObserver;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.PackageStats;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.os.RemoteException;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.ExpandableListView;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.lorvidor.clean.R;
import com.lorvidor.clean.SilverActivity;
import com.lorvidor.clean.ui.AnimImageView;
import com.lorvidor.clean.ui.WaveLoadingView;
import com.umeng.analytics.MobclickAgent;

import app.filescan.AppInfo;
import app.filescan.AppWhitelist;
import app.filescan.CleanGroup;

import app.cleaner.CleanUtils;
import app.cleaner.ThreadUtil;

import java.io.File;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class CleaningFragment extends Fragment implements CleanUtils.CleanCallback,
		ExpandableListView.OnGroupClickListener, ExpandableListView.OnChildClickListener {

	private TextView titleView;
	private WaveLoadingView waveView;
	private TextView statusView;
	private TextView sizeView;
	private TextView unitView;
	private AnimImageView accelerateIcon;
	private AnimImageView cacheIcon;
	/**
	 * Filled in stage order: type 0, then type 1, then type 2, so list position 1 is the cache
	 * group.
	 */
	public ArrayList<CleanGroup> groups;
	private ExpandableListView listView;
	private CleaningAdapter adapter;
	/**
	 * Running sum of all group sizes shown in sizeView and unitView; changed only through sumSizes
	 * and the correction in handleStatus, and reset in onCreateView.
	 */
	private long totalSize;
	private PackageManager packageManager;
	/**
	 * Prepended to every status in the title; set to the scanning prefix in onCreateView and
	 * cleared by CacheScanTask before the completion status.
	 */
	private String statusPrefix;
	/**
	 * Set in onAttach; getHostActivity returns null before then.
	 */
	private Activity activity;
	/**
	 * Kept so onDestroy can cancel the APK scan.
	 */
	public AsyncTask scanTask;
	private View progressView;
	private AnimImageView junkIcon;
	/**
	 * Kept so onDestroy can cancel the cache-size stage.
	 */
	public AsyncTask packageScanTask;
	private AnimImageView apkIcon;

	/** Reads the cache size of a package through the hidden getPackageSizeInfo API. */
	private void queryCacheSize(final AppInfo info) {
		try {
			Method getPackageSizeInfo = PackageManager.class.getMethod(
					"getPackageSizeInfo", String.class,
					IPackageStatsObserver.class);

			// The result arrives through the observer callback, not the return value, and the
			// callback writes cacheSize into info.size; if reflection fails the exception is
			// printed and info.size is left as it was.
			getPackageSizeInfo.invoke(packageManager, info.pkgName,
					new IPackageStatsObserver.Stub() {
						@Override
						public void onGetStatsCompleted(PackageStats pStats,
								boolean succeed) throws RemoteException {
							System.out.println("onGetStatsCompleted" + succeed);
							long cacheSize = pStats.cacheSize;
							info.size = cacheSize;
						}
					});
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Built with the no-argument constructor, so it is bound to the looper of the thread that
	 * creates the fragment; messages with what 0 carry a status string, which lets background
	 * scans reach the views on that thread.
	 */
	private Handler handler = new Handler() {

		@Override
		public void handleMessage(Message msg) {
			if (msg.what == 0) {
				String name = (String) msg.obj;
				handleStatus(name);
			}
		}

	};

	public static CleaningFragment newInstance() {
		CleaningFragment f = new CleaningFragment();

		return f;
	}

	/**
	 * Must run before any status or result handling, since those write to these views; it also
	 * makes the fragment the list's group and child click listener.
	 */
	private void bindViews(View view) {
		progressView = view.findViewById(R.id.scan_progress_layout);
		waveView = (WaveLoadingView) view.findViewById(R.id.wave_view);
		waveView.setAmplitudeRatio(33);
		titleView = (TextView) view.findViewById(R.id.tv_title);
		statusView = (TextView) view.findViewById(R.id.tv_status);

		sizeView = (TextView) view.findViewById(R.id.tv_size);

		unitView = (TextView) view.findViewById(R.id.tv_unit);

		accelerateIcon = (AnimImageView) view.findViewById(R.id.iv_accelerate);

		cacheIcon = (AnimImageView) view.findViewById(R.id.iv_cache);

		junkIcon = (AnimImageView) view.findViewById(R.id.iv_junk);

		apkIcon = (AnimImageView) view.findViewById(R.id.iv_apk);

		listView = (ExpandableListView) view.findViewById(R.id.expandable_list);
		adapter = new CleaningAdapter(getHostActivity());
		listView.setAdapter(adapter);

		listView.setOnGroupClickListener(this);
		listView.setOnChildClickListener(this);
	}

	/**
	 * Each element must be an AppInfo. Besides returning the list's total, it adds that total into
	 * totalSize, so calling it twice on one list counts it twice: sizes 100 and 250 return 350 and
	 * raise totalSize by 350 on each call.
	 */
	public long sumSizes(ArrayList<?> apks) {
		long sum = 0L;
		for (int i = 0; i < apks.size(); i++) {
			sum += ((AppInfo) apks.get(i)).size;
		}
		totalSize += sum;
		return sum;
	}

	public Activity getHostActivity() {
		return activity;
	}

	/**
	 * Sums only the selected entries of every group, not totalSize, and skips null map values. It
	 * pushes the sum to the host, which must be a SilverActivity or the cast throws.
	 */
	public void updateFreeSpace() {
		long size = 0L;
		for (int i = 0; i < groups.size(); i++) {
			CleanGroup group = groups.get(i);
			for (AppInfo info : group.getSelectedMap().values()) {
				if (info != null) {
					size += info.size;
				}
			}
		}
		((SilverActivity) getHostActivity()).cleanedSize = size;
		((SilverActivity) getHostActivity()).setScanFinished("释放内存"
				+ CleanUtils.formatSize(size));
	}

	/**
	 * Every non-empty status ends up in the title after statusPrefix; null or empty strings are
	 * ignored. Only the completion status sent by CacheScanTask swaps the progress view for the
	 * list and finalizes the cache group.
	 */
	public void handleStatus(String status) {
		if (TextUtils.isEmpty(status)) {
			return;
		}
		if (status.equals("定期清理，释放更多空间")) {
			titleView.setGravity(Gravity.CENTER_HORIZONTAL);
			statusView.setVisibility(View.VISIBLE);
			progressView.setVisibility(View.GONE);
			listView.setVisibility(View.VISIBLE);
			// Position 1 is the cache group because groups are added in stage order.
			listView.expandGroup(1);
			for (int i = 0; i < groups.size(); i++) {
				final CleanGroup group = groups.get(i);
				if (group.getType() == 1) {
					ArrayList<AppInfo> list = (ArrayList<AppInfo>) group.getApps();
					// Entries whose cache size is still zero or negative are dropped; j-- keeps
					// the index on the element that shifted into the removed slot.
					for (int j = 0; j < list.size(); j++) {
						if (list.get(j).size <= 0) {
							list.remove(j);
							j--;
						}
					}
					// The selection is rebuilt from scratch so its keys match the positions left
					// after pruning, and all remaining entries start selected.
					Map<Integer, AppInfo> selectMaps = new HashMap<Integer, AppInfo>();
					for (int j = 0; j < list.size(); j++) {
						selectMaps.put(j, list.get(j));
					}
					group.setSelectedMap(selectMaps);
					// the group is already in totalSize: only its change counts again
					totalSize -= group.getSize();
					// Example: a group size of 300 first lowers totalSize by 300, then sumSizes
					// adds the pruned list's 500, so totalSize ends up 200 higher than before.
					group.setSize(sumSizes(list));
					ArrayList<String> sizeParts = CleanUtils
							.splitSizeParts(totalSize);
					sizeView.setText(sizeParts.get(1));
					unitView.setText(sizeParts.get(0));
					updateFreeSpace();

				}
			}
			adapter.notifyDataSetChanged();
		}
		titleView.setText(statusPrefix + status);
	}

	/**
	 * Called from the scan thread; forwards the text as a what-0 message so handleStatus runs on
	 * the handler's thread.
	 */
	@Override
	public void onProgress(String progress) {
		Message msg = Message.obtain();
		msg.what = 0;
		msg.obj = progress;
		handler.sendMessage(msg);

	}

	/**
	 * Starts the second stage only after the memory results arrive, which fixes the group order.
	 * It moves to the main thread first because it touches views.
	 */
	@Override
	public void onResult(final ArrayList<?> apps) {
		ThreadUtil.runOnMain(new Runnable() {

			@Override
			public void run() {
				// sumSizes has already raised totalSize by the time the size parts below are
				// computed.
				final long size = sumSizes(apps);
				CleanGroup group = new CleanGroup();
				group.setTitle("内存加速");
				group.setType(0);
				group.setApps(apps);
				group.setSize(size);
				Map<Integer, AppInfo> selectMaps = new HashMap<Integer, AppInfo>();
				for (int i = 0; i < apps.size(); i++) {
					selectMaps.put(i, (AppInfo) apps.get(i));
				}
				group.setSelectedMap(selectMaps);
				groups.add(group);
				accelerateIcon.setImageResource(R.drawable.ic_scan_done);

				final ArrayList<String> sizeParts = CleanUtils
						.splitSizeParts(totalSize);
				sizeView.setText(sizeParts.get(1));
				unitView.setText(sizeParts.get(0));

				final ArrayList<AppInfo> cacheApps = new ArrayList<AppInfo>();

				// The whitelist, package manager and installed package list are read here on the
				// main thread and captured by the task.
				final List whiteList = AppWhitelist.getInstance().getWhiteList();
				final PackageManager pm = getHostActivity().getPackageManager();
				final List<PackageInfo> installedPackages = pm
						.getInstalledPackages(0);
				packageScanTask = new AsyncTask<Void, Void, String>() {
					private void sendProgress(String packageName) {
						Message msg = Message.obtain();
						msg.what = 0;
						msg.obj = packageName;
						handler.sendMessage(msg);
					}

					@Override
					protected String doInBackground(Void... arg0) {
						for (int i = 0; i < installedPackages.size(); i++) {
							// Only packages without FLAG_SYSTEM are considered; whitelisted ones,
							// ignored ones and this app itself are kept out of cacheApps.
							if ((installedPackages.get(i).applicationInfo.flags & ApplicationInfo.FLAG_SYSTEM) == 0) {
								AppInfo appInfo = new AppInfo();
								appInfo.appName = installedPackages
										.get(i).applicationInfo.loadLabel(pm)
										.toString();
								appInfo.pkgName = installedPackages
										.get(i).packageName;

								appInfo.appIcon = CleanUtils
										.drawableToBitmap(installedPackages
												.get(i).applicationInfo
												.loadIcon(pm));
								if (!whiteList.contains(appInfo.pkgName)
										&& !appInfo.pkgName
												.equals(getHostActivity()
														.getPackageName())
										&& !AppWhitelist.isIgnored(appInfo.pkgName)) {
									cacheApps.add(appInfo);
								}
							}
						}
						// A cache query is started and a progress message posted for each package;
						// the sizes are written later by queryCacheSize's callback.
						for (int i = 0; i < cacheApps.size(); i++) {
							AppInfo appInfo = cacheApps.get(i);
							queryCacheSize(appInfo);
							sendProgress(appInfo.pkgName);
						}

						return null;
					}

					@Override
					protected void onPostExecute(String result) {
						// Runs on the main thread after the loop. The type 1 group gets no
						// selected map here; handleStatus builds it once the completion status
						// arrives.
						final long size = sumSizes(cacheApps);
						CleanGroup group1 = new CleanGroup();
						group1.setTitle("缓存垃圾");
						group1.setType(1);
						group1.setApps(cacheApps);
						group1.setSize(size);
						groups.add(group1);
						ArrayList<String> sizeParts = CleanUtils
								.splitSizeParts(totalSize);
						sizeView.setText(sizeParts.get(1));
						unitView.setText(sizeParts.get(0));
						cacheIcon.setImageResource(R.drawable.ic_scan_done);
						junkIcon.setImageResource(R.drawable.ic_scan_done);
						// Starting the APK scan here chains stage three after stage two.
						scanTask = new CacheScanTask().execute();
					}
				}.execute();

			}
		});
	}

	/**
	 * Third stage: collects APK files under external storage in the background, then on the main
	 * thread adds them as the type 2 group with every entry selected and sends the completion
	 * status.
	 */
	class CacheScanTask extends AsyncTask<Void, Void, String> {
		ArrayList<AppInfo> apks = new ArrayList<AppInfo>();

		@Override
		protected String doInBackground(Void... arg0) {
			ArrayList<AppInfo> apks0 = new ArrayList<AppInfo>();
			apks = collectApks(getHostActivity(),
					Environment.getExternalStorageDirectory(), apks0);
			return null;
		}

		@Override
		protected void onPostExecute(String result) {
			final long size = sumSizes(apks);
			CleanGroup group = new CleanGroup();
			group.setTitle("无用安装包");
			group.setType(2);
			group.setApps(apks);
			group.setSize(size);
			Map<Integer, AppInfo> selectMaps = new HashMap<Integer, AppInfo>();
			for (int i = 0; i < apks.size(); i++) {
				selectMaps.put(i, apks.get(i));
			}
			group.setSelectedMap(selectMaps);
			groups.add(group);
			ArrayList<String> sizeParts = CleanUtils
					.splitSizeParts(totalSize);
			sizeView.setText(sizeParts.get(1));
			unitView.setText(sizeParts.get(0));
			apkIcon.setImageResource(R.drawable.ic_scan_done);
			// Cleared first so the completion status shows without the scanning prefix.
			statusPrefix = "";
			Message msg = Message.obtain();
			msg.what = 0;
			msg.obj = "定期清理，释放更多空间";
			handler.sendMessage(msg);
		}
	}

	@Override
	public void onCleaned(long size) {

	}

	@Override
	public void onFinish(boolean suc) {

	}

	@Override
	public void onAttach(final Activity activity) {
		super.onAttach(activity);
		this.activity = activity;
	}

	@Override
	public boolean onChildClick(ExpandableListView parent, View v,
			int groupPosition, int childPosition, long id) {
		return false;
	}

	/**
	 * Resets groups and totalSize on each view creation and binds views before any scan can
	 * report. It then starts the memory scan on a background thread with this fragment as the
	 * callback.
	 */
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.fragment_cleaning, container, false);
		statusPrefix = "正在扫描中:";
		groups = new ArrayList<CleanGroup>();
		totalSize = 0L;
		bindViews(view);
		packageManager = getHostActivity().getPackageManager();

		ThreadUtil.runInBackground(new Runnable() {

			@Override
			public void run() {
				CleanUtils.listRunningAppsMemory(getHostActivity(),
						CleaningFragment.this);
			}
		});
		return view;
	}

	@Override
	public void onDetach() {
		super.onDetach();
		// Stops the wave animation once the fragment leaves its activity.
		if (waveView != null) {
			waveView.cancelAnimation();
		}
	}

	@Override
	public boolean onGroupClick(ExpandableListView parent, View v,
			int groupPosition, long id) {
		// isGroupExpanded reports the state before the click, so an expanded group gets the
		// collapsed arrow; returning false lets the list perform the actual toggle.
		if (listView.isGroupExpanded(groupPosition)) {
			ImageView arrowView = (ImageView) v.findViewById(R.id.iv_arrow);
			arrowView.setImageResource(R.drawable.ic_arrow_collapsed);
		} else {
			ImageView arrowView = (ImageView) v.findViewById(R.id.iv_arrow);
			arrowView.setImageResource(R.drawable.ic_arrow_expanded);
		}
		return false;
	}

	@Override
	public void onPause() {
		super.onPause();
		// Pairs with the page analytics start in onResume.
		MobclickAgent.onPageEnd("CleaningFragment");
	}

	@Override
	public void onResume() {
		super.onResume();
		MobclickAgent.onPageStart("CleaningFragment");
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		// Cancels whichever background stages have been started; a null field means that stage
		// never began.
		if (scanTask != null) {
			scanTask.cancel(true);
		}
		if (packageScanTask != null) {
			packageScanTask.cancel(true);
		}
	}

	/**
	 * Cached views of one group row, stored as the row's tag to avoid repeated lookups.
	 */
	class GroupViewHolder {
		TextView titleText;
		ImageView checkIcon;
		TextView groupSizeText;
	}

	class ChildViewHolder {
		View spacer;
		View row;
		ImageView typeIcon;
		ImageView appIcon;
		TextView nameText;
		TextView tagText;
		TextView sizeText;
		ImageView checkBox;
	}

	/**
	 * Reads groups directly, so notifyDataSetChanged is needed after any change to the groups or
	 * their selections; group and child ids are their positions.
	 */
	class CleaningAdapter extends BaseExpandableListAdapter {
		private LayoutInflater inflater;
		private Context context;

		public CleaningAdapter(Context context) {
			this.context = context;
			this.inflater = LayoutInflater.from(context);
		}

		@Override
		public Object getChild(int groupPosition, int childPosition) {
			CleanGroup group = (CleanGroup) getGroup(groupPosition);
			return group.getApps().get(childPosition);
		}

		@Override
		public long getChildId(int groupPosition, int childPosition) {
			return childPosition;
		}

		@Override
		public View getChildView(int groupPosition, final int childPosition,
				boolean isLastChild, View view, ViewGroup parent) {

			ChildViewHolder holder;
			if (view == null) {
				holder = new ChildViewHolder();
				view = inflater.inflate(R.layout.item_clean_child, null);
				holder.spacer = view.findViewById(R.id.spacer);
				holder.row = view.findViewById(R.id.item_row);
				holder.typeIcon = (ImageView) view.findViewById(R.id.iv_type);
				holder.appIcon = (ImageView) view.findViewById(R.id.iv_app_icon);
				holder.nameText = (TextView) view.findViewById(R.id.tv_name);
				holder.tagText = (TextView) view.findViewById(R.id.tv_tag);
				holder.sizeText = (TextView) view.findViewById(R.id.tv_item_size);
				holder.checkBox = (ImageView) view.findViewById(R.id.iv_check);
				view.setTag(holder);
			} else {
				holder = (ChildViewHolder) view.getTag();
			}
			holder.spacer.setVisibility(View.GONE);
			holder.row.setVisibility(View.VISIBLE);
			final CleanGroup group = (CleanGroup) getGroup(groupPosition);
			// Types 0 and 1 show the type icon and a fixed tag; type 2 hides it and gets its tag
			// from the install status further down.
			switch (group.getType()) {
			case 0: {
				holder.typeIcon.setVisibility(View.VISIBLE);
				holder.tagText.setText("个人应用，建议清理");
				break;
			}
			case 1: {
				holder.typeIcon.setVisibility(View.VISIBLE);
				holder.tagText.setText("建议清理");
				break;
			}
			default: {
				holder.typeIcon.setVisibility(View.GONE);
			}
			}

			final AppInfo info = (AppInfo) getChild(groupPosition, childPosition);
			if (info instanceof AppInfo) {
				holder.appIcon.setImageBitmap(info.appIcon);
				holder.nameText.setText(info.appName);
				holder.sizeText.setText(CleanUtils.formatSize(info.size));
			}
			if (group.getType() == 2) {
				holder.tagText
						.setText("["
								+ CleanUtils.getInstallStatus(context,
										info.pkgName) + "]" + info.versionName);
			}
			// Selection keys are child positions, so an entry shows as checked when its position
			// is in the group's map.
			holder.checkBox.setSelected(group.getSelectedMap()
					.containsKey(childPosition));
			// The position is stored on the check box tag so a recycled row reads the position it
			// currently shows.
			holder.checkBox.setTag(childPosition);
			holder.checkBox.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					int pos = (Integer) v.getTag();
					if (v.isSelected()) {
						v.setSelected(false);
						group.getSelectedMap().remove(pos);
					} else {
						group.getSelectedMap().put(pos, info);
						v.setSelected(true);
					}
					// Any change alters the freeable total reported to the host, and the refresh
					// updates the group's all-selected icon.
					updateFreeSpace();
					CleaningAdapter.this.notifyDataSetChanged();
				}
			});

			return view;
		}

		@Override
		public int getChildrenCount(int groupPosition) {
			CleanGroup group = (CleanGroup) getGroup(groupPosition);
			return group.getApps().size();
		}

		@Override
		public Object getGroup(int groupPosition) {
			return groups.get(groupPosition);
		}

		@Override
		public int getGroupCount() {
			return groups.size();
		}

		@Override
		public long getGroupId(int groupPosition) {
			return groupPosition;
		}

		@Override
		public View getGroupView(int groupPosition, boolean isExpanded,
				View view, ViewGroup parent) {
			GroupViewHolder holder;
			if (view == null) {
				holder = new GroupViewHolder();
				view = inflater.inflate(R.layout.item_clean_group, null);
				holder.titleText = (TextView) view.findViewById(R.id.tv_group_title);
				holder.checkIcon = (ImageView) view.findViewById(R.id.iv_check);
				holder.groupSizeText = (TextView) view.findViewById(R.id.tv_item_size);
				view.setTag(holder);
			} else {
				holder = (GroupViewHolder) view.getTag();
			}
			final CleanGroup group = (CleanGroup) getGroup(groupPosition);
			holder.titleText.setText(group.getTitle());
			holder.groupSizeText.setText(CleanUtils.formatSize(group.getSize()));
			// The group check shows only when every entry is selected, compared by count.
			if (group.getSelectedMap().size() == group.getApps().size()) {
				holder.checkIcon.setSelected(true);
			} else {
				holder.checkIcon.setSelected(false);
			}
			holder.checkIcon.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					// Unchecking replaces the map with an empty one; checking puts every entry
					// under its position key.
					if (v.isSelected()) {
						v.setSelected(false);
						group.setSelectedMap(new HashMap<Integer, AppInfo>());
					} else {
						v.setSelected(true);
						for (int i = 0; i < group.getApps().size(); i++) {
							group.getSelectedMap().put(i, (AppInfo) group.getApps().get(i));
						}
					}
					updateFreeSpace();
					CleaningAdapter.this.notifyDataSetChanged();
				}
			});
			return view;
		}

		@Override
		public boolean hasStableIds() {
			return true;
		}

		@Override
		public boolean isChildSelectable(int arg0, int arg1) {
			return true;
		}

		@Override
		public void onGroupExpanded(int groupPosition) {
			super.onGroupExpanded(groupPosition);
		}

	}

	/**
	 * Depth-first recursive walk that appends to the given list and returns it. Each directory
	 * visited posts its path as a status message, and files are kept only when their name ends in
	 * .apk, ignoring case.
	 */
	public ArrayList<AppInfo> collectApks(Context context, File file,
			ArrayList<AppInfo> apks) {
		if (file.isFile()) {
			String tmppath = file.getName();
			AppInfo unintallAPKInfo = new AppInfo();
			if (tmppath.toLowerCase().endsWith(".apk")) {
				String path = file.getAbsolutePath();
				PackageManager pm = context.getPackageManager();
				try {
					PackageInfo pkg_info = pm.getPackageArchiveInfo(path,
							PackageManager.GET_ACTIVITIES);
					ApplicationInfo appinfo = pkg_info.applicationInfo;
					// Pointing both source dirs at the archive lets loadLabel and loadIcon read
					// resources from the uninstalled file.
					appinfo.sourceDir = path;
					appinfo.publicSourceDir = path;
					unintallAPKInfo.appName = appinfo.loadLabel(pm).toString();
					unintallAPKInfo.pkgName = pkg_info.packageName;
					unintallAPKInfo.appIcon = CleanUtils
							.drawableToBitmap(appinfo.loadIcon(pm));
					unintallAPKInfo.versionName = pkg_info.versionName;
					// The size is the archive's file length, and date holds the file path.
					unintallAPKInfo.size = new File(appinfo.sourceDir).length();
					unintallAPKInfo.date = path;
					apks.add(unintallAPKInfo);
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		} else {
			Message msg = Message.obtain(handler, 0);
			msg.obj = file.getAbsolutePath();
			handler.sendMessage(msg);
			File[] subFile = file.listFiles();
			// listFiles gives null for unreadable directories; those and empty ones add nothing.
			if (subFile != null && subFile.length > 0) {
				for (File iFile : subFile) {
					collectApks(context, iFile, apks);
				}
			}
		}
		return apks;
	}
}
