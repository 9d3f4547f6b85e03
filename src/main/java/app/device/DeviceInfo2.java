/*
 * Collects app and device identifiers into static fields: package and version, screen size,
 * Android ID, WiFi MAC, subscriber and SIM data, SIM-ready flags per slot, and up to three
 * IMEI/MEID values. loadDeviceInfo fills them in one pass and uses uniqueId as a cache flag, so
 * later calls return at once unless forced. It reads SdkInit.appContext, so SdkInit.init must run
 * first. Telephony IDs are tried in turn from TelephonyManager, then a stored JSON record from
 * DeviceInfo.loadDevInfo, then reflective per-slot lookups through DeviceInfo, merged without
 * duplicates.
 */
package app.device;

import android.Manifest;
import android.annotation.SuppressLint;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Build;
import android.telephony.TelephonyManager;
import android.util.DisplayMetrics;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

@SuppressWarnings({ "unused", "deprecation" })
public class DeviceInfo2 {
    public static String packageName = "";

    public static String versionCodeText;
    public static Integer versionCode = 0;
    public static String versionName = "";

    // While this is non-blank, loadDeviceInfo(false) returns true without doing any work.
    public static String uniqueId = null;

    public static String imei = "";
    public static String imei1 = "";
    public static String imei2 = "";
    public static String meid = "";

    public static String imsi = "";

    public static Boolean simReadySlot1 = false;
    public static Boolean simReadySlot2 = false;

    public static int initCount = 0;
    public static int retryCount = 0;

    public static String carrierName = "";

    // the last position ad.interaction.LocationFinder found, and when
    public static float latitude, longitude;
    public static long coordTime;

    // Opens the private preferences file under the fixed name shown; each call asks the context
    // again rather than caching the result.
    public static SharedPreferences getPrefs() {
        return SdkInit.appContext.getSharedPreferences("melonsp", Context.MODE_PRIVATE);
    }

    // Returns false when there is no TelephonyManager, when READ_PHONE_STATE is not granted, or,
    // below Android 10, when no IMEI was found. Fields set before an early false return keep their
    // new values.
    @SuppressLint({"MissingPermission", "HardwareIds"})
    public static boolean loadDeviceInfo(boolean force) {
        if (!force && !Strings.isEmpty(uniqueId)) return true;

        packageName = SdkInit.packageName;

        PackageManager manager = SdkInit.appContext.getPackageManager();
        try {
            PackageInfo info = manager.getPackageInfo(SdkInit.packageName, 0);
            // Both version fields come from the int versionCode; if the package lookup fails they
            // keep their previous values.
            versionCodeText = String.valueOf(info.versionCode);
            versionCode = info.versionCode;
            versionName = info.versionName;
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }

        DisplayMetrics display = SdkInit.appContext.getResources().getDisplayMetrics();
        screenWidth = display.widthPixels;
        screenHeight = display.heightPixels;

        // Because uniqueId is set here, the next non-forced call returns early even if this call
        // later returns false.
        uniqueId = DeviceInfo.getAndroidId();

        isDualSim = false;
        macAddress = NetUtil.getWifiMac();

        TelephonyManager tm = (TelephonyManager) SdkInit.appContext.getSystemService(Context.TELEPHONY_SERVICE);
        if (tm == null) return false;

        // getPhoneCount needs API 23; on older releases isDualSim stays false.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) isDualSim = tm.getPhoneCount() > 1;

        // Any exception from these getters is swallowed, leaving whichever fields were already
        // assigned.
        try {
            if (DeviceInfo.hasPermission(Manifest.permission.READ_PHONE_STATE)) {
                imei1 = tm.getDeviceId();
                imei = imei1;

                imsi = tm.getSubscriberId();
                simOperator = tm.getSimOperator();
                simSerialNumber = tm.getSimSerialNumber();
            }
        } catch (Exception ex) {
        }

        // The stored record is used only when the direct read gave nothing; a missing key throws
        // and stops the later keys, e.g. no "IMEI2" means MEID is not read either.
        if (Strings.isEmpty(imei1)) {
            JSONObject devinfo = DeviceInfo.loadDevInfo();
            if (devinfo != null) {
                try {
                    imei1 = devinfo.getString("IMEI1");
                    imei2 = devinfo.getString("IMEI2");
                    meid = devinfo.getString("MEID");
                } catch (JSONException ex) {
                    ex.printStackTrace();
                }
            }
        }

        // From Android 10, imei1 falls back to "a10_" plus the Android ID, and imsi and the serial
        // fall back to the SIM operator code.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
            if (Strings.isEmpty(imei1)) {
                imei1 = "a10_" + uniqueId;
            }
            if (Strings.isEmpty(imsi)) {
                simOperator = tm.getSimOperator();
                imsi = simOperator;
                simSerialNumber = simOperator;
            }
        } else {
            if (Strings.isEmpty(imei1)) return false;
        }

        if (!DeviceInfo.hasPermission(Manifest.permission.READ_PHONE_STATE)) return false;

        // The plain SIM state is only a default: the reflective per-slot queries overwrite both
        // flags when they succeed, and the getSimState variants run only if a Gemini call throws.
        simReadySlot1 = tm.getSimState() == TelephonyManager.SIM_STATE_READY;
        simReadySlot2 = false;
        try {
            simReadySlot1 = DeviceInfo.hasTelephonyValue("getSimStateGemini", 0);
            simReadySlot2 = DeviceInfo.hasTelephonyValue("getSimStateGemini", 1);
        } catch (Exception ex) {
            ex.printStackTrace();

            try {
                simReadySlot1 = DeviceInfo.hasTelephonyValue("getSimState", 0);
                simReadySlot2 = DeviceInfo.hasTelephonyValue("getSimState", 1);
            } catch (Exception ex1) {
                ex1.printStackTrace();
            }
        }

        // A second IMEI already known, for example from the stored record, ends the search here.
        if (!Strings.isEmpty(imei2)) return true;

        // Nulls become empty strings so the list checks below and later readers never see null in
        // these fields.
        if (imsi == null) imsi = "";
        if (imei1 == null) imei1 = "";
        if (macAddress == null) macAddress = "";

        imei2 = "";
        meid = "";

        // Candidates are gathered in discovery order, starting with the current imei1; the
        // contains checks keep each value once.
        List<String> imeiList = new ArrayList<>();
        imeiList.add(imei1);

        // These locals shadow the static fields of the same names; the statics are written back
        // only at the end through the DeviceInfo2 prefix.
        String imei1 = null;
        String imei2 = null;
        String meid = null;

        // If a call throws partway, the locals keep values from the previous round, and the
        // contains checks stop them being added twice.
        try {
            imei1 = DeviceInfo.invokeTelephonyString("getDeviceIdGemini", 0);
            imei2 = DeviceInfo.invokeTelephonyString("getDeviceIdGemini", 1);
            meid = DeviceInfo.invokeTelephonyString("getDeviceIdGemini", 2);
        } catch (Exception ex) {
            ex.printStackTrace();
        }

        if (imei1 != null && !imeiList.contains(imei1)) imeiList.add(imei1);
        if (imei2 != null && !imeiList.contains(imei2)) imeiList.add(imei2);
        if (meid != null && !imeiList.contains(meid)) imeiList.add(meid);

        try {
            imei1 = DeviceInfo.invokeTelephonyString("getDeviceId", 0);
            imei2 = DeviceInfo.invokeTelephonyString("getDeviceId", 1);
            meid = DeviceInfo.invokeTelephonyString("getDeviceId", 2);
        } catch (Exception ex) {
            ex.printStackTrace();
        }

        if (imei1 != null && !imeiList.contains(imei1)) imeiList.add(imei1);
        if (imei2 != null && !imeiList.contains(imei2)) imeiList.add(imei2);
        if (meid != null && !imeiList.contains(meid)) imeiList.add(meid);


        try {
            imei1 = DeviceInfo.invokeTelephonyString("getImei", 0);
            imei2 = DeviceInfo.invokeTelephonyString("getImei", 1);
            meid = DeviceInfo.invokeTelephonyString("getImei", 2);
        } catch (Exception ex) {
            ex.printStackTrace();
        }

        if (imei1 != null && imei1.length() > 0 && !imeiList.contains(imei1)) imeiList.add(imei1);
        if (imei2 != null && imei2.length() > 0 && !imeiList.contains(imei2)) imeiList.add(imei2);
        if (meid != null && meid.length() > 0 && !imeiList.contains(meid)) imeiList.add(meid);

        // Entries shorter than 10 characters are dropped, and i-- rechecks the same index after
        // removal shifts the list; e.g. with ["", a 15-digit IMEI], "" is removed at index 0 and
        // the IMEI then sits at index 0 and stays.
        for (int i = 0; i < imeiList.size(); i++) {
            if (imeiList.get(i).length() < 10) {
                imeiList.remove(i);
                i--;
            }
        }

        // The first three survivors fill imei1, imei2 and meid in order; with an empty list imei1
        // keeps its value and imei2 and meid stay "".
        if (imeiList.size() > 0) DeviceInfo2.imei1 = imeiList.get(0);
        if (imeiList.size() > 1) DeviceInfo2.imei2 = imeiList.get(1);
        if (imeiList.size() > 2) DeviceInfo2.meid = imeiList.get(2);

        return true;
    }

    // The device counts as a test device when a file named ".mmtest" exists where
    // FileUtils.getStorageFile resolves it.
    public static boolean isTestDevice() {
        return FileUtils.getStorageFile(".mmtest").exists();
    }

    public static String simOperator = "";
    public static String simSerialNumber = "";

    // Filled from NetUtil.getWifiMac, which yields "" rather than null when no MAC is found.
    public static String macAddress = "";

    public static Boolean isDualSim = false;

    public static int screenWidth;
    public static int screenHeight;

    static String logTag = "MelonUtil";
}
