/*
 * Finds picture files through a media query in the background, shows them in a checkable grid and
 * deletes the selected ones once the user confirms. onCreateView builds the views and starts
 * ScanTask, which fills pictures and then posts message 1, so the handler shows either the empty
 * state or the grid. Checkbox clicks and selectAll fill selectedItems, keyed by grid position, and
 * updateSelection recomputes the total size and updates the button and host activity. Cleaning
 * deletes the files in a background task, removes them from the list and posts message 1 again.
 * The host activity must be a PicManagerActivity, because it is cast to one.
 */
package com.lorvidor.clean.fragment;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.lorvidor.clean.PicManagerActivity;
import com.lorvidor.clean.R;
import com.lorvidor.clean.ui.MyInnerGridView;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.umeng.analytics.MobclickAgent;

import app.filescan.FileInfo;
import app.filescan.FileQueryHelper;
import app.filescan.FileSortHelper;

import app.cleaner.CleanUtils;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.Map.Entry;

public class PicManagerFragment extends Fragment implements OnClickListener {
	/**
	 * Shared static instance: getInstance creates it lazily, and newInstance always replaces it.
	 */
	private static PicManagerFragment instance;
	private View rootView;
	private View bottomBar;
	private TextView statusText;
	private TextView cleanButton;
	private ArrayList<FileInfo> pictures = new ArrayList<FileInfo>();
    private FileQueryHelper mediaQuery;
    private Map<Integer, FileInfo> selectedItems;
	private Dialog progressDialog;
	/**
	 * Allows the CleanOverFragment transaction to run once; onDestroy sets it back to true.
	 */
	private boolean cleanOverShown = true;
    /**
     * Kept so onDestroy can cancel a scan that is still running.
     */
    public AsyncTask scanTask;
    private Dialog confirmDialog;
	private View emptyView;
	/**
	 * Set from the count passed to cleanSelected, which is the number of selected items, then
	 * passed to CleanUtils.recordCleanCount and CleanOverFragment.
	 */
	private long cleanedSize = 0;

	private PicAdapter adapter;
	private MyInnerGridView gridView;
	protected View progressView;
	// 0: scan progress with the current path, 1: scan or clean finished
	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 0:
				String filePath = (String) msg.obj;
				emptyView.setVisibility(View.GONE);
				bottomBar.setVisibility(View.VISIBLE);
                statusText.setText("正在扫描中:" + filePath);
				break;
			case 1:
				progressView.setVisibility(View.GONE);
				// Reached when the scan found nothing or every picture was deleted; the grid area
				// is swapped for the empty view and the clean-over screen.
				if (pictures != null && pictures.size() == 0) {
					emptyView.setVisibility(View.VISIBLE);
					bottomBar.setVisibility(View.GONE);
					((PicManagerActivity) getActivity()).setBottomBarVisibility(View.GONE);
					if (cleanOverShown) {
						cleanOverShown = false;
						getActivity().getSupportFragmentManager().beginTransaction().replace(R.id.U,
								CleanOverFragment.newInstance(cleanedSize, "PicManagerFragment"), "cleanover").commit();
					}
				} else {
					// Also runs after the first scan, when cleanedSize is still 0.
					CleanUtils.recordCleanCount(cleanedSize, "PicManagerFragment");
					gridView.setVisibility(View.VISIBLE);
					bottomBar.setEnabled(true);
					statusText.setGravity(Gravity.CENTER_HORIZONTAL);
					statusText.setText("定期清理,释放更多空间");
					// Loaded rows first reach the grid here, because ScanTask fills the list off
					// the main thread without notifying the adapter.
					adapter.notifyDataSetChanged();
				}
				break;
			}
		}

	};

	/**
	 * The dialog is shown before any work, files are deleted in the background, and the list and
	 * selection are changed only in onPostExecute on the main thread, where the adapter also reads
	 * them.
	 */
	private void cleanSelected(int size) {
		cleanedSize = size;
		final ArrayList<FileInfo> deleted = new ArrayList<FileInfo>();
		new AsyncTask<Void, Void, String>() {
			@Override
			protected String doInBackground(Void... params) {
				Iterator<Entry<Integer, FileInfo>> iterator = selectedItems.entrySet().iterator();
				while (iterator.hasNext()) {
					// Stops the loop when the list is empty or has been set to null.
					if (pictures == null || pictures.size() == 0) {
						break;
					}
					Entry<Integer, FileInfo> entry = iterator.next();
					if (entry == null) {
						continue;
					}
					// Only files that CleanUtils.deleteFile reports as deleted are collected, so
					// failed deletes stay in the grid.
					boolean isDeleted = CleanUtils.deleteFile(entry.getValue().filePath);
					if (isDeleted) {
						// Collects the FileInfo object stored when the item was selected; it is
						// removed from the list by object, not by index, on the main thread.
						deleted.add(entry.getValue());
					}
				}
				return null;
			}

			@Override
			protected void onPostExecute(String result) {
				if (progressDialog != null && progressDialog.isShowing()) {
					progressDialog.dismiss();
				}
				// removeAll matches by equals, so each FileInfo that was stored at selection time
				// is removed whatever its current index.
				pictures.removeAll(deleted);
				adapter.notifyDataSetChanged();
				// Cleared before updateSelection, so the button is disabled and the title and
				// total go back to the empty state.
				selectedItems.clear();
				updateSelection(getActivity());
				// Reruns the empty-or-grid check on the shortened list.
				handler.sendEmptyMessageDelayed(1, 0L);
			}

			@Override
			protected void onPreExecute() {
				// The dialog is built on first use and reused for later cleans; it can't be
				// cancelled by touch or back.
				if (progressDialog == null) {
					progressDialog = CleanUtils.createDialog(getActivity(), R.layout.q);
					progressDialog.setCancelable(false);
					progressDialog.setCanceledOnTouchOutside(false);
				}
				progressDialog.show();
			}
		}.execute();
	}

	/**
	 * Runs the picture query and fills pictures; it only posts message 1 when done, so all display
	 * work stays on the handler.
	 */
	class ScanTask extends AsyncTask<Void, Void, String> {
		@Override
		protected String doInBackground(Void... params) {
			// getActivity is called on the worker thread, and the helper is kept in the mediaQuery
			// field.
			mediaQuery = new FileQueryHelper(getActivity());
			mediaQuery.getCategory();
			FileSortHelper sb = new FileSortHelper();
			sb.getSortMethod();
			// Queries the picture category, sorted by date.
			Cursor cursor = mediaQuery.query(FileQueryHelper.FileCategory.Picture, FileSortHelper.SortType.date);
			loadItems(cursor);
			// Closed only after loadItems has read every row.
			cursor.close();

			return null;
		}

		@Override
		protected void onPostExecute(String result) {
			// Not called if onDestroy cancelled the task.
			handler.sendEmptyMessageDelayed(1, 0L);
		}

	}

    /**
     * The path comes from column 1; a null or empty cursor yields null, which loadItems skips.
     */
    private FileInfo toFileInfo(Cursor cursor) {
        if (cursor == null)
            return null;
        if (cursor.getCount() == 0)
            return null;
        String path = cursor.getString(1);
        return CleanUtils.buildBasicFileInfo(path);
    }

    public static PicManagerFragment getInstance() {
        if (instance == null) {
            instance = new PicManagerFragment();
        }
        return instance;
    }

    /**
     * Unlike getInstance, this drops any existing instance, so callers get a fresh fragment.
     */
    public static PicManagerFragment newInstance() {
        if (instance != null) {
            instance = null;
        }
        instance = new PicManagerFragment();
        return instance;
    }

    private void initViews(View view) {
        statusText = (TextView) view.findViewById(R.id.x1);
        progressView = view.findViewById(R.id.X);
        bottomBar = view.findViewById(R.id.s);
        cleanButton = (TextView) view.findViewById(R.id.u);
        // The button starts out showing a formatted size of zero.
        cleanButton.setText(String.format(getActivity().getResources().getString(R.string.A),
                CleanUtils.formatSize(0L)));
		gridView = (MyInnerGridView) view.findViewById(R.id.M);
		emptyView = view.findViewById(R.id.Z0);
		TextView emptyTV = (TextView) emptyView.findViewById(R.id.X1);
		emptyTV.setCompoundDrawablesWithIntrinsicBounds(0, R.drawable.C, 0, 0);
		emptyTV.setText("没有任何图片");
		// The selection map exists only once the view is built, so onClick, selectAll and
		// updateSelection need onCreateView to have run.
		selectedItems = new HashMap<Integer, FileInfo>();
		adapter = new PicAdapter(getActivity());
		gridView.setAdapter(adapter);
	}

	public void loadItems(Cursor cursor) {
		// moveToFirst is false for an empty cursor, so nothing is added.
		if (cursor.moveToFirst()) {
			do {
				FileInfo item = toFileInfo(cursor);
				if (item != null) {
					this.pictures.add(item);
				}
			} while (cursor.moveToNext());
		}
	}

	/**
	 * Positions 0 to size-1 are added when missing. For example, with 3 pictures and only position
	 * 1 selected, 0 and 2 are added. Unchecking clears the whole map.
	 */
	public void selectAll(boolean checked) {
		if (checked) {
			int count = pictures.size();
			for (int i = 0; i < count; i++) {
				if (!selectedItems.containsKey(i)) {
					selectedItems.put(i, pictures.get(i));
				}
			}
		} else {
			selectedItems.clear();
		}
		adapter.notifyDataSetChanged();
		updateSelection(getActivity());
	}

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.u:
                showConfirmDialog(selectedItems.size(), getActivity());

                break;

            default:
                break;
        }
    }

	/**
	 * The count fills R.string.n. Confirm runs cleanSelected(count) and then dismisses; cancel
	 * only dismisses. The field is reassigned on each call.
	 */
	private void showConfirmDialog(final int count, final Activity activity) {
		confirmDialog = CleanUtils.createDialogWithButtons(activity, R.layout.t, "提示",
				getString(R.string.n, (count)), "确定", "取消", new OnClickListener() {

					@Override
					public void onClick(View v) {
						cleanSelected(count);
						confirmDialog.dismiss();
					}
				}, new OnClickListener() {

					@Override
					public void onClick(View v) {
						confirmDialog.dismiss();
					}
				});
        confirmDialog.setCancelable(true);
        confirmDialog.setCanceledOnTouchOutside(true);
        confirmDialog.show();
    }

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		rootView = inflater.inflate(R.layout.E, container, false);
		initViews(rootView);
		// Starting the scan before the progress view is shown is harmless, because onPostExecute
		// and the handler run on the main thread only after this method returns.
		scanTask = new ScanTask().execute();
		progressView.setVisibility(View.VISIBLE);
		cleanButton.setOnClickListener(this);
		bottomBar.setVisibility(View.VISIBLE);
		// Stays disabled until updateSelection sees a non-empty selection.
		cleanButton.setEnabled(false);
		return rootView;
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		if (scanTask != null) {
			// cancel(true) may interrupt the worker thread, and it stops onPostExecute from
			// posting message 1.
			scanTask.cancel(true);
		}
		if (selectedItems != null) {
			selectedItems.clear();
			selectedItems = null;
		}
		if (pictures != null) {
			pictures.clear();
			pictures = null;
		}
		// Reset so that a later view can show the clean-over screen again.
		cleanOverShown = true;
		cleanedSize = 0;
	}

    @Override
    public void onPause() {
        super.onPause();
        // Paired with onPageStart in onResume so the analytics page time covers the visible
        // period.
        MobclickAgent.onPageEnd("PicManagerFragment");
    }

	@Override
	public void onResume() {
		super.onResume();
		MobclickAgent.onPageStart("PicManagerFragment");
	}

	/**
	 * Sums fileSize over the selected entries. For example, 1,500 and 2,500 bytes give 4,000,
	 * formatted by formatSizeDecimal for the button text.
	 */
	private void updateSelection(Context context) {
		Iterator<Entry<Integer, FileInfo>> iterator = selectedItems.entrySet().iterator();
		long totalSize = 0;
		while (iterator.hasNext()) {
			if (pictures == null) {
				break;
			}
			Entry<Integer, FileInfo> entry = iterator.next();
			if (entry == null) {
				continue;
			}
			totalSize += entry.getValue().fileSize;
		}
		boolean enable = false;
		if (selectedItems.size() != 0) {
			enable = true;
		} else {
			enable = false;
		}
		// Equal counts tick select-all, and this includes an empty list with nothing selected.
		if (selectedItems.size() == pictures.size()) {
			((PicManagerActivity) getActivity()).setSelectAllChecked(true);
		} else {
			((PicManagerActivity) getActivity()).setSelectAllChecked(false);
		}
		cleanButton.setEnabled(enable);
		String formatString = context.getResources().getString(R.string.A);
		cleanButton.setText(String.format(formatString, CleanUtils.formatSizeDecimal(totalSize)));
		((PicManagerActivity) getActivity()).updateSelectAllText();
		// The title shows the selected count through R.string.G, and falls back to the default
		// title when nothing is selected.
		if (selectedItems.size() != 0) {
			((PicManagerActivity) getActivity()).setTitleText(getString(R.string.G,(selectedItems.size())));
		} else {
			((PicManagerActivity) getActivity()).setTitleText("图片清理");
		}
	}

	/**
	 * Reads pictures directly, so the grid reflects the list only after notifyDataSetChanged; the
	 * position doubles as the item id.
	 */
	class PicAdapter extends BaseAdapter {
		private LayoutInflater inflater;
		private Context context;

		public PicAdapter(Context context) {
			this.inflater = LayoutInflater.from(context);
			this.context = context;
		}

		@Override
		public int getCount() {
			return pictures.size();
		}

		@Override
		public Object getItem(int position) {
			return pictures.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(final int position, View convertView, ViewGroup parent) {
			ViewHolder viewHolder = null;
			// Recycled rows reuse the views stored in their tag instead of being inflated again.
			if (convertView == null) {
				viewHolder = new ViewHolder();
				convertView = inflater.inflate(R.layout.b0, parent, false);
				viewHolder.checkBox = (CheckBox) convertView.findViewById(R.id.f1);
				viewHolder.thumbnail = (ImageView) convertView.findViewById(R.id.g1);
				viewHolder.thumbnail.setAdjustViewBounds(false);
				convertView.setTag(viewHolder);
			} else {
				viewHolder = (ViewHolder) convertView.getTag();
			}
			FileInfo fileInfo = (FileInfo) getItem(position);
			Uri uri = Uri.fromFile(new File(fileInfo.filePath));
            // The image loader loads the thumbnail from the file URI turned into a string.
            ImageLoader.getInstance().displayImage("" + uri, viewHolder.thumbnail, DisplayImageOptions.createSimple());
			// Recycled rows keep their old check state, so it is set again from the map for this
			// position.
			viewHolder.checkBox.setChecked(selectedItems.containsKey(position));
			// The listener reads the position from the tag at click time.
			viewHolder.checkBox.setTag(position);
			viewHolder.checkBox.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					CheckBox cb = (CheckBox) v;
					int position = (Integer) cb.getTag();
					// By the time the click listener runs, isChecked already shows the toggled
					// state.
					if (cb.isChecked()) {
						selectedItems.put(position, pictures.get(position));
					} else {
						selectedItems.remove(position);
					}
					updateSelection(context);
				}
			});
			return convertView;
		}

	}

	/**
	 * Holds the row's child views so getView skips findViewById on recycled rows.
	 */
	class ViewHolder {
		ImageView thumbnail;
		CheckBox checkBox;
	}
}
