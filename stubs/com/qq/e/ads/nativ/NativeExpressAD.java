// Stand-in for the GDT (Tencent ads) SDK, which no registry serves: only the members the project calls.
// loadAD(count) answers with count express views; rendering one answers render success and exposure.
package com.qq.e.ads.nativ;

import android.content.Context;

import com.qq.e.comm.managers.GDTAdSdk;
import com.qq.e.comm.util.AdError;

import java.util.ArrayList;
import java.util.List;

public class NativeExpressAD {
    private final Context context;
    private final NativeExpressADListener listener;

    public interface NativeExpressADListener {
        void onADLoaded(List<NativeExpressADView> ads);
        void onNoAD(AdError error);
        void onRenderSuccess(NativeExpressADView view);
        void onRenderFail(NativeExpressADView view);
        void onADExposure(NativeExpressADView view);
    }

    public NativeExpressAD(Context context, ADSize size, String posId, NativeExpressADListener listener) {
        this(context, posId, listener);
    }

    public NativeExpressAD(Context context, String posId, NativeExpressADListener listener) {
        this.context = context;
        this.listener = listener;
    }

    public void loadAD(int count) {
        GDTAdSdk.post(() -> {
            if (!GDTAdSdk.fill) { listener.onNoAD(new AdError(5004, "no fill")); return; }
            List<NativeExpressADView> ads = new ArrayList<>();
            for (int i = 0; i < Math.max(1, count); i++) {
                NativeExpressADView view = new NativeExpressADView(context);
                view.listener = listener;
                ads.add(view);
            }
            listener.onADLoaded(ads);
        });
    }
}
