/*
 * Resolves, checks and starts other apps' activities, services, URI handlers and APK installs
 * through the context in SdkInit.appContext, which must be set before any call. The public
 * startActivity overloads funnel into startActivity(Intent, Bundle), which attaches optional
 * string extras built by buildExtras and turns any launch exception into a false return. Launches
 * by class name are first vetted by canStartActivity (resolvable, exported, permission held).
 * Launches by package alone pick the first MAIN activity, first with the LAUNCHER category and
 * then without it. Each activity intent built here gets FLAG_ACTIVITY_NEW_TASK, which the platform
 * requires when starting from a non-activity context.
 */
package app.device;

import android.annotation.SuppressLint;
import android.content.ComponentName;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.os.Bundle;

import androidx.core.content.FileProvider;

import java.io.File;
import java.util.Iterator;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

@SuppressLint("NewApi")
public class AppLauncher {



    /**
     * Reads package metadata, including activities, straight from an APK file without installing
     * it; PackageManager returns null when the file cannot be parsed.
     */
    public static PackageInfo getArchiveInfo(File file) {
        PackageManager info = SdkInit.appContext.getPackageManager();
        return info.getPackageArchiveInfo(file.getAbsolutePath(), PackageManager.GET_ACTIVITIES);
    }

    public static PackageInfo getPackageInfo(String pkgName)
    {
        // The isInstalled check first means an empty or unknown name yields null without reaching
        // getPackageInfo.
        if(!isInstalled(pkgName))
            return null;
        PackageManager info = SdkInit.appContext.getPackageManager();
        try {
             return info.getPackageInfo(pkgName, PackageManager.GET_ACTIVITIES);
        }catch (PackageManager.NameNotFoundException e){
            return null;
        }
    }

    public static boolean canStartActivity(String packageName,String className){
        // A leading dot is shorthand relative to the package, e.g. package com.example with
        // ".Main" becomes com.example.Main.
        if (className.startsWith(".")) {
            className = packageName + className;
        }

        ResolveInfo ri=null;
        Intent intent = new Intent();
        intent.setClassName(packageName, className);

        // With flags 0 resolveActivity returns null when no activity matches this explicit
        // component.
        ri=SdkInit.appContext.getPackageManager().resolveActivity(intent,0);
        if(ri ==null)
            return false;
        // An activity that is not exported cannot be started by another app, so it is rejected
        // before any launch attempt.
        if(!ri.activityInfo.exported){
            return false;
        }
        String permission=ri.activityInfo.permission;
        if(permission==null)
            return true;
        // An activity guarded by a permission can be started only if this app holds that
        // permission.
        return DeviceInfo.hasPermission(permission);
    }

    public static boolean installApk(File installFile) {
        if (!installFile.exists()) {
            return false;
        }

        Intent intent = new Intent(Intent.ACTION_VIEW);
        Uri contentUri;
        // Lets the installer read the content URI, which it could not otherwise open.
        intent.setFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        // The authority is this app's package name plus ".fileprovider"; a FileProvider with that
        // authority and a path covering the file must be declared, or getUriForFile throws.
        contentUri = FileProvider.getUriForFile(SdkInit.appContext, SdkInit.appContext.getPackageName() + ".fileprovider", installFile);
        intent.setDataAndType(contentUri, "application/vnd.android.package-archive");
        startActivity(intent);
        return true;
    }

    public static boolean isInstalled(String packageName) {

        if (Strings.isEmpty(packageName))
            return false;
        try {
            // getApplicationInfo throws NameNotFoundException for packages that are not installed,
            // which is how absence is detected.
            SdkInit.appContext.getPackageManager().getApplicationInfo(packageName, 0);

            return true;
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }

    public static boolean canHandleUri(String uri) {
        if (Strings.isEmpty(uri)) {
            return false;
        }
        try {
            Uri uri2 = Uri.parse(uri);
            Intent intent = new Intent(Intent.ACTION_VIEW, uri2);
            // True when at least one activity can handle VIEW for the URI; parse or query failures
            // give false.
            List<ResolveInfo> handlers = SdkInit.appContext.getPackageManager()
                    .queryIntentActivities(intent, 0);
            return handlers.size() > 0;
        }catch (Exception e){
            return false;
        }
    }

    /**
     * Copies every key of data into a Bundle as a string, except "uri", whose value is parsed and
     * set as the intent's data instead of becoming an extra. getString coerces non-string values,
     * e.g. 5 becomes "5"; a key that fails to read is logged and skipped. Null data gives null, so
     * the caller starts the intent without extras.
     */
    static Bundle buildExtras(Intent intent, JSONObject data)
    {
        if(data==null){
            return null;
        }
        Bundle b=new Bundle();
        Iterator<?> it = data.keys();

        while (it.hasNext()) {
            String key = it.next().toString();
            try {
                // compareTo returning 0 is an exact, case-sensitive match, so "URI" stays an
                // ordinary extra.
                if(key.compareTo("uri")==0){
                    if(intent!=null)
                        intent.setData(Uri.parse(data.getString(key)));
                }else
                    b.putString(key, data.getString(key));
            }
            catch (JSONException e) {
                e.printStackTrace();
            }
        }

        return b;
    }

    /**
     * Builds an implicit intent by action only, so the system chooses the target; params follow
     * the buildExtras rules.
     */
    public static boolean startAction(String action,JSONObject params) {
        Intent intent=new Intent();
        intent.setAction(action);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        return startActivity(intent,buildExtras(intent,params));
    }
    // Launches the first MAIN activity found in the package
    public static boolean launchPackage(String packageName, JSONObject params) {
        // Unlike startActivity(String, JSONObject), this query has no LAUNCHER category, so it
        // also finds MAIN activities hidden from the launcher.
        Intent resolveIntent = new Intent(Intent.ACTION_MAIN, null);
        resolveIntent.setPackage(packageName);
        List<ResolveInfo> resolveinfoList = SdkInit.appContext.getPackageManager().queryIntentActivities(resolveIntent, 0);
        if(resolveinfoList==null){
            return false;
        }
        Iterator<ResolveInfo> it = resolveinfoList.iterator();
        ResolveInfo resolveinfo=null;

        if (it==null ||!it.hasNext()) {
            return false;
        }
        // Only the first result is used, in whatever order PackageManager returned them.
        resolveinfo = it.next();
        if(resolveinfo==null){
            return false;
        }

        String pkgName = resolveinfo.activityInfo.packageName;
        String className = resolveinfo.activityInfo.name;
        if(className==null)
            return false;

        Intent intent = new Intent(Intent.ACTION_MAIN);
        intent.addCategory(Intent.CATEGORY_LAUNCHER);
        ComponentName cn = new ComponentName(pkgName, className);
        intent.setComponent(cn);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        Bundle b=buildExtras(intent,params);



        return startActivity(intent,b);
    }

    /**
     * Adds no flags itself, so callers passing their own intent must set FLAG_ACTIVITY_NEW_TASK;
     * any exception from the platform becomes false.
     */
    public static boolean startActivity(Intent intent,Bundle b){
        try {
            if (b == null)
                SdkInit.appContext.startActivity(intent);
            else
                SdkInit.appContext.startActivity(intent.putExtras(b));
            return true;
        }catch (Exception e){
            e.printStackTrace();
            return false;
        }
    }


    /**
     * Any exception the platform throws when starting the service is logged and reported as false.
     */
    public static boolean startService(Intent intent){
        try {
            SdkInit.appContext.startService(intent);
            return true;
        }catch (Exception e){
            e.printStackTrace();
            return false;
        }
    }

    /**
     * Builds an explicit intent for a service class inside this app's own package.
     */
    public static boolean startService(Class cls) {
        Intent intent=new Intent(SdkInit.appContext, cls);
        return startService(intent);
    }
    public static boolean startActivity(Intent intent) {
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        return startActivity(intent,null);
    }

    /**
     * Logs before and after; canStartActivity rejects missing, unexported or permission-protected
     * targets before any launch, so those return false without an exception.
     */
    public static boolean startActivity(String packageName, String className,
                                        JSONObject params) {
        DebugLog.log("start "+packageName+"/"+className);
        if(!canStartActivity(packageName, className)){
            return false;
        }

        Intent intent = new Intent();
        intent.setClassName(packageName, className);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        Bundle b=buildExtras(intent,params);

        if(!startActivity(intent,b))
            return false;

        DebugLog.log("start>>>> "+packageName+"/"+className);
        return true;
    }
    /**
     * Finds the first activity declaring both MAIN and LAUNCHER in the package and starts it
     * explicitly, with params applied by buildExtras.
     */
    public static boolean startActivity(String packageName, JSONObject params) {
        Intent resolveIntent = new Intent(Intent.ACTION_MAIN, null);
        resolveIntent.addCategory(Intent.CATEGORY_LAUNCHER);
        resolveIntent.setPackage(packageName);
        List<ResolveInfo> resolveinfoList = SdkInit.appContext.getPackageManager().queryIntentActivities(resolveIntent, 0);
        if(resolveinfoList==null)
            return false;
        Iterator<ResolveInfo> it = resolveinfoList.iterator();
        ResolveInfo resolveinfo=null;
        if (it==null ||!it.hasNext()) {
            return false;
        }

        resolveinfo = it.next();
        if(resolveinfo==null){
            return false;
        }

        String pkgName = resolveinfo.activityInfo.packageName;
        String className = resolveinfo.activityInfo.name;
        if(className==null)
            return false;

        Intent intent = new Intent(Intent.ACTION_MAIN);
        intent.addCategory(Intent.CATEGORY_LAUNCHER);
        ComponentName cn = new ComponentName(pkgName, className);
        intent.setComponent(cn);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        Bundle b=buildExtras(intent,params);



        return startActivity(intent,b);
    }
    public static boolean startActivity(String packageName, String className) {
        // The empty check must come first, because charAt(0) throws on an empty string.
        if(Strings.isEmpty(className))
            return false;
        if (className.charAt(0) == '.') {
            // Expanding the dot here leaves canStartActivity nothing to expand later, since the
            // name no longer starts with a dot.
            className = packageName + className;
        }
        JSONObject json=null;
        return startActivity(packageName,className,json);

    }

    /**
     * Tries the launcher-category lookup first, then falls back to launchPackage, which accepts
     * any MAIN activity.
     */
    public static boolean startActivity(String packageName) {
        JSONObject b=null;
        boolean ok= startActivity(packageName,b);

        if(!ok){
            ok=launchPackage(packageName,null);
        }
        return ok;
    }
}
