// View binding for res/layout/evs_layout_item_tvlist.xml.xml (written to match what the build tools generate).
package com.ex.videosdk.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import androidx.viewbinding.ViewBinding;
import com.ex.videosdk.R;

public final class EvsLayoutItemTvlistBinding implements ViewBinding {
    private final android.widget.LinearLayout rootView;
    public final android.widget.TextView tvItemTvListTitle;
    public final android.widget.TextView tvItemTvListMore;
    public final androidx.recyclerview.widget.RecyclerView recItemTvList;

    private EvsLayoutItemTvlistBinding(android.widget.LinearLayout rootView, android.widget.TextView tvItemTvListTitle, android.widget.TextView tvItemTvListMore, androidx.recyclerview.widget.RecyclerView recItemTvList) {
        this.rootView = rootView;
        this.tvItemTvListTitle = tvItemTvListTitle;
        this.tvItemTvListMore = tvItemTvListMore;
        this.recItemTvList = recItemTvList;
    }

    @Override
    public android.widget.LinearLayout getRoot() {
        return rootView;
    }

    public static EvsLayoutItemTvlistBinding inflate(LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    public static EvsLayoutItemTvlistBinding inflate(LayoutInflater inflater, ViewGroup parent, boolean attachToParent) {
        View root = inflater.inflate(R.layout.evs_layout_item_tvlist, parent, false);
        if (attachToParent) parent.addView(root);
        return bind(root);
    }

    public static EvsLayoutItemTvlistBinding bind(View rootView) {
        android.widget.TextView tvItemTvListTitle = rootView.findViewById(R.id.tvItemTvListTitle);
        if (tvItemTvListTitle == null) throw new NullPointerException("Missing required view with ID: tvItemTvListTitle");
        android.widget.TextView tvItemTvListMore = rootView.findViewById(R.id.tvItemTvListMore);
        if (tvItemTvListMore == null) throw new NullPointerException("Missing required view with ID: tvItemTvListMore");
        androidx.recyclerview.widget.RecyclerView recItemTvList = rootView.findViewById(R.id.recItemTvList);
        if (recItemTvList == null) throw new NullPointerException("Missing required view with ID: recItemTvList");
        return new EvsLayoutItemTvlistBinding((android.widget.LinearLayout) rootView, tvItemTvListTitle, tvItemTvListMore, recItemTvList);
    }
}
