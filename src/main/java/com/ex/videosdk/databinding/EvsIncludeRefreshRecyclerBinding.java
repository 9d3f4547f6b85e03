// View binding for res/layout/evs_include_refresh_recycler.xml.xml (written to match what the build tools generate).
package com.ex.videosdk.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import androidx.viewbinding.ViewBinding;
import com.ex.videosdk.R;

public final class EvsIncludeRefreshRecyclerBinding implements ViewBinding {
    private final android.widget.FrameLayout rootView;
    public final com.ex.videosdk.refresh.SmartRefreshLayout refreshBase;
    public final androidx.recyclerview.widget.RecyclerView recBase;

    private EvsIncludeRefreshRecyclerBinding(android.widget.FrameLayout rootView, com.ex.videosdk.refresh.SmartRefreshLayout refreshBase, androidx.recyclerview.widget.RecyclerView recBase) {
        this.rootView = rootView;
        this.refreshBase = refreshBase;
        this.recBase = recBase;
    }

    @Override
    public android.widget.FrameLayout getRoot() {
        return rootView;
    }

    public static EvsIncludeRefreshRecyclerBinding inflate(LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    public static EvsIncludeRefreshRecyclerBinding inflate(LayoutInflater inflater, ViewGroup parent, boolean attachToParent) {
        View root = inflater.inflate(R.layout.evs_include_refresh_recycler, parent, false);
        if (attachToParent) parent.addView(root);
        return bind(root);
    }

    public static EvsIncludeRefreshRecyclerBinding bind(View rootView) {
        com.ex.videosdk.refresh.SmartRefreshLayout refreshBase = rootView.findViewById(R.id.refresh_base);
        if (refreshBase == null) throw new NullPointerException("Missing required view with ID: refresh_base");
        androidx.recyclerview.widget.RecyclerView recBase = rootView.findViewById(R.id.recBase);
        if (recBase == null) throw new NullPointerException("Missing required view with ID: recBase");
        return new EvsIncludeRefreshRecyclerBinding((android.widget.FrameLayout) rootView, refreshBase, recBase);
    }
}
