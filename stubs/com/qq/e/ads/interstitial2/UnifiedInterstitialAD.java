// Stand-in for the GDT (Tencent ads) SDK, which no registry serves: only the members the project calls.
// An interstitial load answers "no fill".
package com.qq.e.ads.interstitial2;

import android.app.Activity;

import com.qq.e.comm.managers.GDTAdSdk;
import com.qq.e.comm.util.AdError;

public class UnifiedInterstitialAD {
    private final UnifiedInterstitialADListener listener;

    public UnifiedInterstitialAD(Activity activity, String posId, UnifiedInterstitialADListener listener) {
        this.listener = listener;
    }

    public void loadAD() { GDTAdSdk.post(() -> listener.onNoAD(new AdError(5004, "no fill"))); }

    public void show() { }
}
