// Stand-in for the Pangle (CSJ) ad SDK, which no registry serves: only the members the project calls.
// The mediation manager of a loaded ad: its eCPM as a string.
package com.bytedance.sdk.openadsdk;

import java.util.Collections;
import java.util.List;

public class MediationManager {
    private final String ecpm;
    MediationManager(int ecpm) { this.ecpm = String.valueOf(ecpm); }

    public EcpmInfo getShowEcpm() { return new EcpmInfo(); }
    public EcpmInfo getBestEcpm() { return new EcpmInfo(); }
    public List<EcpmInfo> getMultiBiddingEcpm() { return Collections.singletonList(new EcpmInfo()); }
    public List<EcpmInfo> getAdLoadInfo() { return Collections.singletonList(new EcpmInfo()); }
    public void destroy() { }

    public class EcpmInfo {
        public String getEcpm() { return ecpm; }
        @Override public String toString() { return "ecpm=" + ecpm; }
    }
}
