/*
 * Shows the static items list as a grid of files and lets the user tick entries, then either
 * deletes them or copies them to an export folder on external storage after a confirmation dialog.
 * The selection lives in deleteSet, keyed by grid position, and refreshSelection recomputes the
 * selected size, button states and select-all label after every change to it. Deletion runs in an
 * AsyncTask that removes the deleted entries from items on the main thread and then posts message
 * 1 to the handler, which adds the freed bytes to stored running and daily totals and closes the
 * screen once items is empty. onCreate must run first, since it builds deleteSet, the adapter and
 * the views the other methods use.
 */
package com.lorvidor.clean;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.PackageManager.NameNotFoundException;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.TextView;

import com.lorvidor.clean.ad.WebViewActivity;
import com.lorvidor.clean.ui.MyInnerGridView;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.umeng.analytics.MobclickAgent;

import app.filescan.FileInfo;
import app.filescan.FileQueryHelper;

import app.cleaner.CleanPrefs;
import app.cleaner.CleanUtils;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Map.Entry;

import app.ads.AdPrefs;

public class WeChatDetailActivity extends Activity implements OnClickListener {
	private FileAdapter adapter;
	private MyInnerGridView gridview;
	// 全选按钮
	private CheckBox selectAllCheckbox;
	// 存放删除选择的item
	private Map<Integer, FileInfo> deleteSet;
	/**
	 * Bytes freed by the latest deletion; the background task adds to it and the handler resets it
	 * to 0 once it is stored.
	 */
	private long selectedSize;
	private View backBtn;
	private View voiceLayout;
	private TextView deleteBtn;
	private TextView exportBtn;//导出按钮

	/**
	 * Only files that CleanUtils.deleteFile reports as deleted are counted and taken out of items,
	 * so a file that fails to delete stays listed and its size is not counted.
	 */
	private void deleteSelection() {
		new AsyncTask<Void, Void, String>() {
			private final List<FileInfo> removed = new ArrayList<FileInfo>();
			// Copied on the main thread; the background work reads only this copy.
			private final Map<Integer, FileInfo> toDelete = new HashMap<Integer, FileInfo>(deleteSet);

			@Override
			protected String doInBackground(Void... params) {
				Iterator<Entry<Integer, FileInfo>> iterator = toDelete.entrySet()
						.iterator();
				// The loop also stops when items is null or empty, so nothing is deleted in that
				// case.
				while (iterator.hasNext() && items != null && items.size()!=0) {
					Entry<Integer, FileInfo> e = iterator.next();
					if (e == null) {
						continue;
					}
					String deletePath = e.getValue().filePath;
					if (CleanUtils.deleteFile(deletePath)) {
						selectedSize += e.getValue().fileSize;
						removed.add(e.getValue());
					}
				}
				return null;
			}

			@Override
			protected void onPostExecute(String result) {
				// removeAll matches by equals, so the remaining items shift to new positions;
				// deleteSet is cleared afterwards because its position keys no longer fit.
				items.removeAll(removed);
				adapter.notifyDataSetChanged();
				deleteSet.clear();
				// A zero-delay message queues the statistics update and refresh to run after this
				// callback returns, not inline.
				handler.sendEmptyMessageDelayed(1, 0);
			}
		}.execute();
	}
	
	/**
	 * 导出
	 */
	private void export(){
		// Copies each selected file into a fixed export folder under the external storage root,
		// keeping its file name, and counts successes and failures for the result dialog.
		new AsyncTask<Void, Void, String>() {
			// The trailing separator lets fileName be appended directly when building the target
			// path.
			private String path = Environment.getExternalStorageDirectory()+File.separator+"storage"+File.separator+"wechatfile_export" + File.separator;
			private int exportSuccess = 0;
			private int exportFailed = 0;
			private int exportTotal = 0;

			@Override
			protected String doInBackground(Void... params) {
				// The total is taken from the selection size before any copying starts.
				exportTotal = deleteSet.size();
				Iterator<Entry<Integer, FileInfo>> iterator = deleteSet.entrySet()
						.iterator();
				while (iterator.hasNext() && items != null && items.size()!=0) {
					Entry<Integer, FileInfo> e = iterator.next();
					if (e == null) {
						continue;
					}
					String sourcePath = e.getValue().filePath;// 源文件
					// mkdirs runs for every file; when the folder already exists it just returns
					// false and the copy goes ahead.
					new File(path).mkdirs();//创建目录
					if(CleanUtils.copyFile(sourcePath, path + e.getValue().fileName)){
						exportSuccess++;
					} else {
						exportFailed++;
					}
				}
				return null;
			}

			@Override
			protected void onPostExecute(String result) {
				// The selection is left as it was after export, so the exported files stay ticked.
				showExportResult(exportTotal,exportSuccess, exportFailed, path);
			}
		}.execute();
	}
	
	/**
	 * 导出确认对话框
	 */
	private void showExportDialog(int selectSum){//导出
		// The confirm button starts the export and then dismisses; every dialog in this class is
		// stored in the one dialog field, so each listener dismisses the most recently created
		// one.
		dialog = CleanUtils.createDialogWithButtons(
				this,
				R.layout.t,
				getString(R.string.y,selectSum),
				getString(R.string.V), "确定",
				"取消", new OnClickListener() {
					@Override
					public void onClick(View v) {
						export();
						dialog.dismiss();
					}
				}, new OnClickListener() {
					@Override
					public void onClick(View v) {
						dialog.dismiss();
					}
				});
		dialog.setCancelable(true);
		dialog.setCanceledOnTouchOutside(true);
		dialog.show();
	}
	
	/**
	 * 导出结果弹框
	 * @param exportTotal
	 * @param exportSuccess
	 * @param exportFailed
	 * @param path
	 */
	private void showExportResult(int exportTotal,int exportSuccess,int exportFailed,String path){
		// Only one button label and listener are passed; the second label and listener are null.
		dialog = CleanUtils.createDialogWithButtons(
				this,
				R.layout.t,
				"提示",
				getString(R.string.W,exportTotal,exportSuccess,path,exportFailed),
				"我知道了", null,
				new OnClickListener() {
					@Override
					public void onClick(View v) {
						dialog.dismiss();
					}
				}, null);
		dialog.setCancelable(true);
		dialog.setCanceledOnTouchOutside(true);
		dialog.show();
	}

	/**
	 * Only message 1 is handled. Example: a stored total of 5,000,000 bytes plus selectedSize of
	 * 2,000,000 is saved as 7,000,000.
	 */
	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			if (msg.what == 1) {
				long sizeT = CleanPrefs.getLong(
						"wechatclean_size_total", 0);
				sizeT += selectedSize;
				CleanPrefs.putLong("wechatclean_size_total",
						sizeT);
				String today = CleanUtils.getTodayDate();
				// With no stored date the default is empty, so the first cleanup writes today's
				// date and starts the daily counter.
				String get = CleanPrefs.getString("wechatclean_last_time",
						"");
				// When the stored date is not today, the daily counter is reset to 0 first, so
				// wechatclean_size_today only covers cleanups made on the current date.
				if (!today.equals(get)) {// 不是今天的日期
					CleanPrefs
							.putString("wechatclean_last_time", today);
					CleanPrefs.putLong("wechatclean_size_today", 0);
				}
				sizeT = CleanPrefs.getLong("wechatclean_size_today", 0);
				sizeT += selectedSize;
				CleanPrefs.putLong("wechatclean_size_today", sizeT);
				// 已计入统计，避免下次删除时重复累加
				selectedSize = 0;
				// Once every item is deleted the screen closes; otherwise the grid and bottom bar
				// are refreshed.
				if (items != null && items.size()==0) {
					finish();
					return;
				}
				adapter.notifyDataSetChanged();
				refreshSelection();
			}
		}
	};

	/**
	 * 全选
	 * 
	 * @param select
	 */
	public void selectAll(boolean select) {
		// Selecting puts positions 0 through size-1 into deleteSet and keeps entries that are
		// already there; unselecting clears the whole set.
		if (select) {
			int count = items.size();
			for (int i = 0; i < count; i++) {
				if (!deleteSet.containsKey(i)) {
					deleteSet.put(i, items.get(i));
				}
			}
		} else {
			deleteSet.clear();
		}
		adapter.notifyDataSetChanged();
		refreshSelection();
	}

	/**
	 * A static list shared by every instance; the adapter reads it on each getCount and getView
	 * call, and deleteSet keys index into it.
	 */
	public static ArrayList<FileInfo> items = new ArrayList<FileInfo>();

	/** 刷新底部布局 */
	private void refreshSelection() {
		// Sums fileSize over the selected entries for the delete button label. The select-all box
		// is checked only when the selection count equals the item count, e.g. 3 of 3 selected; 0
		// of 0 also counts as checked.
		long currentSize = 0;
		boolean canDelete = deleteSet.size() != 0;
		Iterator<Entry<Integer, FileInfo>> iterator = deleteSet.entrySet()
				.iterator();
		while (iterator.hasNext() && items != null) {
			Entry<Integer, FileInfo> e = iterator.next();
			if (e == null) {
				continue;
			}
			currentSize += e.getValue().fileSize;
		}
		if (deleteSet.size() == items.size()) {
			setSelectAllChecked(true);
		} else {
			setSelectAllChecked(false);
		}
		String temp;
		// Both buttons are enabled only while at least one item is selected.
		exportBtn.setEnabled(canDelete);//是否可以导出
		deleteBtn.setEnabled(canDelete);// 是否可以删除
		temp = getResources().getString(R.string.A);
		deleteBtn.setText(String.format(temp,
				CleanUtils.formatSizeDecimal(currentSize)));
		updateSelectAllText();
	}

	/**
	 * 是否全选
	 * 
	 * @param selectAllChecked
	 */
	public void setSelectAllChecked(boolean selectAllChecked) {
		// setChecked does not fire the checkbox's OnClickListener, so this call does not trigger
		// selectAll again.
		selectAllCheckbox.setChecked(selectAllChecked);
	}

	/**
	 * Caches a row's views in the row's tag so a recycled row does not look them up again.
	 */
	class ViewHolder {
		ImageView icon;
		CheckBox checkBox;
	}

	private Dialog dialog;

	/**
	 * 清理确定对话框
	 * 
	 * @param selectSum
	 */
	private void showDeleteDialog(int selectSum) {
		// The confirm button starts deleteSelection and then dismisses the dialog; cancel only
		// dismisses it.
		dialog = CleanUtils.createDialogWithButtons(
				this,
				R.layout.t,
				getString(R.string.x,selectSum),
				getString(R.string.z), "确定",
				"取消", new OnClickListener() {
					@Override
					public void onClick(View v) {
						deleteSelection();
						dialog.dismiss();
					}
				}, new OnClickListener() {
					@Override
					public void onClick(View v) {
						dialog.dismiss();
					}
				});
		dialog.setCancelable(true);
		dialog.setCanceledOnTouchOutside(true);
		dialog.show();
	}

	class FileAdapter extends BaseAdapter {

		private LayoutInflater inflater;
		private Context context;
		public FileAdapter(Context context) {
			inflater = LayoutInflater.from(context);
			this.context = context;
			// Keys are lower-case extensions, and several extensions share one drawable.
			extensionIcons.put("doc", R.drawable.e);
			extensionIcons.put("dot", R.drawable.e);
			extensionIcons.put("wps", R.drawable.e);
			extensionIcons.put("docx", R.drawable.e);
			extensionIcons.put("dotx", R.drawable.e);
			extensionIcons.put("ppt", R.drawable.S);
			extensionIcons.put("pps", R.drawable.S);
			extensionIcons.put("pos", R.drawable.S);
			extensionIcons.put("pptx", R.drawable.S);
			extensionIcons.put("ppsx", R.drawable.S);
			extensionIcons.put("potx", R.drawable.S);
			extensionIcons.put("dps", R.drawable.S);
			extensionIcons.put("xls", R.drawable.g);
			extensionIcons.put("xlt", R.drawable.g);
			extensionIcons.put("xlsx", R.drawable.g);
			extensionIcons.put("xltx", R.drawable.g);
			extensionIcons.put("et", R.drawable.g);
			extensionIcons.put("pdf", R.drawable.R);
			extensionIcons.put("txt", R.drawable.c0);
			extensionIcons.put("exe", R.drawable.h);
		}
		
	    HashMap<String, Integer> extensionIcons = new HashMap<String, Integer>();
	    
		/**
		 * Looks up the text after the last dot; a name with no dot gives lastIndexOf -1 + 1 = 0,
		 * so the whole name is looked up. Example: "Report.DOCX" becomes "docx". Unknown
		 * extensions and any exception, such as a null name, fall back to the default icon.
		 */
		private void setIconByExtension(ImageView imageView, String filename) {
			try {
				filename = filename
						.substring(filename.lastIndexOf(".") + 1);
				Integer imgId = extensionIcons
						.get(filename.toLowerCase(Locale.CHINA));
				if (imgId != null) {
					imageView.setImageResource(imgId);
				} else {
					imageView.setImageResource(R.drawable.d0);
				}
			} catch (Exception e) {
				imageView.setImageResource(R.drawable.d0);
			}
		}
		
		@Override
		public int getCount() {
			return items.size();
		}

		@Override
		public Object getItem(int position) {
			return items.get(position);
		}

		@Override
		public long getItemId(int position) {
			// The position doubles as the ID, matching the position keys in deleteSet.
			return position;
		}

		@Override
		public View getView(final int position, View convertView,
				final ViewGroup parent) {
			ViewHolder holder;
			if (convertView == null) {
				holder = new ViewHolder();
				convertView = this.inflater.inflate(R.layout.b0, parent, false);
				holder.checkBox = (CheckBox) convertView
						.findViewById(R.id.f1);
				holder.icon = (ImageView) convertView.findViewById(R.id.g1);
				holder.icon.setAdjustViewBounds(false);
				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}
			// Pictures and videos load a thumbnail from the file URI through ImageLoader; music,
			// apk and zip files get fixed icons; all other files are matched by extension.
			if (((FileInfo) getItem(position)).category == FileQueryHelper.FileCategory.Picture
					|| ((FileInfo) getItem(position)).category == FileQueryHelper.FileCategory.Video) {
				Uri uri = Uri.fromFile(new File(((FileInfo) getItem(position)).filePath));
				ImageLoader.getInstance().displayImage("" + uri, holder.icon, DisplayImageOptions.createSimple());	
			} else if(((FileInfo) getItem(position)).category == FileQueryHelper.FileCategory.Music){
				holder.icon.setImageResource(R.drawable.e0);
			}else if(((FileInfo) getItem(position)).category == FileQueryHelper.FileCategory.Apk){
				holder.icon.setImageResource(R.drawable.c);
			}else if(((FileInfo) getItem(position)).category == FileQueryHelper.FileCategory.Zip){
				holder.icon.setImageResource(R.drawable.U);
			}else {
				setIconByExtension(holder.icon, ((FileInfo) getItem(position)).fileName);
			}
			// The checked state is set from deleteSet on every bind because a recycled row keeps
			// the previous row's state; the position goes in the tag for the shared listener.
			holder.checkBox
					.setChecked(deleteSet.containsKey(position));
			holder.checkBox.setTag(position);
			holder.checkBox.setOnClickListener(this.checkOnClick);
			return convertView;
		}

		// 对应删除set修改checkbox状态
		private OnClickListener checkOnClick = new OnClickListener() {
			@Override
			public void onClick(View v) {
				CheckBox checkbox = (CheckBox) v;
				int position = (Integer) checkbox.getTag();
				if (checkbox.isChecked()) {
					deleteSet.put(position,
							items.get(position));
				} else {
					deleteSet.remove(position);
				}
				refreshSelection();
			}
		};
	}

	// activity的标题
	private TextView titleView;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.setContentView(R.layout.k);
		selectedSize = 0;
		Bundle bundle = this.getIntent().getExtras();
		// The intent must carry a title extra; it sets the header and chooses between the voice
		// layout and the export button below.
		String name = bundle.getString("title");

		backBtn = findViewById(R.id.t0);
		voiceLayout = findViewById(R.id.r2);
		titleView =  (TextView) findViewById(R.id.I1);
		titleView.setText(name);
		selectAllCheckbox = (CheckBox) findViewById(R.id.x);
		//初始化返回按钮
		backBtn.setOnClickListener(this);
		// 初始化全选按钮
		selectAllCheckbox.setOnClickListener(this);
		selectAllCheckbox.setVisibility(View.VISIBLE);
		
		deleteBtn = (TextView) findViewById(R.id.u);
		exportBtn = (TextView) findViewById(R.id.v);
		exportBtn.setEnabled(false);
		exportBtn.setOnClickListener(this);// 导出
		
		deleteBtn.setText(String.format(getResources().getString(R.string.A),
				CleanUtils.formatSize(0)));
		deleteBtn.setOnClickListener(this);// 清理
		deleteBtn.setEnabled(false);

		gridview = (MyInnerGridView) findViewById(R.id.O);

		// Only the title "语音文件" shows the voice layout and hides export; any other title shows the
		// export button.
		if (name.equals("语音文件")) {
			voiceLayout.setVisibility(View.VISIBLE);
			exportBtn.setVisibility(View.GONE);
		} else {
			voiceLayout.setVisibility(View.GONE);
			exportBtn.setVisibility(View.VISIBLE);
		}

		deleteSet = new HashMap<Integer, FileInfo>(); // 需要删除的项
		// 文件适配器
		adapter = new FileAdapter(this);
		if(items!=null){
			gridview.setAdapter(adapter);
		}
		// The click does nothing unless AdPrefs.hasAd is true; otherwise it opens
		// AdPrefs.getRedUrl, either outside the app or in WebViewActivity.
		findViewById(R.id.g0).setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				if (!AdPrefs.hasAd()) {
					return;
				}
				if (AdPrefs.isRedOutside()) {
					Intent intent = new Intent();
					intent.setAction("android.intent.action.VIEW");
					Uri content_url = Uri.parse(AdPrefs.getRedUrl());
					intent.setData(content_url);
					intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
					List<ResolveInfo> appsInfo = getPackageManager()
							.queryIntentActivities(intent,
									PackageManager.GET_INTENT_FILTERS);
					// The first resolved activity from a system-flagged package wins; if none is
					// flagged, bestIndex stays 0 and the first match is used; with no matches the
					// intent gets no explicit class.
					int bestIndex = 0;
					int countBrowsers = appsInfo.size();
					if (countBrowsers > 0) {
						// 优先使用系统自带的应用打开
						for (int i = 0; i < countBrowsers; i++) {
							String packageName = appsInfo.get(i).activityInfo.packageName;
							try {
								PackageInfo pInfo = getPackageManager()
										.getPackageInfo(packageName, 0);
								if ((pInfo.applicationInfo.flags & ApplicationInfo.FLAG_SYSTEM) > 0) {
									bestIndex = i;
									break;
								}
							} catch (NameNotFoundException e) {
								e.printStackTrace();
							}
						}
						intent.setClassName(
								appsInfo.get(bestIndex).activityInfo.packageName,
								appsInfo.get(bestIndex).activityInfo.name);
					}
					startActivity(intent);
				}else{
					// Opens the URL in the in-app web view, with "close" passed as the title.
					Intent intent = new Intent(WeChatDetailActivity.this,
							WebViewActivity.class);
					intent.putExtra("_url", AdPrefs.getRedUrl());
					intent.putExtra("_title","close");
					startActivity(intent);
				}
			}
		});
	}

	@Override
	public void onClick(View v) {
		// Dispatches by view ID to back, select-all, delete and export.
		int id = v.getId();
		//返回按钮
		if (id == R.id.t0) {
			finish();
		//全选
		} else if (id == R.id.x) {
			// The checkbox has already toggled when this runs, so its state is the state the user
			// asked for.
			if (items != null) {
				selectAll(selectAllCheckbox.isChecked());
			}
		//清理缓存
		} else if (id == R.id.u) {
			showDeleteDialog(deleteSet.size());
		//导出按钮
		} else if (id == R.id.v) {
			showExportDialog(deleteSet.size());
		}
	}

	@Override
	public void onPause() {
		super.onPause();
		// MobclickAgent session tracking is paired between onPause and onResume.
		MobclickAgent.onPause(this);
	}

	@Override
	public void onResume() {
		super.onResume();
		MobclickAgent.onResume(this);
	}

	/** 更新上边全选文本显示 */
	public void updateSelectAllText() {
		// Shows "取消" while the box is checked and "全选" otherwise; refreshSelection calls this
		// last, so the label follows the box state.
		String text = selectAllCheckbox.isChecked() ? "取消" : "全选";
		selectAllCheckbox.setText(text);
	}

}
