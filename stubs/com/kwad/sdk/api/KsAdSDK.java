// Stand-in for the Kuaishou ad SDK, which no registry serves: only the members the project calls.
// Init and start answer success; banner, draw, feed, reward and splash loads answer with plain ads carrying
// the eCPM set in ecpm (fill = false makes them answer "no fill"); interstitial loads answer "no fill";
// content pages give a plain fragment.
package com.kwad.sdk.api;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

public class KsAdSDK {
    public static boolean fill = true;
    public static int ecpm = 100;
    private static SdkConfig config;
    private static final KsLoadManager loadManager = new KsLoadManager();

    public static boolean init(Context context, SdkConfig sdkConfig) {
        config = sdkConfig;
        if (sdkConfig.initCallback != null) post(sdkConfig.initCallback::onSuccess);
        return true;
    }

    public static void start() {
        if (config != null && config.startCallback != null) post(config.startCallback::onSuccess);
    }

    public static KsLoadManager getLoadManager() { return config == null ? null : loadManager; }

    static void post(Runnable r) { new Handler(Looper.getMainLooper()).post(r); }
}
