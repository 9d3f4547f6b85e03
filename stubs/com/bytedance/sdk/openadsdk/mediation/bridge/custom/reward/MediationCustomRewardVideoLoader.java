// Stand-in for the Pangle (CSJ) ad SDK, which no registry serves: only the members the project calls.
// A custom-network reward loader: the host's mediation receives the load result.
package com.bytedance.sdk.openadsdk.mediation.bridge.custom.reward;

import android.app.Activity;
import android.content.Context;

import com.bytedance.sdk.openadsdk.AdSlot;
import com.bytedance.sdk.openadsdk.mediation.custom.MediationCustomServiceConfig;

public abstract class MediationCustomRewardVideoLoader {

    public abstract void load(Context context, AdSlot slot, MediationCustomServiceConfig config);
    public abstract void showAd(Activity activity);

    public void callLoadFail(int code, String message) { }
    public void callLoadSuccess(double price) { }
}
