// View binding for res/layout/evs_dialog_loading.xml.xml (written to match what the build tools generate).
package com.ex.videosdk.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import androidx.viewbinding.ViewBinding;
import com.ex.videosdk.R;

public final class EvsDialogLoadingBinding implements ViewBinding {
    private final android.widget.FrameLayout rootView;

    private EvsDialogLoadingBinding(android.widget.FrameLayout rootView) {
        this.rootView = rootView;
    }

    @Override
    public android.widget.FrameLayout getRoot() {
        return rootView;
    }

    public static EvsDialogLoadingBinding inflate(LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    public static EvsDialogLoadingBinding inflate(LayoutInflater inflater, ViewGroup parent, boolean attachToParent) {
        View root = inflater.inflate(R.layout.evs_dialog_loading, parent, false);
        if (attachToParent) parent.addView(root);
        return bind(root);
    }

    public static EvsDialogLoadingBinding bind(View rootView) {
        return new EvsDialogLoadingBinding((android.widget.FrameLayout) rootView);
    }
}
