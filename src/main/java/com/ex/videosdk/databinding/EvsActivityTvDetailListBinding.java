// View binding for res/layout/evs_activity_tv_detail_list.xml.xml (written to match what the build tools generate).
package com.ex.videosdk.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import androidx.viewbinding.ViewBinding;
import com.ex.videosdk.R;

public final class EvsActivityTvDetailListBinding implements ViewBinding {
    private final android.widget.FrameLayout rootView;
    public final EvsIncludeRefreshRecyclerBinding baseRecTvDetail;
    public final com.ex.videosdk.veiw.SdkToolBar toolbarTvDetail;

    private EvsActivityTvDetailListBinding(android.widget.FrameLayout rootView, EvsIncludeRefreshRecyclerBinding baseRecTvDetail, com.ex.videosdk.veiw.SdkToolBar toolbarTvDetail) {
        this.rootView = rootView;
        this.baseRecTvDetail = baseRecTvDetail;
        this.toolbarTvDetail = toolbarTvDetail;
    }

    @Override
    public android.widget.FrameLayout getRoot() {
        return rootView;
    }

    public static EvsActivityTvDetailListBinding inflate(LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    public static EvsActivityTvDetailListBinding inflate(LayoutInflater inflater, ViewGroup parent, boolean attachToParent) {
        View root = inflater.inflate(R.layout.evs_activity_tv_detail_list, parent, false);
        if (attachToParent) parent.addView(root);
        return bind(root);
    }

    public static EvsActivityTvDetailListBinding bind(View rootView) {
        EvsIncludeRefreshRecyclerBinding baseRecTvDetail = EvsIncludeRefreshRecyclerBinding.bind(rootView.findViewById(R.id.baseRecTvDetail));
        if (baseRecTvDetail == null) throw new NullPointerException("Missing required view with ID: baseRecTvDetail");
        com.ex.videosdk.veiw.SdkToolBar toolbarTvDetail = rootView.findViewById(R.id.toolbarTvDetail);
        if (toolbarTvDetail == null) throw new NullPointerException("Missing required view with ID: toolbarTvDetail");
        return new EvsActivityTvDetailListBinding((android.widget.FrameLayout) rootView, baseRecTvDetail, toolbarTvDetail);
    }
}
