package com.lorvidor.clean.filebrowser.adapters;

import android.content.Context;
import android.graphics.Color;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.lorvidor.clean.filebrowser.FileBrowserConfig;

import app.cleaner.CleanUtils;
import d5.FileInfo;

import java.util.ArrayList;
import java.util.List;

/** The file browser's rows: name and size of each entry; in multi-choice mode, selected rows are marked. */
public class CustomAdapter extends BaseAdapter {
    private final Context context;
    private List<FileInfo> items = new ArrayList<>();
    private final List<FileInfo> selected = new ArrayList<>();
    private FileBrowserConfig.SelectionMode choiceMode = FileBrowserConfig.SelectionMode.SINGLE_CHOICE;

    public CustomAdapter(Context context) {
        this.context = context;
    }

    public void setItems(List<FileInfo> items) {
        this.items = new ArrayList<>(items);
        selected.clear();
        notifyDataSetChanged();
    }

    public void setChoiceMode(FileBrowserConfig.SelectionMode mode) {
        choiceMode = mode;
        if (mode == FileBrowserConfig.SelectionMode.SINGLE_CHOICE) selected.clear();
        notifyDataSetChanged();
    }

    public FileBrowserConfig.SelectionMode getChoiceMode() {
        return choiceMode;
    }

    public void toggle(int position) {
        FileInfo info = items.get(position);
        if (!selected.remove(info)) selected.add(info);
        notifyDataSetChanged();
    }

    public List<FileInfo> getSelectedItems() {
        return new ArrayList<>(selected);
    }

    public void selectAll() {
        selected.clear();
        selected.addAll(items);
        notifyDataSetChanged();
    }

    public void invertSelection() {
        List<FileInfo> inverted = new ArrayList<>(items);
        inverted.removeAll(selected);
        selected.clear();
        selected.addAll(inverted);
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return items.size();
    }

    @Override
    public FileInfo getItem(int position) {
        return items.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        TextView row = convertView instanceof TextView ? (TextView) convertView : new TextView(context);
        FileInfo info = items.get(position);
        row.setPadding(24, 24, 24, 24);
        row.setText(info.getFile().isDirectory() ? info.getFile().getName() + "/"
                : info.getFile().getName() + "  " + CleanUtils.formatSizeAuto(info.getFile().length()));
        row.setBackgroundColor(selected.contains(info) ? Color.LTGRAY : Color.TRANSPARENT);
        return row;
    }
}
