// View binding for res/layout/evs_item_dialog_select_episode_no.xml.xml (written to match what the build tools generate).
package com.ex.videosdk.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import androidx.viewbinding.ViewBinding;
import com.ex.videosdk.R;

public final class EvsItemDialogSelectEpisodeNoBinding implements ViewBinding {
    private final android.widget.FrameLayout rootView;
    public final android.widget.TextView tvEpisodeNo;
    public final android.widget.ImageView ivEpisodeLockIcon;

    private EvsItemDialogSelectEpisodeNoBinding(android.widget.FrameLayout rootView, android.widget.TextView tvEpisodeNo, android.widget.ImageView ivEpisodeLockIcon) {
        this.rootView = rootView;
        this.tvEpisodeNo = tvEpisodeNo;
        this.ivEpisodeLockIcon = ivEpisodeLockIcon;
    }

    @Override
    public android.widget.FrameLayout getRoot() {
        return rootView;
    }

    public static EvsItemDialogSelectEpisodeNoBinding inflate(LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    public static EvsItemDialogSelectEpisodeNoBinding inflate(LayoutInflater inflater, ViewGroup parent, boolean attachToParent) {
        View root = inflater.inflate(R.layout.evs_item_dialog_select_episode_no, parent, false);
        if (attachToParent) parent.addView(root);
        return bind(root);
    }

    public static EvsItemDialogSelectEpisodeNoBinding bind(View rootView) {
        android.widget.TextView tvEpisodeNo = rootView.findViewById(R.id.tvEpisodeNo);
        if (tvEpisodeNo == null) throw new NullPointerException("Missing required view with ID: tvEpisodeNo");
        android.widget.ImageView ivEpisodeLockIcon = rootView.findViewById(R.id.ivEpisodeLockIcon);
        if (ivEpisodeLockIcon == null) throw new NullPointerException("Missing required view with ID: ivEpisodeLockIcon");
        return new EvsItemDialogSelectEpisodeNoBinding((android.widget.FrameLayout) rootView, tvEpisodeNo, ivEpisodeLockIcon);
    }
}
