package com.lorvidor.clean;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.widget.EditText;
import android.widget.ListView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.core.content.FileProvider;

import com.lorvidor.clean.filebrowser.FileBrowserConfig;
import com.lorvidor.clean.filebrowser.FileBrowserModel;
import com.lorvidor.clean.filebrowser.ToolbarActionMode;
import com.lorvidor.clean.filebrowser.adapters.CustomAdapter;

import app.cleaner.CleanUtils;
import app.filebrowser.menu.FileBrowserListener;
import app.filemanager.FileOperations;
import d5.FileInfo;
import selection.SelectionController;

import java.io.File;
import java.util.List;

/**
 * 文件浏览：lists the external storage folder by folder; a tap opens a folder, back goes up, a
 * long press starts the selection toolbar (details, share, rename, select all, invert).
 */
public class FileBrowser extends AppCompatActivity implements FileBrowserListener, FileOperations, SelectionController {
    private FileBrowserModel model;
    private CustomAdapter adapter;
    private ListView listView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        listView = new ListView(this);
        setContentView(listView);
        adapter = new CustomAdapter(this);
        listView.setAdapter(adapter);
        model = new FileBrowserModel(this);
        model.addListener(this);
        listView.setOnItemClickListener((parent, view, position, id) -> {
            if (adapter.getChoiceMode() == FileBrowserConfig.SelectionMode.MULTI_CHOICE) {
                adapter.toggle(position);
            } else {
                File file = adapter.getItem(position).getFile();
                if (file.isDirectory()) model.navigateTo(file);
            }
        });
        listView.setOnItemLongClickListener((parent, view, position, id) -> {
            startSupportActionMode(new ToolbarActionMode(this, this, adapter,
                    FileBrowserConfig.BrowseMode.FILE_BROWSER, this));
            return true;
        });
        model.navigateTo(FileBrowserConfig.startDir);
    }

    @Override
    public void onBackPressed() {
        if (!model.navigateUp()) super.onBackPressed();
    }

    @Override
    public void onDirectoryChanged(File currentDir) {
        setTitle(currentDir == null ? "" : currentDir.getName());
        refresh();
    }

    @Override
    public void refresh() {
        adapter.setItems(model.listFiles());
    }

    @Override
    public void setChoiceMode(FileBrowserConfig.SelectionMode mode) {
        listView.setChoiceMode(mode == FileBrowserConfig.SelectionMode.MULTI_CHOICE
                ? ListView.CHOICE_MODE_MULTIPLE : ListView.CHOICE_MODE_SINGLE);
    }

    @Override
    public void clearSelection() {
        listView.clearChoices();
    }

    @Override
    public void showDetails(List<FileInfo> files) {
        StringBuilder sb = new StringBuilder();
        for (FileInfo info : files) {
            File f = info.getFile();
            sb.append(f.getAbsolutePath()).append('\n')
                    .append(CleanUtils.formatSizeAuto(f.length())).append("  ")
                    .append(CleanUtils.formatDateTime(f.lastModified())).append('\n')
                    .append(info.getSignature()).append("\n\n");
        }
        new AlertDialog.Builder(this).setTitle("详情").setMessage(sb.toString().trim())
                .setPositiveButton("确定", null).show();
    }

    @Override
    public void share(List<FileInfo> files) {
        for (FileInfo info : files) {
            if (info.getFile().isDirectory()) continue;
            Intent intent = new Intent(Intent.ACTION_SEND);
            intent.setType("*/*");
            intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
            intent.putExtra(Intent.EXTRA_STREAM, FileProvider.getUriForFile(this, getPackageName() + ".fileprovider", info.getFile()));
            startActivity(Intent.createChooser(intent, "分享"));
            return;
        }
    }

    @Override
    public void rename(final FileInfo file) {
        final EditText input = new EditText(this);
        input.setText(file.getFile().getName());
        new AlertDialog.Builder(this).setTitle("重命名").setView(input)
                .setPositiveButton("确定", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        File target = new File(file.getFile().getParentFile(), input.getText().toString());
                        if (!target.exists() && file.getFile().renameTo(target)) refresh();
                    }
                })
                .setNegativeButton("取消", null).show();
    }
}
