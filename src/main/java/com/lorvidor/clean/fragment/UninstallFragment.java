/*
 * Lists installed apps from the shared app list with size, update date and icon, lets the user
 * tick rows, and opens the system uninstall screen for each ticked package. On attach it asks for
 * each package's size through a reflective PackageManager call, whose callbacks fill AppInfo.size
 * later. A radio group then re-sorts the list by update day, by name group or by size. Ticked rows
 * are kept in a map keyed by list position, so each re-sort and each uninstall request clears it.
 * A package-removed receiver is registered in onCreate and unregistered in onDestroy, and it drops
 * an app from the list once the system reports its removal.
 */
package com.lorvidor.clean.fragment;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.IPackageStatsObserver;
import android.content.pm.PackageManager;
import android.content.pm.PackageStats;
import android.net.Uri;
import android.os.Bundle;
import android.os.RemoteException;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RadioGroup;
import android.widget.TextView;
import android.widget.Toast;

import androidx.fragment.app.Fragment;

import com.lorvidor.clean.R;
import com.umeng.analytics.MobclickAgent;

import app.filescan.AppInfo;

import app.cleaner.CleanUtils;

import java.lang.reflect.Method;
import java.text.Collator;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Map.Entry;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class UninstallFragment extends Fragment implements View.OnClickListener,
		RadioGroup.OnCheckedChangeListener {
	/**
	 * This is the same List object as AppFragment.appList at class initialization, so sorting, the
	 * clear in onDestroy and removal by the receiver all change that shared list in place. Being
	 * static lets the static PackageRemovedReceiver reach it.
	 */
	private static List<AppInfo> apps = AppFragment.appList;

	private List<AppInfo> letterApps = new ArrayList<AppInfo>();
	private List<AppInfo> symbolApps = new ArrayList<AppInfo>();
	/**
	 * Ticked rows keyed by list position. Positions hold only for the current order, so the map is
	 * cleared after each sort and each uninstall request.
	 */
	private Map<Integer, AppInfo> selectedItems;
	private View rootView;
	private ListView appList;
	private PackageRemovedReceiver removalReceiver;
	/**
	 * Static so that PackageRemovedReceiver can refresh the list. Each initViews call replaces it.
	 */
	private static UninstallAdapter adapter;
	private RadioGroup sortGroup;
	private TextView uninstallButton;
	private TextView dateTab;
	private TextView nameTab;
	private TextView sizeTab;
	public Activity activity;
	/**
	 * Package name to app for uninstall screens that have been started but whose removal the
	 * system has not yet reported. Shared with the static receiver.
	 */
	private static Map<String, AppInfo> removedApps = new HashMap<String, AppInfo>();
	private PackageManager packageManager;
	/**
	 * Set to false when the reflective size lookup throws. When false, both the size tab and each
	 * row's size text are hidden.
	 */
	private boolean sizeAvailable = true;

	/**
	 * Calls PackageManager.getPackageSizeInfo through reflection and passes a stats observer. The
	 * result arrives later in onGetStatsCompleted, so app.size keeps its previous value until
	 * then, and a sort that runs earlier sees that value.
	 */
	private void loadPackageSize(final AppInfo app) {
		Method getPackageSizeInfoMethod = null;
		Class<?> cls = PackageManager.class;
		try {
			getPackageSizeInfoMethod = cls.getMethod("getPackageSizeInfo",
					new Class[] { String.class, IPackageStatsObserver.class });

			getPackageSizeInfoMethod.invoke(packageManager, new Object[] {
					app.pkgName, new IPackageStatsObserver.Stub() {

						public void onGetStatsCompleted(PackageStats pStats,
								boolean succeeded) throws RemoteException {
							System.out.println("onGetStatsCompleted"
									+ succeeded);
							// The total is cache + code + data + external cache, e.g. 2 MB + 30 MB
							// + 8 MB + 0 = 40 MB.
							long cache_size = pStats.cacheSize;
							long cacheSize = pStats.codeSize;
							long data_size = pStats.dataSize;
							long external_cache_size = pStats.externalCacheSize;
							app.size = cache_size + cacheSize + data_size
									+ external_cache_size;
							System.out.println("onGetStatsCompleted"
									+ app.size);
						}
					} });
		} catch (Exception e) {
			System.out.println("onGetStatsCompletedException" + e.getMessage());
			e.printStackTrace();
			// Any failure to find or invoke the method, for any single app, turns off size display
			// for the whole screen.
			sizeAvailable = false;
		}
	}

	private List<AppInfo> digitApps = new ArrayList<AppInfo>();

	/**
	 * 按首字符分类：3=特殊字符 2=字母 1=数字 0=其他
	 */
	private int categorize(String appName) {
		// The trimmed name must be non-empty, or substring(0, 1) throws. The checks run in order,
		// and \W (any char outside [a-zA-Z0-9_]) is tested first: "微信" gives 3, "Chrome" 2, "360"
		// 1 and "_tool" 0.
		appName = appName.trim();
		//获取首字符
		String str = appName.substring(0, 1);
		String regEx = "[\\W]";
		Pattern pattern0 = Pattern.compile(regEx);
		regEx = "[a-zA-Z]";
		Pattern pattern1 = Pattern.compile(regEx);
		regEx = "[\\d]";
		Pattern pattern2 = Pattern.compile(regEx);

		Matcher matcher0 = pattern0.matcher(str);
		Matcher matcher1 = pattern1.matcher(str);
		Matcher matcher2 = pattern2.matcher(str);

		if (matcher0.find()) {
			return 3;
		} else if (matcher1.find()) {
			return 2;
		} else if (matcher2.find()) {
			return 1;
		} else {
			return 0;
		}
	}

	/**
	 * activity must already be set. One size request is made per app, and each completes
	 * asynchronously.
	 */
	private void loadAllSizes() {
		packageManager = activity.getPackageManager();
		for (int i = 0; i < apps.size(); i++) {
			AppInfo app = apps.get(i);
			loadPackageSize(app);
		}
	}

	private void initViews(View v) {
		sortGroup = (RadioGroup) v.findViewById(R.id.n1);
		appList = (ListView) v.findViewById(R.id.v1);
		selectedItems = new HashMap<Integer, AppInfo>();
		adapter = new UninstallAdapter(activity);
		appList.setAdapter(adapter);
		uninstallButton = (TextView) v.findViewById(R.id.u);

		sortGroup.setOnCheckedChangeListener(this);
		uninstallButton.setOnClickListener(this);
		dateTab = (TextView) v.findViewById(R.id.j1);
		nameTab = (TextView) v.findViewById(R.id.k1);
		sizeTab = (TextView) v.findViewById(R.id.l1);
		// sizeAvailable was already decided by loadAllSizes in onAttach, before this view exists.
		if (sizeAvailable) {
			sizeTab.setVisibility(View.VISIBLE);
		} else {
			sizeTab.setVisibility(View.GONE);
		}
		sortGroup.check(R.id.j1);
		sortByDate();
		adapter.notifyDataSetChanged();
	}

	private void sortByDate() {
		Collections.sort(apps, new Comparator<AppInfo>() {
			@Override
			public int compare(AppInfo app1, AppInfo app2) {
				// Only the calendar day counts. Fixed-width yyyyMMdd strings compare in date
				// order, so apps updated on the same day tie. Newest day comes first (the
				// comparison is negated), then the larger size.
				SimpleDateFormat time = new SimpleDateFormat("yyyyMMdd");
				String d1 = time.format(new Date(app1.lastUpdateTime));
				String d2 = time.format(new Date(app2.lastUpdateTime));
				int compareDate = d1.compareTo(d2);
				if (compareDate == 0) {
					return Long.compare(app2.size, app1.size);
				}
				return -compareDate;
			}
		});
	}

	private void sortByName() {
		// Rebuilds three buckets on each call and writes them back into apps as digits, then
		// letters, then everything else. Categories 0 and 3 share the last bucket.
		if (!digitApps.isEmpty()) {
			digitApps.clear();
		}
		if (!letterApps.isEmpty()) {
			letterApps.clear();
		}
		if (!symbolApps.isEmpty()) {
			symbolApps.clear();
		}
		for (AppInfo app : apps) {
			int category = categorize(app.appName);
			if (category == 0 || category == 3) {
				symbolApps.add(app);
			} else if (category == 2) {
				letterApps.add(app);
			} else if (category == 1) {
				digitApps.add(app);
			}
		}
		Collections.sort(digitApps, new Comparator<AppInfo>() {
			@Override
			public int compare(AppInfo app1, AppInfo app2) {
				// Digit and letter buckets compare only the first character by char code, so
				// uppercase sorts before lowercase ('Z' before 'a'). Names with the same first
				// character put the larger size first.
				String name1 = app1.appName.substring(0, 1);
				String name2 = app2.appName.substring(0, 1);
				int result = name1.compareTo(name2);
				if (result == 0) {
					return Long.compare(app2.size, app1.size);
				}
				return result;
			}
		});

		Collections.sort(letterApps, new Comparator<AppInfo>() {
			@Override
			public int compare(AppInfo app1, AppInfo app2) {
				String name1 = app1.appName.substring(0, 1);
				String name2 = app2.appName.substring(0, 1);
				int result = name1.compareTo(name2);
				if (result == 0) {
					return Long.compare(app2.size, app1.size);
				}
				return result;
			}
		});
		Collections.sort(symbolApps, new Comparator<AppInfo>() {
			@Override
			public int compare(AppInfo app1, AppInfo app2) {
				// The remaining names use the locale Collator on the whole trimmed name, and fall
				// back to size descending only on an exact tie.
				int result = Collator.getInstance().getCollationKey(app1.appName.trim())
						.compareTo(Collator.getInstance().getCollationKey(app2.appName.trim()));
				int sortSize = Long.compare(app2.size, app1.size);
				if (result == 0) {
					return sortSize;
				}
				return result;
			}
		});
		// Every app landed in exactly one bucket, so clearing and re-adding keeps the same
		// elements.
		apps.clear();
		apps.addAll(digitApps);
		apps.addAll(letterApps);
		apps.addAll(symbolApps);
	}

	private void sortBySize() {
		Collections.sort(apps, new Comparator<AppInfo>() {
			@Override
			public int compare(AppInfo app1, AppInfo app2) {
				// Larger size comes first. Equal sizes fall back to package name ascending, e.g.
				// two 10 MB apps order as com.a before com.b.
				int compared = app1.pkgName.compareTo(app2.pkgName);
				if (app2.size - app1.size != 0) {
					return Long.compare(app2.size, app1.size);
				} else {
					return compared;
				}
			}
		});
	}

	/**
	 * Starts one system uninstall screen per ticked app. Rows leave the list only when the removal
	 * broadcast arrives, so they stay until the user confirms each screen.
	 */
	private void uninstallSelected(Map<Integer, AppInfo> selectedItems) {
		Iterator<Entry<Integer, AppInfo>> iterator = selectedItems
				.entrySet().iterator();
		while (iterator.hasNext()) {
			Entry<Integer, AppInfo> entry = iterator.next();
			if (entry == null) {
				continue;
			}
			AppInfo app = entry.getValue();
			String pkg = app.pkgName;
			startUninstall(pkg);
			// Maps the package to its app when the dialog starts. PackageRemovedReceiver removes
			// that app's row only when the system reports this package as removed.
			removedApps.put(pkg, app);
		}
		// The position keys would be stale once rows are removed, so the selection is dropped.
		selectedItems.clear();
		adapter.notifyDataSetChanged();
		updateCountText();
	}

	private void startUninstall(String pack) {
		// ACTION_DELETE with a package: URI, e.g. package:com.example.app, asks the system to show
		// its uninstall confirmation for that package.
		Uri packageUri = Uri.parse("package:" + pack);
		Intent uninstallIntent = new Intent();
		uninstallIntent.setAction(Intent.ACTION_DELETE);
		uninstallIntent.setData(packageUri);
		startActivity(uninstallIntent);
	}

	/**
	 * R.string.U is a format string that takes the selection count.
	 */
	private void updateCountText() {
		uninstallButton.setText(getResources().getString(R.string.U,
				selectedItems.size()));
	}

	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		// activity must be stored before loadAllSizes, which takes the PackageManager from it.
		// onCreate also uses it to register the receiver.
		this.activity = activity;
		loadAllSizes();
	}

	@Override
	public void onCheckedChanged(RadioGroup group, int checkedId) {
		// Highlights the chosen tab with R.color.b, paints the other tabs black, then re-sorts.
		// The selection is dropped afterwards because its keys are list positions.
		if (checkedId == R.id.j1) {
			dateTab.setTextColor(getResources().getColor(R.color.b));
			nameTab.setTextColor(0xff000000);
			sizeTab.setTextColor(0xff000000);
			sortByDate();
		} else if (checkedId == R.id.k1) {
			dateTab.setTextColor(0xff000000);
			nameTab.setTextColor(getResources().getColor(R.color.b));
			sizeTab.setTextColor(0xff000000);
			sortByName();
		} else if (checkedId == R.id.l1) {
			dateTab.setTextColor(0xff000000);
			nameTab.setTextColor(0xff000000);
			sizeTab.setTextColor(getResources().getColor(R.color.b));
			sortBySize();
		}
		selectedItems.clear();
		updateCountText();
		adapter.notifyDataSetChanged();
	}

	@Override
	public void onClick(View v) {
		if (v.getId() == R.id.u) {
			// With nothing ticked, shows a short toast and starts no uninstall.
			if (selectedItems.size() == 0) {
				Toast.makeText(activity, "请选中需要卸载的软件", Toast.LENGTH_SHORT)
						.show();
				return;
			}
			uninstallSelected(selectedItems);
		}
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		removalReceiver = new PackageRemovedReceiver();
		IntentFilter removal = new IntentFilter();
		// Package-removed broadcasts carry a package: URI as data, so the filter needs the package
		// scheme to match them.
		removal.addDataScheme("package");
		removal.addAction("android.intent.action.PACKAGE_REMOVED");
		activity.registerReceiver(removalReceiver, removal);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		rootView = inflater.inflate(R.layout.Q, container, false);
		initViews(rootView);
		return rootView;
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		// Also empties the shared list and finishes the hosting activity. The receiver registered
		// in onCreate is unregistered here.
		apps.clear();
		activity.unregisterReceiver(removalReceiver);
		activity.finish();
	}

	@Override
	public void onPause() {
		super.onPause();
		// Umeng page tracking: onPageStart in onResume pairs with this onPageEnd.
		MobclickAgent.onPageEnd("UninstallFragment");
	}

	@Override
	public void onResume() {
		super.onResume();
		MobclickAgent.onPageStart("UninstallFragment");

	}

	class UninstallAdapter extends BaseAdapter {
		private LayoutInflater inflater;
		private Context context;

		public UninstallAdapter(Context context) {
			this.inflater = LayoutInflater.from(context);
			this.context = context;
		}

		@Override
		public int getCount() {
			return apps.size();
		}

		@Override
		public Object getItem(int position) {
			return apps.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int index, View convertView, ViewGroup parent) {
			ViewHolder holder = null;
			// Each row view is inflated once, and its child views are cached in a ViewHolder
			// stored as the tag.
			if (null == convertView) {
				holder = new ViewHolder();
				convertView = inflater.inflate(R.layout.W, null);
				holder.nameView = (TextView) convertView.findViewById(R.id.H1);
				holder.sizeView = (TextView) convertView.findViewById(R.id.i2);
				holder.summaryView = (TextView) convertView
						.findViewById(R.id.G1);
				holder.checkBox = (CheckBox) convertView.findViewById(R.id.u0);
				holder.icon = (ImageView) convertView.findViewById(R.id.i0);
				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}
			holder.nameView.setText(((AppInfo) getItem(index)).appName);
			holder.sizeView.setText(CleanUtils
					.formatSizeAuto(((AppInfo) getItem(index)).size));
			if (sizeAvailable) {
				holder.sizeView.setVisibility(View.VISIBLE);
			} else {
				holder.sizeView.setVisibility(View.GONE);
			}
			holder.summaryView.setText(((AppInfo) getItem(index)).date);
			holder.icon.setImageBitmap(((AppInfo) getItem(index)).appIcon);
			// The checked state comes from selectedItems for this position, because a recycled
			// CheckBox keeps the previous row's state.
			holder.checkBox.setChecked(selectedItems.containsKey(index));
			// The position is stored on the CheckBox so the click handler reads the row the box is
			// bound to now.
			holder.checkBox.setTag(Integer.valueOf(index));
			holder.checkBox.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					CheckBox checkBox = (CheckBox) v;
					int index = (Integer) v.getTag();
					// isChecked already shows the new state when the click listener runs, so a
					// checked box adds the app and an unchecked box removes it.
					if (checkBox.isChecked()) {
						selectedItems.put(index, apps.get(index));
					} else {
						selectedItems.remove(Integer.valueOf(index));
					}
					updateCountText();
				}
			});
			return convertView;
		}

	}

	public static class PackageRemovedReceiver extends BroadcastReceiver {

		@Override
		public void onReceive(Context context, Intent intent) {
			if (intent.getAction().equals(Intent.ACTION_PACKAGE_REMOVED)) {
				// getSchemeSpecificPart strips the package: scheme, leaving e.g. com.example.app.
				String packalgecc = intent.getData().getSchemeSpecificPart();
				// Packages removed without an uninstall screen from this fragment are ignored.
				if (removedApps.containsKey(packalgecc)) {
					// Removed by the app, not by position: an earlier removal or a re-sort moves
					// the rows after the dialog starts.
					apps.remove(removedApps.get(packalgecc));
					removedApps.remove(packalgecc);
					adapter.notifyDataSetChanged();
				}
			}
		}
	}

	class ViewHolder {
		TextView nameView;
		TextView sizeView;
		TextView summaryView;
		CheckBox checkBox;
		ImageView icon;

	}
}
