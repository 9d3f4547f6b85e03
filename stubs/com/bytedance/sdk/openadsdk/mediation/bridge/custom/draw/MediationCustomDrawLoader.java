// Stand-in for the Pangle (CSJ) ad SDK, which no registry serves: only the members the project calls.
// A custom-network draw loader: the host's mediation receives the load result.
package com.bytedance.sdk.openadsdk.mediation.bridge.custom.draw;

import android.content.Context;

import com.bytedance.sdk.openadsdk.AdSlot;
import com.bytedance.sdk.openadsdk.mediation.custom.MediationCustomServiceConfig;

public abstract class MediationCustomDrawLoader {

    public abstract void load(Context context, AdSlot slot, MediationCustomServiceConfig config);

    public void callLoadFail(int code, String message) { }
}
