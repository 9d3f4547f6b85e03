/*
 * Holds one update's metadata; DownloadApkTask reads url and uses size as the byte total when the
 * response gives no length. toString labels forceUpdate as isForce.
 */
package com.lorvidor.calendar.util;

public class VersionInfo {
    public String url;
    public String content;
    public int versionCode;
    public String versionName;
    public int forceUpdate;
    public long size;

    @Override
    public String toString() {
        return "Version ["
                + "url=" + url
                + ", content=" + content
                + ", versionCode=" + versionCode
                + ", versionName=" + versionName
                + ", isForce=" + forceUpdate
                + ", size=" + size
                + "]";
    }
}
