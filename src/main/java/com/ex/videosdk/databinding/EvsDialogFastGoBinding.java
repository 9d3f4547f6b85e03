// View binding for res/layout/evs_dialog_fast_go.xml.xml (written to match what the build tools generate).
package com.ex.videosdk.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import androidx.viewbinding.ViewBinding;
import com.ex.videosdk.R;

public final class EvsDialogFastGoBinding implements ViewBinding {
    private final android.widget.LinearLayout rootView;
    public final android.widget.ImageView ivClose;
    public final androidx.recyclerview.widget.RecyclerView recDialogFastGo;

    private EvsDialogFastGoBinding(android.widget.LinearLayout rootView, android.widget.ImageView ivClose, androidx.recyclerview.widget.RecyclerView recDialogFastGo) {
        this.rootView = rootView;
        this.ivClose = ivClose;
        this.recDialogFastGo = recDialogFastGo;
    }

    @Override
    public android.widget.LinearLayout getRoot() {
        return rootView;
    }

    public static EvsDialogFastGoBinding inflate(LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    public static EvsDialogFastGoBinding inflate(LayoutInflater inflater, ViewGroup parent, boolean attachToParent) {
        View root = inflater.inflate(R.layout.evs_dialog_fast_go, parent, false);
        if (attachToParent) parent.addView(root);
        return bind(root);
    }

    public static EvsDialogFastGoBinding bind(View rootView) {
        android.widget.ImageView ivClose = rootView.findViewById(R.id.ivClose);
        if (ivClose == null) throw new NullPointerException("Missing required view with ID: ivClose");
        androidx.recyclerview.widget.RecyclerView recDialogFastGo = rootView.findViewById(R.id.recDialogFastGo);
        if (recDialogFastGo == null) throw new NullPointerException("Missing required view with ID: recDialogFastGo");
        return new EvsDialogFastGoBinding((android.widget.LinearLayout) rootView, ivClose, recDialogFastGo);
    }
}
