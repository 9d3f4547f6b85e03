// Stand-in for the GDT (Tencent ads) SDK, which no registry serves: only the members the project calls.
package com.qq.e.ads.nativ;

import android.content.Context;
import android.widget.FrameLayout;

public class NativeExpressADView extends FrameLayout {
    public interface NegativeFeedbackListener {
        void onComplainSuccess();
    }

    NativeExpressAD.NativeExpressADListener listener;

    public NativeExpressADView(Context context) { super(context); }

    /** Renders a plain "AD" view and tells the loading NativeExpressAD's listener: rendered, then exposed. */
    public void render() {
        if (getChildCount() == 0) {
            android.widget.TextView ad = new android.widget.TextView(getContext());
            ad.setText("AD");
            addView(ad);
        }
        if (listener != null) {
            listener.onRenderSuccess(this);
            listener.onADExposure(this);
        }
    }

    public int getECPM() { return com.qq.e.comm.managers.GDTAdSdk.ecpm; }
    public void sendWinNotification(java.util.Map<String, Object> info) { }
    public void sendLossNotification(java.util.Map<String, Object> info) { }
    public void destroy() { }
    public void setNegativeFeedbackListener(NegativeFeedbackListener listener) { }
}
