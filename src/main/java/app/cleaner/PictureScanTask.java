/*
 * Collects picture files, tags them FileCategory.Picture, and hands them to the callback after the
 * background walk. Mode 0 walks weixinDirs, imageDirs and downloadDirs. Any other mode walks
 * qqLitePhotoDirs, qqiImageDirs, qqImageDirs and qzoneImageDirs. Only the downloadDirs walk
 * filters by file extension; every other walk keeps any non-empty file.
 */
package app.cleaner;

import android.content.Context;

import app.filescan.CleanPathLists;
import app.filescan.FileInfo;
import app.filescan.FileQueryHelper.FileCategory;

import java.io.File;
import java.util.ArrayList;

public class PictureScanTask extends FileScanTask {

	public PictureScanTask(Context context, int type, ScanCallback cb) {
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
			// With the flag set, only names ending in .jpg, .png, .gif or .jpeg are kept. The name
			// is already lowercased, so IMG_1.JPG passes and photo.webp does not. With the flag
			// clear, any non-empty file counts as a picture.
			if (acceptPicStar) {
				if (fileName.endsWith(".jpg") || fileName.endsWith(".png") || fileName.endsWith(".gif") || fileName.endsWith(".jpeg")) {
					FileInfo info = new FileInfo();
					info.filePath = file.getAbsolutePath();
					info.modifiedDate = file.lastModified();
					info.fileSize = file.length();
					info.category = FileCategory.Picture;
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
				info.category = FileCategory.Picture;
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
			for (String s : CleanPathLists.weixinDirs) {
				scanPath(s, false);
			}
			for (String s : CleanPathLists.imageDirs) {
				scanPath(s, false);
			}
			// Only this walk passes true, so in download folders only the four image extensions
			// are collected.
			for (String s : CleanPathLists.downloadDirs) {
				scanPath(s, true);
			}

		} else {
			// Nonzero modes walk these four lists, all without the extension filter.
			for (String s : CleanPathLists.qqLitePhotoDirs) {
				scanPath(s, false);
			}
			for (String s : CleanPathLists.qqiImageDirs) {
				scanPath(s, false);
			}
			for (String s : CleanPathLists.qqImageDirs) {
				scanPath(s, false);
			}
			for (String s : CleanPathLists.qzoneImageDirs) {
				scanPath(s, false);
			}
		}
		return null;
	}

	@Override
	protected void onPostExecute(Void result) {
		listener.onScanFinished(FileCategory.Picture, results);
	}

}
