// Stand-in for the Pangle (CSJ) ad SDK, which no registry serves: only the members the project calls.
package com.bytedance.sdk.openadsdk;

import com.bytedance.sdk.openadsdk.mediation.ad.MediationAdSlot;

public class AdSlot {
    String codeId;
    int adCount = 1;
    float expressWidth, expressHeight;

    public String getCodeId() { return codeId; }
    public int getAdCount() { return adCount; }

    public static class Builder {
        private final AdSlot slot = new AdSlot();
        public Builder setCodeId(String id) { slot.codeId = id; return this; }
        public Builder setAdLoadType(TTAdLoadType type) { return this; }
        public Builder setSupportDeepLink(boolean support) { return this; }
        public Builder setAdCount(int count) { slot.adCount = count; return this; }
        public Builder setExpressViewAcceptedSize(float width, float height) { slot.expressWidth = width; slot.expressHeight = height; return this; }
        public Builder setImageAcceptedSize(int width, int height) { return this; }
        public Builder setRewardAmount(int amount) { return this; }
        public Builder setRewardName(String name) { return this; }
        public Builder setUserID(String userId) { return this; }
        public Builder setMediaExtra(String extra) { return this; }
        public Builder setMediationAdSlot(MediationAdSlot mediationSlot) { return this; }
        public AdSlot build() { return slot; }
    }
}
