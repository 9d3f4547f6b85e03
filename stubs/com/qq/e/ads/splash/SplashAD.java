// Stand-in for the GDT (Tencent ads) SDK, which no registry serves: only the members the project calls.
// A splash fetch answers loaded (GDTAdSdk.fill = false: "no fill"); showing it puts a plain ad in the container,
// answers present and exposure, and dismissed when its countdown ends.
package com.qq.e.ads.splash;

import android.app.Activity;
import android.graphics.Color;
import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;
import android.view.Gravity;
import android.view.ViewGroup;
import android.widget.TextView;

import com.qq.e.comm.managers.GDTAdSdk;
import com.qq.e.comm.util.AdError;

public class SplashAD {
    static final long COUNTDOWN_MS = 3000;
    private final Activity activity;
    private final String posId;
    private final SplashADListener listener;

    public SplashAD(Activity activity, String posId, SplashADListener listener, int fetchDelay) {
        this.activity = activity;
        this.posId = posId;
        this.listener = listener;
    }

    public void fetchAdOnly() {
        GDTAdSdk.post(() -> {
            if (GDTAdSdk.fill) listener.onADLoaded(SystemClock.elapsedRealtime() + 30 * 60 * 1000L);
            else listener.onNoAD(new AdError(5004, "no fill"));
        });
    }

    public void showAd(ViewGroup container) {
        TextView ad = new TextView(activity);
        ad.setText("AD " + posId);
        ad.setGravity(Gravity.CENTER);
        ad.setBackgroundColor(Color.LTGRAY);
        ad.setTextColor(Color.BLACK);
        ad.setOnClickListener(v -> listener.onADClicked());
        container.removeAllViews();
        container.addView(ad, new ViewGroup.LayoutParams(-1, -1));
        listener.onADPresent();
        listener.onADExposure();
        new Handler(Looper.getMainLooper()).postDelayed(listener::onADDismissed, COUNTDOWN_MS);
    }
}
