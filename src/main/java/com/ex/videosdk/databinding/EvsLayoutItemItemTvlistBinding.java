// View binding for res/layout/evs_layout_item_item_tvlist.xml.xml (written to match what the build tools generate).
package com.ex.videosdk.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import androidx.viewbinding.ViewBinding;
import com.ex.videosdk.R;

public final class EvsLayoutItemItemTvlistBinding implements ViewBinding {
    private final android.widget.LinearLayout rootView;
    public final android.widget.ImageView ivItemItemTvImg;
    public final android.widget.TextView tvItemItemTvTitle;
    public final android.widget.TextView tvItemItemTvNum;

    private EvsLayoutItemItemTvlistBinding(android.widget.LinearLayout rootView, android.widget.ImageView ivItemItemTvImg, android.widget.TextView tvItemItemTvTitle, android.widget.TextView tvItemItemTvNum) {
        this.rootView = rootView;
        this.ivItemItemTvImg = ivItemItemTvImg;
        this.tvItemItemTvTitle = tvItemItemTvTitle;
        this.tvItemItemTvNum = tvItemItemTvNum;
    }

    @Override
    public android.widget.LinearLayout getRoot() {
        return rootView;
    }

    public static EvsLayoutItemItemTvlistBinding inflate(LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    public static EvsLayoutItemItemTvlistBinding inflate(LayoutInflater inflater, ViewGroup parent, boolean attachToParent) {
        View root = inflater.inflate(R.layout.evs_layout_item_item_tvlist, parent, false);
        if (attachToParent) parent.addView(root);
        return bind(root);
    }

    public static EvsLayoutItemItemTvlistBinding bind(View rootView) {
        android.widget.ImageView ivItemItemTvImg = rootView.findViewById(R.id.ivItemItemTvImg);
        if (ivItemItemTvImg == null) throw new NullPointerException("Missing required view with ID: ivItemItemTvImg");
        android.widget.TextView tvItemItemTvTitle = rootView.findViewById(R.id.tvItemItemTvTitle);
        if (tvItemItemTvTitle == null) throw new NullPointerException("Missing required view with ID: tvItemItemTvTitle");
        android.widget.TextView tvItemItemTvNum = rootView.findViewById(R.id.tvItemItemTvNum);
        if (tvItemItemTvNum == null) throw new NullPointerException("Missing required view with ID: tvItemItemTvNum");
        return new EvsLayoutItemItemTvlistBinding((android.widget.LinearLayout) rootView, ivItemItemTvImg, tvItemItemTvTitle, tvItemItemTvNum);
    }
}
