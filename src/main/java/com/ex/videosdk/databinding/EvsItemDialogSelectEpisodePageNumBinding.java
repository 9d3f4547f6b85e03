// View binding for res/layout/evs_item_dialog_select_episode_page_num.xml.xml (written to match what the build tools generate).
package com.ex.videosdk.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import androidx.viewbinding.ViewBinding;
import com.ex.videosdk.R;

public final class EvsItemDialogSelectEpisodePageNumBinding implements ViewBinding {
    private final android.widget.FrameLayout rootView;
    public final android.widget.TextView tvPageNum;

    private EvsItemDialogSelectEpisodePageNumBinding(android.widget.FrameLayout rootView, android.widget.TextView tvPageNum) {
        this.rootView = rootView;
        this.tvPageNum = tvPageNum;
    }

    @Override
    public android.widget.FrameLayout getRoot() {
        return rootView;
    }

    public static EvsItemDialogSelectEpisodePageNumBinding inflate(LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    public static EvsItemDialogSelectEpisodePageNumBinding inflate(LayoutInflater inflater, ViewGroup parent, boolean attachToParent) {
        View root = inflater.inflate(R.layout.evs_item_dialog_select_episode_page_num, parent, false);
        if (attachToParent) parent.addView(root);
        return bind(root);
    }

    public static EvsItemDialogSelectEpisodePageNumBinding bind(View rootView) {
        android.widget.TextView tvPageNum = rootView.findViewById(R.id.tvPageNum);
        if (tvPageNum == null) throw new NullPointerException("Missing required view with ID: tvPageNum");
        return new EvsItemDialogSelectEpisodePageNumBinding((android.widget.FrameLayout) rootView, tvPageNum);
    }
}
