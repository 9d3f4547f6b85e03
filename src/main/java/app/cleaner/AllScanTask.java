/*
 * Collects files from one group of directory lists and hands them to the callback when the
 * background walk ends. Mode 0 walks CleanPathLists.downloadDirs, and any other mode walks
 * CleanPathLists.qqRecvDirs. Each accepted file becomes a FileInfo through
 * CleanUtils.buildFileInfoWithCategory instead of being filled in field by field.
 */
package app.cleaner;

import android.content.Context;

import app.filescan.CleanPathLists;
import app.filescan.FileInfo;
import app.filescan.FileQueryHelper.FileCategory;

import java.io.File;
import java.util.ArrayList;

public class AllScanTask extends FileScanTask {
	public AllScanTask(Context context, int type, FileScanTask.ScanCallback cb) {
		// The path lists must be filled before doInBackground reads them, so they are initialised
		// here in the constructor.
		CleanPathLists.initPaths(context);
		mode = type;
		this.context = context;
		listener = cb;
		results = new ArrayList<FileInfo>();
	}

	@Override
	protected void onVisitFile(File file, boolean acceptPicStar) {
		String fileName = file.getName().toLowerCase();
		// The name is lowercased, so .nomedia markers are dropped in any letter case; zero-length
		// files are dropped too.
		if (file.length() > 0 && !file.isDirectory() && !fileName.equals(".nomedia")) {
			FileInfo info = CleanUtils.buildFileInfoWithCategory(file.getAbsolutePath(), true);
			// When the helper returns null, the file is left out of the results.
			if (info != null) {
				results.add(info);
			}
		}
	}

	@Override
	protected Void doInBackground(Void... params) {
		if (mode == 0) {
			for (String s : CleanPathLists.downloadDirs) {
				scanPath(s, false);
			}
		} else {
			for (String s : CleanPathLists.qqRecvDirs) {
				scanPath(s, false);
			}
		}
		return null;
	}

	@Override
	protected void onPostExecute(Void result) {
		listener.onScanFinished(FileCategory.All, results);
	}
}
