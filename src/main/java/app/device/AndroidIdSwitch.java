/*
 * Holds one process-wide flag, unsynchronized and false until set, which getCachedDeviceId reads
 * to choose the Android ID over the stored oaid.
 */
package app.device;

public final class AndroidIdSwitch {
    private static boolean useAndroidId;

    
    public static boolean getUseAndroidId() {
        return useAndroidId;
    }

    
    public static void setUseAndroidId(boolean useAndroidId) {
        AndroidIdSwitch.useAndroidId = useAndroidId;
    }
}
