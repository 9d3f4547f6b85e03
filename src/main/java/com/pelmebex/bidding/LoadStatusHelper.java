package com.pelmebex.bidding;

import android.content.Context;
import android.view.View;

import com.kingja.loadsir.core.LoadLayout;

/**
 * Controls one load-status layout: shows the content (showSuccess) or a status view (showCallback), and lets a
 * caller adjust a status view before it shows (addCallback).
 */
public class LoadStatusHelper {
    private final LoadLayout loadLayout;

    /** Adjusts a status view: called with the context and the view. */
    public interface Transport {
        void order(Context context, View view);
    }

    public LoadStatusHelper(BidMarker marker, LoadLayout loadLayout, LoadSirManager.LoadSirBuilder builder) {
        this.loadLayout = loadLayout;
        for (BaseItemView callback : builder.getCallbacks()) {
            loadLayout.setupCallback(callback);
        }
    }

    public LoadLayout getLoadLayout() {
        return loadLayout;
    }

    public void showSuccess() {
        loadLayout.showCallback(AdvViewHolder.class);
    }

    public void showCallback(Class<? extends BaseItemView> callback) {
        loadLayout.showCallback(callback);
    }

    public LoadStatusHelper addCallback(Class<? extends BaseItemView> callback, Transport transport) {
        loadLayout.setCallBack(callback, transport);
        return this;
    }

    public Class<? extends BaseItemView> getCurrentCallback() {
        return loadLayout.getCurrentCallback();
    }
}
