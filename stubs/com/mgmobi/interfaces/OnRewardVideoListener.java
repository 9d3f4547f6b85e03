/* Stand-in for the MgMobi ad SDK (not served by any registry): rewarded video events. */
package com.mgmobi.interfaces;

public interface OnRewardVideoListener {
    void onClose();

    void onPreLoad();

    void onLoaded(int cpm, int errorCode, String error);

    void onExpose();

    void onClick();

    void onComplete();
}
