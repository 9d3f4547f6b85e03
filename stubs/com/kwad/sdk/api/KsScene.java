// Stand-in for the Kuaishou ad SDK, which no registry serves: only the members the project calls.
package com.kwad.sdk.api;

import java.util.Map;

public class KsScene {
    final long posId;
    int adNum = 1;

    KsScene(long posId) { this.posId = posId; }

    public static class Builder {
        private final KsScene scene;
        public Builder(long posId) { scene = new KsScene(posId); }
        public Builder adNum(int num) { scene.adNum = num; return this; }
        public Builder width(int width) { return this; }
        public Builder height(int height) { return this; }
        public Builder screenOrientation(int orientation) { return this; }
        public Builder rewardCallbackExtraData(Map<String, String> extra) { return this; }
        public KsScene build() { return scene; }
    }
}
