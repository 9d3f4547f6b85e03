/* Stand-in for the MgMobi ad SDK: init answers at once; template and rewarded ads load with MgMobiSDK.cpm, and a
 * rewarded video plays at once when requested (load, expose, complete, close). */
package com.mgmobi.sdk;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.view.ViewGroup;
import android.widget.TextView;

import com.mgmobi.interfaces.OnNativeExpressAdListener;
import com.mgmobi.interfaces.OnRewardVideoListener;

public final class MgMobiSDK {
    /** eCPM every stand-in MgMobi ad reports; tests may change it. */
    public static int cpm = 80;
    private static final MgMobiSDK INSTANCE = new MgMobiSDK();
    private boolean init;

    public static MgMobiSDK getInstance() {
        return INSTANCE;
    }

    public void init(Context context, String appId) {
        init = true;
    }

    public void onTemplate(Activity activity, String posId, ViewGroup container, int width, int height,
                           OnNativeExpressAdListener listener) {
        post(() -> {
            if (!init) {
                listener.onAdFail("not init");
                return;
            }
            TextView ad = new TextView(activity);
            ad.setText("AD");
            listener.onAdLoad(ad, cpm);
        });
    }

    public void mgmobiRewardVideo(Activity activity, String posId, String userId, String extra, OnRewardVideoListener listener) {
        post(() -> {
            listener.onPreLoad();
            if (!init) {
                listener.onLoaded(0, 1, "not init");
                return;
            }
            listener.onLoaded(cpm, 0, "");
            listener.onExpose();
            listener.onComplete();
            listener.onClose();
        });
    }

    static void post(Runnable r) {
        new Handler(Looper.getMainLooper()).post(r);
    }
}
