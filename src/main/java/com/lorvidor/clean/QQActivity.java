/*
 * Scans the device for files in five categories, one after another, and lists each category's size
 * under a header that shows the running total. Each scan task reports back through onScanFinished,
 * which records the result and starts the next task, so only one task runs at a time. The clean
 * button deletes the files of the first category on a background thread. A Handler then adds the
 * freed bytes to stored totals and swaps the list for a CleanOverFragment. The same fragment with
 * a zero size is shown when the checked package is missing, a clean ran within the last 30
 * seconds, or every scan found nothing.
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
import app.cleaner.AllScanTask;
import app.cleaner.CleanPrefs;
import app.cleaner.CleanUtils;
import app.cleaner.FileScanTask;
import app.cleaner.MusicScanTask;
import app.cleaner.OtherScanTask;
import app.cleaner.PictureScanTask;
import app.cleaner.VideoScanTask;
import app.filescan.FileInfo;
import app.filescan.FileQueryHelper.FileCategory;

import ad.model.ExpressAd;

import org.greenrobot.eventbus.EventBus;

import events.CleanEvent;

import java.util.ArrayList;
import java.util.List;

public class QQActivity extends FragmentActivity implements FileScanTask.ScanCallback {

	/**
	 * Root view of the layout, kept only so a global-layout listener can be attached in onCreate.
	 */
	private View rootView;
	/**
	 * totalSize grows through addSize as each scan reports; selectedSize counts only the bytes
	 * that were actually deleted and is what the Handler stores.
	 */
	private long totalSize, selectedSize;
	/**
	 * Counts finished category scans; it reaches 5 only after the fifth scan in the chain reports.
	 */
	private int completedCount;

	private ListView listView;
	private View headerView;
	private WaveLoadingView waveView;
	private SGTextView sizeText, summaryText;
	private CategoryAdapter adapter;
	private ArrayList<CleanItem> categories;
	private RelativeLayout footerLayout;
	private TextView cleanButton;
	/**
	 * Points at the latest task in the scan chain, so cancelling it in startScan or onDestroy
	 * stops whichever stage is running.
	 */
	private FileScanTask currentTask;
	private ExpressAd adHelper;


	/**
	 * Caches a row's child views and is stored as the row's tag, so recycled rows skip the
	 * findViewById calls.
	 */
	class ViewHolder {
		View rowContainer, divider;
		TextView titleView, subtitleView, sizeView, sizeLabelView;
		ImageView iconView, checkIcon, arrowView;
		AnimImageView animView;
	}

	/**
	 * Model for one list row; visible stays false until every scan has finished, and only then
	 * does getView hide rows with no bytes.
	 */
	class CleanItem {
		String title, description;
		int iconRes;
		boolean checked, visible;
		long size;

		/**
		 * The scan result for this category; the clean button deletes the files of item 0, and the
		 * other rows pass their list to the detail screen.
		 */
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

		public String getTitle() {
			return title;
		}

		public long getSize() {
			return size;
		}

		public boolean isVisible() {
			return visible;
		}
		public boolean isChecked() {
			return checked;
		}

		public void setVisible(boolean visible) {
			this.visible = visible;
		}

		public void setDescription(String description) {
			this.description = description;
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

		public void setTitle(String title) {
			this.title = title;
		}

		public void setSize(long size) {
			this.size = size;
		}
	}

	/**
	 * Reads the outer categories list directly, so initCategories must run before this adapter is
	 * attached to the list.
	 */
	class CategoryAdapter extends BaseAdapter {
		private LayoutInflater inflater;

		public CategoryAdapter(Context context) {
			inflater = LayoutInflater.from(context);
		}

		@Override
		public int getCount() {
			return categories.size();
		}

		@Override
		public Object getItem(int position) {
			return categories.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(final int position, View convertView, ViewGroup parent) {
			ViewHolder holder=null;
			if(convertView==null){
				holder=new ViewHolder();
				convertView=inflater.inflate(R.layout.p, null);
				holder.rowContainer = convertView.findViewById(R.id.H0);
				holder.divider=convertView.findViewById(R.id.G0);
				holder.titleView=(TextView)convertView.findViewById(R.id.b2);
				holder.animView = (AnimImageView)convertView.findViewById(R.id.w0);
				holder.iconView = (ImageView)convertView.findViewById(R.id.p0);
				holder.checkIcon = (ImageView)convertView.findViewById(R.id.k0);
				holder.subtitleView = (TextView)convertView.findViewById(R.id.f2);
				holder.sizeView = (TextView)convertView.findViewById(R.id.e2);
				holder.sizeLabelView = (TextView)convertView.findViewById(R.id.g2);
				holder.arrowView = (ImageView)convertView.findViewById(R.id.j0);
				convertView.setTag(holder);
			}else{
				holder=(ViewHolder)convertView.getTag();
			}
			holder.titleView.setText(categories.get(position).getTitle());
			holder.subtitleView.setText(categories.get(position).getTitle());

			holder.iconView.setImageResource(categories.get(position).getIconRes());
			holder.checkIcon.setImageResource(categories.get(position).getIconRes());
			if(categories.get(position).isChecked()) holder.animView.setImageResource(R.drawable.O);
			holder.sizeView.setText(categories.get(position).getDescription());
			holder.divider.setVisibility(View.GONE);
			holder.sizeLabelView.setText(CleanUtils.formatSize(categories.get(position).getSize()));
			// Before all scans finish, rows keep their inflated visibility; afterwards a category
			// of 0 bytes is hidden, for example a category whose scan found nothing.
			if(categories.get(position).isVisible()){
				if(categories.get(position).getSize() <= 0 ){
	                holder.rowContainer.setVisibility(View.GONE);
	                holder.divider.setVisibility(View.GONE);
	            }else{
	                holder.rowContainer.setVisibility(View.VISIBLE);
	                holder.divider.setVisibility(View.VISIBLE);
	            }
			}

			// Rows 1 to 4 open a detail screen; row 0 is handled in place.
			if(position > 0){
				holder.arrowView.setImageResource(R.drawable.X);
				convertView.setOnClickListener(new View.OnClickListener(){

					@Override
					public void onClick(View view) {
						Intent it = new Intent(QQActivity.this, QQDetailActivity.class);
						it.putExtra("title", categories.get(position).getTitle());
						// The file list goes through a static field instead of an intent extra,
						// and it is set before startActivity.
						QQDetailActivity.files=categories.get(position).getFiles();
						startActivity(it);
					}	
				});
			}else{
				// The first category is cleaned in place; its arrow acts as a selection toggle
				holder.arrowView.setImageResource(R.drawable.L);
				// A recycled view may still carry the detail listener from another position, so it
				// is cleared here.
				convertView.setOnClickListener(null);
				holder.arrowView.setSelected(true);
				// Toggling the arrow turns the clean button on or off, which decides whether row
				// 0's files can be deleted.
				holder.arrowView.setOnClickListener(new View.OnClickListener(){

						@Override
						public void onClick(View view) {
							if (view.isSelected()) {
								view.setSelected(false);
								cleanButton.setEnabled(false);
							} else {
								view.setSelected(true);
								cleanButton.setEnabled(true);
							}
						}

				});
			}

			return convertView;
		}
	}

	private CleanOverFragment overFragment;
	/**
	 * Message 0 shows the finish screen with a size of zero; message 1 first records selectedSize
	 * in the stored totals. In both cases the overFragment check keeps the fragment from being
	 * added twice, while showCleanOver still runs.
	 */
	private Handler handler = new Handler(){
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
				case 0 : 
					showCleanOver();
					if(overFragment!=null) return;
					overFragment = CleanOverFragment.newInstance(0L, "QQActivity");
					getSupportFragmentManager().beginTransaction().replace(R.id.U, overFragment, "qq").commit();
					break;
				case 1 :
					long total = CleanPrefs.getLong("qqclean_size_total", 0);

					// Adds to the lifetime total, for example 1000 already stored plus 200 just
					// deleted gives 1200.
					CleanPrefs.putLong("qqclean_size_total",total + selectedSize);

					{
						String today = CleanUtils.getTodayDate();

						// When no day has been stored yet, the empty default stores today's date.
						// Today's counter then starts from 0.
						String cacheDay = CleanPrefs.getString("qqclean_last_time", "");
						// On a new day the daily counter is reset before adding, so 500 left over
						// from an earlier day becomes 0 and then 200.
						if (!today.equals(cacheDay)) {
							CleanPrefs.putString("qqclean_last_time", today);
							CleanPrefs.putLong("qqclean_size_today", 0);
						}

						long cacheSize = CleanPrefs.getLong("qqclean_size_today", 0);

						CleanPrefs.putLong("qqclean_size_today", cacheSize + selectedSize);
					}

					showCleanOver();
					if(overFragment!=null) return;
					overFragment = CleanOverFragment.newInstance(selectedSize, "QQActivity");
					getSupportFragmentManager().beginTransaction().replace(R.id.U, overFragment, "qq").commit();

					break;
			}
		}

	};

	/**
	 * Hides the scanning container and the footer and shows the container that hosts the finish
	 * fragment.
	 */
	private void showCleanOver(){
		findViewById(R.id.V).setVisibility(View.GONE);
		footerLayout.setVisibility(View.GONE);
		findViewById(R.id.U).setVisibility(View.VISIBLE);
	}

	private void setupHeader() {
		// Inflating with the list as parent but not attached gives the header list layout params;
		// onCreate calls this before setAdapter, which addHeaderView needs on older platform
		// versions.
		headerView = getLayoutInflater().inflate(R.layout.c0, listView, false);
		listView.addHeaderView(headerView);

		waveView = (WaveLoadingView)headerView.findViewById(R.id.s2);
		// The header shows a wave animation, a size text and a summary text, and onScanFinished
		// updates the two texts.
		waveView.setAmplitudeRatio(33);
		sizeText = (SGTextView)headerView.findViewById(R.id.c2);
		summaryText = (SGTextView)headerView.findViewById(R.id.h2);

		ViewTreeObserver vto = headerView.getViewTreeObserver(); 
		if (vto.isAlive()) { 
			vto.addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener(){

					@Override
					public void onGlobalLayout() {
						headerView.getViewTreeObserver().removeOnGlobalLayoutListener(this);

					}
				});
		}  
	}


	/**
	 * The reverse of showCleanOver: the scanning container is shown and the finish container
	 * hidden.
	 */
	private void showCleaning() {
		findViewById(R.id.U).setVisibility(View.GONE);
		findViewById(R.id.V).setVisibility(View.VISIBLE);
	}

	/**
	 * Sums fileSize over the list and also adds the sum to totalSize. For example files of 100 and
	 * 250 bytes return 350 and raise totalSize by 350; an empty list returns 0.
	 */
	public long addSize(ArrayList<FileInfo> al) {

		long size = 0;

		for (int i = 0; i < al.size(); i++) {
			size += al.get(i).fileSize;
		}

		totalSize += size;

		return size;
	}

	void initCategories() {
		// The titles, descriptions and icons are parallel arrays read at the same index; their
		// order must match the index each scan category writes in onScanFinished.
		String[] titles = {
			"运行文件",
			"图片文件",
			"语音文件",
			"聊天视频",
			"接收的文件"
		};

		String[] descriptions = {
			"使用过程产生的垃圾文件",
			"聊天图片，包括个人和群消息",
			"聊天语音，包括个人和群消息",
			"聊天产生的视频及预览图，包括个人和群消息",
			"聊天对话中接收到的全部文件"
		};

		int[] icons={
			R.drawable.i0,
			R.drawable.h0,
			R.drawable.k0,
			R.drawable.j0,
			R.drawable.V
		};
		categories = new ArrayList<CleanItem>();
		// The bound of 5 must equal the array lengths and the completedCount target.
		for (int i = 0; i < 5 ; i++) {
			CleanItem it = new CleanItem();
			it.setTitle(titles[i]);
			it.setDescription(descriptions[i]);
			it.setIconRes(icons[i]);
			it.setChecked(false);
			it.setVisible(false);
			it.setSize(0);
			categories.add(it);
		}
	}

	/**
	 * Cancels any live task, then starts the first stage of the chain; each task gets this
	 * activity both as context and as callback.
	 */
	protected void startScan(int scanType) {
		if (currentTask != null && (!currentTask.isCancelled())) {
			currentTask.cancel(true);
		}
		currentTask = new OtherScanTask(this,1,this);
		currentTask.execute();
	}

	// Each finished category starts the scan of the next one
	@Override
	public void onScanFinished(FileCategory category, ArrayList<FileInfo> fileList) {
		// The stages run in the order Other, Picture, Music, Video, All and fill items 0 to 4; All
		// is the last stage and starts no further task.
		long size = addSize(fileList);
		if (category.equals(FileCategory.Other)) {
			categories.get(0).setChecked(true);
			categories.get(0).setSize(size);
			categories.get(0).setFiles(fileList);
			completedCount++;
			currentTask = new PictureScanTask(this, 1, this);
			currentTask.execute(); 
		} else if (category.equals(FileCategory.Picture)) {
			categories.get(1).setChecked(true);
			categories.get(1).setSize(size);
			categories.get(1).setFiles(fileList);
			completedCount++;
			currentTask = new MusicScanTask(this, 1, this);
			currentTask.execute(); 
		} else if (category.equals(FileCategory.Music)) {
			completedCount++;
			categories.get(2).setChecked(true);
			categories.get(2).setSize(size);
			categories.get(2).setFiles(fileList);
			currentTask = new VideoScanTask(this, 1, this);
			currentTask.execute(); 
		} else if (category.equals(FileCategory.Video)) {
			categories.get(3).setChecked(true);
			categories.get(3).setSize(size);
			categories.get(3).setFiles(fileList);
			completedCount++;
			currentTask = new AllScanTask(this, 1, this);
			currentTask.execute(); 
		} else if (category.equals(FileCategory.All)) {
			categories.get(4).setChecked(true);
			categories.get(4).setSize(size);
			categories.get(4).setFiles(fileList);
			completedCount++;
		}

		// Once all five are done, the footer with the clean button shows only if item 0 has bytes,
		// since only item 0 is deleted here.
		if (completedCount == 5) {
			for(int i=0;i<categories.size();i++)  categories.get(i).setVisible(true);
			
			if(categories.get(0).getSize() <=0) footerLayout.setVisibility(View.GONE);
			else footerLayout.setVisibility(View.VISIBLE);
		}
		// The header text is refreshed after every stage, so the shown total grows as each scan
		// reports.
		ArrayList<String> arrl = CleanUtils.splitSizeParts(totalSize);
		sizeText.setText(arrl.get(1));
		summaryText.setText(arrl.get(0));
		
		adapter.notifyDataSetChanged();
		// If all scans are done and nothing was found, the zero result screen is requested. The
		// handler creates the fragment only once.
		if(completedCount == 5 && totalSize <=0)
			handler.sendEmptyMessageDelayed(0, 0);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
        // setContentView must come before every findViewById below, and CleanPrefs.init must come
        // before any CleanPrefs call.
        setContentView(R.layout.d);
		showCleaning();
		CleanPrefs.init(this);
		CleanPrefs.putLong("use_qq_clean", System.currentTimeMillis());
		EventBus.getDefault().post(new CleanEvent());
		rootView = findViewById(R.id.I0);

		((TextView)findViewById(R.id.A0)).setText("QQ清理");
		findViewById(R.id.t0).setOnClickListener(new View.OnClickListener(){

				@Override
				public void onClick(View v) {
					finish();
				}
			});

		ViewTreeObserver vto = rootView.getViewTreeObserver(); 
		if (vto.isAlive()) { 
			vto.addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener(){

					@Override
					public void onGlobalLayout() {
						rootView.getViewTreeObserver().removeOnGlobalLayoutListener(this);

					}
				});
		} 

		listView = (ListView) findViewById(R.id.u1);
		// The header is added, the categories are built and then the adapter is attached, because
		// getCount reads categories.
		setupHeader();
		initCategories();
		adapter = new CategoryAdapter(this);
		listView.setAdapter(adapter);
		footerLayout = (RelativeLayout) findViewById(R.id.q1);
		
		cleanButton = (TextView) findViewById(R.id.u);
		cleanButton.setEnabled(true);
		cleanButton.setOnClickListener(new View.OnClickListener(){

				@Override
				public void onClick(View v) {
					// onCreate reads this time on a later launch: a launch within 30 seconds skips
					// scanning.
					CleanPrefs.putLong("last_qqclean_time", System.currentTimeMillis());
					(new AsyncTask<Void,Void,String>(){
							@Override
							protected String doInBackground(Void[] p1) {
								
								ArrayList<FileInfo> al = categories.get(0).getFiles();
								
								for (int i = 0; i < al.size(); i++) {
									boolean result = CleanUtils.deleteFile(al.get(i).filePath);
									if (result) {
										selectedSize += al.get(i).fileSize;
									}
								}
								
								return null;
							}

							@Override
							protected void onPostExecute(String result) {
								
								handler.sendEmptyMessageDelayed(1, 0);
								
							}
						}).execute();
				}
			});
			// When either flag is off the button is INVISIBLE rather than GONE, so it keeps its
			// place in the layout.
			if (AdPrefs.hasAd() && AdPrefs.hasRed()) {
			findViewById(R.id.g0).setVisibility(View.VISIBLE);
		} else {
			findViewById(R.id.g0).setVisibility(View.INVISIBLE);
		}

		findViewById(R.id.g0).setOnClickListener(new View.OnClickListener(){

				@Override
				public void onClick(View p1) {

					int pos = 0;
					// The click does nothing without an ad, even if the button is visible.
					if (!AdPrefs.hasAd()) return;

					// For an outside link, the handlers of a VIEW intent are queried; the first
					// system app is chosen, and index 0 is used when none is a system app.
					if (AdPrefs.isRedOutside()) {
						Intent intent = new Intent();
						intent.setAction("android.intent.action.VIEW");
						Uri content_url = Uri.parse(AdPrefs.getRedUrl());
						intent.setData(content_url);
						intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
						List<ResolveInfo> resolves = QQActivity.this.getPackageManager().queryIntentActivities(intent, PackageManager.GET_INTENT_FILTERS);
						if(resolves.size()>0){
							int resolveSize = resolves.size();
							// Prefer a system app to open the link
							for (int i = 0; i < resolveSize; i++) {
								String packageName = resolves.get(i).activityInfo.packageName;
								try {

									PackageInfo info = QQActivity.this.getPackageManager().getPackageInfo(packageName, 0);
									// An app counts as a system app when the FLAG_SYSTEM bit is
									// set in its flags.
									if ((info.applicationInfo.flags & ApplicationInfo.FLAG_SYSTEM) > 0) {
										pos = i;
										break;
									}
								} catch (PackageManager.NameNotFoundException ex) {
									ex.printStackTrace();
								}
							}
							// Naming the exact activity opens the link there without a chooser;
							// when no handler resolves, the intent is started as it is.
							intent.setClassName(resolves.get(pos).activityInfo.packageName, resolves.get(pos).activityInfo.name);
						}
						QQActivity.this.startActivity(intent);
					} else {
						// Otherwise the link opens inside the app, with the url and title passed
						// as extras.
						Intent in = new Intent(QQActivity.this, WebViewActivity.class);
						in.putExtra("_url", AdPrefs.getRedUrl());
						in.putExtra("_title", "close");

						QQActivity.this.startActivity(in);
					}
				}
			});

		// init cleaning size
		totalSize = 0;
		selectedSize = 0;
		completedCount = 0;
		
		// Without the package installed, the finish screen with zero bytes and a toast are shown,
		// and the method returns before any scan starts.
		if(!CleanUtils.isAppInstalled(this,"com.tencent.mobileqq")){
			handler.sendEmptyMessageDelayed(0, 0);
			Toast.makeText(this,"未安装QQ！",Toast.LENGTH_SHORT).show();
			return;
		}
		
		// For example a clean 10 seconds ago gives 10000 ms, which is not above 30000, so the zero
		// finish screen is shown; the default of 0 means a first launch always scans.
		long checkTime = CleanPrefs.getLong("last_qqclean_time", 0L);
		if(System.currentTimeMillis() - checkTime > 30*1000) 
			startScan(1);
		else handler.sendEmptyMessageDelayed(0, 0);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();

		// adHelper is released only when it has been set.
		if (adHelper != null) {
			adHelper.destroy();
		}
		// Cancels the running scan task when the screen goes away.
		if (currentTask != null) {
			currentTask.cancel(true);
		}
	}

	@Override
	public void onPause() {
		super.onPause();
		// Ends the analytics page session that onResume opens, so the two calls stay paired across
		// the lifecycle.
		MobclickAgent.onPause(this);
	}

	@Override
	protected void onResume() {
		super.onResume();
		MobclickAgent.onResume(this);
	}


}
