// View binding for res/layout/evs_player_top.xml.xml (written to match what the build tools generate).
package com.ex.videosdk.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import androidx.viewbinding.ViewBinding;
import com.ex.videosdk.R;

public final class EvsPlayerTopBinding implements ViewBinding {
    private final android.widget.FrameLayout rootView;
    public final android.widget.ImageView ivPlayerBack;

    private EvsPlayerTopBinding(android.widget.FrameLayout rootView, android.widget.ImageView ivPlayerBack) {
        this.rootView = rootView;
        this.ivPlayerBack = ivPlayerBack;
    }

    @Override
    public android.widget.FrameLayout getRoot() {
        return rootView;
    }

    public static EvsPlayerTopBinding inflate(LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    public static EvsPlayerTopBinding inflate(LayoutInflater inflater, ViewGroup parent, boolean attachToParent) {
        View root = inflater.inflate(R.layout.evs_player_top, parent, false);
        if (attachToParent) parent.addView(root);
        return bind(root);
    }

    public static EvsPlayerTopBinding bind(View rootView) {
        android.widget.ImageView ivPlayerBack = rootView.findViewById(R.id.ivPlayerBack);
        if (ivPlayerBack == null) throw new NullPointerException("Missing required view with ID: ivPlayerBack");
        return new EvsPlayerTopBinding((android.widget.FrameLayout) rootView, ivPlayerBack);
    }
}
