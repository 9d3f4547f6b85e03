package com.lorvidor.clean.fragment;

import android.app.Dialog;
import android.database.Cursor;
import android.os.AsyncTask;
import android.os.Bundle;
import android.provider.MediaStore;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.ListView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.lorvidor.clean.R;
import com.lorvidor.clean.VideoManagerActivity;

import app.cleaner.CleanUtils;
import app.filescan.FileInfo;
import app.filescan.FileQueryHelper;
import app.filescan.FileSortHelper;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

/**
 * 视频：MediaStore 中的视频，按大小排列，选中后删除。
 */
public class VideoManagerFragment extends Fragment implements View.OnClickListener {
    private static VideoManagerFragment instance;
    private final ArrayList<FileInfo> videoList = new ArrayList<>();
    private final Map<Integer, FileInfo> selectedItems = new HashMap<>();
    private VideoAdapter adapter;
    private TextView statusText;
    private TextView deleteButton;
    private View loadingView;
    private View emptyView;
    private Dialog confirmDialog;

    public static VideoManagerFragment getInstance() {
        if (instance == null) {
            instance = new VideoManagerFragment();
        }
        return instance;
    }

    public static VideoManagerFragment newInstance() {
        instance = new VideoManagerFragment();
        return instance;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.D, container, false);
        statusText = (TextView) rootView.findViewById(R.id.x1);
        loadingView = rootView.findViewById(R.id.X);
        deleteButton = (TextView) rootView.findViewById(R.id.u);
        emptyView = rootView.findViewById(R.id.Z0);
        ((TextView) emptyView.findViewById(R.id.X1)).setText("没有任何视频");
        adapter = new VideoAdapter();
        ((ListView) rootView.findViewById(R.id.M)).setAdapter(adapter);
        deleteButton.setOnClickListener(this);
        updateSelectionState();
        loadingView.setVisibility(View.VISIBLE);
        new AsyncTask<Void, Void, ArrayList<FileInfo>>() {
            @Override
            protected ArrayList<FileInfo> doInBackground(Void... voids) {
                // Collected here and handed to videoList on the main thread, where the list reads it.
                ArrayList<FileInfo> found = new ArrayList<>();
                Cursor cursor = new FileQueryHelper(inflater.getContext())
                        .query(FileQueryHelper.FileCategory.Video, FileSortHelper.SortType.size);
                if (cursor == null) return found;
                while (cursor.moveToNext()) {
                    FileInfo info = CleanUtils.buildFileInfoWithType(cursor.getString(1),
                            cursor.getInt(cursor.getColumnIndexOrThrow(MediaStore.Video.Media.DURATION)));
                    if (info != null) found.add(info);
                }
                cursor.close();
                return found;
            }

            @Override
            protected void onPostExecute(ArrayList<FileInfo> found) {
                if (getActivity() == null) return;   // the screen was left before the query finished
                videoList.addAll(found);
                showList();
            }
        }.execute();
        return rootView;
    }

    private void showList() {
        loadingView.setVisibility(View.GONE);
        boolean empty = videoList.isEmpty();
        emptyView.setVisibility(empty ? View.VISIBLE : View.GONE);
        statusText.setText(empty ? "" : "定期清理,释放更多空间");
        ((VideoManagerActivity) getActivity()).setBottomBarVisibility(empty ? View.GONE : View.VISIBLE);
        adapter.notifyDataSetChanged();
    }

    public void setAllChecked(boolean checked) {
        selectedItems.clear();
        if (checked) {
            for (int i = 0; i < videoList.size(); i++) selectedItems.put(i, videoList.get(i));
        }
        adapter.notifyDataSetChanged();
        updateSelectionState();
    }

    private void updateSelectionState() {
        long total = 0;
        for (FileInfo info : selectedItems.values()) total += info.fileSize;
        deleteButton.setEnabled(!selectedItems.isEmpty());
        deleteButton.setText(String.format(getString(R.string.A), CleanUtils.formatSizeDecimal(total)));
        VideoManagerActivity activity = (VideoManagerActivity) getActivity();
        activity.setSelectAllChecked(!videoList.isEmpty() && selectedItems.size() == videoList.size());
        activity.updateSelectAllText();
        activity.setTitleText(selectedItems.isEmpty() ? "视频清理" : getString(R.string.G, selectedItems.size()));
    }

    @Override
    public void onClick(View v) {
        final int count = selectedItems.size();
        confirmDialog = CleanUtils.createDialogWithButtons(getActivity(), R.layout.t, "提示",
                getString(R.string.n, count), "确定", "取消", new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        confirmDialog.dismiss();
                        deleteSelected(count);
                    }
                }, new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        confirmDialog.dismiss();
                    }
                });
        confirmDialog.show();
    }

    private void deleteSelected(int count) {
        for (FileInfo info : selectedItems.values()) {
            if (CleanUtils.deleteFile(info.filePath)) videoList.remove(info);
        }
        selectedItems.clear();
        getActivity().getSupportFragmentManager().beginTransaction().replace(R.id.fragment_container,
                CleanOverFragment.newInstance((long) count, "VideoManagerFragment"), "cleanover").commit();
    }

    class VideoAdapter extends BaseAdapter {
        @Override
        public int getCount() {
            return videoList.size();
        }

        @Override
        public Object getItem(int position) {
            return videoList.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(final int position, View view, ViewGroup parent) {
            if (view == null) {
                view = LayoutInflater.from(parent.getContext()).inflate(R.layout.Z, parent, false);
            }
            FileInfo info = videoList.get(position);
            ((TextView) view.findViewById(R.id.W0)).setText(info.fileName);
            ((TextView) view.findViewById(R.id.Y0)).setText(CleanUtils.formatSizeShort(info.fileSize));
            ((TextView) view.findViewById(R.id.V0)).setText(CleanUtils.formatDuration(info.duration));
            CheckBox box = (CheckBox) view.findViewById(R.id.U0);
            box.setChecked(selectedItems.containsKey(position));
            box.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (((CheckBox) v).isChecked()) selectedItems.put(position, videoList.get(position));
                    else selectedItems.remove(position);
                    updateSelectionState();
                }
            });
            return view;
        }
    }
}
