/*
 * Plain data holder for one installed app's version name, app name, package name, icon, size, date
 * text and last update time, moved between Android components as a Parcelable. writeToParcel and
 * the Parcel constructor must read and write the fields in the same order.
 */
package app.filescan;

import android.graphics.Bitmap;
import android.os.Parcel;
import android.os.Parcelable;

public class AppInfo implements Parcelable {
    public String versionName;
    public String appName;
    public String pkgName;
    public Bitmap appIcon;
    public long size;
    public String date;
    public long lastUpdateTime;

    public AppInfo() {
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public String toString() {
        return "AppInfo{" +
                "versionName='" + versionName + '\'' +
                ", appName='" + appName + '\'' +
                ", pkgName='" + pkgName + '\'' +
                ", appIcon=" + appIcon +
                ", size=" + size +
                ", date='" + date + '\'' +
                ", lastUpdateTime=" + lastUpdateTime +
                '}';
    }

    /**
     * Writes three strings, the icon, size, date and update time in a fixed order; the Parcel
     * constructor reads them back in that same order, so adding or moving a field means changing
     * both methods together.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.versionName);
        dest.writeString(this.appName);
        dest.writeString(this.pkgName);
        dest.writeParcelable(this.appIcon, flags);
        dest.writeLong(this.size);
        dest.writeString(this.date);
        dest.writeLong(this.lastUpdateTime);
    }

    /**
     * Reads fields in exactly the order writeToParcel wrote them; a mismatch would shift every
     * later value into the wrong field. The icon is read with the Bitmap class loader.
     */
    protected AppInfo(Parcel in) {
        this.versionName = in.readString();
        this.appName = in.readString();
        this.pkgName = in.readString();
        this.appIcon = in.readParcelable(Bitmap.class.getClassLoader());
        this.size = in.readLong();
        this.date = in.readString();
        this.lastUpdateTime = in.readLong();
    }

    /**
     * The Parcelable machinery looks up this static CREATOR to rebuild instances; newArray only
     * allocates an array of nulls of the requested length.
     */
    public static final Parcelable.Creator<AppInfo> CREATOR = new Parcelable.Creator<AppInfo>() {
        @Override
        public AppInfo createFromParcel(Parcel source) {
            return new AppInfo(source);
        }

        @Override
        public AppInfo[] newArray(int size) {
            return new AppInfo[size];
        }
    };
}
