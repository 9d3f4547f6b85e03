/*
 * Starts activities through AppContext.context. installApk hands an existing APK file to the
 * system installer, and launchApp starts an activity of a given package. Both go through
 * startIntent, which reports success as a boolean instead of throwing, and launchApp uses that
 * boolean to decide whether to retry with a broader query.
 */
package ad.interaction;

import android.content.ComponentName;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.os.Bundle;

import androidx.core.content.FileProvider;

import java.io.File;
import java.util.Iterator;
import java.util.List;

public abstract class IntentUtils {

    public static void installApk(File file) {
        // A missing file returns silently, with no signal to the caller.
        if (!file.exists()) {
            return;
        }
        Intent intent = new Intent(Intent.ACTION_VIEW);
        // setFlags replaces all flags, so it must come before addFlags, or it would drop
        // FLAG_ACTIVITY_NEW_TASK.
        intent.setFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        // The authority is the package name plus .fileprovider and must match a declared
        // FileProvider. getUriForFile runs outside startIntent's try block, so its exception
        // reaches the caller.
        Uri uri = FileProvider.getUriForFile(AppContext.context, AppContext.context.getPackageName() + ".fileprovider", file);
        intent.setDataAndType(uri, "application/vnd.android.package-archive");
        // NEW_TASK is required when starting an activity from a context that is not an Activity.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        startIntent(intent, null);
    }

    public static void launchApp(String packageName) {
        boolean success = false;
        Intent intent = new Intent(Intent.ACTION_MAIN, null);
        intent.addCategory(Intent.CATEGORY_LAUNCHER);
        intent.setPackage(packageName);
        PackageManager manager = AppContext.context.getPackageManager();
        // Only the first resolved activity is tried; any others are ignored.
        List<ResolveInfo> resolveInfo = manager.queryIntentActivities(intent, 0);
        if (resolveInfo != null) {
            Iterator<ResolveInfo> iterator = resolveInfo.iterator();
            if (iterator != null && iterator.hasNext()) {
                ResolveInfo ri = iterator.next();
                if (ri != null) {
                    String packageNameTmp = ri.activityInfo.packageName;
                    String className = ri.activityInfo.name;
                    if (className != null) {
                        Intent i = new Intent(Intent.ACTION_MAIN);
                        i.addCategory(Intent.CATEGORY_LAUNCHER);
                        ComponentName cn = new ComponentName(packageNameTmp, className);
                        i.setComponent(cn);
                        i.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        success = startIntent(i, null);
                    }
                }
            }
        }
        // success is still false here if nothing matched, the class name was null, or
        // startActivity threw.
        if (success) {
            return;
        }
        // Retry the query without the launcher category
        intent = new Intent(Intent.ACTION_MAIN, null);
        intent.setPackage(packageName);
        manager = AppContext.context.getPackageManager();
        // The retry's start result is not checked, so a second failure is only printed by
        // startIntent.
        resolveInfo = manager.queryIntentActivities(intent, 0);
        if (resolveInfo != null) {
            Iterator<ResolveInfo> iterator = resolveInfo.iterator();
            if (iterator != null && iterator.hasNext()) {
                ResolveInfo ri = iterator.next();
                if (ri != null) {
                    String packageNameTmp = ri.activityInfo.packageName;
                    String className = ri.activityInfo.name;
                    if (className != null) {
                        Intent i = new Intent(Intent.ACTION_MAIN);
                        i.addCategory(Intent.CATEGORY_LAUNCHER);
                        ComponentName cn = new ComponentName(packageNameTmp, className);
                        i.setComponent(cn);
                        i.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        startIntent(i, null);
                    }
                }
            }
        }
    }

    /**
     * A null bundle uses the plain startActivity overload; any exception, such as an unresolvable
     * intent, is printed and turned into false.
     */
    public static boolean startIntent(Intent intent, Bundle bundle) {
        try {
            if (bundle == null) {
                AppContext.context.startActivity(intent);
            } else {
                AppContext.context.startActivity(intent, bundle);
            }
            return true;
        } catch (Exception exception) {
            exception.printStackTrace();
            return false;
        }
    }
}
