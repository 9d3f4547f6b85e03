/*
 * Finds the WiFi MAC address and checks for an active network through system services on
 * SdkInit.appContext. getWifiMac first asks WifiManager for the current connection's MAC and, if
 * that is missing or equals the fixed value it compares against, scans the Java network interfaces
 * for wlan0 and formats its hardware bytes instead.
 */
package app.device;

import android.annotation.SuppressLint;
import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;

import java.net.NetworkInterface;
import java.net.SocketException;
import java.util.ArrayList;
import java.util.Enumeration;
import java.util.List;

public class NetUtil {

    /**
     * Retrieves the MAC address reported by the current WiFi connection
     * @param manager WiFi manager
     * @return MAC address or null if it can't be retrieved
     */

    @SuppressLint({"WifiManagerPotentialLeak", "HardwareIds"})
    public static String getMacFromWifi(WifiManager manager) {
        WifiInfo info = manager.getConnectionInfo();
        if (info == null) return null;

        String mac = info.getMacAddress();
        if (mac == null || mac.length() == 0) return null;
        return mac;
    }

    public static String getWifiMac() {
        WifiManager manager = (WifiManager)SdkInit.appContext.getSystemService(Context.WIFI_SERVICE);

        String mac = getMacFromWifi(manager);
        // The comparison ignores case, so either spelling of that fixed address is rejected.
        if (mac != null && !mac.equalsIgnoreCase("02:00:00:00:00:00")) return mac;

        mac = getWlan0Mac();
        // Callers get "" instead of null when neither source yields a MAC.
        return (mac == null) ? "" : mac;
    }

    public static String getWlan0Mac() {
        return getMacByInterface("wlan0");
    }

    /**
     * Returns null when interfaces can't be listed, the named one is absent, or its hardware
     * address is null; the name match ignores case and stops at the first match.
     */
    public static String getMacByInterface(String interfaceName) {
        Enumeration<NetworkInterface> interfaces = null;
        try {
            interfaces = NetworkInterface.getNetworkInterfaces();
        } catch (SocketException ex) {
            ex.printStackTrace();
        }

        while (interfaces != null && interfaces.hasMoreElements()) {
            NetworkInterface nif = interfaces.nextElement();

            try {
                if (nif.getName().equalsIgnoreCase(interfaceName)) {
                    byte[] macBytes = nif.getHardwareAddress();
                    if (macBytes == null) return null;

                    List<String> macStringList = new ArrayList<>();
                    // Each byte becomes two upper-case hex digits, so six bytes give the form
                    // "AA:BB:CC:DD:EE:FF".
                    for (byte b : macBytes) macStringList.add(String.format("%02X", b));

                    return Strings.join(":", macStringList);
                }
            } catch (SocketException ex) {
                ex.printStackTrace();
            }
        }

        return null;
    }

    /**
     * Tells only whether the active network reports itself available, not that it reaches the
     * internet; false when there is no active network.
     */
    public static boolean isNetworkAvailable() {
        ConnectivityManager conn = (ConnectivityManager)SdkInit.appContext.getSystemService(Context.CONNECTIVITY_SERVICE);

        NetworkInfo info = conn.getActiveNetworkInfo();
        if (info == null) return false;

        return info.isAvailable();
    }
}
