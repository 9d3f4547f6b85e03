// View binding for res/layout/evs_fragment_adv.xml.xml (written to match what the build tools generate).
package com.ex.videosdk.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import androidx.viewbinding.ViewBinding;
import com.ex.videosdk.R;

public final class EvsFragmentAdvBinding implements ViewBinding {
    private final android.widget.FrameLayout rootView;
    public final android.widget.FrameLayout layoutAdv;
    public final android.widget.TextView tvAdvTip;

    private EvsFragmentAdvBinding(android.widget.FrameLayout rootView, android.widget.FrameLayout layoutAdv, android.widget.TextView tvAdvTip) {
        this.rootView = rootView;
        this.layoutAdv = layoutAdv;
        this.tvAdvTip = tvAdvTip;
    }

    @Override
    public android.widget.FrameLayout getRoot() {
        return rootView;
    }

    public static EvsFragmentAdvBinding inflate(LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    public static EvsFragmentAdvBinding inflate(LayoutInflater inflater, ViewGroup parent, boolean attachToParent) {
        View root = inflater.inflate(R.layout.evs_fragment_adv, parent, false);
        if (attachToParent) parent.addView(root);
        return bind(root);
    }

    public static EvsFragmentAdvBinding bind(View rootView) {
        android.widget.FrameLayout layoutAdv = rootView.findViewById(R.id.layoutAdv);
        if (layoutAdv == null) throw new NullPointerException("Missing required view with ID: layoutAdv");
        android.widget.TextView tvAdvTip = rootView.findViewById(R.id.tvAdvTip);
        if (tvAdvTip == null) throw new NullPointerException("Missing required view with ID: tvAdvTip");
        return new EvsFragmentAdvBinding((android.widget.FrameLayout) rootView, layoutAdv, tvAdvTip);
    }
}
