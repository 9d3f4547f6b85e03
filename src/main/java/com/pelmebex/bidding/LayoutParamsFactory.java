/*
 * Listener contract adding ad prepared, shown and closed events to those of ErrorListener.
 */
package com.pelmebex.bidding;

import android.view.View;

import com.ex.videosdk.bean.SDKConfigMedium;

public interface LayoutParamsFactory extends ErrorListener{

    public void onAdPrepared(int position, SDKConfigMedium sdkConfigMedium);

    public void onAdShown(View widget);

    public void onAdClosed(View widget);


}
