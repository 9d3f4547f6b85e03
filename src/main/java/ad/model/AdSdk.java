/*
 * Prepares the ad SDK for a host app and reports whether it is ready. init checks the request and
 * fills the shared AppContext with app details, storage and a log file. It then registers download
 * broadcasts, starts background reporting and install watching, collects device ids and stores the
 * request in AdTracker.appConfig. isInitialized, isReady and checkInit all read that stored
 * request, so they report false or fail until init has returned true once. The setters write
 * straight into AppContext and can be called at any time.
 */
package ad.model;

import android.content.Context;
import android.content.IntentFilter;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.webkit.WebView;

import com.talvevik.adsdk.util.DownloadReceiver;

import java.io.File;

import ad.interaction.AppContext;
import ad.interaction.AppInstallMonitor;
import ad.interaction.DeviceInfo;
import ad.interaction.Logger;
import ad.interaction.NativeAdFactory;
import ad.interaction.StorageUtils;
import ad.interaction.StringUtil;
import ad.interaction.UrlReporter;
import app.ad.AdTracker;

public class AdSdk
{
    static AdNativeFactory adFactory = null;
    static DownloadReceiver receiver = null;

    /**
     * Created on first use and reused for every later call; a factory already held in the field is
     * kept.
     */
    public static AdNativeFactory getAdFactory()
    {
        if(adFactory == null) 
        {
            adFactory = new NativeAdFactory();
        }
        return adFactory;
    }
    
    public static boolean init(Context context,AdRequest request)
    {
        if(context == null)
        {
            return false;
        }
        if(request == null)
        {
            return false;
        }
        // Both id and name must be non-empty. A rejected call leaves AdTracker.appConfig as it
        // was, so an earlier successful init still counts.
        if(StringUtil.isEmpty(request.request.id) || StringUtil.isEmpty(request.request.name))
        {
            return false;
        }
        // Application details, storage, log file and user agent are set up only on the first call.
        // Device ids and config below run on every call.
        if(AppContext.context == null)
        {
            AppContext.context = context.getApplicationContext();
            AppContext.packageName = context.getPackageName();
            AppContext.appName = null;
            // A missing label is tolerated: appName stays null.
            try
            {
                PackageManager pm = AppContext.context.getPackageManager();
                ApplicationInfo info = pm.getApplicationInfo(AppContext.packageName,0);
                AppContext.appName = pm.getApplicationLabel(info).toString();
            }
            catch(Exception e)
            {
            }
            
            File xcDir = StorageUtils.getXcadDir();
            boolean exists = xcDir.exists();
            boolean canMkDir = true;
            if(!exists)
            {
                canMkDir = xcDir.mkdirs();
            }
            // With no storage directory, no log directory is made and Logger.logFile keeps its
            // prior value; the same happens if the log folder cannot be created.
            if(!canMkDir)
            {
                xcDir = null;
            }
            
            File logDir = null;
            if(xcDir != null)
            {
                logDir = new File(xcDir,"log");
                if(!logDir.exists()) 
                {
                    if(!logDir.mkdirs()) 
                    {
                        logDir = null;
                    }
                }
            }
            if(logDir != null) 
            {
                Logger.logFile = new File(logDir,"ad.log");
            }

            try
            {
                PackageInfo p = context.getPackageManager().getPackageInfo(AppContext.packageName,0);
                AppContext.versionCode = p.versionCode;
                AppContext.versionName = p.versionName;
            }
            catch(PackageManager.NameNotFoundException e)
            {
                e.printStackTrace();
            }

            // The user agent is read from a WebView's settings only when none is set; on failure
            // it becomes an empty string.
            if(StringUtil.isEmpty(AppContext.userAgent))
            {
                try
                {
                    AppContext.userAgent = new WebView(AppContext.context).getSettings().getUserAgentString();
                }
                catch(Exception e)
                {
                    e.printStackTrace();
                    AppContext.userAgent = "";
                }
            }
        }
        
        // The receiver, the tracking worker and the install watch start once per process.
        if(receiver == null)
        {
            IntentFilter downloadIntent = new IntentFilter();
            downloadIntent.addAction("android.intent.action.DOWNLOAD_NOTIFICATION_CLICKED");
            downloadIntent.addAction("android.intent.action.DOWNLOAD_COMPLETE");
            receiver = new DownloadReceiver();
            AppContext.context.registerReceiver(receiver,downloadIntent,2);
            UrlReporter.startWorker();
            new AppInstallMonitor().start();
        }
        
        // Device ids are collected again on each successful call, and the request stored last
        // replaces any earlier one.
        DeviceInfo.collectDeviceIds(true);
        AdTracker.appConfig = request;
        return true;
    }

    public static boolean isInitialized()
    {
        return AdTracker.appConfig != null;
    }

    public static boolean isReady()
    {
        if(!isInitialized())
        {
            return false;
        }
        // Ready means initialized plus either an app key set through setAppKey or a non-empty IMEI
        // from DeviceInfo.
        return !StringUtil.isEmpty(AppContext.appKey) || !StringUtil.isEmpty(DeviceInfo.imei);
    }

    public static void setChannel(String channel) 
    {
        AppContext.channel = channel;
    }

    public static void setDebug(boolean debug) 
    {
        // Stored as 1 or 0 rather than a boolean.
        AppContext.debug = (debug ? 1 : 0);
    }

    public static void setAppKey(String key) 
    {
        AppContext.appKey = key;
    }

    public static void checkInit(InitCallback callback)
    {
        if(!isInitialized())
        {
            // The callback must not be null; fail receives -1 when init has not succeeded.
            callback.fail(-1,"sdk init error!");
            return;
        }
        callback.success();
    }

    public interface InitCallback
    {
        void success();
        void fail(int code,String message);
    }
}
