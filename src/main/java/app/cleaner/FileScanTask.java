/*
 * Base for background file scans. A subclass picks root paths in doInBackground, scanPath walks
 * each root depth-first, and onVisitFile decides for each file whether to add it to results.
 * onPostExecute then hands results to the ScanCallback. Subclasses read mode to choose which root
 * set to walk.
 */
package app.cleaner;

import android.content.Context;
import android.os.AsyncTask;
import android.text.TextUtils;

import app.filescan.FileInfo;
import app.filescan.FileQueryHelper.FileCategory;

import java.io.File;
import java.util.ArrayList;

public abstract class FileScanTask extends AsyncTask<Void, Void, Void> {
	public int mode = 0;
	/**
	 * Filled on the background thread and handed over in onPostExecute. Entries are not
	 * deduplicated, so a directory reached twice adds its files twice.
	 */
	public ArrayList<FileInfo> results = new ArrayList<FileInfo>();
	protected ScanCallback listener;
	protected Context context;

	public interface ScanCallback {
		public void onScanFinished(FileCategory category, ArrayList<FileInfo> results);
	}

	/**
	 * Recurses through path, calling onVisitFile for each file and passing acceptPicStar unchanged
	 * to every level. A null, empty or missing path ends that branch quietly. So does a directory
	 * that is empty or cannot be listed, where listFiles returns null.
	 */
	public void scanPath(String path, boolean acceptPicStar) {
		if (TextUtils.isEmpty(path)) {
			return;
		}
		File file = new File(path);
		if (!file.exists()) {
			return;
		} else if (file.isFile()) {
			onVisitFile(file, acceptPicStar);
		} else {
			File[] files = file.listFiles();
			if (files == null || files.length <= 0) {
				return;
			}
			for (File child : files) {
				String apath = child.getAbsolutePath();
				scanPath(apath, acceptPicStar);
			}
		}
	}

	protected abstract void onVisitFile(File file, boolean acceptPicStar);
}
