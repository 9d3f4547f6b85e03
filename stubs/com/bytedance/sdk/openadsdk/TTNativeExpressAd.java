// Stand-in for the Pangle (CSJ) ad SDK, which no registry serves: only the members the project calls.
// A loaded express ad: a plain view; render() answers render success, then show.
package com.bytedance.sdk.openadsdk;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.view.Gravity;
import android.view.View;
import android.widget.TextView;

public class TTNativeExpressAd {
    private final Context context;
    private final AdSlot slot;
    private final MediationManager manager;
    private TextView view;
    private ExpressAdInteractionListener listener;

    TTNativeExpressAd(Context context, AdSlot slot, int ecpm) {
        this.context = context;
        this.slot = slot;
        this.manager = new MediationManager(ecpm);
    }

    public interface ExpressAdInteractionListener {
        void onAdClicked(View view, int type);
        void onAdShow(View view, int type);
        void onRenderFail(View view, String msg, int code);
        void onRenderSuccess(View view, float width, float height);
    }

    public interface ExpressVideoAdListener {
        void onVideoLoad();
        void onVideoError(int errorCode, int extraCode);
        void onVideoAdStartPlay();
        void onVideoAdPaused();
        void onVideoAdContinuePlay();
        void onProgressUpdate(long current, long duration);
        void onVideoAdComplete();
        void onClickRetry();
    }

    public void setExpressInteractionListener(ExpressAdInteractionListener listener) { this.listener = listener; }
    public void setVideoAdListener(ExpressVideoAdListener listener) { }
    public void setDislikeCallback(Activity activity, TTAdDislike.DislikeInteractionCallback callback) { }
    public MediationManager getMediationManager() { return manager; }

    public View getExpressAdView() {
        if (view == null) {
            view = new TextView(context);
            view.setText("AD " + slot.codeId);
            view.setGravity(Gravity.CENTER);
            view.setBackgroundColor(Color.LTGRAY);
            view.setTextColor(Color.BLACK);
            view.setOnClickListener(v -> { if (listener != null) listener.onAdClicked(v, 2); });
        }
        return view;
    }

    public void render() {
        View v = getExpressAdView();
        TTAdSdk.post(() -> {
            if (listener == null) return;
            listener.onRenderSuccess(v, slot.expressWidth, slot.expressHeight);
            listener.onAdShow(v, 2);
        });
    }

    public void destroy() { listener = null; }
}
