// View binding for res/layout/evs_layout_item_fast_go.xml.xml (written to match what the build tools generate).
package com.ex.videosdk.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import androidx.viewbinding.ViewBinding;
import com.ex.videosdk.R;

public final class EvsLayoutItemFastGoBinding implements ViewBinding {
    private final android.widget.FrameLayout rootView;
    public final android.widget.TextView tvFastGo;

    private EvsLayoutItemFastGoBinding(android.widget.FrameLayout rootView, android.widget.TextView tvFastGo) {
        this.rootView = rootView;
        this.tvFastGo = tvFastGo;
    }

    @Override
    public android.widget.FrameLayout getRoot() {
        return rootView;
    }

    public static EvsLayoutItemFastGoBinding inflate(LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    public static EvsLayoutItemFastGoBinding inflate(LayoutInflater inflater, ViewGroup parent, boolean attachToParent) {
        View root = inflater.inflate(R.layout.evs_layout_item_fast_go, parent, false);
        if (attachToParent) parent.addView(root);
        return bind(root);
    }

    public static EvsLayoutItemFastGoBinding bind(View rootView) {
        android.widget.TextView tvFastGo = rootView.findViewById(R.id.tvFastGo);
        if (tvFastGo == null) throw new NullPointerException("Missing required view with ID: tvFastGo");
        return new EvsLayoutItemFastGoBinding((android.widget.FrameLayout) rootView, tvFastGo);
    }
}
