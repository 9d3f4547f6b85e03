// View binding for res/layout/evs_item_video_search_history.xml.xml (written to match what the build tools generate).
package com.ex.videosdk.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import androidx.viewbinding.ViewBinding;
import com.ex.videosdk.R;

public final class EvsItemVideoSearchHistoryBinding implements ViewBinding {
    private final android.widget.FrameLayout rootView;
    public final android.widget.TextView tvHistoryData;

    private EvsItemVideoSearchHistoryBinding(android.widget.FrameLayout rootView, android.widget.TextView tvHistoryData) {
        this.rootView = rootView;
        this.tvHistoryData = tvHistoryData;
    }

    @Override
    public android.widget.FrameLayout getRoot() {
        return rootView;
    }

    public static EvsItemVideoSearchHistoryBinding inflate(LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    public static EvsItemVideoSearchHistoryBinding inflate(LayoutInflater inflater, ViewGroup parent, boolean attachToParent) {
        View root = inflater.inflate(R.layout.evs_item_video_search_history, parent, false);
        if (attachToParent) parent.addView(root);
        return bind(root);
    }

    public static EvsItemVideoSearchHistoryBinding bind(View rootView) {
        android.widget.TextView tvHistoryData = rootView.findViewById(R.id.tvHistoryData);
        if (tvHistoryData == null) throw new NullPointerException("Missing required view with ID: tvHistoryData");
        return new EvsItemVideoSearchHistoryBinding((android.widget.FrameLayout) rootView, tvHistoryData);
    }
}
