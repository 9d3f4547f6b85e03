// Stand-in for the Kuaishou ad SDK, which no registry serves: only the members the project calls.
package com.kwad.sdk.api.model;

public class AdExposureFailedReason {
    public int adnType;
    public String adnName;
    public long winEcpm;
    public void setAdnType(int type) { adnType = type; }
    public void setAdnName(String name) { adnName = name; }
    public void setWinEcpm(long ecpm) { winEcpm = ecpm; }
}
