// Stand-in for the Pangle (CSJ) ad SDK, which no registry serves: only the members the project calls.
// A loaded splash: a plain view that answers show once it is shown, and close when its countdown ends.
package com.bytedance.sdk.openadsdk;

import android.content.Context;
import android.graphics.Color;
import android.os.Handler;
import android.os.Looper;
import android.view.Gravity;
import android.view.View;
import android.widget.TextView;

public class CSJSplashAd {
    static final long COUNTDOWN_MS = 3000;
    private final Context context;
    private final AdSlot slot;
    private SplashAdListener listener;
    private TextView view;

    CSJSplashAd(Context context, AdSlot slot) {
        this.context = context;
        this.slot = slot;
    }

    public interface SplashAdListener {
        void onSplashAdShow(CSJSplashAd ad);
        void onSplashAdClick(CSJSplashAd ad);
        void onSplashAdClose(CSJSplashAd ad, int closeType);
    }
    public void setSplashAdListener(SplashAdListener listener) { this.listener = listener; }

    public View getSplashView() {
        if (view == null) {
            view = new TextView(context);
            view.setText("AD " + slot.codeId);
            view.setGravity(Gravity.CENTER);
            view.setBackgroundColor(Color.LTGRAY);
            view.setTextColor(Color.BLACK);
            view.setOnClickListener(v -> { if (listener != null) listener.onSplashAdClick(this); });
            TTAdSdk.post(() -> { if (listener != null) listener.onSplashAdShow(this); });
            new Handler(Looper.getMainLooper()).postDelayed(() -> { if (listener != null) listener.onSplashAdClose(this, 2); }, COUNTDOWN_MS);
        }
        return view;
    }
}
