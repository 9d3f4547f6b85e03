// View binding for res/layout/evs_dialog_follow_cancel.xml.xml (written to match what the build tools generate).
package com.ex.videosdk.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import androidx.viewbinding.ViewBinding;
import com.ex.videosdk.R;

public final class EvsDialogFollowCancelBinding implements ViewBinding {
    private final android.widget.LinearLayout rootView;
    public final android.widget.TextView btnCancel;
    public final android.widget.TextView btnConfirm;

    private EvsDialogFollowCancelBinding(android.widget.LinearLayout rootView, android.widget.TextView btnCancel, android.widget.TextView btnConfirm) {
        this.rootView = rootView;
        this.btnCancel = btnCancel;
        this.btnConfirm = btnConfirm;
    }

    @Override
    public android.widget.LinearLayout getRoot() {
        return rootView;
    }

    public static EvsDialogFollowCancelBinding inflate(LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    public static EvsDialogFollowCancelBinding inflate(LayoutInflater inflater, ViewGroup parent, boolean attachToParent) {
        View root = inflater.inflate(R.layout.evs_dialog_follow_cancel, parent, false);
        if (attachToParent) parent.addView(root);
        return bind(root);
    }

    public static EvsDialogFollowCancelBinding bind(View rootView) {
        android.widget.TextView btnCancel = rootView.findViewById(R.id.btnCancel);
        if (btnCancel == null) throw new NullPointerException("Missing required view with ID: btnCancel");
        android.widget.TextView btnConfirm = rootView.findViewById(R.id.btnConfirm);
        if (btnConfirm == null) throw new NullPointerException("Missing required view with ID: btnConfirm");
        return new EvsDialogFollowCancelBinding((android.widget.LinearLayout) rootView, btnCancel, btnConfirm);
    }
}
