/*
 * Collects each non-empty file, tagged FileCategory.Other, from one of two path groups and hands
 * the list to the callback after the background walk. Mode 0 walks CleanPathLists.wechatFilesPath
 * and tempDirs. Any other mode walks qqDiskCacheDirs, qqiDirs, qqLiteDirs and qzoneCacheDirs in
 * that order. No walk filters by extension.
 */
package app.cleaner;

import android.content.Context;

import app.filescan.CleanPathLists;
import app.filescan.FileInfo;
import app.filescan.FileQueryHelper.FileCategory;

import java.io.File;
import java.util.ArrayList;

public class OtherScanTask extends FileScanTask {
	public OtherScanTask(Context context, int type, FileScanTask.ScanCallback cb) {
		// initPaths runs here so that the path lists exist before doInBackground reads them.
		CleanPathLists.initPaths(context);
		mode = type;
		this.context = context;
		listener = cb;
		results = new ArrayList<FileInfo>();
	}

	@Override
	protected void onVisitFile(File file, boolean acceptPicStar) {
		String fileName = file.getName().toLowerCase();
		// Empty files and .nomedia markers are dropped; after lowercasing, .NOMEDIA is dropped as
		// well.
		if (file.length() > 0 && !file.isDirectory() && !fileName.equals(".nomedia")) {
			FileInfo info = new FileInfo();
			info.filePath = file.getAbsolutePath();
			info.modifiedDate = file.lastModified();
			info.fileSize = file.length();
			info.category = FileCategory.Other;
			info.canRead = file.canRead();
			info.canWrite = file.canWrite();
			info.isHidden = file.isHidden();
			info.fileName = CleanUtils.getFileName(info.filePath);
			results.add(info);
		}
	}

	@Override
	protected Void doInBackground(Void... params) {
		if (mode == 0) {
			// This is a single path rather than a list; scanPath returns at once if it is null,
			// empty or missing.
			scanPath(CleanPathLists.wechatFilesPath, false);
			for (String s : CleanPathLists.tempDirs) {
				scanPath(s, false);
			}
		} else {
			for (String s : CleanPathLists.qqDiskCacheDirs) {
				scanPath(s, false);
			}
			for (String s : CleanPathLists.qqiDirs) {
				scanPath(s, false);
			}
			for (String s : CleanPathLists.qqLiteDirs) {
				scanPath(s, false);
			}
			for (String s : CleanPathLists.qzoneCacheDirs) {
				scanPath(s, false);
			}
		}

		return null;
	}

	@Override
	protected void onPostExecute(Void result) {
		listener.onScanFinished(FileCategory.Other, results);
	}

}
