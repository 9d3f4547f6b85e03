// Stand-in for the Pangle (CSJ) ad SDK, which no registry serves: only the members the project calls.
// Init and start answer success; banner, feed, draw, reward and splash loads answer with a plain ad carrying the eCPM in
// ecpm (fill = false makes them answer "no fill"); full-screen loads always answer "no fill".
package com.bytedance.sdk.openadsdk;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

public class TTAdSdk {
    public static boolean fill = true;
    public static int ecpm = 100;
    private static boolean inited, started;

    public interface Callback {
        void success();
        void fail(int code, String msg);
    }

    public static void init(Context context, TTAdConfig config) { inited = true; }
    public static boolean isInitSuccess() { return inited; }
    public static boolean isSdkReady() { return started; }

    public static void start(Callback callback) {
        post(() -> {
            started = inited;
            if (started) callback.success(); else callback.fail(4000, "sdk not initialized");
        });
    }

    public static TTAdManager getAdManager() { return new TTAdManager(); }

    static void post(Runnable r) { new Handler(Looper.getMainLooper()).post(r); }
}
