/*
 * Collects device identifiers into static fields that callers share. These are ANDROID_ID (cached
 * in AdRegistry.adCache) and the MAC address, plus IMEI, IMSI and SIM operator when a
 * TelephonyManager and READ_PHONE_STATE are available. collectDeviceIds is the only method;
 * without force it returns at once while androidId is non-empty, so repeated calls do nothing
 * after a successful run. When the direct IMEI read gives nothing, it falls back to stored device
 * info, and on Android 10 and later to an id built from androidId. Unless a second IMEI is already
 * known, it then gathers per-slot candidate IDs through several telephony method names and assigns
 * the first three distinct ones to imei, imei2 and meid.
 */
package ad.interaction;

import android.Manifest;
import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Build;
import android.provider.Settings;
import android.telephony.TelephonyManager;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Provides general device-related utility methods
 * 设备信息的封装类
 */
public abstract class DeviceInfo {

    /**
     * androidId doubles as the has-run flag for collectDeviceIds, so an empty value makes later
     * calls collect again.
     */
    public static String androidId;
    public static String imei = "";
    public static String imei2 = "";
    public static String meid = "";
    public static String imsi = "";
    public static int slotCount;
    public static String serialNumber = "";
    public static String simOperator = "";
    public static String deviceUniqueId = "";

    public static void collectDeviceIds(boolean force) {
        if(!force && !StringUtil.isEmpty(androidId))
            return;

        //版本信息
        PackageManager packageManager = AppContext.context.getPackageManager();
        try {
            PackageInfo pi = packageManager.getPackageInfo(AppContext.packageName, 0);
            String.valueOf(pi.versionCode);
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }

        //设备信息
        int deviceWidth = AppContext.context.getResources().getDisplayMetrics().widthPixels;

        // A non-empty cached value wins over a fresh Settings read, so ANDROID_ID is looked up
        // from Settings only while the cache has nothing usable.
        String id = (String) AdRegistry.adCache.get("ANDROID_ID");
        if(StringUtil.isEmpty(id)) {
            id = Settings.Secure.getString(AppContext.context.getContentResolver(), Settings.Secure.ANDROID_ID);
            // a device without an ANDROID_ID (an emulator or host) gives null, which the map can't hold
            AdRegistry.adCache.put("ANDROID_ID", id == null ? "" : id);
        }
        androidId = id;
        app.device.DeviceInfo.isRooted();
        deviceUniqueId = MacAddressUtil.getMacAddress();

        // Without a telephony service only androidId and deviceUniqueId are set, and every
        // SIM-related field keeps its previous value.
        TelephonyManager tm = (TelephonyManager) AppContext.context.getSystemService(Context.TELEPHONY_SERVICE);
        if(tm == null)
            return;

        int card0 = 0, card1 = 1;

        try {// 防止某些设备无法获取到imei
            // Reads are gated on READ_PHONE_STATE, and an exception from one read keeps the values
            // already assigned by the reads before it.
            if(app.device.DeviceInfo.hasPermission(Manifest.permission.READ_PHONE_STATE)) {
                imei = tm.getDeviceId();
                imsi = tm.getSubscriberId();
                simOperator = tm.getSimOperator();
                tm.getSimSerialNumber();
            }

        }catch (Exception ignored){}
        // If no IMEI came back, the values saved by loadDevInfo are used. A missing key throws and
        // stops the copy at that key, e.g. without IMEI2 the imei field is set but meid is not.
        if(StringUtil.isEmpty(imei)) {
            JSONObject json = app.device.DeviceInfo.loadDevInfo();
            if(json != null) {
                try {
                    imei = json.getString("IMEI1");
                    imei2 = json.getString("IMEI2");
                    meid = json.getString("MEID");
                }catch (JSONException error) {
                    error.printStackTrace();
                }
            }
        }
        //小于安卓10则获取不到设备码时跳过
        if (android.os.Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
            //安卓10之上的特殊处理
            if(StringUtil.isEmpty(imei)) {
                imei = "a10_"+androidId;
            }
            if(StringUtil.isEmpty(imsi)) {
                imsi = tm.getSimOperator();
                simOperator = imsi;
            }
        }else if(StringUtil.isEmpty(imei)) {
            return;
        }

        // Everything below queries telephony again and needs the permission; without it, the
        // values collected so far stand.
        if (!app.device.DeviceInfo.hasPermission(Manifest.permission.READ_PHONE_STATE)) {
            return;
        }

        tm.getSimState();
        try {
            // If the per-slot Gemini call throws, the plain getSimState name is tried for both
            // slots.
            app.device.DeviceInfo.hasTelephonyValue("getSimStateGemini", card0);
            app.device.DeviceInfo.hasTelephonyValue("getSimStateGemini", card1);
        } catch (Exception e) {
            e.printStackTrace();
            try {
                app.device.DeviceInfo.hasTelephonyValue("getSimState", card0);
                app.device.DeviceInfo.hasTelephonyValue("getSimState", card1);
            } catch (Exception e1) {
                e1.printStackTrace();
            }
        }
        // A second IMEI that is already known, e.g. one taken from loadDevInfo, ends the run here.
        // Otherwise nulls become empty strings, so the list and length checks below never see
        // null.
        if(!StringUtil.isEmpty(imei2))
            return;
        if (imsi == null) {
            imsi = "";
        }
        if (imei == null) {
            imei = "";
        }
        if (deviceUniqueId == null) {
            deviceUniqueId = "";
        }

        // imei2 and meid are rebuilt from scratch. The current imei is the first candidate, so it
        // stays in front unless it is shorter than 10 characters.
        imei2 = "";
        meid = "";
        String imei_duo = null;
        String meid_duo = null;
        String slot2_id = null;
        List imei_list = new ArrayList();
        imei_list.add(imei);
        // Slots 0, 1 and 2 are queried through each method name in turn, and a throw skips the
        // rest of that round. Values left over from an earlier round are already in the list, so
        // the contains check drops them.
        try {
            imei_duo = app.device.DeviceInfo.invokeTelephonyString("getDeviceIdGemini", card0);
            meid_duo = app.device.DeviceInfo.invokeTelephonyString("getDeviceIdGemini", card1);
            slot2_id = app.device.DeviceInfo.invokeTelephonyString("getDeviceIdGemini", 2);
        } catch (Exception ex) {
            ex.printStackTrace();
        }

        if (imei_duo != null && !imei_list.contains(imei_duo)) {
            imei_list.add(imei_duo);
        }
        if (meid_duo != null && !imei_list.contains(meid_duo)) {
            imei_list.add(meid_duo);
        }
        if (slot2_id != null && !imei_list.contains(slot2_id)) {
            imei_list.add(slot2_id);
        }

        String imei_dm = null;
        String imei_hm = null;
        String imei_slot2 = null;

        try {
            imei_duo = app.device.DeviceInfo.invokeTelephonyString("getDeviceId", card0);
            meid_duo = app.device.DeviceInfo.invokeTelephonyString("getDeviceId", card1);
            slot2_id = app.device.DeviceInfo.invokeTelephonyString("getDeviceId", 2);
        } catch (Exception ex) {
            ex.printStackTrace();
        }

        if (imei_duo != null && !imei_list.contains(imei_duo)) {
            imei_list.add(imei_duo);
        }
        if (meid_duo != null && !imei_list.contains(meid_duo)) {
            imei_list.add(meid_duo);
        }
        if (slot2_id != null && !imei_list.contains(slot2_id)) {
            imei_list.add(slot2_id);
        }

        try {
            imei_dm = app.device.DeviceInfo.invokeTelephonyString("getImei", card0);
            imei_hm = app.device.DeviceInfo.invokeTelephonyString("getImei", card1);
            imei_slot2 = app.device.DeviceInfo.invokeTelephonyString("getImei", 2);
        } catch (Exception ex) {
            ex.printStackTrace();
        }

        // Unlike the earlier rounds, empty strings returned by getImei are skipped here as well.
        if (imei_dm != null && imei_dm.length() > 0 && !imei_list.contains(imei_dm)) {
            imei_list.add(imei_dm);
        }
        if (imei_hm != null && imei_hm.length() > 0 && !imei_list.contains(imei_hm)) {
            imei_list.add(imei_hm);
        }
        if (imei_slot2 != null && imei_slot2.length() > 0 && !imei_list.contains(imei_slot2)) {
            imei_list.add(imei_slot2);
        }
        // Candidates shorter than 10 characters are removed, and index steps back so the next item
        // isn't skipped, e.g. ["", "861234567890123", "12345"] becomes ["861234567890123"].
        for (int index = 0; index < imei_list.size(); index++) {
            if (((String) imei_list.get(index)).length() < 10) {
                imei_list.remove(index);
                index--;
            }
        }
        // Order decides the result: with ["A…", "B…"], imei keeps A, imei2 becomes B and meid
        // stays empty.
        if (imei_list.size() > 0) {
            imei = (String) imei_list.get(0);
        }
        if (imei_list.size() > 1) {
            imei2 = (String) imei_list.get(1);
        }
        if (imei_list.size() > 2) {
            meid = (String) imei_list.get(2);
        }
    }

}
