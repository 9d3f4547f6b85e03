// Stand-in for the GDT (Tencent ads) SDK, which no registry serves: only the members the project calls.
package com.qq.e.ads.splash;

import com.qq.e.comm.util.AdError;

public interface SplashADListener {
    void onADPresent();
    void onADClicked();
    void onADTick(long millisUntilFinished);
    void onADDismissed();
    void onNoAD(AdError error);
    void onADLoaded(long expireTimestamp);
    void onADExposure();
}
