// Stand-in for the GDT (Tencent ads) SDK, which no registry serves: only the members the project calls.
// A splash fetch always answers "no fill".
package com.qq.e.ads.splash;

import android.app.Activity;
import android.view.ViewGroup;

import com.qq.e.comm.managers.GDTAdSdk;
import com.qq.e.comm.util.AdError;

public class SplashAD {
    private final SplashADListener listener;

    public SplashAD(Activity activity, String posId, SplashADListener listener, int fetchDelay) {
        this.listener = listener;
    }

    public void fetchAdOnly() { GDTAdSdk.post(() -> listener.onNoAD(new AdError(5004, "no fill"))); }

    public void showAd(ViewGroup container) { }
}
