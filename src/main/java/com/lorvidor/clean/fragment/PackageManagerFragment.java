/*
 * Scans external storage for .zip, .rar, .7z and .iso files, lists them with checkboxes, and
 * deletes the chosen ones after a confirmation dialog. ScanTask walks the directory tree in the
 * background through findArchives. It posts each directory path to handler as message 0, then
 * sends message 1 once files is filled, and the handler switches between the scanning, list and
 * empty states. selectedFiles maps list position to FileInfo. It is shared by the row checkboxes,
 * setAllSelected, updateSummary and cleanSelected, which deletes in the background and sends
 * message 1 again. The host must be a PackageManagerActivity, because the code casts to it for the
 * select-all control and title.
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

import com.lorvidor.clean.PackageManagerActivity;
import com.lorvidor.clean.R;
import com.umeng.analytics.MobclickAgent;

import app.filescan.FileInfo;

import app.cleaner.CleanUtils;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Locale;
import java.util.Map;

public class PackageManagerFragment extends Fragment implements View.OnClickListener {
    // 扫描进度View
    protected View progressView;
    // 主View
    private View rootView;
    // 底部可视化layout
    private View scanView;
    // 清理按钮
    private TextView deleteButton;
    // 底部标签
    private TextView statusText;
    // 压缩包列表View
    private ListView listView;
    // 压缩包的列表
    private ArrayList<FileInfo> files = new ArrayList<FileInfo>();
    // 适配器
    private ArchiveAdapter adapter;
    // 已经选择的删除项
    private Map<Integer, FileInfo> selectedFiles;
    // 空项目View
    private View emptyView;
    /**
     * Shared by getInstance and resetInstance.
     */
    private static PackageManagerFragment instance;
    private Dialog confirmDialog;
    private Dialog progressDialog;
    /**
     * True until the finished screen has been shown. The first empty result flips it to false, and
     * onDestroy resets it.
     */
    private boolean cleanOverShown = true;
    /**
     * Cancelled in onPause and restarted in onResume while the scan is still in progress.
     */
    public AsyncTask scanTask;
    /**
     * Holds the file count that cleanSelected receives. It is passed to CleanOverFragment and
     * CleanUtils.recordCleanCount.
     */
    private long cleanedSize = 0;
    /**
     * Built with no Looper argument, so it uses the Looper of the thread that constructs the
     * fragment. Message 0 carries a directory path in obj. Message 1 marks the end of a scan or a
     * delete.
     */
    private Handler handler = new Handler() {
        public void handleMessage(android.os.Message message) {
        switch (message.what) {
        case 0:
            String obj = (String) message.obj;
            emptyView.setVisibility(View.GONE);
            scanView.setVisibility(View.VISIBLE);
            statusText.setText("正在扫描中:" + obj);
            break;
        case 1:
            progressView.setVisibility(View.GONE);
            // An empty result hides the list area and the host's bottom bar and shows the empty
            // view.
            if (files != null && files.size() == 0) {
                emptyView.setVisibility(View.VISIBLE);
                scanView.setVisibility(View.GONE);
                ((PackageManagerActivity) getActivity())
                        .setBottomBarVisibility(View.GONE);
                // Flipping the flag lets the replace run only once per lifetime of this fragment.
                if (cleanOverShown) {
                    cleanOverShown = !cleanOverShown;
                    getActivity()
                            .getSupportFragmentManager()
                            .beginTransaction()
                            .replace(
                                    R.id.U,
                                    CleanOverFragment.newInstance(
                                            cleanedSize,
                                            "PackageManagerFragment"),
                                    "cleanover")
                            .commit();
                }

                break;
            } else {
            	// A non-empty result records cleanedSize, shows the list and redraws it.
            	CleanUtils.recordCleanCount(cleanedSize, "PackageManagerFragment");
                listView.setVisibility(View.VISIBLE);
                scanView.setEnabled(true);
                statusText.setGravity(Gravity.CENTER_HORIZONTAL);
                statusText.setText("定期清理,释放更多空间");
                adapter.notifyDataSetChanged();
                break;
            }
        }
        }
    };

    /**
     * Deletes run in the background. Files whose CleanUtils.deleteFile returns false stay in files
     * and in the list. Example: 3 selected with 1 failure leaves 2 removed and 1 still listed, now
     * unchecked.
     */
    private void cleanSelected(final int fileCount) {
        cleanedSize = fileCount;
        final ArrayList<FileInfo> deleted = new ArrayList<FileInfo>();
        // do delete actions here.
        new AsyncTask<Void, Void, String>() {
            @Override
            protected String doInBackground(Void... params) {
                Iterator<Map.Entry<Integer, FileInfo>> entryIterator = selectedFiles
                        .entrySet().iterator();
                // Iteration also stops once as many files have been deleted as the list holds.
                while (entryIterator.hasNext() && files != null
                        && files.size() != deleted.size()) {
                    Map.Entry<Integer, FileInfo> entry = entryIterator.next();
                    if (entry == null) {
                        continue;
                    }

                    if (CleanUtils.deleteFile(entry.getValue().filePath)) {
                        deleted.add(entry.getValue());
                    }
                }
                return null;
            }

            @Override
            protected void onPreExecute() {
                // One dialog is created lazily and reused. It is not cancelable, so the user waits
                // for the delete to finish.
                if (progressDialog == null) {
                    progressDialog = CleanUtils.createDialog(getActivity(),
                            R.layout.q);
                    progressDialog.setCancelable(false);
                    progressDialog.setCanceledOnTouchOutside(false);
                }
                progressDialog.show();
            }

            @Override
            protected void onPostExecute(String result) {
                if (progressDialog != null && progressDialog.isShowing()) {
                    progressDialog.dismiss();
                }

                if (files != null) {
                    // The deleted entries are the same objects held in files, so removeAll matches
                    // them.
                    files.removeAll(deleted);
                }
                // Keys are list positions, which shift after removal, so the whole selection is
                // dropped.
                selectedFiles.clear();
                // Reuses the end-of-scan path to pick between the list and empty states.
                handler.sendEmptyMessageDelayed(1, 0);
            }
        }.execute();

    }

    /**
     * 获取包管理Fragment的唯一实例
     */
    public static PackageManagerFragment getInstance() {
        // Returns the same fragment on every call until resetInstance replaces it.
        if (instance == null) {
            instance = new PackageManagerFragment();
        }
        return instance;
    }

    /**
     * 返回新的实例
     */
    public static PackageManagerFragment resetInstance() {
        if (instance != null) {
            instance = null;
        }
        instance = new PackageManagerFragment();
        return instance;
    }

    /**
     * 初始化View
     */
    private void initViews(View v) {
        statusText = (TextView) v.findViewById(R.id.x1);
        progressView = v.findViewById(R.id.X);
        scanView = v.findViewById(R.id.s);
        deleteButton = (TextView) v.findViewById(R.id.u);
        // The button starts with size zero formatted into R.string.A.
        deleteButton.setText(String.format(
                getActivity().getResources().getString(R.string.A),
                CleanUtils.formatSize(0L)));
        listView = (ListView) v.findViewById(R.id.M);
        emptyView = v.findViewById(R.id.Z0);
        TextView emptyImage = (TextView) emptyView
                .findViewById(R.id.X1);
        emptyImage.setCompoundDrawablesWithIntrinsicBounds(0,
                R.drawable.C, 0, 0);
        emptyImage.setText("没有任何压缩包");
        // Created here so it exists before the adapter binds its first row.
        selectedFiles = new HashMap<Integer, FileInfo>();
        adapter = new ArchiveAdapter(getActivity());
        listView.setAdapter(adapter);
    }

    /**
     * 底部显示删除包的数量和可以清理出来容量
     */
    private void updateSummary(Context context) {
        // Sums fileSize over the selected entries. Example: 1 MB and 3 MB selected shows 4 MB,
        // formatted decimally, on the button.
        long totalGarbageSize = 0;
        Iterator<Map.Entry<Integer, FileInfo>> entryIterator = selectedFiles
                .entrySet().iterator();
        while (entryIterator.hasNext() && files != null) {
            Map.Entry<Integer, FileInfo> entry = entryIterator.next();
            if (entry == null) {
                continue;
            }
            totalGarbageSize += entry.getValue().fileSize;
        }
        // An empty selection disables the delete button.
        boolean enable = (selectedFiles.size() == 0) ? false : true;
        // Keys are distinct positions within files, so equal sizes mean every row is selected.
        if (selectedFiles.size() == files.size())
        {
            ((PackageManagerActivity) getActivity()).setSelectAllChecked(true);
        } else
        {
            ((PackageManagerActivity) getActivity()).setSelectAllChecked(false);
        }
        deleteButton.setEnabled(enable);
        String tempString = context.getResources().getString(R.string.A);
        deleteButton.setText(String.format(tempString,
                CleanUtils.formatSizeDecimal(totalGarbageSize)));
        ((PackageManagerActivity) getActivity()).updateSelectAllText();
        // With a selection, the title shows the count through R.string.G. Otherwise it shows the
        // default title.
        if (selectedFiles.size() != 0)
        {
            ((PackageManagerActivity) getActivity()).setTitleText(getString(
                    R.string.G, selectedFiles.size()));
        } else
        {
            ((PackageManagerActivity) getActivity()).setTitleText("压缩包清理");
        }
    }

    /**
     * 显示删除对话框
     */
    private void showConfirmDialog(final int count, Activity context) {
        // count is the selection size. Confirming passes it to cleanSelected before the dialog
        // closes.
        confirmDialog = CleanUtils.createDialogWithButtons(context, R.layout.t,
                "提示", getString(R.string.n, Integer.valueOf(count)),
                "确定", "取消", new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        cleanSelected(count);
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
     * 在底部选择状态按钮中，点击后触发所有列表中条目的选中操作
     */
    public void setAllSelected(boolean checked) {
        // Keys run from 0 to count - 1. Entries already selected are kept as they are.
        if (checked) {
            int count = files.size();
            for (int i = 0; i < count; i++) {
                if (!selectedFiles.containsKey(i)) {
                    selectedFiles.put(i, files.get(i));
                }
            }
        } else {
            selectedFiles.clear();
        }
        adapter.notifyDataSetChanged();
        updateSummary(getActivity());
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.u) {
            showConfirmDialog(selectedFiles.size(), getActivity());
        }

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.D, container, false);
        initViews(rootView);

        // The scan starts right away. The handler hides progressView when message 1 arrives.
        scanTask = new ScanTask().execute();
        progressView.setVisibility(View.VISIBLE);

        // 清理按钮
        deleteButton.setOnClickListener(this);
        // 可视化scanView
        scanView.setVisibility(View.VISIBLE);
        // 设置清理按钮是禁用的
        deleteButton.setEnabled(false);
        return rootView;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // 释放内存
        if (selectedFiles != null) {
            // selectedFiles is recreated by initViews on the next onCreateView. Together with the
            // resets below, this lets a reused singleton start fresh.
            selectedFiles.clear();
            selectedFiles = null;
        }

        if (files != null) {
            files.clear();
            files = new ArrayList<FileInfo>();
        }
        cleanOverShown = true;
        cleanedSize = 0;

    }

    public void onPause() {
        super.onPause();
        MobclickAgent.onPageEnd("PackageManagerFragment"); // 统计页面
        // cancel(true) marks the task cancelled, and onResume checks that mark.
        if (scanTask != null)
        {
            scanTask.cancel(true);
        }
    }

    public void onResume() {
        super.onResume();
        MobclickAgent.onPageStart("PackageManagerFragment");
        // Restarts only a cancelled scan whose progress view is still showing, that is, one that
        // never reached message 1.
        if (scanTask != null && scanTask.isCancelled()
                && progressView.getVisibility() == View.VISIBLE)
        {
            scanTask = new ScanTask().execute();
        }
    }

    /**
     * 适配器
     */
    class ArchiveAdapter extends BaseAdapter {
        /**
         * Maps a lowercase extension to its icon. Any other extension falls back to R.drawable.l.
         */
        HashMap<String, Integer> iconByExtension = new HashMap<String, Integer>();
        private LayoutInflater inflater;
        private Context context;

        public ArchiveAdapter(Context context) {
            inflater = LayoutInflater.from(context);
            this.context = context;
            iconByExtension.put("7z", R.drawable.j);
            iconByExtension.put("zip", R.drawable.m);
            iconByExtension.put("rar", R.drawable.l);
            iconByExtension.put("iso", R.drawable.k);
        }

        private void setFileIcon(ImageView imageView, String realPath) {
            try {
                // A name with no dot gives index -1, so substring(0) is the whole name. The lookup
                // misses and the fallback icon is used. Example: "backup.ZIP" yields "zip".
                int index = realPath.lastIndexOf(".");
                int iconResource = 0;
                String extension = realPath.substring(index + 1);
                Integer icon = iconByExtension
                        .get(extension.toLowerCase(Locale.CHINA));
                if (icon != null) {
                    iconResource = icon.intValue();
                } else {
                    iconResource = R.drawable.l;
                }
                imageView.setImageResource(iconResource);
            } catch (Exception e) {
                imageView.setImageResource(R.drawable.l);
            }
        }

        @Override
        public int getCount() {
            return files.size();
        }

        @Override
        public Object getItem(int position) {
            return files.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            ArchiveViewHolder holder = null;
            View rowView = convertView;
            if (rowView == null) {
                holder = new ArchiveViewHolder();
                rowView = inflater.inflate(R.layout.g0, null);
                holder.nameText = (TextView) rowView.findViewById(R.id.v2);
                holder.sizeText = (TextView) rowView.findViewById(R.id.x2);
                holder.dateText = (TextView) rowView.findViewById(R.id.y2);
                holder.checkBox = (CheckBox) rowView.findViewById(R.id.u2);
                holder.icon = (ImageView) rowView.findViewById(R.id.w2);
                rowView.setTag(holder);
            } else {
                holder = (ArchiveViewHolder) rowView.getTag();
            }
            setFileIcon(holder.icon, ((FileInfo) getItem(position)).fileName);
            holder.nameText.setText(((FileInfo) getItem(position)).fileName);
            holder.sizeText.setText(CleanUtils.formatSizeShort(((FileInfo) getItem(position)).fileSize));
            holder.dateText.setText(CleanUtils.formatMillis(
                    ((FileInfo) getItem(position)).modifiedDate,
                    "yyyy/MM/dd HH:mm"));
            // Checkbox state comes from selectedFiles by position. The position is kept in the tag
            // so the listener reads the current row's position at click time, even on recycled
            // views.
            holder.checkBox.setChecked(selectedFiles.containsKey(position));
            holder.checkBox.setTag(position);
            holder.checkBox.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    CheckBox currentBox = (CheckBox) v;
                    int clickedPos = (Integer) (currentBox.getTag());
                    if (currentBox.isChecked()) {
                        // Each change recomputes the button text, the select-all state and the
                        // title through updateSummary.
                        selectedFiles.put(clickedPos, files.get(clickedPos));
                    } else {
                        selectedFiles.remove(Integer.valueOf(clickedPos));
                    }
                    updateSummary(context);
                }
            });
            return rowView;
        }
    }

    class ArchiveViewHolder {
        TextView nameText;
        TextView sizeText;
        TextView dateText;
        CheckBox checkBox;
        ImageView icon;
    }

    class ScanTask extends AsyncTask<Void, Void, String> {
        @Override
        protected String doInBackground(Void... params) {
            ArrayList<String> archiveList = new ArrayList<String>();
            // The walk starts at the external storage directory and fills archiveList in place.
            archiveList = findArchives(Environment.getExternalStorageDirectory(), archiveList);
            files = new ArrayList<FileInfo>();
            for (int i = 0; i < archiveList.size(); i++)
            {
                // Paths for which CleanUtils.buildBasicFileInfo returns null are left out.
                FileInfo fInfo = CleanUtils.buildBasicFileInfo(archiveList.get(i));
                if (fInfo != null)
                {
                    files.add(fInfo);
                }
            }

            return null;
        }

        @Override
        protected void onPostExecute(String result) {
            // Runs on the main thread after the scan. The zero delay queues message 1 behind any
            // pending path messages.
            handler.sendEmptyMessageDelayed(1, 0);
        }
    }

    /**
     * Recursive walk that adds every file whose lowercased name ends in .zip, .rar, .7z or .iso.
     * Each non-file path is posted as message 0 for the progress text. The same archiveList is
     * returned, filled in place.
     */
    public ArrayList<String> findArchives(File root, ArrayList<String> archiveList) {
        if (root.isFile()) {
            String fileName = root.getName();
            if (fileName.toLowerCase().endsWith(".zip") || fileName.toLowerCase().endsWith(".rar") || fileName.toLowerCase().endsWith(".7z")
                    || fileName.toLowerCase().endsWith(".iso")) {
                try {
                    archiveList.add(root.getAbsolutePath());
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
            return archiveList;
        } else {
            Message msg = Message.obtain();
            msg.what = 0;
            msg.obj = root.getAbsolutePath();
            handler.sendMessage(msg);
            // This local array shadows the files field. listFiles returns null for unreadable
            // directories, and those are skipped.
            File[] files = root.listFiles();
            if (files != null && files.length > 0) {
                for (File f : files) {
                    findArchives(f, archiveList);
                }
                return archiveList;
            } else {
                return archiveList;
            }
        }
    }

}
