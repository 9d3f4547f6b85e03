/*
 * Returns the device MAC address as a string and caches it in AdRegistry.adCache under
 * "MAC_ADDRESS". On a cache miss it asks WifiManager first. If that yields nothing or
 * 02:00:00:00:00:00, it reads the hardware address of the interface named wlan0, and if that fails
 * too it caches an empty string.
 */
package ad.interaction;

import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;

import java.net.NetworkInterface;
import java.net.SocketException;
import java.util.ArrayList;
import java.util.Enumeration;

public abstract class MacAddressUtil {
    public static String getMacAddress() {
        String macAddress = (String) AdRegistry.adCache.get("MAC_ADDRESS");
        if (StringUtil.isEmpty(macAddress)) {
            WifiInfo wifiInfo =  ((WifiManager)AppContext.context.getSystemService("wifi")).getConnectionInfo();
            String interfaceAddress = null;
            // A null connection info, a null address or an empty address all become null, so the
            // fallback check below has one case to test.
            if (wifiInfo == null || (macAddress = wifiInfo.getMacAddress()) == null || macAddress.length() == 0) {
                macAddress = null;
            }

            // Fall back to the wlan0 interface when Wi-Fi gives no address or the placeholder one
            if (macAddress == null || macAddress.equalsIgnoreCase("02:00:00:00:00:00")) {
                Enumeration<NetworkInterface> networkInterfaces;
                try {
                    networkInterfaces = NetworkInterface.getNetworkInterfaces();
                } catch (SocketException e) {
                    e.printStackTrace();
                    networkInterfaces = null;
                }
                // The loop stops at the first interface named wlan0, whether or not it had a
                // hardware address; a SocketException on that interface moves on to the next one
                // instead.
                while (networkInterfaces != null && networkInterfaces.hasMoreElements()) {
                    NetworkInterface networkInterface = networkInterfaces.nextElement();
                    try {
                        if (!networkInterface.getName().equalsIgnoreCase("wlan0")) continue;
                        byte[] hardwareAddress = networkInterface.getHardwareAddress();
                        if (hardwareAddress != null) {
                            ArrayList<String> parts = new ArrayList<>();
                            // %02X on a boxed byte prints it unsigned as two uppercase digits: -1
                            // gives FF and 10 gives 0A. The parts are then joined with colons.
                            for (byte b : hardwareAddress) {
                                parts.add(String.format("%02X", b));
                            }
                            StringBuilder sb = new StringBuilder();
                            for (int i = 0; i < parts.size(); i++) {
                                if (i != 0) {
                                    sb.append(":");
                                }
                                sb.append(parts.get(i));
                            }
                            interfaceAddress = sb.toString();
                        }
                    } catch (SocketException e) {
                        e.printStackTrace();
                        continue;
                    }
                    break;
                }

                if (interfaceAddress == null) {
                    macAddress = "";
                } else {
                    macAddress = interfaceAddress;
                }
            }
            AdRegistry.adCache.put("MAC_ADDRESS", macAddress);
        }

        return macAddress;
    }
}
