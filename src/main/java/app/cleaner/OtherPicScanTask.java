/*
 * Collects each non-empty file under three lists in CleanPathLists, tags it FileCategory.OtherPic,
 * and hands the combined list to the callback after the background walk. Files appear in the order
 * avatarDirs, sfsSnsDirs, snsDirs. None of the walks filters by extension.
 */
package app.cleaner;

import android.content.Context;

import app.filescan.CleanPathLists;
import app.filescan.FileInfo;
import app.filescan.FileQueryHelper.FileCategory;

import java.io.File;
import java.util.ArrayList;

public class OtherPicScanTask extends FileScanTask {
	public OtherPicScanTask(Context context, int type, FileScanTask.ScanCallback cb) {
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
			info.category = FileCategory.OtherPic;
			info.canRead = file.canRead();
			info.canWrite = file.canWrite();
			info.isHidden = file.isHidden();
			info.fileName = CleanUtils.getFileName(info.filePath);
			results.add(info);
		}
	}

	@Override
	protected Void doInBackground(Void... params) {
		// Any mode other than 0 walks nothing, so the callback then receives an empty list.
		if (mode == 0) {
			for (String s : CleanPathLists.avatarDirs) {
				scanPath(s, false);
			}
			for (String s : CleanPathLists.sfsSnsDirs) {
				scanPath(s, false);
			}
			for (String s : CleanPathLists.snsDirs) {
				scanPath(s, false);
			}
		}
		return null;
	}

	@Override
	protected void onPostExecute(Void result) {
		listener.onScanFinished(FileCategory.OtherPic, results);
	}
}
