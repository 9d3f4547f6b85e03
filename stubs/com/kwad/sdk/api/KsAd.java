// Stand-in for the Kuaishou ad SDK, which no registry serves: only the members the project calls.
// What the loaded ads share: the eCPM, bid reports and a plain view.
package com.kwad.sdk.api;

import android.content.Context;
import android.graphics.Color;
import android.view.Gravity;
import android.view.View;
import android.widget.TextView;

import com.kwad.sdk.api.model.AdExposureFailedReason;

public class KsAd {
    final long posId;
    final int ecpm = KsAdSDK.ecpm;

    KsAd(long posId) { this.posId = posId; }

    public int getECPM() { return ecpm; }
    public void setBidEcpm(long price, long lossMaxPrice) { }
    public void reportAdExposureFailed(int type, AdExposureFailedReason reason) { }

    View plainView(Context context, Runnable onClick) {
        TextView view = new TextView(context);
        view.setText("AD " + posId);
        view.setGravity(Gravity.CENTER);
        view.setBackgroundColor(Color.LTGRAY);
        view.setTextColor(Color.BLACK);
        view.setOnClickListener(v -> onClick.run());
        return view;
    }
}
