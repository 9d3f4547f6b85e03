package com.lorvidor.clean.filebrowser;

import app.filemanager.BrowserSettings;
import app.filemanager.BrowserState;

import app.filebrowser.menu.FileBrowserListener;

import android.content.Context;

import comparators.FileComparators;
import comparators.ModifiedTimeComparator;
import comparators.SizeComparator;

import d5.FileInfo;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Comparator;
import java.util.List;
import java.util.Set;

/**
 * Holds the browsing state in BrowserState and tells registered listeners whenever the directory
 * changes.
 */
public class FileBrowserModel
{
    private ArrayList<FileInfo> files = new ArrayList<>();
    private BrowserState navigator;
    private List<FileBrowserListener> listeners;
    private Context context;

    public FileBrowserModel(Context context)
    {
        this.context = context;
        navigator = BrowserState.getInstance();
        listeners = new ArrayList<>();
    }

    public void navigateTo(File folderPath)
    {

        // A null, missing or non-directory path leaves the current dir as it was, but listeners
        // are still notified.
        if (folderPath != null && folderPath.exists())
        {
            if (folderPath.isDirectory())
            {
                navigator.setCurrentDir(folderPath);
            }
        }
        //Notify listeners
        notifyListeners();
    }

    public File getCurrentDir()
    {
        return navigator.getCurrentDir();
    }

    /**
     * Always returns the same list instance, cleared and refilled, so a list kept by a caller
     * changes with it. If the directory listing is null, the previous contents are returned
     * unchanged.
     */
    public ArrayList<FileInfo> listFiles()
    {

        //Get user sorting and filter settings
        BrowserSettings settings = BrowserSettings.getInstance(context);
        FileBrowserConfig.SortOrder sortOrder = settings.getSortOrder();
        FileBrowserConfig.FileTypeFilter filterType = settings.getFilterType();

        //Go to default dir
        if (navigator.getCurrentDir() == null)
        {
            navigator.setCurrentDir(navigator.getDefaultDir());
        }

        //Get the files from the navigator
        File[] arrayFiles = navigator.listFiles();

        //Sort Files
        if (arrayFiles != null)
        {

            files.clear();

            // DEFAULT is used for every sort order other than SIZE and LAST_MODIFIED.
            Comparator<File> comparator = FileComparators.DEFAULT;

            switch (sortOrder)
            {
            case SIZE:
                comparator = SizeComparator.INSTANCE;
                break;
            case LAST_MODIFIED:
                comparator = ModifiedTimeComparator.INSTANCE;
                break;
            default:
                break;
            }

            // Sorting comes before filtering, so the filtered list keeps the sorted order.
            Arrays.sort(arrayFiles, comparator);

            //Apply filter
            for (int i = 0; i < arrayFiles.length; i++)
            {

                // Determines if the file should be part of the list or not based on the
                // filter type
                boolean condition;
                switch (filterType)
                {
                case FILES:
                    condition = !arrayFiles[i].isDirectory();
                    break;
                case FOLDER:
                    condition = arrayFiles[i].isDirectory();
                    break;
                default:
                    condition = true;
                    break;
                }

                //Add file to arraylist if meets all conditions
                if (condition)
                {
                    files.add(new FileInfo(arrayFiles[i]));
                }
            }
        }
        return files;
    }

    /**
     * Moves up one level only when the current dir has a parent and is neither startDir nor
     * rootDir. Returns true only when it moved; with startDir null it never moves.
     */
    public boolean navigateUp()
    {

        File parentFile = navigator.getCurrentDir().getParentFile();

        if (parentFile != null && parentFile.compareTo(navigator.getCurrentDir()) != 0)
        {

            File startFile = FileBrowserConfig.startDir;

            //Only go up while the current dir is neither of the two top directories
            if (startFile != null && startFile.compareTo(navigator.getCurrentDir()) != 0 && FileBrowserConfig.rootDir.compareTo(navigator.getCurrentDir()) != 0)
            {

                // update the current dir of the navigator
                navigator.setCurrentDir(parentFile);
                //notify listeners
                notifyListeners();
                return true;
            }
        }

        return false;
    }

    /**
     * Navigate to the root directory
     */
    public void navigateToRoot()
    {

        // update the current dir of the navigator
        navigator.setCurrentDir(FileBrowserConfig.rootDir);
        //notify listeners
        notifyListeners();
    }

    /**
     * Only stores the extensions; listeners are not notified and no relisting happens here.
     */
    public void setFilters(Set<String> extensions)
    {

        // set the extension filter
        navigator.setAllowedExtensions(extensions);
    }

    public void addListener(FileBrowserListener listener)
    {
        listeners.add(listener);
    }

    /**
     * Every listener receives the current dir, even when it did not change.
     */
    public void notifyListeners()
    {

        for (int i = 0; i < listeners.size(); i++)
        {
            listeners.get(i).onDirectoryChanged(getCurrentDir());
        }
    }
}
