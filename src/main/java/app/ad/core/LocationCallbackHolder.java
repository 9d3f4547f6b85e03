package app.ad.core;

import com.bytedance.sdk.openadsdk.TTAdSdk;

/**
 * Whether each third-party ad SDK has started, for the loaders that must not request before it.
 * The start screen sets the GDT and Kuaishou states as their starts succeed; CSJ's is its SDK's own.
 */
public class LocationCallbackHolder {
    private static volatile boolean gdtReady, ksReady;

    public static void setGdtReady(boolean ready) {
        gdtReady = ready;
    }

    public static void setKsReady(boolean ready) {
        ksReady = ready;
    }

    public static boolean isGdtInitialized() {
        return gdtReady;
    }

    public static boolean isKsInitialized() {
        return ksReady;
    }

    public static boolean isCsjInitialized() {
        return TTAdSdk.isSdkReady();
    }
}
