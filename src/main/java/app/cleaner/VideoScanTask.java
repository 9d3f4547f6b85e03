/*
 * Collects video files, tags them FileCategory.Video, and hands them to the callback after the
 * background walk. Mode 0 walks videoDirs and then downloadDirs. Any other mode walks
 * tencentSdkDirs, qzoneVideoDirs, qqShortVideoDirs and qqLiteShortVideoDirs in that order. Every
 * walk passes true, so only names ending in .mp4 or .txmv are kept.
 */
package app.cleaner;

import android.content.Context;

import app.filescan.CleanPathLists;
import app.filescan.FileInfo;
import app.filescan.FileQueryHelper.FileCategory;

import java.io.File;
import java.util.ArrayList;

public class VideoScanTask extends FileScanTask {
	public VideoScanTask(Context context, int type, FileScanTask.ScanCallback cb) {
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
			// The check runs on the lowercased name, so Clip.MP4 passes and clip.mkv does not.
			// With the flag clear, any non-empty file counts as a video.
			if (acceptPicStar) {
				if (fileName.endsWith(".mp4") || fileName.endsWith(".txmv")) {
					FileInfo info = new FileInfo();
					info.filePath = file.getAbsolutePath();
					info.modifiedDate = file.lastModified();
					info.fileSize = file.length();
					info.category = FileCategory.Video;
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
				info.category = FileCategory.Video;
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
		if (mode == 0) {
			for (String s : CleanPathLists.videoDirs) {
				scanPath(s, true);
			}
			for (String s : CleanPathLists.downloadDirs) {
				scanPath(s, true);
			}
		} else {
			// Nonzero modes walk these four lists, each with the same extension filter.
			for (String s : CleanPathLists.tencentSdkDirs) {
				scanPath(s, true);
			}
			for (String s : CleanPathLists.qzoneVideoDirs) {
				scanPath(s, true);
			}
			for (String s : CleanPathLists.qqShortVideoDirs) {
				scanPath(s, true);
			}
			for (String s : CleanPathLists.qqLiteShortVideoDirs) {
				scanPath(s, true);
			}
		}
		return null;
	}

	@Override
	protected void onPostExecute(Void result) {
		listener.onScanFinished(FileCategory.Video, results);
	}
}
