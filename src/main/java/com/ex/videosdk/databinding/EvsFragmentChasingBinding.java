// View binding for res/layout/evs_fragment_chasing.xml.xml (written to match what the build tools generate).
package com.ex.videosdk.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import androidx.viewbinding.ViewBinding;
import com.ex.videosdk.R;

public final class EvsFragmentChasingBinding implements ViewBinding {
    private final android.widget.FrameLayout rootView;
    public final EvsIncludeRefreshRecyclerBinding recBaseChasing;

    private EvsFragmentChasingBinding(android.widget.FrameLayout rootView, EvsIncludeRefreshRecyclerBinding recBaseChasing) {
        this.rootView = rootView;
        this.recBaseChasing = recBaseChasing;
    }

    @Override
    public android.widget.FrameLayout getRoot() {
        return rootView;
    }

    public static EvsFragmentChasingBinding inflate(LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    public static EvsFragmentChasingBinding inflate(LayoutInflater inflater, ViewGroup parent, boolean attachToParent) {
        View root = inflater.inflate(R.layout.evs_fragment_chasing, parent, false);
        if (attachToParent) parent.addView(root);
        return bind(root);
    }

    public static EvsFragmentChasingBinding bind(View rootView) {
        EvsIncludeRefreshRecyclerBinding recBaseChasing = EvsIncludeRefreshRecyclerBinding.bind(rootView.findViewById(R.id.recBaseChasing));
        if (recBaseChasing == null) throw new NullPointerException("Missing required view with ID: recBaseChasing");
        return new EvsFragmentChasingBinding((android.widget.FrameLayout) rootView, recBaseChasing);
    }
}
