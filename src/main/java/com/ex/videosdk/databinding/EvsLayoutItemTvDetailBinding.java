// View binding for res/layout/evs_layout_item_tv_detail.xml.xml (written to match what the build tools generate).
package com.ex.videosdk.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import androidx.viewbinding.ViewBinding;
import com.ex.videosdk.R;

public final class EvsLayoutItemTvDetailBinding implements ViewBinding {
    private final android.widget.LinearLayout rootView;
    public final android.widget.ImageView ivItemTvDetailImg;
    public final android.widget.TextView tvItemTvDetailTitle;
    public final android.widget.TextView tvItemTvDetailNum;
    public final android.widget.TextView tvItemTvDetailTag;
    public final android.widget.TextView tvItemTvDetailIntroduce;
    public final android.widget.TextView tvItemTvDetailWatched;
    public final android.widget.TextView tvItemTvDetailChasing;

    private EvsLayoutItemTvDetailBinding(android.widget.LinearLayout rootView, android.widget.ImageView ivItemTvDetailImg, android.widget.TextView tvItemTvDetailTitle, android.widget.TextView tvItemTvDetailNum, android.widget.TextView tvItemTvDetailTag, android.widget.TextView tvItemTvDetailIntroduce, android.widget.TextView tvItemTvDetailWatched, android.widget.TextView tvItemTvDetailChasing) {
        this.rootView = rootView;
        this.ivItemTvDetailImg = ivItemTvDetailImg;
        this.tvItemTvDetailTitle = tvItemTvDetailTitle;
        this.tvItemTvDetailNum = tvItemTvDetailNum;
        this.tvItemTvDetailTag = tvItemTvDetailTag;
        this.tvItemTvDetailIntroduce = tvItemTvDetailIntroduce;
        this.tvItemTvDetailWatched = tvItemTvDetailWatched;
        this.tvItemTvDetailChasing = tvItemTvDetailChasing;
    }

    @Override
    public android.widget.LinearLayout getRoot() {
        return rootView;
    }

    public static EvsLayoutItemTvDetailBinding inflate(LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    public static EvsLayoutItemTvDetailBinding inflate(LayoutInflater inflater, ViewGroup parent, boolean attachToParent) {
        View root = inflater.inflate(R.layout.evs_layout_item_tv_detail, parent, false);
        if (attachToParent) parent.addView(root);
        return bind(root);
    }

    public static EvsLayoutItemTvDetailBinding bind(View rootView) {
        android.widget.ImageView ivItemTvDetailImg = rootView.findViewById(R.id.ivItemTvDetailImg);
        if (ivItemTvDetailImg == null) throw new NullPointerException("Missing required view with ID: ivItemTvDetailImg");
        android.widget.TextView tvItemTvDetailTitle = rootView.findViewById(R.id.tvItemTvDetailTitle);
        if (tvItemTvDetailTitle == null) throw new NullPointerException("Missing required view with ID: tvItemTvDetailTitle");
        android.widget.TextView tvItemTvDetailNum = rootView.findViewById(R.id.tvItemTvDetailNum);
        if (tvItemTvDetailNum == null) throw new NullPointerException("Missing required view with ID: tvItemTvDetailNum");
        android.widget.TextView tvItemTvDetailTag = rootView.findViewById(R.id.tvItemTvDetailTag);
        if (tvItemTvDetailTag == null) throw new NullPointerException("Missing required view with ID: tvItemTvDetailTag");
        android.widget.TextView tvItemTvDetailIntroduce = rootView.findViewById(R.id.tvItemTvDetailIntroduce);
        if (tvItemTvDetailIntroduce == null) throw new NullPointerException("Missing required view with ID: tvItemTvDetailIntroduce");
        android.widget.TextView tvItemTvDetailWatched = rootView.findViewById(R.id.tvItemTvDetailWatched);
        if (tvItemTvDetailWatched == null) throw new NullPointerException("Missing required view with ID: tvItemTvDetailWatched");
        android.widget.TextView tvItemTvDetailChasing = rootView.findViewById(R.id.tvItemTvDetailChasing);
        if (tvItemTvDetailChasing == null) throw new NullPointerException("Missing required view with ID: tvItemTvDetailChasing");
        return new EvsLayoutItemTvDetailBinding((android.widget.LinearLayout) rootView, ivItemTvDetailImg, tvItemTvDetailTitle, tvItemTvDetailNum, tvItemTvDetailTag, tvItemTvDetailIntroduce, tvItemTvDetailWatched, tvItemTvDetailChasing);
    }
}
