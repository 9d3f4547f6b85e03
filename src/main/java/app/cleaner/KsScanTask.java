/*
 * Collects each non-empty file under CleanPathLists.kuaishouDirs, tags it FileCategory.KS, and
 * passes the list to the callback after the background walk. Only mode 0 scans anything. Any other
 * mode finishes with an empty list but still fires the callback.
 */
package app.cleaner;

import android.content.Context;

import app.filescan.CleanPathLists;
import app.filescan.FileInfo;
import app.filescan.FileQueryHelper.FileCategory;

import java.io.File;
import java.util.ArrayList;

public class KsScanTask extends FileScanTask {
	public KsScanTask(Context context, int type, FileScanTask.ScanCallback cb) {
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
		// well. scanPath only hands regular files to this method.
		if (file.length() > 0 && !file.isDirectory() && !fileName.equals(".nomedia")) {
			FileInfo info = new FileInfo();
			info.filePath = file.getAbsolutePath();
			info.modifiedDate = file.lastModified();
			info.fileSize = file.length();
			info.category = FileCategory.KS;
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
			for (String s : CleanPathLists.kuaishouDirs) {
				scanPath(s, false);
			}
		}
		return null;
	}

	@Override
	protected void onPostExecute(Void result) {
		listener.onScanFinished(FileCategory.KS, results);
	}
}
