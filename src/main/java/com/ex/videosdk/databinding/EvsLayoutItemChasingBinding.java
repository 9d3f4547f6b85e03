// View binding for res/layout/evs_layout_item_chasing.xml.xml (written to match what the build tools generate).
package com.ex.videosdk.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import androidx.viewbinding.ViewBinding;
import com.ex.videosdk.R;

public final class EvsLayoutItemChasingBinding implements ViewBinding {
    private final android.widget.LinearLayout rootView;
    public final android.widget.ImageView ivItemCasingImg;
    public final android.widget.TextView tvItemCasingTitle;
    public final android.widget.TextView tvItemCasingNum;
    public final android.widget.TextView tvItemCasingViewedNum;

    private EvsLayoutItemChasingBinding(android.widget.LinearLayout rootView, android.widget.ImageView ivItemCasingImg, android.widget.TextView tvItemCasingTitle, android.widget.TextView tvItemCasingNum, android.widget.TextView tvItemCasingViewedNum) {
        this.rootView = rootView;
        this.ivItemCasingImg = ivItemCasingImg;
        this.tvItemCasingTitle = tvItemCasingTitle;
        this.tvItemCasingNum = tvItemCasingNum;
        this.tvItemCasingViewedNum = tvItemCasingViewedNum;
    }

    @Override
    public android.widget.LinearLayout getRoot() {
        return rootView;
    }

    public static EvsLayoutItemChasingBinding inflate(LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    public static EvsLayoutItemChasingBinding inflate(LayoutInflater inflater, ViewGroup parent, boolean attachToParent) {
        View root = inflater.inflate(R.layout.evs_layout_item_chasing, parent, false);
        if (attachToParent) parent.addView(root);
        return bind(root);
    }

    public static EvsLayoutItemChasingBinding bind(View rootView) {
        android.widget.ImageView ivItemCasingImg = rootView.findViewById(R.id.ivItemCasingImg);
        if (ivItemCasingImg == null) throw new NullPointerException("Missing required view with ID: ivItemCasingImg");
        android.widget.TextView tvItemCasingTitle = rootView.findViewById(R.id.tvItemCasingTitle);
        if (tvItemCasingTitle == null) throw new NullPointerException("Missing required view with ID: tvItemCasingTitle");
        android.widget.TextView tvItemCasingNum = rootView.findViewById(R.id.tvItemCasingNum);
        if (tvItemCasingNum == null) throw new NullPointerException("Missing required view with ID: tvItemCasingNum");
        android.widget.TextView tvItemCasingViewedNum = rootView.findViewById(R.id.tvItemCasingViewedNum);
        if (tvItemCasingViewedNum == null) throw new NullPointerException("Missing required view with ID: tvItemCasingViewedNum");
        return new EvsLayoutItemChasingBinding((android.widget.LinearLayout) rootView, ivItemCasingImg, tvItemCasingTitle, tvItemCasingNum, tvItemCasingViewedNum);
    }
}
