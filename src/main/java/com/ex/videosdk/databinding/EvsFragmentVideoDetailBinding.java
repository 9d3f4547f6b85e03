// View binding for res/layout/evs_fragment_video_detail.xml.xml (written to match what the build tools generate).
package com.ex.videosdk.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import androidx.viewbinding.ViewBinding;
import com.ex.videosdk.R;

public final class EvsFragmentVideoDetailBinding implements ViewBinding {
    private final android.widget.FrameLayout rootView;
    public final com.ex.videosdk.ui.view.videoplayer.DetailVideoPlayer playerDetail;
    public final android.widget.ImageView ivCover;
    public final android.widget.FrameLayout videoAdvMask;

    private EvsFragmentVideoDetailBinding(android.widget.FrameLayout rootView, com.ex.videosdk.ui.view.videoplayer.DetailVideoPlayer playerDetail, android.widget.ImageView ivCover, android.widget.FrameLayout videoAdvMask) {
        this.rootView = rootView;
        this.playerDetail = playerDetail;
        this.ivCover = ivCover;
        this.videoAdvMask = videoAdvMask;
    }

    @Override
    public android.widget.FrameLayout getRoot() {
        return rootView;
    }

    public static EvsFragmentVideoDetailBinding inflate(LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    public static EvsFragmentVideoDetailBinding inflate(LayoutInflater inflater, ViewGroup parent, boolean attachToParent) {
        View root = inflater.inflate(R.layout.evs_fragment_video_detail, parent, false);
        if (attachToParent) parent.addView(root);
        return bind(root);
    }

    public static EvsFragmentVideoDetailBinding bind(View rootView) {
        com.ex.videosdk.ui.view.videoplayer.DetailVideoPlayer playerDetail = rootView.findViewById(R.id.playerDetail);
        if (playerDetail == null) throw new NullPointerException("Missing required view with ID: playerDetail");
        android.widget.ImageView ivCover = rootView.findViewById(R.id.ivCover);
        if (ivCover == null) throw new NullPointerException("Missing required view with ID: ivCover");
        android.widget.FrameLayout videoAdvMask = rootView.findViewById(R.id.videoAdvMask);
        if (videoAdvMask == null) throw new NullPointerException("Missing required view with ID: videoAdvMask");
        return new EvsFragmentVideoDetailBinding((android.widget.FrameLayout) rootView, playerDetail, ivCover, videoAdvMask);
    }
}
