// View binding for res/layout/evs_player_bottom.xml.xml (written to match what the build tools generate).
package com.ex.videosdk.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import androidx.viewbinding.ViewBinding;
import com.ex.videosdk.R;

public final class EvsPlayerBottomBinding implements ViewBinding {
    private final android.widget.FrameLayout rootView;
    public final android.widget.SeekBar bottomProgress;

    private EvsPlayerBottomBinding(android.widget.FrameLayout rootView, android.widget.SeekBar bottomProgress) {
        this.rootView = rootView;
        this.bottomProgress = bottomProgress;
    }

    @Override
    public android.widget.FrameLayout getRoot() {
        return rootView;
    }

    public static EvsPlayerBottomBinding inflate(LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    public static EvsPlayerBottomBinding inflate(LayoutInflater inflater, ViewGroup parent, boolean attachToParent) {
        View root = inflater.inflate(R.layout.evs_player_bottom, parent, false);
        if (attachToParent) parent.addView(root);
        return bind(root);
    }

    public static EvsPlayerBottomBinding bind(View rootView) {
        android.widget.SeekBar bottomProgress = rootView.findViewById(R.id.bottomProgress);
        if (bottomProgress == null) throw new NullPointerException("Missing required view with ID: bottomProgress");
        return new EvsPlayerBottomBinding((android.widget.FrameLayout) rootView, bottomProgress);
    }
}
