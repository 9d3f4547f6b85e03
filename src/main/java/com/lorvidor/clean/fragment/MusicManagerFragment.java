/*
 * Finds music files through a media query on a background task, lists them with checkboxes, and
 * deletes the checked ones after the user confirms. onCreateView binds the views and starts
 * MusicLoadTask, which fills musicList; its completion posts message 1 to handler, which either
 * shows the list or, when nothing is left, shows the empty view and a clean-over screen. Checkbox
 * clicks and selectAll write into selectedItems, keyed by list position, and each change goes
 * through updateSelectionState to refresh the total size and the host activity's bar. Deletion
 * runs in its own task, removes only the files that were really deleted, and posts the same
 * message 1 to redraw.
 */
package com.lorvidor.clean.fragment;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.database.Cursor;
import android.graphics.Color;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.provider.MediaStore;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.style.ForegroundColorSpan;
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

import com.lorvidor.clean.MusicManagerActivity;
import com.lorvidor.clean.R;
import com.umeng.analytics.MobclickAgent;

import app.cleaner.CleanUtils;
import app.filescan.FileInfo;
import app.filescan.FileQueryHelper;
import app.filescan.FileSortHelper;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

/**
 * 音乐
 */
public class MusicManagerFragment extends Fragment implements OnClickListener
{
    /**
     * Filled by loadSongs on the load task's thread and read by the adapter; onDestroy sets it to
     * null, so background code checks for null before using it.
     */
    private ArrayList<FileInfo> musicList = new ArrayList<>();
    private Dialog confirmDialog;
    private MusicAdapter adapter;
    private TextView statusText;
    private FileQueryHelper musicHelper;

    private View rootView;
    private View scanView;
    private ListView listView;
    protected View loadingView;
    private View emptyView;

    /**
     * Shared instance handed out by getInstance and replaced by newInstance.
     */
    private static MusicManagerFragment instance;
    private TextView selectAllText;
    /**
     * Kept so onDestroy can cancel the scan; once cancelled, its onPostExecute does not post
     * message 1.
     */
    public AsyncTask loadTask;
    // 按列表位置记录选中的条目
    private Map<Integer, FileInfo> selectedItems;
    /**
     * Created on the first delete and reused by later ones.
     */
    private Dialog progressDialog;
    /**
     * Lets the clean-over screen be shown only once per fragment life; handler clears it and
     * onDestroy resets it.
     */
    private boolean cleanOverPending = true;// 等待清理完成提示
    /**
     * Holds the number handed to deleteMusic, which onClick takes from selectedItems.size(), and
     * is passed on to the clean-over screen and the clean-count record.
     */
    private long selectedSize = 0;

    /**
     * 批量删除
     */
    private void deleteMusic(final int size)
    {
        selectedSize = size;
        // A copy is iterated so that checkbox changes on the UI thread cannot alter the map while
        // the background loop walks it.
        final Map<Integer, FileInfo> items = new HashMap<>(selectedItems);
        final ArrayList<FileInfo> deleted = new ArrayList<>();
        new AsyncTask<Void, Void, String>()
        {
            @Override
            protected String doInBackground(Void... params)
            {
                // Deleted files are collected here and removed from musicList by object, not by
                // position, on the UI thread in onPostExecute.
                Iterator<Map.Entry<Integer, FileInfo>> iterator = items.entrySet().iterator();
                while (iterator.hasNext())
                {
                    // Stops early once onDestroy has nulled the list or it has been emptied.
                    if (musicList == null || musicList.size() == 0)
                    {
                        break;
                    }
                    Map.Entry<Integer, FileInfo> entry = iterator.next();
                    if (entry == null)
                    {
                        continue;
                    }
                    // Only files that CleanUtils.deleteFile reports as deleted are collected, so
                    // files that failed stay in the list on screen.
                    if (CleanUtils.deleteFile(entry.getValue().filePath))
                    {
                        deleted.add(entry.getValue());
                    }
                }
                return null;
            }

            @Override
            protected void onPostExecute(String result)
            {
                if (progressDialog != null && progressDialog.isShowing())
                {
                    progressDialog.dismiss();
                }
                // The fragment may have been destroyed while files were being deleted, and then
                // there is nothing left to update.
                if (selectedItems == null || musicList == null)
                {
                    return;
                }
                for (FileInfo info : deleted)
                {
                    musicList.remove(info);
                }
                // Keys are list positions, and after removal they point at other rows, so the
                // whole selection is dropped.
                selectedItems.clear();

                // Message 1 hides the loading view and redraws the list, or switches to the empty
                // view if every file was deleted.
                handler.sendEmptyMessageDelayed(1, 0);
            }

            protected void onPreExecute()
            {
                // The dialog cannot be cancelled, so the user cannot change the selection while
                // deletion is running.
                if (progressDialog == null)
                {
                    progressDialog = CleanUtils.createDialog(getActivity(), R.layout.q);
                    progressDialog.setCancelable(false);
                    progressDialog.setCanceledOnTouchOutside(false);
                }
                progressDialog.show();
            }
        }.execute();

    }

    private Handler handler = new Handler()
    {
        public void handleMessage(Message msg)
        {
            switch (msg.what)
            {
                case 0:
                    // Case 0 expects the scanned path as a String in msg.obj and shows it in the
                    // status line.
                    String str = (String) msg.obj;
                    emptyView.setVisibility(View.GONE);
                    scanView.setVisibility(View.VISIBLE);
                    statusText.setText("正在扫描中:" + str);
                    break;
                case 1:
                    loadingView.setVisibility(View.GONE);
                    if (musicList != null && musicList.size() == 0)
                    {
                        emptyView.setVisibility(View.VISIBLE);
                        scanView.setVisibility(View.GONE);
                        ((MusicManagerActivity) getActivity()).setBottomBarVisibility(View.GONE);
                        // A first scan that finds no music also reaches this point, with
                        // selectedSize still 0, and opens the clean-over screen.
                        if (cleanOverPending)
                        {
                            cleanOverPending = false;
                            getActivity().getSupportFragmentManager().beginTransaction()
                                    .replace(R.id.U, CleanOverFragment.newInstance(selectedSize, "MusicManagerFragment"), "cleanover")
                                    .commit();
                        }
                    } else
                    {
                        // This branch runs after the initial load as well as after a delete, so
                        // the recorded count may be 0.
                        CleanUtils.recordCleanCount(selectedSize, "MusicManagerFragment");
                        listView.setVisibility(View.VISIBLE);
                        scanView.setEnabled(true);
                        statusText.setGravity(Gravity.CENTER_HORIZONTAL);
                        statusText.setText("定期清理,释放更多空间");
                        adapter.notifyDataSetChanged();
                    }
                    break;
                default:
                    break;
            }
        }
    };

    /**
     * Takes the path from column 1 and the duration from the DURATION column by name; a null or
     * empty cursor yields null, which loadSongs skips.
     */
    private FileInfo buildMusicInfo(Cursor cursor)
    {
        if (cursor == null || cursor.getCount() == 0)
            return null;
        String path = cursor.getString(1);
        int duration = cursor.getInt(cursor.getColumnIndexOrThrow(MediaStore.Audio.Media.DURATION));
        return CleanUtils.buildFileInfoWithType(path, duration);
    }

    /**
     * Creates the shared instance only on the first call and returns the same object afterwards.
     */
    public static MusicManagerFragment getInstance()
    {
        if (instance == null)
        {
            instance = new MusicManagerFragment();
        }
        return instance;
    }

    /**
     * Always builds a fresh fragment and replaces whatever getInstance would have returned.
     */
    public static MusicManagerFragment newInstance()
    {
        if (MusicManagerFragment.instance != null)
        {
            MusicManagerFragment.instance = null;
        }
        MusicManagerFragment.instance = new MusicManagerFragment();
        return MusicManagerFragment.instance;
    }

    class MusicLoadTask extends AsyncTask<Void, Void, String>
    {

        protected String doInBackground(Void... strs)
        {
            musicHelper = new FileQueryHelper(getActivity());
            musicHelper.getCategory();
            FileSortHelper FC = new FileSortHelper();
            FC.getSortMethod();

            // Asks for music files sorted by size; the cursor is closed in the finally block even
            // if loadSongs throws.
            Cursor musicCursor = musicHelper.query(FileQueryHelper.FileCategory.Music, FileSortHelper.SortType.size);
            try
            {
                loadSongs(musicCursor);
            } finally
            {
                if (musicCursor != null)
                {
                    musicCursor.close();
                }
            }
            return null;
        }

        @Override
        protected void onPostExecute(String result)
        {
            // Not called if onDestroy cancelled the task.
            handler.sendEmptyMessageDelayed(1, 0);
        }

    }

    /**
     * Walks every row from the first to the last and appends to musicList without clearing it, so
     * each call adds to what is already there.
     */
    public void loadSongs(Cursor cursor)
    {
        if (cursor.moveToFirst())
        {
            do
            {
                FileInfo music = buildMusicInfo(cursor);
                if (music != null)
                {
                    musicList.add(music);
                }
            } while (cursor.moveToNext());

        }
    }

    class MusicAdapter extends BaseAdapter
    {
        private LayoutInflater inflater;
        private Context context;

        public MusicAdapter(Context context)
        {
            inflater = LayoutInflater.from(context);
            this.context = context;
        }

        /**
         * Both arguments are passed to formatDuration, and when size is positive the text reads
         * "size/duration" with the part before the slash coloured red. getView passes -1, so only
         * the formatted total duration is shown.
         */
        private SpannableStringBuilder formatSizeText(int size, int duration)
        {
            SpannableStringBuilder style;
            if (size > 0)
            {
                String displayStr = CleanUtils.formatDuration(size);
                String totalStr = CleanUtils.formatDuration(duration);
                String origInStr = displayStr + "/" + totalStr;
                style = new SpannableStringBuilder(origInStr);
                ForegroundColorSpan gfcs = new ForegroundColorSpan(Color.RED);
                int len = displayStr.length();
                // The span runs from 0 to the length of displayStr, so only the first part is red;
                // with a four-character displayStr, characters 0 to 3 are coloured.
                style.setSpan(gfcs, 0, len, Spannable.SPAN_EXCLUSIVE_INCLUSIVE);
            } else
            {
                String totalStr = CleanUtils.formatDuration(duration);
                style = new SpannableStringBuilder(totalStr);
            }
            return style;
        }

        public int getCount()
        {
            return musicList.size();
        }

        public Object getItem(int index)
        {
            return musicList.get(index);
        }

        public long getItemId(int position)
        {
            // Item ids are simply positions, which matches selectedItems being keyed by position.
            return position;
        }

        public View getView(final int pos, View view, ViewGroup arg2)
        {
            ViewHolder vh;
            if (view == null)
            {
                vh = new ViewHolder();
                // A new row is inflated only when there is no recycled view; otherwise the holder
                // saved in the view's tag is reused.
                view = inflater.inflate(R.layout.Z, null);
                vh.titleText = (TextView) view.findViewById(R.id.W0);
                vh.durationText = (TextView) view.findViewById(R.id.Y0);
                vh.sizeText = (TextView) view.findViewById(R.id.V0);
                vh.checkBox = (CheckBox) view.findViewById(R.id.U0);
                vh.icon = (ImageView) view.findViewById(R.id.X0);
                view.setTag(vh);
            } else
            {
                vh = (ViewHolder) view.getTag();
            }
            vh.titleText.setText(((FileInfo) getItem(pos)).fileName);
            // durationText receives the file size and sizeText receives the duration text, the
            // reverse of what the field names suggest.
            vh.durationText.setText(CleanUtils.formatSizeShort(((FileInfo) getItem(pos)).fileSize));
            SpannableStringBuilder style = formatSizeText(-1, ((FileInfo) getItem(pos)).duration);
            vh.sizeText.setText(style);
            // A recycled row may carry another row's check state, so it is set again from
            // selectedItems every time.
            vh.checkBox.setChecked(selectedItems.containsKey(pos));
            // The listener reads the position from the tag when clicked, so a recycled checkbox
            // always acts on the row it currently shows.
            vh.checkBox.setTag(pos);
            vh.checkBox.setOnClickListener(new OnClickListener()
            {
                public void onClick(View v)
                {
                    CheckBox box = (CheckBox) v;
                    int p = (Integer) box.getTag();
                    if (box.isChecked())
                    {
                        selectedItems.put(p, musicList.get(p));
                    } else
                    {
                        selectedItems.remove(p);
                    }
                    updateSelectionState(context);

                }
            });
            return view;
        }
    }

    class ViewHolder
    {
        /**
         * 名字
         */
        TextView titleText;

        TextView durationText;

        TextView sizeText;

        CheckBox checkBox;

        ImageView icon;

    }

    private void initViews(View view)
    {
        statusText = (TextView) view.findViewById(R.id.x1);
        loadingView = view.findViewById(R.id.X);
        scanView = view.findViewById(R.id.s);
        selectAllText = (TextView) view.findViewById(R.id.u);
        // Starts the summary with a size of 0 until something is selected.
        selectAllText.setText(String.format(getActivity().getResources().getString(R.string.A), CleanUtils.formatSize(0)));
        listView = (ListView) view.findViewById(R.id.M);
        emptyView = view.findViewById(R.id.Z0);
        TextView text = (TextView) emptyView.findViewById(R.id.X1);
        text.setCompoundDrawablesWithIntrinsicBounds(0, R.drawable.C, 0, 0);
        text.setText("没有任何音乐");
        selectedItems = new HashMap<>();
        adapter = new MusicAdapter(getActivity());
        listView.setAdapter(adapter);
    }

    /**
     * Adds up fileSize over every selected entry and pushes the total, the selection count and the
     * select-all state to the host activity.
     */
    private void updateSelectionState(Context context)
    {
        Iterator<Map.Entry<Integer, FileInfo>> iterator = selectedItems.entrySet().iterator();
        long totalSize = 0;
        while (iterator.hasNext())
        {
            if (musicList == null)
            {
                break;
            }
            Map.Entry<Integer, FileInfo> entry = iterator.next();
            if (entry == null)
            {
                continue;
            }
            totalSize += entry.getValue().fileSize;
        }
        boolean enabled = selectedItems.size() != 0;
        // Equal counts mean every row is checked; with 3 of 3 selected the activity's select-all
        // is checked. An empty list with an empty selection also counts as all selected.
        if (selectedItems.size() == musicList.size())
        {
            ((MusicManagerActivity) getActivity()).setSelectAllChecked(true);
        } else
        {
            ((MusicManagerActivity) getActivity()).setSelectAllChecked(false);
        }

        selectAllText.setEnabled(enabled);
        String str = context.getResources().getString(R.string.A);
        selectAllText.setText(String.format(str, CleanUtils.formatSizeDecimal(totalSize)));

        ((MusicManagerActivity) getActivity()).updateSelectAllText();
        // With a selection, the title shows the count; otherwise it goes back to the fixed title.
        if (selectedItems.size() != 0)
            ((MusicManagerActivity) getActivity()).setTitleText(getString(R.string.G, selectedItems.size()));
        else
            ((MusicManagerActivity) getActivity()).setTitleText("音乐清理");
    }

    /**
     * Confirming starts deleteMusic with the count and closes the dialog; the second button only
     * closes it.
     */
    private void showDeleteConfirm(final int size, final Activity activity)
    {
        confirmDialog = CleanUtils.createDialogWithButtons(activity, R.layout.t, "提示",
                getString(R.string.n, size), "确定", "取消", new OnClickListener()
                {

                    public void onClick(View v)
                    {
                        deleteMusic(size);
                        confirmDialog.dismiss();
                    }

                }, new OnClickListener()
                {

                    public void onClick(View v)
                    {
                        confirmDialog.dismiss();
                    }
                });
        confirmDialog.setCancelable(true);
        confirmDialog.setCanceledOnTouchOutside(true);
        confirmDialog.show();
    }

    /**
     * Selecting adds every position not yet in the map; deselecting clears the map. The adapter is
     * then told to redraw so that the checkboxes match.
     */
    public void selectAll(boolean select)
    {
        if (select)
        {
            int size = musicList.size();
            for (int index = 0; index < size; ++index)
            {
                if (!selectedItems.containsKey(index))
                {
                    selectedItems.put(index, musicList.get(index));
                }
            }
        } else
        {
            selectedItems.clear();
        }
        adapter.notifyDataSetChanged();
        updateSelectionState(getActivity());
    }

    @Override
    public void onClick(View v)
    {
        // Only selectAllText registers this fragment as its click listener, and clicking it asks
        // to delete the current selection.
        if (v.getId() == R.id.u)
        {
            showDeleteConfirm(selectedItems.size(), getActivity());
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
    {
        rootView = inflater.inflate(R.layout.D, container, false);
        initViews(rootView);
        // The task's result reaches the handler on the main thread only after this method returns,
        // so showing the loading view afterwards still comes before it is hidden.
        loadTask = new MusicLoadTask().execute();
        loadingView.setVisibility(View.VISIBLE);
        selectAllText.setOnClickListener(this);
        scanView.setVisibility(View.VISIBLE);
        // Stays disabled until updateSelectionState finds at least one selected item.
        selectAllText.setEnabled(false);
        return rootView;
    }

    @Override
    public void onDestroy()
    {
        super.onDestroy();
        if (loadTask != null)
        {
            // Cancelling stops onPostExecute from running, so the handler is not called for views
            // that are being destroyed.
            loadTask.cancel(true);
        }
        if (selectedItems != null)
        {
            selectedItems.clear();
            selectedItems = null;
        }
        if (musicList != null)
        {
            musicList.clear();
            musicList = null;
        }
        // Resets the flags so that a later view of this fragment starts fresh.
        cleanOverPending = true;
        selectedSize = 0;
    }

    @Override
    public void onPause()
    {
        super.onPause();
        // The analytics page end here pairs with the page start in onResume.
        MobclickAgent.onPageEnd("MusicManagerFragment");
    }

    @Override
    public void onResume()
    {
        super.onResume();
        MobclickAgent.onPageStart("MusicManagerFragment");
    }

}
