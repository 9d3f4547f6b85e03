package com.pelmebex.bidding;

import android.view.View;

import com.ex.videosdk.bean.SDKConfigMedium;

/**
 * Render events of a native (feed) ad: its view is ready to show, it closed or failed to render, it errored, and the
 * exposure to report with its position and medium.
 */
public interface AdViewListener extends ErrorListener {
    void onAdShown(View view);

    void onAdClosed(View view);

    void onAdPrepared(int idx, SDKConfigMedium medium);
}
