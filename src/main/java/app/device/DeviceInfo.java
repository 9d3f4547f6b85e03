/*
 * Gathers device and app facts from the context in SdkInit: permissions, identifiers, hardware
 * readings and system settings. getDeviceId tries identifiers in order: first the telephony device
 * ID or a stored IMEI1, then the cached oaid or Android ID chosen by AndroidIdSwitch, then on
 * Android 10 and later an Android ID with an "a10_" prefix. Device-info JSON comes from shared
 * preferences or, failing that, a storage file, and is written to preferences once it parses.
 * Several lookups reach platform methods by reflection and fall back to empty or null on failure.
 */
package app.device;

import android.annotation.SuppressLint;
import android.app.ActivityManager;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.os.BatteryManager;
import android.os.Build;
import android.os.Environment;
import android.os.Looper;
import android.os.StatFs;
import android.provider.Settings;
import android.telephony.TelephonyManager;

import androidx.core.content.ContextCompat;

import java.io.File;
import java.lang.reflect.Method;

import org.json.JSONException;
import org.json.JSONObject;

@SuppressLint({"PrivateApi" ,"HardwareIds"})
public class DeviceInfo {
    public static boolean hasPermission(String permission){

        // True only when the permission is currently granted to this app.
        return ContextCompat.checkSelfPermission(SdkInit.appContext, permission) == PackageManager.PERMISSION_GRANTED;
    }
    public static String getAndroidId()
    {
        return Settings.Secure.getString(SdkInit.appContext.getContentResolver(),
                Settings.Secure.ANDROID_ID);
    }

    // A null name means this app's own package from SdkInit.packageName; an unknown package
    // returns null.
    public static String getAppName(String packageName){
        String pkg;
        if(packageName==null)
            pkg=SdkInit.packageName;
        else
            pkg=packageName;
        PackageManager packageManager = null;
        ApplicationInfo applicationInfo = null;
        try {
            packageManager = SdkInit.appContext.getPackageManager();
            applicationInfo = packageManager.getApplicationInfo(pkg, 0);
        } catch (Exception e) {
            return null;
        }
        return packageManager.getApplicationLabel(applicationInfo).toString();
    }

    public static String getBasebandVersion(){
        String rst="";
        try {
            // SystemProperties is reached by reflection; get is static, so the invoke target is
            // null.
            Class<?> cl = Class.forName("android.os.SystemProperties");
            Object invoker = null;
            Method m = cl.getMethod("get", new Class[] { String.class,
                    String.class });
            // Returns "no message" when the property is absent, and "" when the reflection itself
            // fails.
            Object result = m.invoke(invoker, new Object[] {
                    "gsm.version.baseband", "no message" });
            rst=(String)result;
        } catch (Exception e) {

        }

        return rst;
    }

    public static int getBatteryLevel(){
        BatteryManager batteryManager = (BatteryManager) SdkInit.appContext.getSystemService(Context.BATTERY_SERVICE);
        int currentLevel = batteryManager.getIntProperty(BatteryManager.BATTERY_PROPERTY_CAPACITY);
        return currentLevel;
    }


    public static JSONObject loadDevInfo(){
        JSONObject rst=null;
        SharedPreferences prefs= DeviceInfo2.getPrefs();
        // Preferences are checked first; the storage file is read only when nothing is cached
        // there.
        String devinfo_str=prefs.getString("devInfo",null);
        if(devinfo_str==null){
            File file = FileUtils.getStorageFile(".devInfo");
            if (!file.exists())
                return null;
            devinfo_str=Strings.readFile(file);
            if(devinfo_str==null)
                return null;
        }
        try {
            rst = new JSONObject(devinfo_str);
            // Caching the parsed text means later calls skip the file; text that is not valid JSON
            // returns null and is not cached.
            prefs.edit().putString("devInfo",devinfo_str).apply();
            return rst;
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return null;
    }
    public static String getDeviceId(){

        // Passing true lets getImei fall back to the IMEI1 stored in the device-info JSON.
        String imei=getImei(true);
        if(!Strings.isEmpty(imei)){
            return imei;
        }
        String DeviceId=getCachedDeviceId();

        if(DeviceId.length()>0){
            return DeviceId;
        }
        if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
            // Reached only when no IMEI and no cached ID were found, on Android 10 or later; older
            // versions get null.
            imei="a10_" + Settings.Secure.getString(SdkInit.appContext.getContentResolver(),
                    Settings.Secure.ANDROID_ID);
            return imei;
        }
        return null;
    }
    // Calls a TelephonyManager method by name with one int argument through reflection on its
    // runtime class. It returns "" when there is no telephony service, and null when the method is
    // missing, throws or returns null.
    public static String invokeTelephonyString(String method,int index) {

        TelephonyManager tm = (TelephonyManager) SdkInit.appContext.getSystemService(Context.TELEPHONY_SERVICE);
        if(tm ==null)
            return "";
        Method mtd = null;
        String rst=null;
        try {
            mtd = Class.forName(tm.getClass().getName()).getMethod(method, int.class);
            Object x =  mtd.invoke(tm,index);
            if(x!=null)
             rst=x.toString();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return rst;
    }


    // Returns the device ID only when READ_PHONE_STATE is held and the call succeeds, with
    // exceptions ignored. With allowFromFile it then tries IMEI1 from loadDevInfo and otherwise
    // returns "". Null comes only when there is no telephony service.
    @SuppressLint("HardwareIds")
    public static String getImei(boolean allowFromFile){

        TelephonyManager tm = (TelephonyManager) SdkInit.appContext
                .getSystemService(Context.TELEPHONY_SERVICE);
        if (tm==null)
            return null;

        try {

            boolean readPhone=hasPermission("android.permission.READ_PHONE_STATE");
            if(readPhone) {
                String str = tm.getDeviceId();
                if (!Strings.isEmpty(str))
                    return str;
            }
        }catch (Exception e){

        }
        if(!allowFromFile)
            return "";
        JSONObject obj=null;
        try {
            obj = DeviceInfo.loadDevInfo();
        }catch (Exception e){

        }
        if (obj != null) {
            try {
                return obj.getString("IMEI1");
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        return "";
    }
    // With the switch on, the Android ID overwrites the shared SdkInit.oaid on each call. With it
    // off, an existing oaid wins; otherwise oaidValue is copied into oaid once, or "" is returned
    // when both are empty.
    public static String getCachedDeviceId(){
        boolean useAndroidId=AndroidIdSwitch.getUseAndroidId();
        if(useAndroidId) {
            SdkInit.oaid=getAndroidId();
        }else {
            if(!Strings.isEmpty(SdkInit.oaid))
                return SdkInit.oaid;
            if(Strings.isEmpty(SdkInit.oaidValue))
                return "";
            SdkInit.oaid = SdkInit.oaidValue;
        }
        return SdkInit.oaid;
    }

    public static ActivityManager.MemoryInfo getMemoryInfo(){
        ActivityManager am= (ActivityManager) SdkInit.appContext.getSystemService(Context.ACTIVITY_SERVICE);
        ActivityManager.MemoryInfo mi=new ActivityManager.MemoryInfo();
        am.getMemoryInfo(mi);
        return mi;
    }
    public static StatFs getStorageStats(){
        return new StatFs(Environment.getExternalStorageDirectory().getPath());
    }

    // True when the reflected method returns a value that parses to the integer 5. Unlike
    // invokeTelephonyString, reflection and parse errors are rethrown to the caller.
    public static boolean hasTelephonyValue(String method,int index) throws Exception {
        boolean rst=false;
        TelephonyManager tm = (TelephonyManager) SdkInit.appContext.getSystemService(Context.TELEPHONY_SERVICE);
        Method mtd = null;
        if (tm ==null)
            return rst;
        try {
            mtd = Class.forName(tm.getClass().getName()).getMethod(method, int.class);
            Object x =  mtd.invoke(tm,index);
            rst=x!=null &&Integer.parseInt(x.toString())==5  ;
        } catch (Exception e) {
            e.printStackTrace();
            throw e;
        }
        return rst;
    }

    
    public static int getScreenBrightness() {
        // Returns 125 when the system setting has no value.
        return Settings.System.getInt(SdkInit.appContext.getContentResolver(),Settings.System.SCREEN_BRIGHTNESS, 125);
    }

    
    // Compares Build.BRAND without regard to case against a fixed list of brand names.
    public static boolean isCarrierBrand(){
        String brand= android.os.Build.BRAND;
        if(brand.equalsIgnoreCase("honor"))
            return true;
        if(brand.equalsIgnoreCase("Liantong"))
            return true;
        if(brand.equalsIgnoreCase("Tianyi"))
            return true;
        if(brand.equalsIgnoreCase("CMDC"))
            return true;
        if(brand.equalsIgnoreCase("Hinova"))
            return true;
        if(brand.equalsIgnoreCase("WIKO"))
            return true;
        if(brand.equalsIgnoreCase("TDTech"))
            return true;
        if(brand.equalsIgnoreCase("UNICOMVSENS"))
            return true;

        if(brand.equalsIgnoreCase("nzone"))
            return true;
        if(brand.equalsIgnoreCase("jrd"))
            return true;
        if(brand.equalsIgnoreCase("ptac"))
            return true;
        return false;
    }

    
    public static boolean isMainThread() {
        return Thread.currentThread() == Looper.getMainLooper().getThread();
    }

    
    public static void sleepQuietly(long ms) {
        try {
            // Any exception, interruption included, is logged rather than thrown, so the sleep can
            // end early without the caller knowing.
            Thread.sleep(ms);
        } catch (Exception e) {
            DebugLog.log("sleep"+e.getMessage());
            e.printStackTrace();
        }
    }

    public static boolean isRooted() {
        boolean bRet = false;
        try {
            // Reports root when an su binary exists at either of two fixed system paths.
            if ((!new File("/system/bin/su").exists()) && (!new File("/system/xbin/su").exists())){
                bRet = false;
            } else {
                bRet = true;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return bRet;
    }

    public static boolean isVivo(){
        if(android.os.Build.BRAND.equalsIgnoreCase("vivo"))
            return true;
        return false;
    }

}
