/*
 * Scans external storage for APK files, lists them with checkboxes, and deletes the checked ones
 * after a confirmation dialog. A background ApkScanTask walks the storage tree through
 * collectApkFiles, which posts each directory path to the handler for the status line. Its result
 * replaces apkList, and a scan-end message switches the screen to the list. Selection lives in
 * selectedItems, keyed by list position, and is shared by the adapter rows, selectAll,
 * refreshSummary and the delete task. Deleting removes the files, prunes apkList and sends the
 * same scan-end message, which shows a finish fragment once the list is empty.
 */
package com.lorvidor.clean.fragment;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.lorvidor.clean.ApkManagerActivity;
import com.lorvidor.clean.R;
import com.umeng.analytics.MobclickAgent;

import app.cleaner.CleanUtils;
import app.filescan.FileInfo;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

public class ApkManagerFragment extends Fragment implements View.OnClickListener {

    /**
     * Single shared instance handed out by getInstance until resetInstance replaces it.
     */
    private static ApkManagerFragment sInstance;

    public static ApkManagerFragment getInstance() {
        if (sInstance == null) {
            sInstance = new ApkManagerFragment();
        }
        return sInstance;
    }

    /**
     * Drops any held instance and always builds a fresh one, so callers get a fragment with no
     * list, selection or finish flag from earlier use.
     */
    public static ApkManagerFragment resetInstance() {
        if (sInstance != null) {
            sInstance = null;
        }
        sInstance = new ApkManagerFragment();
        return sInstance;
    }

    private View rootView;
    private TextView statusText;
    protected View loadingView;
    private View scanView;
    private TextView cleanButton;
    private ListView listView;
    private View emptyView;
    /**
     * Checked rows keyed by their position in apkList at the time they were checked; its size is
     * the count shown in the title and passed to the confirm dialog.
     */
    private Map<Integer, FileInfo> selectedItems;

    private ArrayList<FileInfo> apkList = new ArrayList<>();
    private ApkAdapter adapter;
    public AsyncTask scanTask;
    private Dialog progressDialog, confirmDialog;
    /**
     * True until the finish fragment has been shown once; onDestroy sets it back.
     */
    private boolean cleanOverShown = true;
    /**
     * Value passed to the finish fragment and to recordCleanCount; cleanApks sets it to the count
     * it was given, which onClick takes from selectedItems.size().
     */
    private long cleanedSize = 0;
    /**
     * Looks up the views in the inflated layout and sets their start state: the button text
     * formatted with a size of zero, the empty-state text and icon, an empty selection and the
     * adapter bound to the list.
     */
    private void initViews(View parent) {
        statusText = (TextView) parent.findViewById(R.id.x1);
        loadingView = parent.findViewById(R.id.X);
        scanView = parent.findViewById(R.id.s);
        cleanButton = (TextView) parent.findViewById(R.id.u);
        cleanButton.setText(String.format(getActivity().getResources().getString(R.string.A), CleanUtils.formatSize(0)));

        listView = (ListView) parent.findViewById(R.id.M);
        emptyView = parent.findViewById(R.id.Z0);
        TextView emptyText = (TextView) emptyView.findViewById(R.id.X1);
        emptyText.setCompoundDrawablesWithIntrinsicBounds(0, R.drawable.C, 0, 0);
        emptyText.setText("没有任何安装包");

        selectedItems = new HashMap<>();
        adapter = new ApkAdapter(this.getActivity());
        listView.setAdapter(adapter);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.D, container, false);
        initViews(rootView);

        // The scan starts at once with the loading and scan views visible; the button stays
        // disabled until a selection exists, which refreshSummary or the scan-end message decide.
        scanTask = new ApkScanTask().execute();
        loadingView.setVisibility(View.VISIBLE);
        cleanButton.setOnClickListener(this);
        scanView.setVisibility(View.VISIBLE);
        cleanButton.setEnabled(false);

        return rootView;
    }
    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.u) {
            // 清理
            int size = selectedItems.size();
            // The confirm dialog receives the number of checked rows, e.g. 3 when three checkboxes
            // are ticked.
            showCleanConfirm(size, getActivity());
        }
    }
    @Override
    public void onDestroy() {
        super.onDestroy();
        // Both collections are cleared and dropped, and the finish flag and count go back to their
        // start values.
        if (selectedItems != null) {
            selectedItems.clear();
            selectedItems = null;
        }

        if (apkList != null) {
            apkList.clear();
            apkList = null;
        }

        cleanOverShown = true;
        cleanedSize = 0;
    }

    @Override
    public void onPause() {
        super.onPause();
        MobclickAgent.onPageEnd("ApkManagerFragment");
        // Cancelling stops the walk without running onPostExecute, so apkList keeps its previous
        // content; onResume starts a new scan for a task left cancelled.
        if (scanTask != null && scanTask.getStatus() != AsyncTask.Status.FINISHED) {
            scanTask.cancel(true);
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        MobclickAgent.onPageStart("ApkManagerFragment");
        // Only a task cancelled by onPause is restarted; a finished scan is not run again.
        if (scanTask != null && scanTask.isCancelled()) {
            scanTask = new ApkScanTask().execute();
        }
    }
    /**
     * Deletes every checked file on a background task behind a non-cancelable progress dialog,
     * then updates the list and reports the end through the handler.
     */
    private void cleanApks(int size) {
        cleanedSize = size;
        // 执行清理
        new AsyncTask<Void, Void, String>() {
            private final ArrayList<FileInfo> removed = new ArrayList<>();

            @Override
            protected void onPreExecute() {
                // The dialog is built once and reused on later cleans.
                if (progressDialog == null) {
                    progressDialog = CleanUtils.createDialog(getActivity(), R.layout.q);
                    progressDialog.setCancelable(false);
                    progressDialog.setCanceledOnTouchOutside(false);
                }
                progressDialog.show();
            }

            @Override
            protected String doInBackground(Void... params) {
                Iterator<Map.Entry<Integer, FileInfo>> it = selectedItems.entrySet().iterator();
                boolean deleted = false;
                // The loop also stops as soon as apkList is empty or gone; only files whose delete
                // call returns true are kept in removed, so a failed delete leaves its row in the
                // list.
                while (it.hasNext() && apkList != null && apkList.size() != 0) {
                    Map.Entry<Integer, FileInfo> entry = it.next();
                    if (entry != null) {
                        deleted = CleanUtils.deleteFile(entry.getValue().filePath);
                        if (deleted) {
                            removed.add(entry.getValue());
                        }
                    }
                }
                return null;
            }

            // Runs on the main thread after the deletes: rows for deleted files leave apkList, the
            // selection is emptied, the button and title are refreshed, and the scan-end message
            // either redraws the list or, when nothing is left, opens the finish screen.
            @Override
            protected void onPostExecute(String result) {
                if (progressDialog != null && progressDialog.isShowing()) {
                    progressDialog.dismiss();
                }
                if (apkList != null) {
                    apkList.removeAll(removed);
                }

                selectedItems.clear();
                refreshSummary(getActivity());

                handler.sendEmptyMessageDelayed(MSG_SCAN_END, BEACU_DELEY_SHORT);
            }
        }.execute();
    }
    private void showCleanConfirm(final int count, Activity context) {
        // The first button deletes, using the count captured when the dialog was built; the second
        // only closes it. Back or an outside tap also closes it.
        confirmDialog = CleanUtils.createDialogWithButtons(context, R.layout.t, "提示", getString(R.string.n, count), "确定", "取消", new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                cleanApks(count);
                confirmDialog.dismiss();
            }
        }, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                confirmDialog.dismiss();
            }
        });
        confirmDialog.setCancelable(true);
        confirmDialog.setCanceledOnTouchOutside(true);
        confirmDialog.show();
    }
    /**
     * 扫描到的安装包列表适配器
     */
    class ApkAdapter extends BaseAdapter {

        private LayoutInflater inflater;
        private Context context;

        public ApkAdapter(Context context) {
            inflater = LayoutInflater.from(context);
            this.context = context;
        }

        @Override
        public int getCount() {
            return apkList.size();
        }

        @Override
        public Object getItem(int position) {
            return apkList.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            ViewHolder holder;
            View view;

            // 对ListView的行复用机制要搞清楚
            // 「存」 & 「取」。
            // 将数据setTag存在viewHolder里面，因为大部分时候，convertView不为空，可以直接getTag，避免每次都调findViewById
            if (convertView == null) {
                holder = new ViewHolder();
                view = inflater.inflate(R.layout.n, null);

                holder.nameText = (TextView) view.findViewById(R.id.n);
                holder.sizeText = (TextView) view.findViewById(R.id.p);
                holder.dateText = (TextView) view.findViewById(R.id.m);
                holder.checkBox = (CheckBox) view.findViewById(R.id.l);
                holder.icon = (ImageView) view.findViewById(R.id.o);
                view.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
                view = convertView;
            }

            holder.icon.setImageDrawable(((FileInfo) getItem(position)).drawable);
            holder.nameText.setText(((FileInfo) getItem(position)).appName);
            holder.sizeText.setText(CleanUtils.formatSizeShort(((FileInfo) getItem(position)).fileSize));
            holder.dateText.setText(CleanUtils.formatMillis(((FileInfo) getItem(position)).modifiedDate, "yyyy/MM/dd HH:mm"));
            // The checkbox state comes from selectedItems by position, and the position is stored
            // in its tag so the listener reads the row's current position rather than the one it
            // was first built for.
            holder.checkBox.setChecked(selectedItems.containsKey(position));
            holder.checkBox.setTag(Integer.valueOf(position));
            holder.checkBox.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    CheckBox box = (CheckBox) v;
                    int position = (int) box.getTag();
                    // Checking adds the row's FileInfo under its position and unchecking removes
                    // it; either way the total and button text are recalculated.
                    if (box.isChecked()) {
                        selectedItems.put(position, (FileInfo)getItem(position));
                    } else {
                        selectedItems.remove(position);
                    }

                    refreshSummary(context);
                }
            });
            return view;
        }
    }
    class ViewHolder {
        TextView nameText;
        TextView dateText;
        TextView sizeText;
        CheckBox checkBox;
        ImageView icon;
    }

    /**
     * Checking adds every position not already present, e.g. with 3 rows and row 1 selected it
     * adds rows 0 and 2; unchecking clears all. The list is then redrawn so every checkbox
     * matches.
     */
    public void selectAll(boolean isChecked) {
        if (isChecked) {
            int size = apkList.size();
            for (int i = 0; i < size; i++) {
                if (!selectedItems.containsKey(i)) {
                    selectedItems.put(i, (FileInfo)apkList.get(i));
                }
            }
        } else {
            selectedItems.clear();
        }
        adapter.notifyDataSetChanged();
        refreshSummary(getActivity());
    }
    /**
     * Builds a FileInfo off the main thread for each path collectApkFiles returns, skipping paths
     * for which buildApkFileInfo returns null.
     */
    class ApkScanTask extends AsyncTask<Void, Void, String> {
        private final ArrayList<FileInfo> found = new ArrayList<>();

        @Override
        protected String doInBackground(Void... params) {
            ArrayList<String> apks = new ArrayList<>();
            File rootDir = Environment.getExternalStorageDirectory();
            apks = collectApkFiles(rootDir, apks);
            // A new list replaces the field on the main thread, so earlier entries and any
            // selection keyed to them no longer match.
            FileInfo fi;
            for (int i = 0; i < apks.size(); i++) {
                String item = apks.get(i);
                fi = CleanUtils.buildApkFileInfo(getActivity(), item);
                if (fi != null) {
                    found.add(fi);
                }
            }
            return null;
        }

        @Override
        protected void onPostExecute(String result) {
            // Runs on the main thread, so the list swap and the scan-end message come only after
            // the whole walk has finished.
            apkList = found;
            handler.sendEmptyMessageDelayed(MSG_SCAN_END, BEACU_DELEY_SHORT);
        }
    }
    /**
     * Walks the tree depth first, appending the absolute path of every file whose lowercased name
     * ends in ".apk", so "Game.APK" matches and "notes.apk.txt" doesn't; the same list is filled
     * and returned. Each directory, whether or not it holds APKs, first sends its path to the
     * handler for the status line. A directory whose listFiles returns null, as for an unreadable
     * one, is skipped.
     */
    public ArrayList<String> collectApkFiles(File currentPath, ArrayList<String> apkList) {
        if (currentPath.isFile()) {
            String name = currentPath.getName().toLowerCase();
            if (!name.endsWith(".apk")) {
                return apkList;
            }
            try {
                apkList.add(currentPath.getAbsolutePath());
            } catch (Exception error) {
                error.printStackTrace();
            }
        } else {
            Message m = Message.obtain();
            m.what = MSG_SCANING;
            m.obj = currentPath.getAbsolutePath();
            handler.sendMessage(m);
            File[] files = currentPath.listFiles();
            if (files != null && files.length > 0) {
                for (File f : files) {
                    collectApkFiles(f, apkList);
                }
            }
        }

        return apkList;
    }

    /**
     * Receives the progress and end messages: MSG_SCANING shows the path being scanned, and
     * MSG_SCAN_END ends loading and shows either the list or the empty state.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(android.os.Message msg) {
            switch (msg.what) {
                case MSG_SCANING:
                    String path = (String) msg.obj;
                    emptyView.setVisibility(View.GONE);
                    scanView.setVisibility(View.VISIBLE);
                    statusText.setText("正在扫描中:" + path);
                    break;

                case MSG_SCAN_END:
                    loadingView.setVisibility(View.GONE);
                    // A list that is empty after a scan or a clean shows the empty view, asks the
                    // activity to hide its bar and, the first time only, replaces the container
                    // with the finish fragment carrying cleanedSize.
                    if (apkList != null && apkList.size() == 0) {
                        emptyView.setVisibility(View.VISIBLE);
                        scanView.setVisibility(View.GONE);
                        ((ApkManagerActivity) getActivity()).updateBarVisibility(View.GONE);
                        if (cleanOverShown) {
                            cleanOverShown = false;
                            getActivity().getSupportFragmentManager().beginTransaction().replace(R.id.U, CleanOverFragment.newInstance(cleanedSize, "ApkManagerFragment"), "cleanover").commit();
                        }
                        break;
                    }
                    // With items left, the count is recorded, the list is shown and the button is
                    // enabled only when something is already checked.
                    CleanUtils.recordCleanCount(cleanedSize, "ApkManagerFragment");
                    listView.setVisibility(View.VISIBLE);
                    cleanButton.setEnabled(selectedItems.size() != 0);
                    statusText.setGravity(Gravity.CENTER_HORIZONTAL);
                    statusText.setText("定期清理,释放更多空间");
                    adapter.notifyDataSetChanged();
                    break;
                default:
                    break;
            }
        };
    };
    private static final int MSG_SCANING = 0;
    private static final int MSG_SCAN_END = 1;
    /**
     * Sums fileSize over the checked entries for the button text, e.g. checked files of 3 MB and 5
     * MB give 8 MB. The activity's select-all box is ticked when the selection size equals the
     * list size, which also holds when both are zero. The title shows the selection count, or the
     * default title when nothing is checked.
     */
    private void refreshSummary(Context context) {
        Iterator<Map.Entry<Integer, FileInfo>> it = selectedItems.entrySet().iterator();
        long totalSize = 0;
        while (it.hasNext() && apkList != null) {
            Map.Entry<Integer, FileInfo> entry = it.next();
            if (entry == null) {
                continue;
            }
            totalSize += entry.getValue().fileSize;
        }

        // The clean button is enabled exactly when at least one row is checked.
        boolean changed = selectedItems.size() != 0;
        if (selectedItems.size() == apkList.size()) {
            ((ApkManagerActivity) getActivity()).setSelectAllChecked(true);
        } else {
            ((ApkManagerActivity) getActivity()).setSelectAllChecked(false);
        }
        cleanButton.setEnabled(changed);
        String cleanTemplate = context.getResources().getString(R.string.A);
        cleanButton.setText(String.format(cleanTemplate, CleanUtils.formatSizeDecimal(totalSize)));
        ((ApkManagerActivity) getActivity()).refreshSelectAllLabel();

        if (selectedItems.size() != 0) {
            ((ApkManagerActivity) getActivity()).setTitleText(getString(R.string.G, selectedItems.size()));
        } else {
            ((ApkManagerActivity) getActivity()).setTitleText("安装包清理");
        }
    }
    /**
     * Delay in milliseconds used for every MSG_SCAN_END message.
     */
    private final static int BEACU_DELEY_SHORT = 0x0;
}
