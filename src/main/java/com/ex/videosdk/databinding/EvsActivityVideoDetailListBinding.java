// View binding for res/layout/evs_activity_video_detail_list.xml.xml (written to match what the build tools generate).
package com.ex.videosdk.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import androidx.viewbinding.ViewBinding;
import com.ex.videosdk.R;

public final class EvsActivityVideoDetailListBinding implements ViewBinding {
    private final android.widget.FrameLayout rootView;
    public final androidx.viewpager2.widget.ViewPager2 vpVideoDetail;
    public final android.widget.ImageView ivCover;
    public final android.widget.FrameLayout layoutVideoDetailAdv;
    public final android.widget.ImageView layoutVideoDetailAdvClose;
    public final android.widget.TextView tvVideoDetailAdvTip;

    private EvsActivityVideoDetailListBinding(android.widget.FrameLayout rootView, androidx.viewpager2.widget.ViewPager2 vpVideoDetail, android.widget.ImageView ivCover, android.widget.FrameLayout layoutVideoDetailAdv, android.widget.ImageView layoutVideoDetailAdvClose, android.widget.TextView tvVideoDetailAdvTip) {
        this.rootView = rootView;
        this.vpVideoDetail = vpVideoDetail;
        this.ivCover = ivCover;
        this.layoutVideoDetailAdv = layoutVideoDetailAdv;
        this.layoutVideoDetailAdvClose = layoutVideoDetailAdvClose;
        this.tvVideoDetailAdvTip = tvVideoDetailAdvTip;
    }

    @Override
    public android.widget.FrameLayout getRoot() {
        return rootView;
    }

    public static EvsActivityVideoDetailListBinding inflate(LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    public static EvsActivityVideoDetailListBinding inflate(LayoutInflater inflater, ViewGroup parent, boolean attachToParent) {
        View root = inflater.inflate(R.layout.evs_activity_video_detail_list, parent, false);
        if (attachToParent) parent.addView(root);
        return bind(root);
    }

    public static EvsActivityVideoDetailListBinding bind(View rootView) {
        androidx.viewpager2.widget.ViewPager2 vpVideoDetail = rootView.findViewById(R.id.vpVideoDetail);
        if (vpVideoDetail == null) throw new NullPointerException("Missing required view with ID: vpVideoDetail");
        android.widget.ImageView ivCover = rootView.findViewById(R.id.ivCover);
        if (ivCover == null) throw new NullPointerException("Missing required view with ID: ivCover");
        android.widget.FrameLayout layoutVideoDetailAdv = rootView.findViewById(R.id.layoutVideoDetailAdv);
        if (layoutVideoDetailAdv == null) throw new NullPointerException("Missing required view with ID: layoutVideoDetailAdv");
        android.widget.ImageView layoutVideoDetailAdvClose = rootView.findViewById(R.id.layoutVideoDetailAdvClose);
        if (layoutVideoDetailAdvClose == null) throw new NullPointerException("Missing required view with ID: layoutVideoDetailAdvClose");
        android.widget.TextView tvVideoDetailAdvTip = rootView.findViewById(R.id.tvVideoDetailAdvTip);
        if (tvVideoDetailAdvTip == null) throw new NullPointerException("Missing required view with ID: tvVideoDetailAdvTip");
        return new EvsActivityVideoDetailListBinding((android.widget.FrameLayout) rootView, vpVideoDetail, ivCover, layoutVideoDetailAdv, layoutVideoDetailAdvClose, tvVideoDetailAdvTip);
    }
}
