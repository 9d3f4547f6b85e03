// Stand-in for the GDT (Tencent ads) SDK, which no registry serves: only the members the project calls.
// The banner is this view; loadAD puts a plain ad in it, then answers receive and exposure.
package com.qq.e.ads.banner2;

import android.app.Activity;
import android.graphics.Color;
import android.view.Gravity;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.qq.e.comm.managers.GDTAdSdk;
import com.qq.e.comm.util.AdError;

import java.util.Map;

public class UnifiedBannerView extends FrameLayout {
    private final String posId;
    private UnifiedBannerADListener listener;

    public UnifiedBannerView(Activity activity, String posId, UnifiedBannerADListener listener) {
        super(activity);
        this.posId = posId;
        this.listener = listener;
    }

    public void loadAD() {
        GDTAdSdk.post(() -> {
            if (listener == null) return;
            if (!GDTAdSdk.fill) { listener.onNoAD(new AdError(5004, "no fill")); return; }
            TextView ad = new TextView(getContext());
            ad.setText("AD " + posId);
            ad.setGravity(Gravity.CENTER);
            ad.setBackgroundColor(Color.LTGRAY);
            ad.setTextColor(Color.BLACK);
            ad.setOnClickListener(v -> { if (listener != null) listener.onADClicked(); });
            removeAllViews();
            addView(ad, new LayoutParams(-1, -2));
            listener.onADReceive();
            listener.onADExposure();
        });
    }

    public int getECPM() { return GDTAdSdk.ecpm; }
    public void sendWinNotification(Map<String, Object> info) { }
    public void sendLossNotification(Map<String, Object> info) { }
    public void destroy() { listener = null; removeAllViews(); }
}
