// View binding for res/layout/evs_item_video_search_video_list.xml.xml (written to match what the build tools generate).
package com.ex.videosdk.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import androidx.viewbinding.ViewBinding;
import com.ex.videosdk.R;

public final class EvsItemVideoSearchVideoListBinding implements ViewBinding {
    private final android.widget.LinearLayout rootView;
    public final android.widget.ImageView ivVideoImage;
    public final android.widget.TextView tvVideoTitle;
    public final android.widget.TextView tvVideoAuthor;
    public final android.widget.TextView tvVideoLabel;
    public final android.widget.TextView tvVideoDesc;

    private EvsItemVideoSearchVideoListBinding(android.widget.LinearLayout rootView, android.widget.ImageView ivVideoImage, android.widget.TextView tvVideoTitle, android.widget.TextView tvVideoAuthor, android.widget.TextView tvVideoLabel, android.widget.TextView tvVideoDesc) {
        this.rootView = rootView;
        this.ivVideoImage = ivVideoImage;
        this.tvVideoTitle = tvVideoTitle;
        this.tvVideoAuthor = tvVideoAuthor;
        this.tvVideoLabel = tvVideoLabel;
        this.tvVideoDesc = tvVideoDesc;
    }

    @Override
    public android.widget.LinearLayout getRoot() {
        return rootView;
    }

    public static EvsItemVideoSearchVideoListBinding inflate(LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    public static EvsItemVideoSearchVideoListBinding inflate(LayoutInflater inflater, ViewGroup parent, boolean attachToParent) {
        View root = inflater.inflate(R.layout.evs_item_video_search_video_list, parent, false);
        if (attachToParent) parent.addView(root);
        return bind(root);
    }

    public static EvsItemVideoSearchVideoListBinding bind(View rootView) {
        android.widget.ImageView ivVideoImage = rootView.findViewById(R.id.ivVideoImage);
        if (ivVideoImage == null) throw new NullPointerException("Missing required view with ID: ivVideoImage");
        android.widget.TextView tvVideoTitle = rootView.findViewById(R.id.tvVideoTitle);
        if (tvVideoTitle == null) throw new NullPointerException("Missing required view with ID: tvVideoTitle");
        android.widget.TextView tvVideoAuthor = rootView.findViewById(R.id.tvVideoAuthor);
        if (tvVideoAuthor == null) throw new NullPointerException("Missing required view with ID: tvVideoAuthor");
        android.widget.TextView tvVideoLabel = rootView.findViewById(R.id.tvVideoLabel);
        if (tvVideoLabel == null) throw new NullPointerException("Missing required view with ID: tvVideoLabel");
        android.widget.TextView tvVideoDesc = rootView.findViewById(R.id.tvVideoDesc);
        if (tvVideoDesc == null) throw new NullPointerException("Missing required view with ID: tvVideoDesc");
        return new EvsItemVideoSearchVideoListBinding((android.widget.LinearLayout) rootView, ivVideoImage, tvVideoTitle, tvVideoAuthor, tvVideoLabel, tvVideoDesc);
    }
}
