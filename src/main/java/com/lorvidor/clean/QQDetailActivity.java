/*
 * Shows a grid of scanned files from the static `files` list, lets the user tick items, and
 * deletes or exports the ticked ones on background tasks. Selection lives in `selectedItems`,
 * keyed by grid position; every checkbox change, select-all toggle or finished delete calls
 * `refreshState` to recompute the size label, the button states and the select-all box. Delete and
 * export each go through a confirmation dialog first. A finished delete clears the selection, then
 * posts message 1 to `handler`, which adds the freed size to saved running and per-day totals and
 * closes the screen once the list is empty.
 */
package com.lorvidor.clean;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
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

import app.filescan.FileQueryHelper;
import app.filescan.FileInfo;

import app.cleaner.CleanPrefs;
import app.cleaner.CleanUtils;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import app.ads.AdPrefs;

public class QQDetailActivity extends Activity implements OnClickListener {

    private FileAdapter adapter;

    /**
     * Holds whichever confirmation or result dialog is showing, so the button listeners inside
     * that dialog can dismiss it; each show method overwrites it.
     */
    private Dialog dialog;

    /**
     * Backing list for the grid adapter and the source that selections index into; successful
     * deletes remove entries from it, and the activity finishes once it is empty.
     */
    public static ArrayList<FileInfo> files = new ArrayList<FileInfo>();

    private MyInnerGridView gridView;

    private TextView exportButton;

    private TextView deleteButton;

    private TextView titleView;

    private View backButton;

    /**
     * Maps a grid position to the file at that position; positions stop matching once `files`
     * shrinks, which is why a delete clears this map.
     */
    private Map<Integer, FileInfo> selectedItems;

    private CheckBox selectAllBox;

    /**
     * Sum of `fileSize` for files removed by the most recent delete run; the handler adds it to
     * the saved totals.
     */
    private long totalSize;

    private View voiceLayout;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.e);
        totalSize = 0;
        // The launching intent must carry a "title" extra; it is shown in the title bar and also
        // picks the layout variant below.
        String title = getIntent().getExtras().getString("title");
        backButton = findViewById(R.id.t0);
        voiceLayout = findViewById(R.id.r2);
        titleView = (TextView) findViewById(R.id.I1);
        titleView.setText(title);
        selectAllBox = (CheckBox) findViewById(R.id.x);
        // 设置标题栏相关操作
        backButton.setOnClickListener(this);
        selectAllBox.setOnClickListener(this);
        selectAllBox.setVisibility(View.VISIBLE);
        deleteButton = (TextView) findViewById(R.id.u);
        exportButton = ((TextView) findViewById(R.id.v));
        exportButton.setOnClickListener(this);
        exportButton.setEnabled(false);
        // The delete label embeds the selected size, starting at a formatted zero until
        // `refreshState` updates it.
        deleteButton.setText(String.format(getResources().getString(R.string.A),
                CleanUtils.formatSize(0)));
        deleteButton.setOnClickListener(this);
        deleteButton.setEnabled(false);
        gridView = (MyInnerGridView) findViewById(R.id.O);
        // Voice files get the extra voice layout and no export button; every other title shows the
        // export button.
        if (title.equals("语音文件")) {
            voiceLayout.setVisibility(View.VISIBLE);
            exportButton.setVisibility(View.GONE);
        } else {
            voiceLayout.setVisibility(View.GONE);
            exportButton.setVisibility(View.VISIBLE);
        }

        selectedItems = new HashMap<Integer, FileInfo>();
        adapter = new FileAdapter(this);
        // The adapter is attached only when the list exists, because `getCount` reads
        // `files.size()`.
        if (files != null) {
            gridView.setAdapter(adapter);
        }

        findViewById(R.id.g0).setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // Does nothing unless an ad is configured.
                if (!AdPrefs.hasAd()) {
                    return;
                }

                // Opens the ad URL outside the app through the system's view handlers, or in the
                // in-app web view otherwise.
                if (AdPrefs.isRedOutside()) {
                    Intent action = new Intent();
                    action.setAction(Intent.ACTION_VIEW);
                    Uri content_url = Uri.parse(AdPrefs.getRedUrl());
                    action.setData(content_url);
                    action.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);

                    // Among all activities that can open the URL, the first one from a system app
                    // is chosen; if none is a system app, `j` stays 0 and the first resolver is
                    // used. With no resolver at all, the intent starts without an explicit class.
                    List<ResolveInfo> resolveInfos = getPackageManager().queryIntentActivities(action, PackageManager.GET_INTENT_FILTERS);
                    int count = resolveInfos.size();
                    if (count > 0) {
                        int j = 0;
                        for (int i = 0; i < count; i++) {
                            String packageName = resolveInfos.get(i).activityInfo.packageName;
                            try {
                                ApplicationInfo info = getPackageManager().getPackageInfo(packageName, 0).applicationInfo;
                                //优先选择系统自带的应用打开
                                if ((info.flags & ApplicationInfo.FLAG_SYSTEM) > 0) {
                                    j = i;
                                    break;
                                }
                            } catch (PackageManager.NameNotFoundException e) {
                                e.printStackTrace();
                            }
                        }

                        // Pinning the class name sends the intent straight to the chosen activity
                        // instead of showing a chooser.
                        action.setClassName(resolveInfos.get(j).activityInfo.packageName, resolveInfos.get(j).activityInfo.name);
                    }
                    startActivity(action);
                } else {
                    // The web view gets the URL and a fixed "close" title through its extras.
                    Intent intent_adact = new Intent(QQDetailActivity.this, WebViewActivity.class);
                    intent_adact.putExtra("_url", AdPrefs.getRedUrl());
                    intent_adact.putExtra("_title", "close");
                    startActivity(intent_adact);
                }
            }
        });
    }

    @Override
    public void onPause() {
        super.onPause();
        MobclickAgent.onPause(this);
    }

    @Override
    public void onResume() {
        super.onResume();
        MobclickAgent.onResume(this);

    }

    /**
     * Resets `totalSize` before the task starts, so the handler only ever adds the size freed by
     * this run.
     */
    private void deleteSelected() {
        totalSize = 0;
        new AsyncTask<Void, Void, String>() {
            // Copied on the main thread; the background work reads only this copy.
            Map<Integer, FileInfo> toDelete = new HashMap<Integer, FileInfo>(selectedItems);
            List<FileInfo> deletedFiles = new ArrayList<FileInfo>();

            @Override
            protected String doInBackground(Void... params) {
                Iterator<Map.Entry<Integer, FileInfo>> iterator = toDelete.entrySet().iterator();
                // The loop also stops if `files` becomes null or empty, even when selected entries
                // remain.
                while (iterator.hasNext() && files != null
                        && files.size() != 0) {
                    Map.Entry<Integer, FileInfo> entry = iterator.next();
                    if (entry == null) {
                        continue;
                    }
                    boolean deleted = CleanUtils.deleteFile(entry.getValue().filePath);
                    if (deleted) {
                        // Only files that `deleteFile` reports as removed count toward the freed
                        // size and get taken out of the list; failed deletes stay visible.
                        totalSize += entry.getValue().fileSize;
                        deletedFiles.add(entry.getValue());
                    }
                }
                return null;
            }

            @Override
            protected void onPostExecute(String result) {
                // Runs on the main thread: the deleted entries leave the list, and the selection
                // is cleared because its position keys no longer line up with the shortened list.
                files.removeAll(deletedFiles);
                selectedItems.clear();
                adapter.notifyDataSetChanged();
                refreshState();
                // Message 1 makes the handler record the freed size and decide whether to finish
                // the activity.
                handler.sendEmptyMessageDelayed(1, 0);
            }
        }.execute();
    }

    /**
     * Copies every selected file into one export folder and counts successes and failures for the
     * result dialog; the selection is left as it was.
     */
    private void exportSelected() {
        new AsyncTask<Void, Void, String>() {

            int successCount = 0;
            int failCount = 0;
            int totalCount = 0;
            // The target folder sits under external storage; each copy keeps the file's own
            // `fileName`, so two selected files with the same name go to the same target path.
            String exportDir = Environment.getExternalStorageDirectory() + File.separator + "storage" + File.separator + "QQfile_export" + File.separator;

            @Override
            protected String doInBackground(Void... params) {
                // The total is taken before copying, so the result dialog can report it next to
                // the success and failure counts.
                totalCount = selectedItems.size();
                Iterator<Map.Entry<Integer, FileInfo>> iterator = selectedItems.entrySet().iterator();
                while (iterator.hasNext() && files != null
                        && files.size() != 0) {
                    Map.Entry<Integer, FileInfo> entry = iterator.next();
                    if (entry == null) {
                        continue;
                    }
                    String fileName = entry.getValue().filePath;
                    File dir = new File(exportDir);
                    // Creates the folder before every copy; `mkdirs` does nothing when it already
                    // exists.
                    dir.mkdirs();
                    boolean exported = CleanUtils.copyFile(fileName, exportDir + entry.getValue().fileName);
                    if (exported) {
                        successCount++;
                    } else {
                        failCount++;
                    }
                }
                return null;
            }

            @Override
            protected void onPostExecute(String result) {
                showExportResult(totalCount, successCount, failCount, exportDir);
            }
        }.execute();
    }

    /**
     * Recomputes everything that depends on the selection: the summed size in the delete label,
     * whether export and delete are enabled, and the select-all box with its text.
     */
    private void refreshState() {
        Iterator<Map.Entry<Integer, FileInfo>> iterator = selectedItems.entrySet().iterator();
        long totalSize = 0;
        while (iterator.hasNext() && files != null) {
            Map.Entry<Integer, FileInfo> entry = iterator.next();
            if (entry == null) {
                continue;
            }
            totalSize += entry.getValue().fileSize;
        }
        // Both action buttons are enabled only while at least one item is selected.
        boolean enabled = selectedItems.size() == 0 ? false : true;
        // Select-all shows as checked only when every list entry is selected, e.g. 3 of 3 files;
        // with 2 of 3 it unchecks. An empty list with an empty selection also counts as 0 == 0 and
        // checks it.
        if (selectedItems.size() == files.size()) {
            this.setSelectAllChecked(true);
        } else {
            this.setSelectAllChecked(false);
        }
        exportButton.setEnabled(enabled);
        deleteButton.setEnabled(enabled);
        String delete_str = getResources().getString(R.string.A);
        deleteButton.setText(String.format(delete_str, CleanUtils.formatSize(totalSize)));
        this.updateSelectAllText();
    }

    public void updateSelectAllText() {
        // Once checked, the box reads as the cancel label; otherwise it reads as select-all.
        String selectAllString = selectAllBox.isChecked() ? "取消" : "全选";
        selectAllBox.setText(selectAllString);
    }

    /**
     * Checking adds every position not already selected, mapping it to its current file;
     * unchecking clears the whole selection. The grid is redrawn so the item checkboxes follow.
     */
    public void selectAll(boolean selectAll) {
        if (selectAll) {
            int count = files.size();
            for (int index = 0; index < count; index++) {
                if (!selectedItems.containsKey(index)) {
                    selectedItems.put(index, files.get(index));
                }
            }
        } else {
            selectedItems.clear();
        }
        adapter.notifyDataSetChanged();
        refreshState();
    }

    public void setSelectAllChecked(boolean checked) {
        selectAllBox.setChecked(checked);
    }

    /**
     * Sends each click to its action by view id: back closes the screen, the select-all box
     * applies its new checked state, and delete and export open their confirmation dialogs with
     * the selected count.
     */
    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.t0) {
            finish();
        } else if (id == R.id.x) {
            if (files != null) {
                selectAll(selectAllBox.isChecked());
            }
        } else if (id == R.id.u) {
            showDeleteDialog(selectedItems.size());
        } else if (id == R.id.v) {
            showExportDialog(selectedItems.size());
        }
    }

    /**
     * The confirm button starts the export task before dismissing; the cancel button only
     * dismisses.
     */
    private void showExportDialog(int count) {
        dialog = CleanUtils.createDialogWithButtons(this,
                R.layout.t,
                getString(R.string.y, count),
                getString(R.string.F),
                "确定",
                "取消",
                new OnClickListener() {

                    @Override
                    public void onClick(View arg0) {
                        exportSelected();
                        dialog.dismiss();
                    }
                },
                new OnClickListener() {

                    @Override
                    public void onClick(View arg0) {
                        dialog.dismiss();
                    }
                });

        // The dialog can be dismissed with back or a touch outside, which starts nothing.
        dialog.setCancelable(true);
        dialog.setCanceledOnTouchOutside(true);
        dialog.show();
    }

    /**
     * Reports total, succeeded and failed counts plus the export folder, with a single acknowledge
     * button and no second button.
     */
    private void showExportResult(int totalCount, int successCount, int failCount, String exportDir) {
        dialog = CleanUtils.createDialogWithButtons(this,
                R.layout.t,
                "提示",
                getString(R.string.W, totalCount, successCount, exportDir, failCount),
                "我知道了",
                null,
                new OnClickListener() {

                    @Override
                    public void onClick(View arg0) {
                        dialog.dismiss();
                    }
                },
                null);

        dialog.setCancelable(true);
        dialog.setCanceledOnTouchOutside(true);
        dialog.show();
    }

    /**
     * Same flow as the export dialog, but confirming starts the delete task.
     */
    private void showDeleteDialog(int count) {
        dialog = CleanUtils.createDialogWithButtons(this,
                R.layout.t,
                getString(R.string.x, count),
                getString(R.string.z),
                "确定",
                "取消",
                new OnClickListener() {

                    @Override
                    public void onClick(View arg0) {
                        deleteSelected();
                        dialog.dismiss();
                    }
                },
                new OnClickListener() {

                    @Override
                    public void onClick(View arg0) {
                        dialog.dismiss();
                    }
                });

        dialog.setCancelable(true);
        dialog.setCanceledOnTouchOutside(true);
        dialog.show();
    }

    /**
     * Caches the two child views of a grid cell so a recycled cell skips `findViewById`.
     */
    class ViewHolder {
        CheckBox checkBox;
        ImageView icon;
    }

    class FileAdapter extends BaseAdapter {

        /**
         * File extension in lower case mapped to the icon used when a file falls in none of the
         * picture, video, music, APK or zip categories.
         */
        HashMap<String, Integer> extensionIcons = new HashMap<String, Integer>();
        private LayoutInflater inflater;
        private Context context;

        public FileAdapter(Context context) {
            this.inflater = LayoutInflater.from(context);
            this.context = context;
            // 文档的图片显示
            extensionIcons.put("doc", R.drawable.e);
            extensionIcons.put("dot", R.drawable.e);
            extensionIcons.put("wps", R.drawable.e);
            extensionIcons.put("docx", R.drawable.e);
            extensionIcons.put("dotx", R.drawable.e);

            // ppt
            extensionIcons.put("ppt", R.drawable.S);
            extensionIcons.put("pps", R.drawable.S);
            extensionIcons.put("pos", R.drawable.S);
            extensionIcons.put("pptx", R.drawable.S);
            extensionIcons.put("ppsx", R.drawable.S);
            extensionIcons.put("potx", R.drawable.S);
            extensionIcons.put("dps", R.drawable.S);

            // excel
            extensionIcons.put("xls", R.drawable.g);
            extensionIcons.put("xlt", R.drawable.g);
            extensionIcons.put("xlsx", R.drawable.g);
            extensionIcons.put("xltx", R.drawable.g);
            extensionIcons.put("et", R.drawable.g);

            extensionIcons.put("pdf", R.drawable.R);
            extensionIcons.put("txt", R.drawable.c0);
            extensionIcons.put("exe", R.drawable.h);
        }

        /**
         * Chooses an icon from the text after the last dot, e.g. "report.DOCX" gives "docx", which
         * maps to the document icon. A name with no dot gives index -1 + 1 = 0, so the whole name
         * is looked up and usually falls back to the default icon.
         */
        private void setIcon(ImageView icon, String fileName) {
            try {
                String tempString = fileName.substring(fileName.lastIndexOf(".") + 1);
                Integer id = extensionIcons.get(tempString.toLowerCase(Locale.CHINA));
                if (id != null) {
                    icon.setImageResource(id);
                } else {
                    icon.setImageResource(R.drawable.d0);
                }
            } catch (Exception e) {
                icon.setImageResource(R.drawable.d0);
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
        public View getView(final int position, View convertView, ViewGroup parent) {
            ViewHolder viewHolder = null;
            if (convertView == null) {
                viewHolder = new ViewHolder();
                convertView = inflater.inflate(R.layout.b0, parent,
                        false);
                viewHolder.checkBox = (CheckBox) convertView.findViewById(R.id.f1);
                viewHolder.icon = (ImageView) convertView.findViewById(R.id.g1);
                viewHolder.icon.setAdjustViewBounds(false);
                convertView.setTag(viewHolder);
            } else {
                viewHolder = (ViewHolder) convertView.getTag();
            }
            // Pictures and videos get a thumbnail loaded from their file URI by the image loader;
            // music, APK and zip files get fixed icons, and everything else is matched by
            // extension.
            if (((FileInfo) getItem(position)).category == FileQueryHelper.FileCategory.Picture
                    || ((FileInfo) getItem(position)).category == FileQueryHelper.FileCategory.Video) {
                Uri uri = Uri.fromFile(new File(((FileInfo) getItem(position)).filePath));
                ImageLoader.getInstance().displayImage(
                        uri + "",
                        viewHolder.icon,
                        DisplayImageOptions.createSimple());
            } else if (((FileInfo) getItem(position)).category == FileQueryHelper.FileCategory.Music) {
                viewHolder.icon.setImageResource(R.drawable.e0);
            } else if (((FileInfo) getItem(position)).category == FileQueryHelper.FileCategory.Apk) {
                viewHolder.icon.setImageResource(R.drawable.c);
            } else if (((FileInfo) getItem(position)).category == FileQueryHelper.FileCategory.Zip) {
                viewHolder.icon.setImageResource(R.drawable.U);
            } else {
                setIcon(viewHolder.icon, ((FileInfo) getItem(position)).fileName);
            }

            // The checked state is set from `selectedItems` on every bind, because a recycled cell
            // may still show the state of the position it held before.
            viewHolder.checkBox.setChecked(selectedItems
                    .containsKey(position));
            // The position is stored on the checkbox so the listener reads the cell's current
            // position, not one captured when the view was first created.
            viewHolder.checkBox.setTag(position);
            viewHolder.checkBox.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    CheckBox checkbox = (CheckBox) v;
                    // Ticking adds the file at this position to the selection and unticking
                    // removes it; `refreshState` then updates the size label and buttons.
                    int pos = (Integer) checkbox.getTag();
                    if (checkbox.isChecked()) {
                        selectedItems.put(pos, files.get(pos));
                    } else {
                        selectedItems.remove(pos);
                    }
                    refreshState();
                }
            });
            return convertView;
        }
    }

    /**
     * Runs on the main thread after a delete finishes, to save the cleaning totals and then close
     * or redraw the screen.
     */
    private Handler handler = new Handler() {
        public void handleMessage(Message msg) {
            if (msg.what == 1) {

                // The all-time total only grows: the size freed by this run is added to the saved
                // value.
                long size = CleanPrefs.getLong("qqclean_size_total", 0L);
                CleanPrefs.putLong("qqclean_size_total", size + totalSize);
                // 设置当日清理的数量
                String time_now = CleanUtils.getTodayDate();
                String time_old = CleanPrefs.getString("qqclean_last_time", "");
                // A stored date that differs from today means a new day has started, so the daily
                // total is reset before adding. E.g. today's total of 100 plus a run of 50 becomes
                // 150 on the same day, but just 50 on a new day.
                if (!time_now.equals(time_old)) {
                    //如果当前日期和上次清理的日期不一致，代表已经到了新的一天，则将当日清理数量清零
                    CleanPrefs.putString("qqclean_last_time", time_now);
                    CleanPrefs.putLong("qqclean_size_today", 0L);
                }
                size = CleanPrefs.getLong("qqclean_size_today", 0L);
                CleanPrefs.putLong("qqclean_size_today", size + totalSize);

                //判断是否已经删除完毕了
                if (files != null && files.size() == 0) {
                    finish();
                } else {
                    adapter.notifyDataSetChanged();
                }

            }
        }
    };
}
