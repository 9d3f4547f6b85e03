/*
 * Sets up process-wide state the other helpers read: the application context, package name, a name
 * from DeviceInfo.getAppName, version info, test-mode flag, WebView user agent and OAID. init must
 * run before any helper that touches appContext. The OAID starts as the value cached in Prefs;
 * unless skipped, init then tries the identifier SDK with a certificate from assets, and falls
 * back to UMConfigure.getOaid when the certificate is missing or rejected.
 */
package app.device;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.webkit.WebView;

import com.bun.miitmdid.core.MdidSdkHelper;
import com.bun.miitmdid.interfaces.IIdentifierListener;
import com.bun.miitmdid.interfaces.IdSupplier;
import com.umeng.commonsdk.UMConfigure;
import com.umeng.commonsdk.listener.OnGetOaidListener;

public class SdkInit {
    public static Context appContext = null;

    public static String packageName;
    public static String signature;

    public static int versionCode;
    public static String versionName;
    public static int sdkVersion;

    public static boolean testMode = false;

    @SuppressLint({"SuspiciousIndentation"})
    public static void init(Context context, boolean skipOaid) {
        // Keeping the application context means an Activity passed in is not held by this static
        // field.
        appContext = context.getApplicationContext();
        sdkVersion = 20250327;

        packageName = context.getPackageName();
        signature = DeviceInfo.getAppName(packageName);

        testMode = DeviceInfo2.isTestDevice();

        try {
            PackageInfo info = context.getPackageManager().getPackageInfo(packageName, 0);
            versionCode = info.versionCode;
            versionName = info.versionName;
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }

        // If creating the WebView throws, userAgent becomes "", which isEmpty treats as empty, so
        // the next init tries again; WebView construction expects the main thread.
        if (Strings.isEmpty(userAgent)) {
            try {
                userAgent = new WebView(appContext).getSettings().getUserAgentString();
            } catch (Exception ex) {
                ex.printStackTrace();
                userAgent = "";
            }
        }
        //end userAgent

        oaid = Prefs.getString("OAIDFLAG", "");
        // The cached OAID is loaded before this return, so skipping still leaves the last saved
        // value in oaid.
        if (skipOaid) return;

        initOaid();
    }

    public static void initOaid() {
        initMdid(null);
    }

    public static void initMdid(String certName) {
        try {
            // With no name given, the asset read is the package name followed by ".cert.pem".
            String certPem = FileUtils.readAssetText(certName == null ? packageName + ".cert.pem" : certName);
            if (certPem == null) {
                initUmengOaid();
                return;
            }
            if (!MdidSdkHelper.InitCert(appContext, certPem)) {
                initUmengOaid();
                return;
            }

            MdidSdkHelper.InitSdk(appContext, true, true, true, true, new IIdentifierListener() {
                @Override
                public void OnSupport(boolean isSupport, IdSupplier idSupplier) {

                }
            });
        } catch (Error ex) {
            // Only Error subclasses are caught here; an Exception thrown by these calls reaches
            // the caller.
            ex.printStackTrace();
        }
    }

    /**
     * UM - OAID
     */
    public static volatile String oaid = null;
    /**
     * Holds the raw result of the last callback, with null turned into "".
     */
    public static String oaidValue = null;
    public static boolean oaidReady = false;
    public static void initUmengOaid() {
        System.out.println(">>>>>>>>>>>>>>>>>>>>initUmengOAID");

        try {
            UMConfigure.getOaid(appContext, new OnGetOaidListener() {
                @Override
                public void onGetOaid(String id) {
                    oaidValue = id;
                    if (oaidValue == null) oaidValue = "";

                    // First non-blank value wins: once oaid is set, including from Prefs in init,
                    // later callbacks don't replace it.
                    if (!Strings.isEmpty(oaidValue) && Strings.isEmpty(oaid)) {
                        oaid = oaidValue;
                        Prefs.putString2("OAIDFLAG", oaid);
                    }
                    //OAID就是得到的结果。
                }
            });
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }


    //for WebView
    public static String userAgent;
}
