/*
 * Wraps a downloaded file for the store UI. On creation it reads the archive's package info once,
 * builds a label that includes the version, loads an icon and checks whether that package is
 * installed. getActionText and performAction then choose between install or upgrade, open, or, for
 * a file that is not a readable package, sharing it through a chooser. refreshInstalled must be
 * called again to pick up installs or removals made after loading.
 */
package app.store;

import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.drawable.Drawable;
import android.webkit.MimeTypeMap;
import android.widget.Toast;

import androidx.core.content.FileProvider;

import com.lorvidor.storelib.R;

import app.device.AppLauncher;
import app.device.FileUtils;
import app.device.SdkInit;
import app.device.Strings;
import app.action.ActionRouter;

import java.io.File;

public class ApkInfo {

    /**
     * state becomes STATE_INITIALIZED once the archive was read and STATE_BROKEN when it could not
     * be. A negative state passed to create skips loading.
     */
    private final static int STATE_INITIALIZED = 1;
    private final static int STATE_BROKEN = -1;


    File file;
    boolean upToDate = false;
    int state;
    boolean inited = false;
    PackageInfo apkPackageInfo = null;
    String label = "";
    Drawable icon = null;
    PackageInfo installedInfo = null;

    private ApkInfo(File file, int state) {
        this.file = file;
        this.state = state;
        load();
    }

    /**
     * Returns null for a null or missing file instead of building an entry.
     */
    public static ApkInfo create(File file, int state)
    {
        if(file == null)
        {
            return null;
        }
        else if(!file.exists())
        {
            return null;
        }
        return new ApkInfo(file, state);
    }

    public void load()
    {
        if(state < 0)
        {
            return;
        }
        // inited makes the archive parse happen at most once, even when it failed.
        if(inited)
        {
            return;
        }
        apkPackageInfo = AppLauncher.getArchiveInfo(file);
        inited = true;
        if(apkPackageInfo == null)
        {
            state = STATE_BROKEN;
            return;
        }
        else
        {
            state = STATE_INITIALIZED;
        }
        PackageManager pm = SdkInit.appContext.getPackageManager();
        ApplicationInfo appInfo = apkPackageInfo.applicationInfo;
        label = pm.getApplicationLabel(appInfo).toString();
        // Example: label "Notes" and versionName "2.1" give "Notes(2.1)".
        label = label + "("+apkPackageInfo.versionName + ")";
        icon = pm.getApplicationIcon(appInfo);
        refreshInstalled();
    }

    /**
     * Returns install text when the package is not installed and upgrade text when the file's
     * versionCode is higher. Otherwise it returns open text, including when the file is not a
     * package.
     */
    public String getActionText() {
        if(apkPackageInfo!=null && installedInfo == null)
        {
            return "安装";
        }
        else if(apkPackageInfo!=null && apkPackageInfo.versionCode > installedInfo.versionCode)
        {
            return "升级";
        }
        return "打开";
    }

    public void performAction()
    {
        if(apkPackageInfo != null)
        {
            if(installedInfo == null || apkPackageInfo.versionCode > installedInfo.versionCode)
            {
                // Without install permission the action stops here.
                if(!ActionRouter.getInstance().checkInstallPermission(SdkInit.appContext))
                {
                    return;
                }
                AppLauncher.installApk(file);
            }
            else
            {
                AppLauncher.startActivity(apkPackageInfo.packageName);
            }
            return;
        }
        // Files that are not packages are shared instead. The extension picks the MIME type,
        // falling back to text/plain, and a file without an extension only shows a toast.
        String extension = FileUtils.getFileExtension(file);
        if(Strings.isEmpty(extension))
        {
            ActionRouter.getInstance().showToast(ResUtils.getStringRes(R.string.f), Toast.LENGTH_SHORT);
            return;
        }
        MimeTypeMap myMime = MimeTypeMap.getSingleton();
        String mimeType = "text/plain";
        if (myMime.hasExtension(extension)) {
            mimeType = myMime.getMimeTypeFromExtension(extension);
        }
        Intent newIntent = new Intent();
        newIntent.setAction(Intent.ACTION_SEND);
        newIntent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        // The URI comes from the FileProvider with authority "<package name>.fileprovider", and
        // the read grant lets the receiving app open it.
        newIntent.putExtra(Intent.EXTRA_STREAM, FileProvider.getUriForFile(SdkInit.appContext, SdkInit.appContext.getPackageName() + ".fileprovider", file));
        newIntent.setType(mimeType);
        Intent chooser = Intent.createChooser(newIntent, ResUtils.getStringRes(R.string.r));
        AppLauncher.startActivity(chooser);
    }

    /**
     * Keeps installedInfo and upToDate in step with the device. It looks up the package again
     * whenever it is installed, and clears the cache once it is uninstalled.
     */
    public void refreshInstalled()
    {
        if(apkPackageInfo!=null)
        {
            if(AppLauncher.isInstalled(apkPackageInfo.packageName))
            {
                installedInfo = AppLauncher.getPackageInfo(apkPackageInfo.packageName);
                if(installedInfo==null)
                {
                    return;
                }
                // Example: a file versionCode of 5 against an installed 5 or 6 marks the file up
                // to date.
                if(apkPackageInfo.versionCode<=installedInfo.versionCode)
                {
                    upToDate = true;
                }
            }
            else if(installedInfo!=null && !AppLauncher.isInstalled(apkPackageInfo.packageName))
            {
                installedInfo = null;
                upToDate = false;
            }
        }
    }

}
