/*
 * Serializable record describing one scanned file or folder: its identity, path, size, flags,
 * media duration, modification time, the FileQueryHelper category it belongs to and, for package
 * files, the app name, version and package name.
 */
package app.filescan;

import android.graphics.drawable.Drawable;

import java.io.Serializable;

public class FileInfo implements Serializable {
    public int fileId;                          //文件ID
    public String fileName;                     //文件名称
    public String filePath;                     //文件路径
    /**
     * Path of a preview image for the file, kept apart from filePath.
     */
    public String thumbnailPath;
    public long fileSize;                       //文件大小
    public boolean isDir;                       //判断文件是否为目录
    public String extension;
    public int duration;                        //时长（仅对视频、音频）
    public long modifiedDate;                        //修改文件时间
    public boolean canRead;                     //是否可读
    public boolean canWrite;                    //是否可写
    public boolean isHidden;                    //是否隐藏
    public String appName;                      //应用的名字
    public String mimeType;
    public Drawable drawable;                   //文件图标
    /**
     * Category the file was grouped under, taken from the FileQueryHelper enum.
     */
    public FileQueryHelper.FileCategory category;
    public String versionName;                  //安装包版本
    public String packageName;                  //安装包包名

    /**
     * Leaves out thumbnailPath, extension, versionName and packageName, so log output does not
     * show those fields.
     */
    @Override
    public String toString() {
        return "FileInfo{" +
                "fileId=" + fileId +
                ", fileName='" + fileName + '\'' +
                ", filePath='" + filePath + '\'' +
                ", fileSize=" + fileSize +
                ", IsDir=" + isDir +
                ", duration=" + duration +
                ", ModifiedDate=" + modifiedDate +
                ", canRead=" + canRead +
                ", canWrite=" + canWrite +
                ", isHidden=" + isHidden +
                ", appName='" + appName + '\'' +
                ", mimeType='" + mimeType + '\'' +
                ", drawable=" + drawable +
                ", fc=" + category +
                '}';
    }
}
