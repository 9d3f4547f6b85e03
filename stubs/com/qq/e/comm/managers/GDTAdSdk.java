// Stand-in for the GDT (Tencent ads) SDK, which no registry serves: only the members the project calls.
// Start answers success; banner, reward and splash loads answer with a plain ad carrying the eCPM set in
// ecpm (fill = false makes them answer "no fill").
package com.qq.e.comm.managers;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

public class GDTAdSdk {
    public static boolean fill = true;
    public static int ecpm = 100;
    private static boolean inited;

    public interface OnStartListener {
        void onStartSuccess();
        void onStartFailed(Exception e);
    }

    public static void initWithoutStart(Context context, String appId) { inited = true; }

    public static void start(OnStartListener listener) {
        post(() -> {
            if (inited) listener.onStartSuccess(); else listener.onStartFailed(new IllegalStateException("not initialized"));
        });
    }

    public static void post(Runnable r) { new Handler(Looper.getMainLooper()).post(r); }
}
