/*
 * Collects audio files, tags them FileCategory.Music, and passes them to the callback after the
 * background walk. Mode 0 walks CleanPathLists.voiceDirs and then downloadDirs. Any other mode
 * walks two fixed subfolders under each root in CleanPathLists.tencentDirs. Every walk here passes
 * true, so a file is kept only if CleanPathLists.isAudioFile accepts it.
 */
package app.cleaner;

import android.content.Context;
import android.text.TextUtils;

import app.filescan.CleanPathLists;
import app.filescan.FileInfo;
import app.filescan.FileQueryHelper.FileCategory;

import java.io.File;
import java.util.ArrayList;

public class MusicScanTask extends FileScanTask {
	public MusicScanTask(Context context, int type, FileScanTask.ScanCallback cb) {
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
		// Empty files and .nomedia markers, in any letter case, are dropped before any audio
		// check.
		if (file.length() > 0 && !file.isDirectory() && !fileName.equals(".nomedia")) {
			// With the flag set, CleanPathLists.isAudioFile decides; with it clear, any non-empty
			// file counts as music.
			if (acceptPicStar) {
				if (CleanPathLists.isAudioFile(file)) {
					FileInfo info = new FileInfo();
					info.filePath = file.getAbsolutePath();
					info.modifiedDate = file.lastModified();
					info.fileSize = file.length();
					info.category = FileCategory.Music;
					info.canRead = file.canRead();
					info.canWrite = file.canWrite();
					info.isHidden = file.isHidden();
					info.fileName = CleanUtils.getFileName(info.filePath);
					results.add(info);
				}
			} else {
				FileInfo info = new FileInfo();
				info.filePath = file.getAbsolutePath();
				info.modifiedDate = file.lastModified();
				info.fileSize = file.length();
				info.category = FileCategory.Music;
				info.canRead = file.canRead();
				info.canWrite = file.canWrite();
				info.isHidden = file.isHidden();
				info.fileName = CleanUtils.getFileName(info.filePath);
				results.add(info);
			}
		}
	}

	@Override
	protected Void doInBackground(Void... params) {
		// Files from voiceDirs come first in results, followed by those from downloadDirs.
		if (mode == 0) {
			for (String s : CleanPathLists.voiceDirs) {
				scanPath(s, true);
			}
			for (String s : CleanPathLists.downloadDirs) {
				scanPath(s, true);
			}
		} else {
			for (String root : CleanPathLists.tencentDirs) {
				// Null or empty roots are skipped, because appending would otherwise give the
				// absolute path /MobileQQ or a relative path starting with null.
				if (TextUtils.isEmpty(root))
					continue;
				// For a root /sdcard/tencent, the two walks are /sdcard/tencent/MobileQQ and
				// /sdcard/tencent/QQ_Collection/audio.
				scanPath(root + "/MobileQQ", true);
				scanPath(root + "/QQ_Collection/audio", true);
			}
		}
		return null;
	}

	@Override
	protected void onPostExecute(Void result) {
		listener.onScanFinished(FileCategory.Music, results);
	}
}
