/*
 * Scans one chat app's storage in five categories, one after another, and lists each category's
 * size in rows under a header with running totals. The user can delete the first two categories'
 * files, and the cleaned bytes are recorded in preferences. onCreate builds the list, then either
 * starts the scan chain or posts message 0 for an empty result. Each scan task reports to
 * onScanFinished, which fills one CleanItem and starts the next task until pendingCount reaches 5.
 * selectedFiles is shared by the adapter's toggles, the scan callback and the clean button. The
 * delete AsyncTask posts message 1 to show the result fragment.
 */
package com.lorvidor.clean;

import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.fragment.app.FragmentActivity;

import com.lorvidor.clean.ad.WebViewActivity;
import com.lorvidor.clean.fragment.CleanOverFragment;
import com.lorvidor.clean.ui.AnimImageView;
import com.lorvidor.clean.ui.SGTextView;
import com.lorvidor.clean.ui.WaveLoadingView;
import com.umeng.analytics.MobclickAgent;

import app.ads.AdPrefs;
import app.cleaner.CleanPrefs;
import app.cleaner.CleanUtils;
import app.cleaner.FileScanTask;
import app.cleaner.MusicScanTask;
import app.cleaner.OtherPicScanTask;
import app.cleaner.OtherScanTask;
import app.cleaner.PictureScanTask;
import app.cleaner.VideoScanTask;
import events.CleanEvent;
import app.filescan.FileInfo;
import app.filescan.FileQueryHelper.FileCategory;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;

public class WeChatActivity extends FragmentActivity implements FileScanTask.ScanCallback {
	
	/**
	 * Holds a row's child views so a recycled row is rebound from the view's tag without repeating
	 * findViewById.
	 */
	class ViewHolder {
		TextView title;
		ImageView arrow;
		AnimImageView animate;
		ImageView icon;
		ImageView badge;
		TextView desc;
		TextView sizeHind;
		TextView size;
		View sizeLay;
		View badgeLay;
	}

	/**
	 * Row model for one scan category; the getters cross the field names, so getTitle returns desc
	 * and getDesc returns subtitle. files stays null and size stays 0 until the matching scan
	 * reports.
	 */
	class CleanItem {
		private int iconRes;
		private String desc;
		private String subtitle;
		private boolean done;
		private boolean checked;
		private long size;
		private ArrayList<FileInfo> files;

		public String getDesc() {
			return subtitle;
		}

		public int getIconRes() {
			return iconRes;
		}

		public ArrayList<FileInfo> getFiles() {
			return files;
		}

		public String getTitle() {
			return desc;
		}

		public long getSize() {
			return size;
		}

		public boolean isDone() {
			return done;
		}

		public boolean isChecked() {
			return checked;
		}

		public void setDone(boolean done) {
			this.done = done;
		}

		public void setDesc(String subtitle) {
			this.subtitle = subtitle;
		}

		public void setIconRes(int iconRes) {
			this.iconRes = iconRes;
		}

		public void setChecked(boolean checked) {
			this.checked = checked;
		}

		public void setFiles(ArrayList<FileInfo> files) {
			this.files = files;
		}

		public void setTitle(String desc) {
			this.desc = desc;
		}

		public void setSize(long size) {
			this.size = size;
		}
	}

	// file size adapter
	class CleanItemAdapter extends BaseAdapter {
		private LayoutInflater inflater;

		/**
		 * The adapter reads the activity's items list directly, so onCreate must run initItems
		 * before creating the adapter.
		 */
		public CleanItemAdapter(Context context) {
			this.inflater = LayoutInflater.from(context);
		}

		public int getCount() {
			return WeChatActivity.this.items.size();
		}

		public Object getItem(int position) {
			return WeChatActivity.this.items.get(position);
		}

		public long getItemId(int position) {
			return position;
		}

		/**
		 * The header is added to the ListView and not to this adapter, so position here indexes
		 * items directly, from 0 to 4.
		 */
		public View getView(final int position, View convertView, ViewGroup parent) {
			ViewHolder viewHolder = null;
			// Inflates and caches views only for a new row; a recycled row reuses the holder
			// stored in its tag.
			if (convertView == null) {
				viewHolder = new ViewHolder();
				convertView = this.inflater.inflate(R.layout.p, null);
				viewHolder.badgeLay = convertView.findViewById(R.id.H0);
				viewHolder.sizeLay = convertView.findViewById(R.id.G0);
				viewHolder.title = (TextView) convertView.findViewById(R.id.b2);
				viewHolder.icon = (ImageView) convertView.findViewById(R.id.p0);
				viewHolder.animate = (AnimImageView) convertView.findViewById(R.id.w0);
				viewHolder.badge = (ImageView) convertView.findViewById(R.id.k0);
				viewHolder.desc = (TextView) convertView.findViewById(R.id.f2);
				viewHolder.sizeHind = (TextView) convertView.findViewById(R.id.e2);
				viewHolder.size = (TextView) convertView.findViewById(R.id.g2);
				viewHolder.arrow = (ImageView) convertView.findViewById(R.id.j0);
				convertView.setTag(viewHolder);
			} else {
				viewHolder = (ViewHolder) convertView.getTag();
			}
			viewHolder.title.setText(((CleanItem) getItem(position)).getTitle());
			viewHolder.desc.setText(((CleanItem) getItem(position)).getTitle());
			viewHolder.icon.setImageResource(((CleanItem) getItem(position)).getIconRes());
			viewHolder.badge.setImageResource(((CleanItem) getItem(position)).getIconRes());
			// A checked item, meaning its scan has reported, gets the finished image.
			if (((CleanItem) getItem(position)).isChecked()) {
				viewHolder.animate.setImageResource(R.drawable.O);
			}
			viewHolder.sizeHind.setText(((CleanItem) getItem(position)).getDesc());
			viewHolder.sizeLay.setVisibility(View.GONE);
			viewHolder.size.setText(CleanUtils.formatSize(((CleanItem) getItem(position)).getSize()));
			// After all five scans report, the badge is hidden and the size area shows only for
			// items with bytes; for example, size 0 keeps it hidden.
			if (((CleanItem) getItem(position)).isDone()) {
				if (((CleanItem) getItem(position)).getSize() <= 0) {
					viewHolder.badgeLay.setVisibility(View.GONE);
					viewHolder.sizeLay.setVisibility(View.GONE);
				} else {
					viewHolder.badgeLay.setVisibility(View.GONE);
					viewHolder.sizeLay.setVisibility(View.VISIBLE);
				}
			}
			// Rows 2 to 4 open a detail screen, while rows 0 and 1 get a selection toggle instead.
			if (position > 1) {
				viewHolder.arrow.setImageResource(R.drawable.X);
				convertView.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						Intent intent = new Intent(WeChatActivity.this, WeChatDetailActivity.class);
						intent.putExtra("title", ((CleanItem) getItem(position)).getTitle());
						// The file list reaches the detail activity through its static field, not
						// an Intent extra, so it must be assigned before startActivity.
						WeChatDetailActivity.items = ((CleanItem) getItem(position)).getFiles();
						WeChatActivity.this.startActivity(intent);
					}
				});
			} else {
				viewHolder.arrow.setImageResource(R.drawable.L);
				// Clears any click listener left from a recycled row at position 2 or higher, so
				// toggle rows do not open the detail screen.
				convertView.setOnClickListener(null);
				// The toggle state is read back from selectedFiles so recycled rows show the right
				// state; the scan callback pre-selects rows 0 and 1 when they have bytes.
				boolean checked = WeChatActivity.this.selectedFiles.containsKey(position);
				viewHolder.arrow.setSelected(checked);
				viewHolder.arrow.setTag(Integer.valueOf(position));
				viewHolder.arrow.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						// The index comes from the tag set on the arrow during binding, not from
						// the enclosing position variable.
						int index = ((Integer) v.getTag()).intValue();
						if (v.isSelected()) {
							v.setSelected(false);
							WeChatActivity.this.selectedFiles.remove(Integer.valueOf(index));
						} else {
							// Selecting stores the item's current file list under its position;
							// this map is what the clean button deletes.
							WeChatActivity.this.selectedFiles.put(Integer.valueOf(index), ((CleanItem) getItem(position)).getFiles());
							v.setSelected(true);
						}
						// The clean button is enabled only while at least one row is selected.
						if (selectedFiles.size() <= 0) {
							cleanButton.setEnabled(false);
						} else {
							cleanButton.setEnabled(true);
						}
					}
				});
			}
			return convertView;
		}
	}

	private ListView listView;
	private CleanItemAdapter adapter;
	private View headerView;
	private View contentView;
	private ArrayList<CleanItem> items;

	/**
	 * Number of scan categories that have reported, from 0 to 5; 5 marks the scan as finished.
	 */
	private int pendingCount;
	/**
	 * Bytes actually deleted in the current clean; added on the background thread and read by
	 * message 1.
	 */
	private long selectedSize;
	/**
	 * Keys are item positions, only 0 or 1, mapped to the files queued for deletion.
	 */
	private Map<Integer, ArrayList<FileInfo>> selectedFiles;
	private TextView cleanButton;
	private FileScanTask scanTask;
	/**
	 * Sum of every scanned category's bytes, added by sumSize; 0 after all five scans means
	 * nothing to clean.
	 */
	private long totalSize;
	private SGTextView sizeText;
	private SGTextView countText;
	private WaveLoadingView waveView;
	private RelativeLayout bottomBar;

	/**
	 * Runs on the main thread. Message 0 means nothing was cleaned, message 1 means deletion
	 * finished. Both show the result pane, and the resultFragment check keeps a second fragment
	 * from replacing the first if a message arrives again.
	 */
	private Handler handler = new Handler() {
		public void handleMessage(android.os.Message msg) {
			switch (msg.what) {
			case 0: // 没有可清理的数据，直接显示结果
				showResult();
				if (resultFragment != null) {
					return;
				}
				resultFragment = CleanOverFragment.newInstance(0L, "WeChatActivity");
				getSupportFragmentManager().beginTransaction().replace(R.id.U, resultFragment, "wechat").commit();
				break;

			case 1:
				// The lifetime total grows by the bytes deleted this time.
				long wechat_size_total = CleanPrefs.getLong("wechatclean_size_total", 0);
				CleanPrefs.putLong("wechatclean_size_total", wechat_size_total + selectedSize);
				String wechat_last_time = CleanUtils.getTodayDate();
				// Defaults to empty, so a missing stored date also resets the daily counter. On
				// the first clean of a new day, the counter is reset to 0 before the new bytes are
				// added.
				String wechat_last_time_cache = CleanPrefs.getString("wechatclean_last_time", "");
				if (!wechat_last_time.equals(wechat_last_time_cache)) {
					CleanPrefs.putString("wechatclean_last_time", wechat_last_time);
					CleanPrefs.putLong("wechatclean_size_today", 0);
				}
				// For example, with 1000000 bytes already stored today and selectedSize 3000000,
				// 4000000 is stored; after a date reset it would be 3000000.
				long wechat_size_today = CleanPrefs.getLong("wechatclean_size_today", 0);
				CleanPrefs.putLong("wechatclean_size_today", wechat_size_today + selectedSize);
				showResult();
				if (resultFragment != null) {
					return;
				}
				// Passes the deleted byte count, where message 0 passes 0.
				resultFragment = CleanOverFragment.newInstance(selectedSize, "WeChatActivity");
				getSupportFragmentManager().beginTransaction().replace(R.id.U, resultFragment, "wechat").commit();
				break;

			default:
				break;
			}
		};
	};
	private CleanOverFragment resultFragment;

	/**
	 * Hides the progress pane and bottom bar and shows the container that receives the result
	 * fragment.
	 */
	private void showResult() {
		findViewById(R.id.V).setVisibility(View.GONE);
		bottomBar.setVisibility(View.GONE);
		findViewById(R.id.U).setVisibility(View.VISIBLE);
	}

	/**
	 * Called from onCreate before listView.setAdapter. The wave view, size text and count text it
	 * finds are updated by onScanFinished.
	 */
	private void addHeader() {
		headerView = getLayoutInflater().inflate(R.layout.f0, listView, false);
		listView.addHeaderView(headerView);
		waveView = (WaveLoadingView) headerView.findViewById(R.id.s2);
		waveView.setAmplitudeRatio(33);
		sizeText = (SGTextView) headerView.findViewById(R.id.c2);
		countText = (SGTextView) headerView.findViewById(R.id.h2);

		ViewTreeObserver vto = headerView.getViewTreeObserver();
		if (vto.isAlive()) {

			vto.addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {

				@Override
				public void onGlobalLayout() {
					// The listener only unregisters itself on the first layout pass.
					headerView.getViewTreeObserver().removeOnGlobalLayoutListener(this);
				}
			});
		}
	}

	/**
	 * The inverse of showResult, shown while scanning.
	 */
	private void showProgress() {
		findViewById(R.id.U).setVisibility(View.GONE);
		findViewById(R.id.V).setVisibility(View.VISIBLE);
	}

	/**
	 * Also adds the sum into totalSize, so each list must be summed once. For example, files of
	 * 100 and 250 bytes return 350 and raise totalSize by 350; an empty list returns 0.
	 */
	public long sumSize(ArrayList<FileInfo> items) {
		long sum = 0;
		for (int i = 0; i < items.size(); i++) {
			sum += items.get(i).fileSize;
		}

		totalSize += sum;

		return sum;
	}

	/**
	 * The three arrays are read by the same index, and their order fixes positions 0 to 4, which
	 * onScanFinished and the adapter depend on.
	 */
	void initItems() {
		String[] desc = new String[] {"运行文件","朋友圈缓存","图片文件", "语音文件", "聊天视频"};
		String[] subtitle = new String[] {"使用过程产生的垃圾文件", "浏览过的图片和视频文件缓存", "聊天图片，包括个人和群消息", "聊天语音，包括个人和群消息", "聊天产生的视频及预览图，包括个人和群消息"};
		int[] iconRes = new int[] { R.drawable.i0, R.drawable.f0, R.drawable.h0, R.drawable.k0, R.drawable.j0};

		items = new ArrayList<CleanItem>();
		for (int i = 0; i < desc.length; i++) {
			CleanItem item = new CleanItem();
			item.setTitle(desc[i]);
			item.setDesc(subtitle[i]);
			item.setIconRes(iconRes[i]);
			items.add(item);
		}
	}

	/**
	 * Cancels an unfinished task, then starts the chain at its first category; each later task is
	 * started from onScanFinished.
	 */
	protected void startScan(int fileCategory) {
		if (this.scanTask != null) {
			if (!this.scanTask.isCancelled()) {
				this.scanTask.cancel(true);
				this.scanTask = null;
			}
		}

		this.scanTask = new OtherScanTask(this, 0, this);
		this.scanTask.execute(new Void[0]);
	}

	@Override
	public void onScanFinished(FileCategory fc, ArrayList<FileInfo> data) {
		if(fc.equals(FileCategory.Other)) { //运行文件
			long size = sumSize(data);
			items.get(0).setChecked(true);
			items.get(0).setSize(size);
			items.get(0).setFiles(data);
			if (size > 0) {
				selectedFiles.put(0, data);
			}
			pendingCount++;
			this.scanTask = new OtherPicScanTask(this, 0, this);
			this.scanTask.execute(new Void[0]);
		}
		else if(fc.equals(FileCategory.OtherPic)) { //朋友圈缓存
			long size = sumSize(data);
			items.get(1).setChecked(true);
			items.get(1).setSize(size);
			items.get(1).setFiles(data);
			if (size > 0) {
				selectedFiles.put(1, data);
			}
			pendingCount++;
			this.scanTask = new PictureScanTask(this, 0, this);
			this.scanTask.execute(new Void[0]);
		}
		else if(fc.equals(FileCategory.Picture)) { //图片文件
			pendingCount++;
			long size = sumSize(data);
			items.get(2).setChecked(true);
			items.get(2).setSize(size);
			items.get(2).setFiles(data);
			this.scanTask = new MusicScanTask(this, 0, this);
			this.scanTask.execute(new Void[0]);
		}
		else if(fc.equals(FileCategory.Music)) { //语音文件
			long size = sumSize(data);
			items.get(3).setChecked(true);
			items.get(3).setSize(size);
			items.get(3).setFiles(data);
			pendingCount++;
			this.scanTask = new VideoScanTask(this, 0, this);
			this.scanTask.execute(new Void[0]);
		}
		else if(fc.equals(FileCategory.Video)) { //聊天视频
			long size = sumSize(data);
			items.get(4).setChecked(true);
			items.get(4).setSize(size);
			items.get(4).setFiles(data);
			pendingCount++;
		}
		// Reached once the Video branch raises pendingCount to 5; every row then switches to its
		// finished layout.
		if (pendingCount == 5) {
			for (int i = 0; i < items.size(); i++) {
				items.get(i).setDone(true);
			}
			// The clean bar is shown only when a selectable row (0 or 1) has bytes, since other
			// rows cannot be selected.
			if (items.get(0).getSize() <= 0 && items.get(1).getSize() <= 0) {
				bottomBar.setVisibility(View.GONE);
			} else {
				bottomBar.setVisibility(View.VISIBLE);
			}
		}
		// The header totals are refreshed after every scan, so they grow as each category reports.
		ArrayList<String> parts = CleanUtils.splitSizeParts(totalSize);
		sizeText.setText(parts.get(1));
		countText.setText(parts.get(0));
		adapter.notifyDataSetChanged();
		// Checked once all five scans have reported, and it posts the empty result when totalSize is 0.
		if (pendingCount == 5 && totalSize <= 0) {
			// 没有单项数据
			handler.sendEmptyMessageDelayed(0, 0);
		}
	}

	/**
	 * Order matters here: selectedFiles, the header and items must exist before the adapter is set
	 * and any scan callback arrives.
	 */
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.j);
		showProgress();
		CleanPrefs.init(this);
		// Records when the screen was opened and posts a CleanEvent on the default EventBus.
		CleanPrefs.putLong("use_wechat_clean", System.currentTimeMillis());
		EventBus.getDefault().post(new CleanEvent());
		contentView = findViewById(R.id.I0);
		TextView t = (TextView) findViewById(R.id.A0);
		t.setText("微信清理");
		View back = findViewById(R.id.t0);
		back.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				WeChatActivity.this.finish();
			}
		});
		ViewTreeObserver vto = contentView.getViewTreeObserver();
		if (vto.isAlive()) {
			vto.addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
				@Override
				public void onGlobalLayout() {
					// The listener only unregisters itself on the first layout pass.
					contentView.getViewTreeObserver().removeOnGlobalLayoutListener(this);
				}
			});
		}

		listView = (ListView) findViewById(R.id.u1);
		selectedFiles = new HashMap<Integer, ArrayList<FileInfo>>();
		addHeader();
		initItems();
		adapter = new CleanItemAdapter(this);
		listView.setAdapter(adapter);
		bottomBar = (RelativeLayout) findViewById(R.id.s1);
		cleanButton = (TextView) findViewById(R.id.u);
		cleanButton.setEnabled(true);
		cleanButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// This timestamp is what the 30-second check below compares against.
				CleanPrefs.putLong("last_wechatclean_time", System.currentTimeMillis());
				bottomBar.setVisibility(View.GONE);
				// The background loop works on a copy, so toggles made on the UI thread during
				// deletion do not change the map it is iterating.
				final Map<Integer, ArrayList<FileInfo>> toDelete = new HashMap<Integer, ArrayList<FileInfo>>(selectedFiles);
				new AsyncTask<Void, Void, String>() {
					protected String doInBackground(Void[] params) {
						for(Map.Entry<Integer, ArrayList<FileInfo>> item : toDelete.entrySet()) {
							if (item == null) {
								continue;
							}
							ArrayList<FileInfo> items = item.getValue();
							for(int i = 0; i < items.size(); i++) {
								// Only files that deleteFile reports as removed count toward
								// selectedSize.
								if(CleanUtils.deleteFile(items.get(i).filePath)) {
									selectedSize += items.get(i).fileSize;
								}
							}
						}
						return null;
					}

					protected void onPostExecute(String result) {
						// Runs on the main thread after all deletions; message 1 then saves totals
						// and shows the result.
						selectedFiles.clear();
						handler.sendEmptyMessageDelayed(1, 0);
					}
				}.execute(new Void[0]);
			}
		});
		// The entry is shown only when both ad flags hold; INVISIBLE keeps its layout space.
		if (AdPrefs.hasAd() && AdPrefs.hasRed()) {
			findViewById(R.id.g0).setVisibility(View.VISIBLE);
		} else {
			findViewById(R.id.g0).setVisibility(View.INVISIBLE);
		}
		findViewById(R.id.g0).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Clicks do nothing while no ad is set.
				if(!AdPrefs.hasAd()) {
					return;
				}
				if(AdPrefs.isRedOutside()) {
					Intent i = new Intent();
					i.setAction("android.intent.action.VIEW");
					i.setData(Uri.parse(AdPrefs.getRedUrl()));
					i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
					// If no handler is a system app, activityIndex stays 0 and the first match is
					// used; with no matches, the intent is sent without a class name.
					List<ResolveInfo> list = getPackageManager() .queryIntentActivities(i, PackageManager.GET_INTENT_FILTERS);
					int len = list.size();
					int activityIndex = 0;
					if (len > 0) {
						// prefer a system app to open the link
						for (int j = 0; j < len; j++) {
							String pkg = list.get(j).activityInfo.packageName;
							PackageInfo pkginfo;
							try {
								pkginfo = getPackageManager().getPackageInfo(pkg, 0);
								if ((pkginfo.applicationInfo.flags & ApplicationInfo.FLAG_SYSTEM) > 0) {
									activityIndex = j;
									break;
								}
							} catch (PackageManager.NameNotFoundException e) {
								e.printStackTrace();
							}
						}
						i.setClassName(list.get(activityIndex).activityInfo.packageName, list.get(activityIndex).activityInfo.name);
					}
					startActivity(i);
				} else {
					// Otherwise the link opens in the in-app WebViewActivity, with the URL and
					// title passed as extras.
					Intent i = new Intent(WeChatActivity.this, WebViewActivity.class);
					i.putExtra("_url", AdPrefs.getRedUrl());
					i.putExtra("_title", "close");
					startActivity(i);
				}
			}
		});
		// Resets the counters that the scan callbacks and the delete task add into.
		totalSize = 0;
		selectedSize = 0;
		pendingCount = 0;
		// Without the package installed, nothing is scanned and the empty result is shown.
		if (CleanUtils.isAppInstalled(this, "com.tencent.mm")) {
			long last_time = CleanPrefs.getLong("last_wechatclean_time", 0);
			// 30000 ms is 30 seconds; for example, a clean 10 seconds ago skips the scan and posts
			// message 0.
			if ((System.currentTimeMillis() - last_time) > 30000L) {
				startScan(0); //开始扫描
			} else {
				handler.sendEmptyMessageDelayed(0, 0);
			}
		} else {
			// 没有单项数据
			Toast.makeText(this, "未安装微信！",Toast.LENGTH_SHORT).show();
			handler.sendEmptyMessageDelayed(0, 0);
		}
	}

	/**
	 * Pairs with MobclickAgent.onResume in onResume for the analytics session.
	 */
	public void onPause() {
		super.onPause();
		MobclickAgent.onPause(this);
	}

	/**
	 * Cancels whichever scan task in the chain is current, so no callback runs after the activity
	 * is gone.
	 */
	protected void onDestroy() {
		super.onDestroy();
		if(scanTask != null) {
			scanTask.cancel(true);
		}
	}

	/**
	 * Pairs with MobclickAgent.onPause in onPause.
	 */
	protected void onResume() {
		super.onResume();
		MobclickAgent.onResume(this);
	}
}
