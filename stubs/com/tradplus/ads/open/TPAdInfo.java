/* Stand-in for the TradPlus ad SDK: what a loaded ad tells its listener. */
package com.tradplus.ads.open;

public class TPAdInfo {
    public final String adUnitId;
    public final String ecpm;

    public TPAdInfo(String adUnitId, String ecpm) {
        this.adUnitId = adUnitId;
        this.ecpm = ecpm;
    }
}
