// View binding for res/layout/evs_layout_video_base.xml.xml (written to match what the build tools generate).
package com.ex.videosdk.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import androidx.viewbinding.ViewBinding;
import com.ex.videosdk.R;

public final class EvsLayoutVideoBaseBinding implements ViewBinding {
    private final android.widget.FrameLayout rootView;
    public final com.tencent.rtmp.ui.TXCloudVideoView txCloudView;
    public final android.widget.FrameLayout layoutVideoBaseContent;
    public final android.widget.FrameLayout layoutVideoBaseTop;
    public final android.widget.FrameLayout layoutVideoBaseBottom;
    public final android.widget.ImageView ivPause;
    public final android.widget.TextView tvProgressTime;

    private EvsLayoutVideoBaseBinding(android.widget.FrameLayout rootView, com.tencent.rtmp.ui.TXCloudVideoView txCloudView, android.widget.FrameLayout layoutVideoBaseContent, android.widget.FrameLayout layoutVideoBaseTop, android.widget.FrameLayout layoutVideoBaseBottom, android.widget.ImageView ivPause, android.widget.TextView tvProgressTime) {
        this.rootView = rootView;
        this.txCloudView = txCloudView;
        this.layoutVideoBaseContent = layoutVideoBaseContent;
        this.layoutVideoBaseTop = layoutVideoBaseTop;
        this.layoutVideoBaseBottom = layoutVideoBaseBottom;
        this.ivPause = ivPause;
        this.tvProgressTime = tvProgressTime;
    }

    @Override
    public android.widget.FrameLayout getRoot() {
        return rootView;
    }

    public static EvsLayoutVideoBaseBinding inflate(LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    public static EvsLayoutVideoBaseBinding inflate(LayoutInflater inflater, ViewGroup parent, boolean attachToParent) {
        View root = inflater.inflate(R.layout.evs_layout_video_base, parent, false);
        if (attachToParent) parent.addView(root);
        return bind(root);
    }

    public static EvsLayoutVideoBaseBinding bind(View rootView) {
        com.tencent.rtmp.ui.TXCloudVideoView txCloudView = rootView.findViewById(R.id.txCloudView);
        if (txCloudView == null) throw new NullPointerException("Missing required view with ID: txCloudView");
        android.widget.FrameLayout layoutVideoBaseContent = rootView.findViewById(R.id.layoutVideoBaseContent);
        if (layoutVideoBaseContent == null) throw new NullPointerException("Missing required view with ID: layoutVideoBaseContent");
        android.widget.FrameLayout layoutVideoBaseTop = rootView.findViewById(R.id.layoutVideoBaseTop);
        if (layoutVideoBaseTop == null) throw new NullPointerException("Missing required view with ID: layoutVideoBaseTop");
        android.widget.FrameLayout layoutVideoBaseBottom = rootView.findViewById(R.id.layoutVideoBaseBottom);
        if (layoutVideoBaseBottom == null) throw new NullPointerException("Missing required view with ID: layoutVideoBaseBottom");
        android.widget.ImageView ivPause = rootView.findViewById(R.id.ivPause);
        if (ivPause == null) throw new NullPointerException("Missing required view with ID: ivPause");
        android.widget.TextView tvProgressTime = rootView.findViewById(R.id.tvProgressTime);
        if (tvProgressTime == null) throw new NullPointerException("Missing required view with ID: tvProgressTime");
        return new EvsLayoutVideoBaseBinding((android.widget.FrameLayout) rootView, txCloudView, layoutVideoBaseContent, layoutVideoBaseTop, layoutVideoBaseBottom, ivPause, tvProgressTime);
    }
}
