package app.cleaner;

/** The update entry of the remote config, as CleanMainActivity reads it. */
public class UpdateInfo {
    public String url;
    public String content;
    public int version;
    public String versionName;
    public int isForce;
    public long size;
}
