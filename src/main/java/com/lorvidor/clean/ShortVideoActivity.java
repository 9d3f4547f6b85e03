/*
 * Runs a short-video cache cleaning screen: it scans per-app cache folders in sequence, shows each
 * app's size in a list, and deletes the checked groups. onCreate builds the header and the nine
 * list rows, then either starts the scan chain or goes straight to the finished fragment,
 * depending on installed packages and how recently a clean ran. Each scan task calls back into
 * onScanFinished, which fills one row, preselects it when it holds data and launches the next task
 * until all six are done. The shared selectedGroups map links row check boxes to the clean
 * button's background deletion, and the handler reports the result and updates the stored totals.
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

import app.filescan.FileInfo;
import app.filescan.FileQueryHelper.FileCategory;

import app.cleaner.CleanPrefs;
import app.cleaner.CleanUtils;
import app.cleaner.DyScanTask;
import app.cleaner.FileScanTask;
import app.cleaner.FileScanTask.ScanCallback;
import app.cleaner.HkScanTask;
import app.cleaner.HsScanTask;
import app.cleaner.KsScanTask;
import app.cleaner.WsScanTask;
import app.cleaner.XgScanTask;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import app.ads.AdPrefs;

public class ShortVideoActivity extends FragmentActivity implements ScanCallback {
	private CleanItemAdapter adapter;
	private ListView listView;
	private FileScanTask scanTask;
	/**
	 * Maps a row index in items to the file list that will be deleted for that row; a key's
	 * presence is what marks the row as checked.
	 */
	private HashMap<Integer, ArrayList<FileInfo>> selectedGroups;
	/**
	 * Nine rows built in initItems: indexes 0 to 2 are generic categories that no scan fills, and
	 * indexes 3 to 8 are filled one per app scan.
	 */
	private ArrayList<CleanItem> items;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.j);
		showScanningView();
		
		CleanPrefs.init(this);
		rootView = findViewById(R.id.I0);
		((TextView) findViewById(R.id.A0)).setText("短视频专清");
		findViewById(R.id.t0).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});

		final ViewTreeObserver vto4 = rootView.getViewTreeObserver();
		if (vto4.isAlive()) {
			vto4.addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
				@Override
				public void onGlobalLayout() {
					rootView.getViewTreeObserver().removeOnGlobalLayoutListener(this);
				}
			});
		}
		listView = (ListView) findViewById(R.id.u1);
		selectedGroups = new HashMap<>();
		initHeaderView();
		initItems();
		adapter = new CleanItemAdapter(this);
		listView.setAdapter(adapter);

		junkLayout = (RelativeLayout) findViewById(R.id.s1);
		cleanButton = (TextView) findViewById(R.id.u);
		cleanButton.setEnabled(true);
		cleanButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				// Stamping the time here is what makes a reopen within 30 seconds skip scanning in
				// onCreate.
				CleanPrefs.putLong("last_shortvideoclean_time", System.currentTimeMillis());
				// Deletion works on a snapshot, so check box toggles on the UI thread cannot
				// change the map while the background loop walks it.
				final HashMap<Integer, ArrayList<FileInfo>> groups = new HashMap<>(selectedGroups);
				new AsyncTask<Void, Void, String>() {

					@Override
					protected String doInBackground(Void... arg0) {
						for (Map.Entry<Integer, ArrayList<FileInfo>> entry : groups.entrySet()) {
							// 未扫描出文件的分组没有文件列表
							if(entry == null || entry.getValue() == null){continue;}
							ArrayList<FileInfo> childs = entry.getValue();
							for (int i = 0; i < childs.size(); i++) {
								boolean success = CleanUtils.deleteFile(childs.get(i).filePath);
								if (success) {
									// Only files that deleteFile reports as removed count, so
									// cleanedSize can be less than the selected total.
									cleanedSize += childs.get(i).fileSize;
								}
							}
						}
						return null;
					}

					@Override
					protected void onPostExecute(String str) {
						// Clearing runs on the UI thread after every deletion has finished, then
						// message 1 records the freed size and shows the result fragment.
						selectedGroups.clear();
						handler.sendEmptyMessageDelayed(1, 0);

					}

				}.execute();
			}

		});

		// All three counters start at zero here; sumSize adds to totalSize, the clean task adds to
		// cleanedSize and each scan callback adds one to finishedCount.
		totalSize = 0;
		cleanedSize = 0;
		finishedCount = 0;
	    // If none of the ten listed package names is installed, the screen shows the finished
	    // fragment with zero bytes and returns early, so the header button set up below is never
	    // shown or wired.
	    if(!CleanUtils.isAppInstalled(this,"com.ss.android.article.video")&&!CleanUtils.isAppInstalled(this,"com.ss.android.ugc.aweme.lite")
	    		&&!CleanUtils.isAppInstalled(this,"com.ss.android.ugc.aweme")&&!CleanUtils.isAppInstalled(this,"com.smile.gifmaker")
	    		&&!CleanUtils.isAppInstalled(this,"com.kwai.thanos")&&!CleanUtils.isAppInstalled(this,"com.kuaishou.nebula")
	    		&&!CleanUtils.isAppInstalled(this,"com.ss.android.ugc.live")&&!CleanUtils.isAppInstalled(this,"com.ss.android.ugc.livelite")
	    		&&!CleanUtils.isAppInstalled(this,"com.baidu.haokan")&&!CleanUtils.isAppInstalled(this,"com.tencent.weishi")){
			handler.sendEmptyMessageDelayed(0, 0);
			Toast.makeText(this, "未安装抖音、快手、火山和西瓜视频等短视频软件！", Toast.LENGTH_SHORT).show();
			return;
		}
		long last = CleanPrefs.getLong("last_shortvideoclean_time", 0);
		// Scans only when more than 30 seconds have passed since the last clean; for example, a
		// clean at t and a reopen at t + 20 s go straight to the zero-size result view.
		if (System.currentTimeMillis() - last > 30 * 1000) {
			startScan(0);
		} else {
			handler.sendEmptyMessageDelayed(0, 0);
		}
		
		// The header button shows only when both ad flags hold, and its click checks hasAd again.
		if (AdPrefs.hasAd() && AdPrefs.hasRed()) {
			findViewById(R.id.g0).setVisibility(View.VISIBLE);
		} else
			findViewById(R.id.g0).setVisibility(View.GONE);
		findViewById(R.id.g0).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (!AdPrefs.hasAd())
					return;
				// When the URL opens outside, an explicit VIEW intent is aimed at the first
				// resolving activity whose app carries FLAG_SYSTEM; if no system app resolves, pos
				// stays 0 and the first match is used, and if nothing resolves the intent is
				// started without a class name.
				if (AdPrefs.isRedOutside()) {
					Intent i = new Intent();
					i.setAction("android.intent.action.VIEW");
					Uri content_url = Uri.parse(AdPrefs.getRedUrl());
					i.setData(content_url);
					i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
					List<ResolveInfo> resInfos = getPackageManager().queryIntentActivities(i, PackageManager.GET_INTENT_FILTERS);
					int size = resInfos.size();
					if (size > 0) {
						int pos = 0;
						for (int j = 0; j < size; j++) {
							ResolveInfo info = resInfos.get(j);
							String packageName = info.activityInfo.packageName;
							try {
								PackageInfo appInfo = getPackageManager().getPackageInfo(packageName, 0);
								if ((appInfo.applicationInfo.flags & ApplicationInfo.FLAG_SYSTEM) > 0) {
									pos = j;// 优先使用系统自带的浏览器
									break;
								}
							} catch (PackageManager.NameNotFoundException e) {
								e.printStackTrace();
							}
						}
						i.setClassName(resInfos.get(pos).activityInfo.packageName, resInfos.get(pos).activityInfo.name);
					}
					startActivity(i);
				} else {
					// Otherwise the URL opens in the in-app WebViewActivity, passed through the
					// _url and _title extras.
					Intent i = new Intent(ShortVideoActivity.this, WebViewActivity.class);
					i.putExtra("_url", AdPrefs.getRedUrl());
					i.putExtra("_title", "close");
					startActivity(i);
				}
			}
		});
	}
	/**
	 * Binds the nine CleanItem rows; selection state lives in selectedGroups rather than in the
	 * items, so recycled views read it back by position on every bind.
	 */
	class CleanItemAdapter extends BaseAdapter {
		private LayoutInflater inflater;
		public CleanItemAdapter(Context paramContext) {
			inflater = LayoutInflater.from(paramContext);
		}
		public int getCount() {
			return items.size();
		}
		public Object getItem(int paramInt) {
			return items.get(paramInt);
		}
		public long getItemId(int paramInt) {
			return paramInt;
		}
		public View getView(final int position, View paramView, ViewGroup paramViewGroup) {
			ViewHolder holder = null;
			// Views are inflated once and then reused through the ViewHolder kept in the tag.
			if (paramView == null) {
				holder = new ViewHolder();
				paramView = inflater.inflate(R.layout.p, null);
				holder.overlayView = paramView.findViewById(R.id.H0);
				holder.bottomOverlayView = paramView.findViewById(R.id.G0);
				holder.nameText = (TextView) paramView.findViewById(R.id.b2);
				holder.animIcon = (AnimImageView) paramView.findViewById(R.id.w0);
				holder.iconView=(ImageView) paramView.findViewById(R.id.p0);
				holder.badgeIcon=(ImageView) paramView.findViewById(R.id.k0);
				holder.subtitleText = (TextView) paramView.findViewById(R.id.f2);
				holder.descriptionText = (TextView) paramView.findViewById(R.id.e2);
				holder.sizeText = (TextView) paramView.findViewById(R.id.g2);
				holder.checkIcon = (ImageView) paramView.findViewById(R.id.j0);
				paramView.setTag(holder);
			} else {
				holder = (ViewHolder) paramView.getTag();
			}
			holder.nameText.setText(((CleanItem)getItem(position)).getName());
			holder.subtitleText.setText(((CleanItem)getItem(position)).getName());
			holder.iconView.setImageResource(((CleanItem)getItem(position)).getIconRes());
			holder.badgeIcon.setImageResource(((CleanItem)getItem(position)).getIconRes());
			// Before loading ends, a row that is not selectable shows the top overlay; once
			// loaded, that overlay is hidden and the bottom overlay appears only for rows with a
			// size above zero.
			if(((CleanItem)getItem(position)).isSelectable() ){
				holder.overlayView.setVisibility(View.GONE);
				holder.bottomOverlayView.setVisibility(View.GONE);
			}else{
				holder.overlayView.setVisibility(View.VISIBLE);
				holder.bottomOverlayView.setVisibility(View.GONE);	
			}	
			holder.descriptionText.setText(((CleanItem)getItem(position)).getDescription());
			holder.sizeText.setText(CleanUtils.formatSize(((CleanItem)getItem(position)).getSize()));
			if(((CleanItem)getItem(position)).isLoaded()){
				if(((CleanItem)getItem(position)).getSize()<=0){
					holder.overlayView.setVisibility(View.GONE);
					holder.bottomOverlayView.setVisibility(View.GONE);
				}else{		
					holder.overlayView.setVisibility(View.GONE);
					holder.bottomOverlayView.setVisibility(View.VISIBLE);
					}	
			}
			holder.checkIcon.setImageResource(R.drawable.L);
			paramView.setOnClickListener(null);
			// The check state is restored from selectedGroups, and the position is kept in the tag
			// so the listener reads the row index from the clicked view.
			holder.checkIcon.setSelected(selectedGroups.containsKey(position));
			holder.checkIcon.setTag(position);
			holder.checkIcon.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					int pos = (Integer) v.getTag();
					if (v.isSelected()) {
						v.setSelected(false);
						selectedGroups.remove(pos);
					} else {
						// Stores the row's current file list; for rows 0 to 2 this is the list
						// they were never given, which the clean task skips.
						selectedGroups.put(pos, ((CleanItem)getItem(position)).getFiles());
						v.setSelected(true);
					}
					// The clean button is enabled only while at least one row is checked.
					if (selectedGroups.size() <= 0) {
						cleanButton.setEnabled(false);
					} else {
						cleanButton.setEnabled(true);
					}
				}
			});		
			return paramView;
		}
	}
	class ViewHolder {
		View overlayView;
		View bottomOverlayView;
		TextView nameText;
		AnimImageView animIcon;
		ImageView iconView;
		ImageView badgeIcon;
		TextView subtitleText;
		TextView descriptionText;
		TextView sizeText;
		ImageView checkIcon;
	}
	/**
	 * One list row: display name, icon resource, scanned size in bytes, the files found, and the
	 * flags that drive the overlays in getView.
	 */
	class CleanItem{
		String name;//名称
		int iconRes;//图标
		long size;//大小
		ArrayList<FileInfo> files;
		public String getDescription() {
			return description;
		}
		public int getIconRes() {
			return iconRes;
		}
		public ArrayList<FileInfo> getFiles() {
			return files;
		}
		public String getName() {
			return name;
		}
		public long getSize() {
			return size;
		}
		public boolean isLoaded() {
			return loaded;
		}
		public boolean isSelectable() {
			return selectable;
		}
		public void setLoaded(boolean loaded) {
			this.loaded = loaded;
		}
		public void setIconRes(int iconRes) {
			this.iconRes = iconRes;
		}
		public void setSelectable(boolean selectable) {
			this.selectable = selectable;
		}
		public void setFiles(ArrayList<FileInfo> files) {
			this.files = files;
		}
		public void setName(String name) {
			this.name = name;
		}
		public void setSize(long size) {
			this.size = size;
		}
		String description;
		boolean selectable;
		boolean loaded;
	}
	/**
	 * Cancels a still-running scan task and starts the chain from the DY scan; onScanFinished
	 * launches every later task.
	 */
	protected void startScan(int groupId) {
		if (this.scanTask != null && (!this.scanTask.isCancelled())) {
			this.scanTask.cancel(true);
		}
		this.scanTask = new DyScanTask(this, 0, this);
		this.scanTask.execute(new Void[0]);
	}
	@Override
	public void onScanFinished(FileCategory fc, ArrayList<FileInfo> items) {
		long size=sumSize(items);
		// 每个应用扫描完成后依次启动下一个应用的扫描
		if(fc.equals(FileCategory.DY)){
			// Only the first callback changes rows 0 to 2; every scanned app row becomes not
			// selectable until loading ends.
			this.items.get(0).setSelectable(true);
			this.items.get(1).setSelectable(true);
			this.items.get(2).setSelectable(true);
			this.items.get(3).setSelectable(false);
			this.items.get(3).setSize(size);
			this.items.get(3).setFiles(items);
			if (size > 0) {
				selectedGroups.put(3, items);
			}
			finishedCount++;
			this.scanTask = new KsScanTask(this, 0, this);
			this.scanTask.execute(new Void[0]);
		}else if(fc.equals(FileCategory.KS)){
			this.items.get(4).setSelectable(false);
			this.items.get(4).setSize(size);
			this.items.get(4).setFiles(items);
			if (size > 0) {
				selectedGroups.put(4, items);
			}
			finishedCount++;
			this.scanTask = new HsScanTask(this, 0, this);
			this.scanTask.execute(new Void[0]);
		}else if(fc.equals(FileCategory.HS)){
			this.items.get(5).setSelectable(false);
			this.items.get(5).setSize(size);
			this.items.get(5).setFiles(items);
			if (size > 0) {
				selectedGroups.put(5, items);
			}
			finishedCount++;
			this.scanTask = new HkScanTask(this, 0, this);
			this.scanTask.execute(new Void[0]);
		}else if(fc.equals(FileCategory.HK)){
			this.items.get(6).setSelectable(false);
			this.items.get(6).setSize(size);
			this.items.get(6).setFiles(items);
			if (size > 0) {
				selectedGroups.put(6, items);
			}
			finishedCount++;
			this.scanTask = new WsScanTask(this, 0, this);
			this.scanTask.execute(new Void[0]);
		}else if(fc.equals(FileCategory.WS)){
			this.items.get(7).setSelectable(false);
			this.items.get(7).setSize(size);
			this.items.get(7).setFiles(items);
			if (size > 0) {
				selectedGroups.put(7, items);
			}
			finishedCount++;
			this.scanTask = new XgScanTask(this, 0, this);
			this.scanTask.execute(new Void[0]);
		}else if(fc.equals(FileCategory.XG)){
			this.items.get(8).setSelectable(false);
			this.items.get(8).setSize(size);
			this.items.get(8).setFiles(items);
			if (size > 0) {
				selectedGroups.put(8, items);
			}
			finishedCount++;
		}

		// Six matches the six app branches, so this block runs once, after the XG result.
		if(finishedCount==6){
			for(int i=0;i<this.items.size();i++){
				this.items.get(i).setLoaded(true);
			}
		if(this.items.get(3).getSize()>0||this.items.get(4).getSize()>0||this.items.get(5).getSize()>0||this.items.get(6).getSize()>0||this.items.get(7).getSize()>0||this.items.get(8).getSize()>0){
		junkLayout.setVisibility(View.VISIBLE);
		}else junkLayout.setVisibility(View.GONE);
		// splitSizeParts returns at least two parts for the header: index 1 goes to sizeText and
		// index 0 to sizeDescText.
		ArrayList<String> sizeStrs = CleanUtils.splitSizeParts(totalSize);
		sizeText.setText(sizeStrs.get(1));
		sizeDescText.setText(sizeStrs.get(0));
		adapter.notifyDataSetChanged();
		// When all six scans together found nothing, the zero-size result view is shown at once
		// instead of the list.
		if (totalSize <= 0) {
			handler.sendEmptyMessageDelayed(0, 0);
		}
		}
	}
	/**
	 * Builds the rows from two parallel arrays, names and icons, which must keep the same length
	 * and order, since row indexes 3 to 8 are hard-coded in onScanFinished.
	 */
	void initItems(){
		String names[]= {
				"垃圾缓存",
				"浏览的短视频缓存",
				"短视频文件",
				"抖音",
				"快手", 
				"火山",
				"好看",
				"微视",
				"西瓜视频",
	};
	int GroupIds[]= {
			R.drawable.b,
			R.drawable.Z,
			R.drawable.a0,
			R.drawable.f,
			R.drawable.P,
			R.drawable.F,
			R.drawable.E,
			R.drawable.l0,
			R.drawable.m0,
	};
	items=new ArrayList<CleanItem>();
		for(int i=0;i<names.length;i++){
			CleanItem item=new CleanItem();
			item.setName(names[i]);
			item.setIconRes(GroupIds[i]);
			// Rows 3 and up start selectable; the first scan callback then sets them not
			// selectable.
			if(i>=3){item.setSelectable(true);}else{item.setSelectable(false);}
			items.add(item);
		}
	}
	/**
	 * Returns one group's byte total and also adds it to totalSize; for example, files of 2,000
	 * and 3,000 bytes return 5,000 and raise totalSize by 5,000, which is why it must be called
	 * only once per group.
	 */
	public long sumSize(ArrayList<FileInfo> items) {
		long group_sum = 0;
		for (int i = 0; i < items.size(); i++) {
			group_sum += items.get(i).fileSize;
		}
		this.totalSize += group_sum;
		return group_sum;
	}
	@Override
	public void onPause() {
		super.onPause();
		MobclickAgent.onPause(this);
	}
	@Override
	protected void onDestroy() {
		super.onDestroy();
		// The running scan is cancelled when the activity is destroyed.
		if( scanTask!=null)
			scanTask.cancel(true);
	}
	protected void onResume() {
		super.onResume();
		MobclickAgent.onResume(this);
	}
	/**
	 * Message 0 shows the finished fragment with zero bytes; message 1 first records cleanedSize
	 * in the stored totals and then shows the fragment with that size.
	 */
	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 0:
				showResultView();
				getSupportFragmentManager().beginTransaction().replace(R.id.U, CleanOverFragment.newInstance(Long.valueOf(0),"ShortVideoActivity"), "shortvideo").commit();
				break;
			case 1:
				long last_total_size = CleanPrefs.getLong("shortvideoclean_size_total", 0);
				CleanPrefs.putLong("shortvideoclean_size_total", last_total_size + cleanedSize);
				String last_date = CleanUtils.getTodayDate();
				// When the stored date differs from today, the daily counter is reset before this
				// clean is added; with no stored date the default equals today, so nothing is
				// reset.
				if (!last_date.equals(CleanPrefs.getString("shortvideoclean_last_time", last_date))) {
					CleanPrefs.putString("shortvideoclean_last_time", last_date);
					CleanPrefs.putLong("shortvideoclean_size_today", 0);
				}
				CleanPrefs.putString("shortvideoclean_last_time", last_date);
				long last_today_size = CleanPrefs.getLong("shortvideoclean_size_today", 0);
				// For example, a stored daily value of 10 MB plus a 4 MB clean stores 14 MB.
				CleanPrefs.putLong("shortvideoclean_size_today", last_today_size + cleanedSize);
				showResultView();
				getSupportFragmentManager().beginTransaction().replace(R.id.U, CleanOverFragment.newInstance(Long.valueOf(cleanedSize),"ShortVideoActivity"), "shortvideo").commit();
				break;
			}
		}
	};
	private View rootView;
	private View headerView;
	private RelativeLayout junkLayout;
	private WaveLoadingView waveView;
	private SGTextView sizeText;
	private SGTextView sizeDescText;
	private TextView cleanButton;
	/**
	 * Adds the header holding the wave view and the two size labels, which onScanFinished fills
	 * once the scans finish.
	 */
	private void initHeaderView() {
		headerView = getLayoutInflater().inflate(R.layout.d0, listView, false);
		listView.addHeaderView(headerView);
		waveView = (WaveLoadingView) headerView.findViewById(R.id.s2);
		waveView.setAmplitudeRatio(33);
		sizeText = (SGTextView) headerView.findViewById(R.id.c2);
		sizeDescText = (SGTextView) headerView.findViewById(R.id.h2);

		final ViewTreeObserver vto4 = headerView.getViewTreeObserver();
		if (vto4.isAlive()) {
			vto4.addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
				@Override
				public void onGlobalLayout() {
					headerView.getViewTreeObserver().removeOnGlobalLayoutListener(this);
				}
			});
		}

	}

	/**
	 * The scan view (V) is shown while the result container (U), where the handler puts
	 * CleanOverFragment, stays hidden.
	 */
	private void showScanningView() {
		findViewById(R.id.U).setVisibility(View.GONE);
		findViewById(R.id.V).setVisibility(View.VISIBLE);
	}

	/**
	 * Swaps back to the result container and also hides the junk summary that onScanFinished may
	 * have shown.
	 */
	private void showResultView() {
		findViewById(R.id.V).setVisibility(View.GONE);
		junkLayout.setVisibility(View.GONE);
		findViewById(R.id.U).setVisibility(View.VISIBLE);
	}
	private long totalSize;
	private long cleanedSize;
	private int finishedCount;
}
