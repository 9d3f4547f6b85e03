/*
 * Scans external storage recursively for files larger than 10485760 bytes, lists them with icons
 * chosen by category or extension, and lets the user tick entries and delete them after a
 * confirmation dialog. ScanTask walks the tree on a background thread, posting each visited
 * directory to uiHandler as a what-0 message for the status line, then rebuilds fileInfoList and
 * posts what 1 to show either the list or the empty state. Checkbox clicks and selectAll fill
 * selectedDataItems, and updateSelectionUi pushes the selected total to the delete button and the
 * hosting FileManagerActivity. Deletion runs in a second AsyncTask and ends with the same what-1
 * message.
 */
package com.lorvidor.clean.fragment;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Environment;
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
import android.widget.ListView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.lorvidor.clean.FileManagerActivity;
import com.lorvidor.clean.R;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.umeng.analytics.MobclickAgent;

import app.filescan.FileQueryHelper.FileCategory;
import app.filescan.FileInfo;

import app.cleaner.CleanUtils;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Locale;
import java.util.Map;
import java.util.Map.Entry;

/**
 * 文件管理界面
 */
public class FileManagerFragment extends Fragment implements OnClickListener {

    /**
     * Static shared instance. getInstance creates it on first use, and resetInstance swaps it for
     * a new fragment.
     */
    private static FileManagerFragment instance = null;
    private TextView statusText;
    private ListView lv;
    private FileTypeAdapter adapter;
    private ArrayList<FileInfo> fileInfoList = new ArrayList<FileInfo>();
    private View rootView;
    private View bottomLayout;
    private TextView bt_delete;
    /**
     * Maps an adapter position to the FileInfo at that position. The keys are only valid for the
     * current order of fileInfoList, so the map is cleared after every deletion.
     */
    private Map<Integer, FileInfo> selectedDataItems;
    private View emptyView;

    protected View progressLayout;
    private Dialog progressDialog;
    private Dialog confirmDialog;
    /**
     * Lets the finished screen replace this fragment only on the first empty result. onDestroy
     * resets it to true.
     */
    private boolean isFirstIn = true;
    /**
     * Holds the value handed to deleteSelected, which is the count of selected items. The what-1
     * handler passes it to CleanOverFragment and recordCleanCount.
     */
    private long size = 0;

    /**
     * Creates the instance on the first call, then keeps returning the same object until
     * resetInstance replaces it.
     */
    public static FileManagerFragment getInstance() {
        if (FileManagerFragment.instance == null) {
            FileManagerFragment.instance = new FileManagerFragment();
        }
        return FileManagerFragment.instance;

    }

    /**
     * Always installs a new fragment as the shared instance, so later getInstance calls return the
     * new one.
     */
    public static FileManagerFragment resetInstance() {
        if (FileManagerFragment.instance != null) {
            FileManagerFragment.instance = null;
        }
        FileManagerFragment.instance = new FileManagerFragment();
        return FileManagerFragment.instance;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.fragment_file_manager, container, false);
        initViews(rootView);
        // The scan starts as soon as the view exists. progressLayout stays visible until the
        // what-1 message hides it, and the delete button stays disabled until updateSelectionUi
        // sees a selection.
        scanTask = new ScanTask().execute();
        progressLayout.setVisibility(View.VISIBLE);
        bt_delete.setOnClickListener(this);
        bottomLayout.setVisibility(View.VISIBLE);
        bt_delete.setEnabled(false);

        return rootView;
    }

    private void initViews(View parentView) {
        statusText = (TextView) parentView.findViewById(R.id.txt_cleaning);
        progressLayout = parentView.findViewById(R.id.layout_progress);
        bottomLayout = parentView.findViewById(R.id.card_refresh);
        bt_delete = (TextView) parentView.findViewById(R.id.bt_delete);
        // The button starts with a zero size, using the same sms_delete format string that
        // updateSelectionUi fills later.
        bt_delete.setText(String.format(getActivity().getResources().getString(R.string.sms_delete), CleanUtils.formatSize(0)));
        lv = (ListView) parentView.findViewById(R.id.lv_delete);
        emptyView = parentView.findViewById(R.id.not_found);
        TextView emptyText = (TextView) emptyView.findViewById(R.id.title);
        emptyText.setCompoundDrawablesWithIntrinsicBounds(0, R.drawable.boost_welldone, 0, 0);
        emptyText.setText("没有任何文档");
        // A fresh selection map is built for each new view, which matters because onDestroy sets
        // it to null.
        selectedDataItems = new HashMap<Integer, FileInfo>();
        adapter = new FileTypeAdapter(getActivity());
        lv.setAdapter(adapter);
    }

    /**
     * Reads fileInfoList and selectedDataItems straight from the fragment, so notifyDataSetChanged
     * must follow any change to either of them.
     */
    class FileTypeAdapter extends BaseAdapter {

        /**
         * Maps a lowercase file extension to an icon drawable. Several extensions share one icon,
         * for example doc, docx and dot.
         */
        HashMap<String, Integer> iconById = new HashMap<String, Integer>();
        private LayoutInflater mInflater;
        private Context context;
        public FileTypeAdapter(Context context) {
            mInflater = LayoutInflater.from(context);
            this.context = context;

            iconById.put("doc", R.drawable.file_icon_doc);
            iconById.put("dot", R.drawable.file_icon_doc);
            iconById.put("wps", R.drawable.file_icon_wps);
            iconById.put("docx", R.drawable.file_icon_doc);
            iconById.put("dotx", R.drawable.file_icon_doc);

            iconById.put("ppt", R.drawable.file_icon_ppt);
            iconById.put("pps", R.drawable.file_icon_ppt);
            iconById.put("pos", R.drawable.file_icon_ppt);
            iconById.put("pptx", R.drawable.file_icon_ppt);
            iconById.put("ppsx", R.drawable.file_icon_ppt);
            iconById.put("potx", R.drawable.file_icon_ppt);
            iconById.put("dps", R.drawable.file_icon_ppt);

            iconById.put("xls", R.drawable.file_icon_xls);
            iconById.put("xlt", R.drawable.file_icon_xls);
            iconById.put("xlsx", R.drawable.file_icon_xls);
            iconById.put("xltx", R.drawable.file_icon_xls);
            iconById.put("et", R.drawable.file_icon_xls);

            iconById.put("pdf", R.drawable.file_icon_pdf);
            iconById.put("txt", R.drawable.file_icon_txt);

            iconById.put("ebk", R.drawable.file_icon_epub);
            iconById.put("ebk3", R.drawable.file_icon_epub);

            iconById.put("htm", R.drawable.file_icon_htm);
            iconById.put("html", R.drawable.file_icon_htm);
            iconById.put("xht", R.drawable.file_icon_htm);
            iconById.put("xhtm", R.drawable.file_icon_htm);
            iconById.put("xhtml", R.drawable.file_icon_htm);
        }

        // 根据扩展名设置文件图标
        private void setFileIcon(ImageView iv, String fileName) {
            try {
                // The extension is the text after the last dot. With no dot, lastIndexOf returns
                // -1, the +1 gives 0, and the whole name is looked up. For example, "Report.DOCX"
                // gives "docx" and the doc icon, while "README" gives "readme", finds no match and
                // falls back.
                String type = fileName.substring(fileName.lastIndexOf(".") + 1);
                Integer imageId = iconById.get(type.toLowerCase(Locale.CHINA));
                if (imageId != null) {
                    iv.setImageResource(imageId);
                } else {
                    iv.setImageResource(R.drawable.boost_welldone);
                }
            } catch (Exception e) {
                iv.setImageResource(R.drawable.boost_welldone);
            }
        }

        @Override
        public int getCount() {
            return fileInfoList.size();
        }

        @Override
        public Object getItem(int position) {
            return fileInfoList.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        //这个方法会被调用多次，我们可以将界面缓存起来，这样的话取得是界面缓存中的对象 
        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {
            // The ViewHolder is kept in the row's tag, so recycled rows skip the findViewById
            // lookups.
            ViewHolder holder = null;
            if (convertView == null) {
                holder = new ViewHolder();

                convertView = mInflater.inflate(R.layout.fragment_tab_item, null);
                holder.fileNameText = (TextView) convertView.findViewById(R.id.file_name);
                holder.sizeText = (TextView) convertView.findViewById(R.id.file_size);
                holder.dataText = (TextView) convertView.findViewById(R.id.file_date);
                holder.checkBox = (CheckBox) convertView.findViewById(R.id.checkBox);
                holder.icon = (ImageView) convertView.findViewById(R.id.imageView);

                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }
            // Category decides the icon first. Video and Picture rows load a thumbnail from the
            // file URI through ImageLoader, and only the remaining categories use the extension
            // lookup.
            if (((FileInfo) getItem(position)).category == FileCategory.Music) {
                holder.icon.setImageResource(R.drawable.file_icon_music);
            } else if (((FileInfo) getItem(position)).category == FileCategory.Video
                    || ((FileInfo) getItem(position)).category == FileCategory.Picture) {
                Uri uri = Uri.fromFile(new File(((FileInfo) getItem(position)).filePath));
                ImageLoader.getInstance().displayImage(uri + "",
                        holder.icon, DisplayImageOptions.createSimple());
            } else if (((FileInfo) getItem(position)).category == FileCategory.Apk) {
                holder.icon.setImageResource(R.drawable.file_icon_apk);
            } else if (((FileInfo) getItem(position)).category == FileCategory.Zip) {
                holder.icon.setImageResource(R.drawable.file_icon_zip);
            } else {
                setFileIcon(holder.icon, ((FileInfo) getItem(position)).fileName);
            }
            holder.fileNameText.setText(((FileInfo) getItem(position)).fileName);
            holder.sizeText.setText(CleanUtils.formatSizeShort(((FileInfo) getItem(position)).fileSize));
            holder.dataText.setText(CleanUtils.formatMillis(
                    ((FileInfo) getItem(position)).modifiedDate, "yyyy/MM/dd HH:mm"));
            // The checked state comes from the map rather than the recycled view, because a reused
            // row may still show the previous row's tick.
            holder.checkBox.setChecked(selectedDataItems.containsKey(position));
            // The position is stored in the tag, so the shared listener reads the position of the
            // row it is currently bound to.
            holder.checkBox.setTag(position);
            holder.checkBox.setOnClickListener(new OnClickListener() {

                @Override
                public void onClick(View v) {
                    CheckBox cb = (CheckBox) v;
                    int pos = (Integer) cb.getTag();
                    if (cb.isChecked()) {
                        selectedDataItems.put(pos, fileInfoList.get(pos));
                    } else {
                        selectedDataItems.remove(pos);
                    }
                    updateSelectionUi(context);
                }
            });
            return convertView;
        }
    }

    class ViewHolder {
        TextView fileNameText;
        TextView sizeText;
        TextView dataText;
        CheckBox checkBox;
        ImageView icon;
    }

    /**
     * Sums fileSize over all selected entries. For example, 15728640 plus 20971520 gives 36700160,
     * which is formatted into the button label. The activity's select-all box is checked only when
     * the map size equals the list size, so an empty list with no selection also counts as all
     * selected.
     */
    private void updateSelectionUi(Context context) {
        long selectedSize = 0;
        Iterator<Entry<Integer, FileInfo>> iterator = selectedDataItems.entrySet().iterator();
        while (iterator.hasNext() && fileInfoList != null) {
            Entry<Integer, FileInfo> entry = iterator.next();
            if (entry == null) {
                continue;
            }
            selectedSize += entry.getValue().fileSize;
        }
        // The delete button is enabled only when at least one item is selected.
        boolean select = selectedDataItems.size() != 0;
        if (selectedDataItems.size() == fileInfoList.size()) {
            ((FileManagerActivity) getActivity()).setSelectAllChecked(true);
        } else {
            ((FileManagerActivity) getActivity())
                    .setSelectAllChecked(false);
        }
        bt_delete.setEnabled(select);
        String button_format = context.getResources().getString(
                R.string.sms_delete);
        bt_delete.setText(String.format(button_format,
                CleanUtils.formatSizeDecimal(selectedSize)));
        ((FileManagerActivity) getActivity()).updateSelectAllText();
        // With a selection, the title shows the selected count.
        // Otherwise it falls back to the fixed title.
        if (selectedDataItems.size() != 0) {
            ((FileManagerActivity) getActivity()).setTitleText(getString(
                    R.string.G, selectedDataItems.size()));
        } else {
            ((FileManagerActivity) getActivity()).setTitleText("大文件清理");
        }
    }

    private void deleteSelected(final int selects) {
        // Stores the selected count, not a byte total, in size.
        this.size = selects;
        new AsyncTask<Void, Void, String>() {
            private final ArrayList<FileInfo> deletedItems = new ArrayList<FileInfo>();

            @Override
            protected String doInBackground(Void... params) {
                Iterator<Entry<Integer, FileInfo>> iterator = selectedDataItems.entrySet().iterator();
                // Stops early once fileInfoList is empty. Files that CleanUtils.deleteFile fails
                // to remove are not collected, so they stay in the list.
                while (iterator.hasNext() && fileInfoList != null && fileInfoList.size() != 0) {
                    Entry<Integer, FileInfo> entry = iterator.next();
                    if (entry == null) {
                        continue;
                    }
                    if (CleanUtils.deleteFile(entry.getValue().filePath)) {
                        // Collected here and removed by object on the UI thread rather than by map
                        // key, because each earlier removal shifts the positions the keys refer to.
                        deletedItems.add(entry.getValue());
                    }
                }
                return null;
            }

            @Override
            protected void onPostExecute(String result) {
                if (progressDialog != null && progressDialog.isShowing()) {
                    progressDialog.dismiss();
                }
                // Removes the deleted entries by object equality. Clearing the map afterwards
                // drops every position key, since the removals have shifted all positions.
                fileInfoList.removeAll(deletedItems);
                adapter.notifyDataSetChanged();
                selectedDataItems.clear();
                updateSelectionUi(getActivity());
                // Reuses the what-1 path. If the list is now empty, it shows the empty view and,
                // on the first occasion, the finished screen.
                uiHandler.sendEmptyMessageDelayed(1, 0);
            }

            @Override
            protected void onPreExecute() {
                // The loading dialog is created once and reused for later deletions. It cannot be
                // dismissed by the user, so only onPostExecute closes it.
                if (progressDialog == null) {
                    progressDialog = CleanUtils.createDialog(getActivity(), R.layout.dialog_loading);
                    progressDialog.setCancelable(false);
                    progressDialog.setCanceledOnTouchOutside(false);
                }
                progressDialog.show();
            }

        }.execute();

    }

    class ScanTask extends AsyncTask<Void, Void, String> {

        @Override
        protected String doInBackground(Void... params) {

            ArrayList<String> filePaths = new ArrayList<String>();
            // Starts the recursive walk at the external storage root and collects matching paths
            // into filePaths.
            filePaths = collectLargeFiles(Environment.getExternalStorageDirectory(), filePaths);

            // fileInfoList is replaced with a new list rather than cleared. Paths for which
            // buildFileInfoWithCategory returns null are skipped.
            fileInfoList = new ArrayList<FileInfo>();
            for (int i = 0; i < filePaths.size(); i++) {
                FileInfo fileInfo = CleanUtils.buildFileInfoWithCategory(filePaths.get(i), true);
                if (fileInfo != null) {
                    fileInfoList.add(fileInfo);
                }
            }
            return null;
        }

        @Override
        protected void onPostExecute(String result) {
            // The result string is ignored. Only the what-1 signal matters.
            uiHandler.sendEmptyMessageDelayed(1, 0);
        }

    }

    /**
     * Directory paths sent from the background walk as what-0 messages are handled here. Messages
     * with any other what value are ignored.
     */
    private Handler uiHandler = new Handler() {

        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
            // what 0 carries the directory currently being scanned in obj, and each one overwrites
            // the status text.
            case 0:
                String filePath = (String) msg.obj;
                emptyView.setVisibility(View.GONE);
                bottomLayout.setVisibility(View.VISIBLE);
                statusText.setText("正在扫描中:" + filePath);
                break;
            // what 1 arrives after both a scan and a deletion.
            case 1:
                progressLayout.setVisibility(View.GONE);
                if (fileInfoList != null && fileInfoList.size() == 0) {
                    emptyView.setVisibility(View.VISIBLE);
                    bottomLayout.setVisibility(View.GONE);
                    ((FileManagerActivity) getActivity()).setBottomBarVisibility(View.GONE);
                    // Only the first empty result swaps the container for CleanOverFragment with
                    // the current size. Later empty results keep the empty view.
                    if (isFirstIn) {
                        isFirstIn = false;
                        getActivity().getSupportFragmentManager().beginTransaction()
                                .replace(R.id.U,
                                        CleanOverFragment.newInstance(size, "FileManagerFragment"), "cleanover")
                                .commit();
                    }

                } else {
                    // The non-empty branch records size, which stays 0 after a plain scan and
                    // holds the deleted count after a deletion.
                    CleanUtils.recordCleanCount(size, "FileManagerFragment");
                    lv.setVisibility(View.VISIBLE);
                    bottomLayout.setEnabled(true);
                    statusText.setGravity(Gravity.CENTER_HORIZONTAL);
                    statusText.setText("定期清理,释放更多空间");
                    adapter.notifyDataSetChanged();
                }
                break;
            }
        }

    };
    public AsyncTask scanTask;

    @Override
    public void onDestroy() {
        super.onDestroy();
        // The selection map is set to null here and rebuilt by initViews on the next onCreateView.
        if (selectedDataItems != null) {
            selectedDataItems.clear();
            selectedDataItems = null;
        }
        if (fileInfoList != null) {
            fileInfoList.clear();
            fileInfoList = new ArrayList<FileInfo>();
        }
        isFirstIn = true;
        size = 0;
    }

    @Override
    public void onPause() {
        super.onPause();
        MobclickAgent.onPageEnd("FileManagerFragment");
        // Cancels a scan that has not finished when the page leaves the foreground. A cancelled
        // AsyncTask never runs onPostExecute, so no what-1 message follows it.
        if (scanTask != null && scanTask.getStatus() != AsyncTask.Status.FINISHED) { scanTask.cancel(true); }
    }

    @Override
    public void onResume() {
        super.onResume();
        MobclickAgent.onPageStart("FileManagerFragment");
        // A scan cancelled in onPause is started again.
        if (scanTask != null && scanTask.isCancelled()) {
            scanTask = new ScanTask().execute();
        }
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.bt_delete) {
            // The confirmation text shows how many items are currently selected.
            showDeleteConfirm(selectedDataItems.size(), getActivity());
        }

    }

    private void showDeleteConfirm(final int selects, Activity activity) {
        confirmDialog = CleanUtils.createDialogWithButtons(activity, R.layout.t, "提示",
                getString(R.string.sms_delete_select_desc, selects), "确定", "取消", new OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        // Passes the count captured when the dialog was built, then closes the
                        // dialog while the deletion proceeds in the background.
                        deleteSelected(selects);
                        confirmDialog.dismiss();
                    }

                }, new OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        confirmDialog.dismiss();
                    }

                });
        // Dismissing the dialog with back or an outside touch deletes nothing.
        confirmDialog.setCancelable(true);
        confirmDialog.setCanceledOnTouchOutside(true);
        confirmDialog.show();
    }

    public void selectAll(boolean isChecked) {
        if (isChecked) {
            // Adds every index from 0 to count-1 that is not already selected. For example, with
            // three files and only index 1 selected, indexes 0 and 2 are added.
            int count = fileInfoList.size();
            for (int i = 0; i < count; i++) {
                if (!selectedDataItems.containsKey(i)) {
                    selectedDataItems.put(i, fileInfoList.get(i));
                }
            }
        } else {
            selectedDataItems.clear();
        }
        // Rebinds the rows so their checkboxes match the map.
        adapter.notifyDataSetChanged();
        updateSelectionUi(getActivity());
    }

    // 递归收集大于 10MB 的文件，并把正在扫描的目录发给界面
    public ArrayList<String> collectLargeFiles(File rootFile, ArrayList<String> filePaths) {
        // Only files strictly larger than 10*1024*1024 = 10485760 bytes are added, so a file of
        // exactly 10485760 bytes is left out.
        if (rootFile.isFile()) {
            if (rootFile.length() > 10 * 1024 * 1024)
                try {
                    filePaths.add(rootFile.getAbsolutePath());
                } catch (Exception e) {
                    e.printStackTrace();
                }
        } else {
            // Runs on the scan thread for every non-file entry, posting its path to uiHandler
            // before recursing into it.
            Message msg = Message.obtain();
            msg.what = 0;
            String rootFileName = rootFile.getAbsolutePath();
            msg.obj = rootFileName;
            uiHandler.sendMessage(msg);
            File[] files = rootFile.listFiles();
            // listFiles returns null for unreadable entries, and both null and empty arrays end
            // this branch without recursing.
            if (files == null || files.length <= 0)
                ;
            else
                for (File file : files)
                    collectLargeFiles(file, filePaths);
        }

        // Returns the same list it was given, now with this subtree's matches appended.
        return filePaths;
    }
}
