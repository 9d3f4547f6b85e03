// View binding for res/layout/evs_activity_home.xml.xml (written to match what the build tools generate).
package com.ex.videosdk.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import androidx.viewbinding.ViewBinding;
import com.ex.videosdk.R;

public final class EvsActivityHomeBinding implements ViewBinding {
    private final android.widget.FrameLayout rootView;
    public final android.widget.FrameLayout layoutHome;

    private EvsActivityHomeBinding(android.widget.FrameLayout rootView, android.widget.FrameLayout layoutHome) {
        this.rootView = rootView;
        this.layoutHome = layoutHome;
    }

    @Override
    public android.widget.FrameLayout getRoot() {
        return rootView;
    }

    public static EvsActivityHomeBinding inflate(LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    public static EvsActivityHomeBinding inflate(LayoutInflater inflater, ViewGroup parent, boolean attachToParent) {
        View root = inflater.inflate(R.layout.evs_activity_home, parent, false);
        if (attachToParent) parent.addView(root);
        return bind(root);
    }

    public static EvsActivityHomeBinding bind(View rootView) {
        android.widget.FrameLayout layoutHome = rootView.findViewById(R.id.layoutHome);
        if (layoutHome == null) throw new NullPointerException("Missing required view with ID: layoutHome");
        return new EvsActivityHomeBinding((android.widget.FrameLayout) rootView, layoutHome);
    }
}
