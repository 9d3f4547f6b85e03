// View binding for res/layout/evs_fragment_video_recomm.xml.xml (written to match what the build tools generate).
package com.ex.videosdk.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import androidx.viewbinding.ViewBinding;
import com.ex.videosdk.R;

public final class EvsFragmentVideoRecommBinding implements ViewBinding {
    private final android.widget.FrameLayout rootView;
    public final com.ex.videosdk.ui.view.videoplayer.RecommendVideoPlayer playerRecommend;
    public final android.widget.ImageView ivCover;

    private EvsFragmentVideoRecommBinding(android.widget.FrameLayout rootView, com.ex.videosdk.ui.view.videoplayer.RecommendVideoPlayer playerRecommend, android.widget.ImageView ivCover) {
        this.rootView = rootView;
        this.playerRecommend = playerRecommend;
        this.ivCover = ivCover;
    }

    @Override
    public android.widget.FrameLayout getRoot() {
        return rootView;
    }

    public static EvsFragmentVideoRecommBinding inflate(LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    public static EvsFragmentVideoRecommBinding inflate(LayoutInflater inflater, ViewGroup parent, boolean attachToParent) {
        View root = inflater.inflate(R.layout.evs_fragment_video_recomm, parent, false);
        if (attachToParent) parent.addView(root);
        return bind(root);
    }

    public static EvsFragmentVideoRecommBinding bind(View rootView) {
        com.ex.videosdk.ui.view.videoplayer.RecommendVideoPlayer playerRecommend = rootView.findViewById(R.id.playerRecommend);
        if (playerRecommend == null) throw new NullPointerException("Missing required view with ID: playerRecommend");
        android.widget.ImageView ivCover = rootView.findViewById(R.id.ivCover);
        if (ivCover == null) throw new NullPointerException("Missing required view with ID: ivCover");
        return new EvsFragmentVideoRecommBinding((android.widget.FrameLayout) rootView, playerRecommend, ivCover);
    }
}
