/*
 * Drives the contextual toolbar shown while files are selected in the browser. When the mode is
 * created the menu is inflated only in FILE_BROWSER mode, and preparing it switches both the
 * adapter and the SelectionController to multiple choice and clears the selection. Item clicks
 * read the adapter's selected files and hand them to the FileOperations callback for details,
 * share or rename, or change the selection in place. Destroying the mode switches both back to
 * single choice, clears the selection and refreshes.
 */
package com.lorvidor.clean.filebrowser;

import android.app.Activity;
import android.view.Menu;
import android.view.MenuItem;

import androidx.appcompat.view.ActionMode;

import app.filemanager.FileOperations;

import selection.SelectionController;

import com.lorvidor.clean.R;
import com.lorvidor.clean.filebrowser.adapters.CustomAdapter;

import d5.FileInfo;

import dialogs.DialogUtils;

import java.util.List;

public class ToolbarActionMode implements ActionMode.Callback

{

    //Adapter
    private CustomAdapter adapter;

    //Selection controller
    private SelectionController selectionController;

    //Browse mode
    private FileBrowserConfig.BrowseMode browseMode;

    //Activity
    private Activity activity;

    //A callback for actual operations to be done on the selected files
    private FileOperations operationListener;


    public ToolbarActionMode(Activity activity, SelectionController selectionController,
                             CustomAdapter adapter, FileBrowserConfig.BrowseMode browseMode, FileOperations operationListener)
    {

        this.adapter = adapter;
        this.selectionController = selectionController;
        this.browseMode = browseMode;
        this.activity = activity;
        this.operationListener = operationListener;
    }

    /**
     * Every branch returns false; details, share and a valid rename close the mode with finish,
     * while select-all, invert and a rejected rename leave it open.
     */
    @Override
    public boolean onActionItemClicked(ActionMode mode, MenuItem item)
    {
        List<FileInfo> selectedItems = adapter.getSelectedItems();

        if (item.getItemId() == R.id.c)
        {

            if (operationListener != null)
            {
                operationListener.showDetails(selectedItems);
            }
            mode.finish();
        }
        else if (item.getItemId() == R.id.g)
        {

            if (operationListener != null)
            {
                operationListener.share(selectedItems);
            }
            mode.finish();
        }
        else if (item.getItemId() == R.id.d)
        {

            // Rename needs exactly one selected item; zero or several items show a message and
            // keep the mode open without calling the callback.
            if (selectedItems.size() == 0)
            {
                DialogUtils.showMessage("请选择一项", activity);
                return false;
            }
            else if (selectedItems.size() != 1)
            {

                DialogUtils.showMessage("只能选择一项", activity);
                return false;
            }
            else
            {
                // The selected file must be writable, checked with File.canWrite, before the
                // rename callback is called.
                if (!selectedItems.get(0).getFile().canWrite())
                {
                    DialogUtils.showMessage("没有写的权限", activity);
                    return false;
                }
                if (operationListener != null)
                {
                    operationListener.rename(selectedItems.get(0));
                }
                mode.finish();
            }
        }
        else if (item.getItemId() == R.id.f)
        {

            // Select-all and invert change the adapter's selection only and keep the action mode
            // open.
            adapter.selectAll();
        }
        else if (item.getItemId() == R.id.i)
        {

            adapter.invertSelection();
        }
        return false;
    }

    @Override
    public boolean onCreateActionMode(ActionMode mode, Menu menu)
    {

        // In any other browse mode no menu is inflated, yet returning true still creates the
        // action mode.
        if (browseMode == FileBrowserConfig.BrowseMode.FILE_BROWSER)
        {
            mode.getMenuInflater().inflate(R.menu.b, menu);
        }

        return true;
    }

    @Override
    public void onDestroyActionMode(ActionMode mode)
    {

        // The adapter and the controller are reset to the same choice mode so they agree, then the
        // selection is cleared and the refresh redraws the list without highlights.
        adapter.setChoiceMode(FileBrowserConfig.SelectionMode.SINGLE_CHOICE);

        selectionController.setChoiceMode(FileBrowserConfig.SelectionMode.SINGLE_CHOICE);

        selectionController.clearSelection();

        selectionController.refresh();
    }

    @Override
    public boolean onPrepareActionMode(ActionMode mode, Menu menu)
    {

        //Support multiple selection
        adapter.setChoiceMode(FileBrowserConfig.SelectionMode.MULTI_CHOICE);

        // Because this runs on every prepare of the mode, including after invalidate, each one
        // clears the current selection.
        selectionController.setChoiceMode(FileBrowserConfig.SelectionMode.MULTI_CHOICE);

        selectionController.clearSelection();

        // Returning false tells ActionMode the menu was not changed by this call.
        return false;
    }
}
