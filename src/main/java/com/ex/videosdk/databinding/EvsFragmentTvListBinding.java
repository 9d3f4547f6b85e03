// View binding for res/layout/evs_fragment_tv_list.xml.xml (written to match what the build tools generate).
package com.ex.videosdk.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import androidx.viewbinding.ViewBinding;
import com.ex.videosdk.R;

public final class EvsFragmentTvListBinding implements ViewBinding {
    private final android.widget.FrameLayout rootView;
    public final EvsIncludeRefreshRecyclerBinding recBaseTv;

    private EvsFragmentTvListBinding(android.widget.FrameLayout rootView, EvsIncludeRefreshRecyclerBinding recBaseTv) {
        this.rootView = rootView;
        this.recBaseTv = recBaseTv;
    }

    @Override
    public android.widget.FrameLayout getRoot() {
        return rootView;
    }

    public static EvsFragmentTvListBinding inflate(LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    public static EvsFragmentTvListBinding inflate(LayoutInflater inflater, ViewGroup parent, boolean attachToParent) {
        View root = inflater.inflate(R.layout.evs_fragment_tv_list, parent, false);
        if (attachToParent) parent.addView(root);
        return bind(root);
    }

    public static EvsFragmentTvListBinding bind(View rootView) {
        EvsIncludeRefreshRecyclerBinding recBaseTv = EvsIncludeRefreshRecyclerBinding.bind(rootView.findViewById(R.id.recBaseTv));
        if (recBaseTv == null) throw new NullPointerException("Missing required view with ID: recBaseTv");
        return new EvsFragmentTvListBinding((android.widget.FrameLayout) rootView, recBaseTv);
    }
}
