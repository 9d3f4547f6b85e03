/* Stand-in for the TradPlus ad SDK (not served by any registry): init answers at once on the main thread. */
package com.tradplus.ads.open;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

public final class TradPlusSdk {
    /** eCPM (yuan-cents, as text) that every stand-in TradPlus ad reports; tests may change it. */
    public static String ecpm = "120";
    private static boolean init;
    private static TradPlusInitListener listener;

    public interface TradPlusInitListener {
        default void onInitSuccess() {
        }
    }

    public static boolean getIsInit() {
        return init;
    }

    public static void setTradPlusInitListener(TradPlusInitListener l) {
        listener = l;
    }

    public static void initSdk(Context context, String appId) {
        post(() -> {
            init = true;
            if (listener != null) listener.onInitSuccess();
        });
    }

    /** Runs r on the main thread, after the caller returns, as the SDK's callbacks do. */
    public static void post(Runnable r) {
        new Handler(Looper.getMainLooper()).post(r);
    }
}
