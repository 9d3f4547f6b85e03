// View binding for res/layout/evs_dialog_select_episode.xml.xml (written to match what the build tools generate).
package com.ex.videosdk.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import androidx.viewbinding.ViewBinding;
import com.ex.videosdk.R;

public final class EvsDialogSelectEpisodeBinding implements ViewBinding {
    private final android.widget.LinearLayout rootView;
    public final android.widget.TextView tvTitle;
    public final android.widget.ImageView ivClose;
    public final androidx.recyclerview.widget.RecyclerView recDialogSelectPageNum;
    public final androidx.recyclerview.widget.RecyclerView recDialogSelectEpisode;

    private EvsDialogSelectEpisodeBinding(android.widget.LinearLayout rootView, android.widget.TextView tvTitle, android.widget.ImageView ivClose, androidx.recyclerview.widget.RecyclerView recDialogSelectPageNum, androidx.recyclerview.widget.RecyclerView recDialogSelectEpisode) {
        this.rootView = rootView;
        this.tvTitle = tvTitle;
        this.ivClose = ivClose;
        this.recDialogSelectPageNum = recDialogSelectPageNum;
        this.recDialogSelectEpisode = recDialogSelectEpisode;
    }

    @Override
    public android.widget.LinearLayout getRoot() {
        return rootView;
    }

    public static EvsDialogSelectEpisodeBinding inflate(LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    public static EvsDialogSelectEpisodeBinding inflate(LayoutInflater inflater, ViewGroup parent, boolean attachToParent) {
        View root = inflater.inflate(R.layout.evs_dialog_select_episode, parent, false);
        if (attachToParent) parent.addView(root);
        return bind(root);
    }

    public static EvsDialogSelectEpisodeBinding bind(View rootView) {
        android.widget.TextView tvTitle = rootView.findViewById(R.id.tvTitle);
        if (tvTitle == null) throw new NullPointerException("Missing required view with ID: tvTitle");
        android.widget.ImageView ivClose = rootView.findViewById(R.id.ivClose);
        if (ivClose == null) throw new NullPointerException("Missing required view with ID: ivClose");
        androidx.recyclerview.widget.RecyclerView recDialogSelectPageNum = rootView.findViewById(R.id.recDialogSelectPageNum);
        if (recDialogSelectPageNum == null) throw new NullPointerException("Missing required view with ID: recDialogSelectPageNum");
        androidx.recyclerview.widget.RecyclerView recDialogSelectEpisode = rootView.findViewById(R.id.recDialogSelectEpisode);
        if (recDialogSelectEpisode == null) throw new NullPointerException("Missing required view with ID: recDialogSelectEpisode");
        return new EvsDialogSelectEpisodeBinding((android.widget.LinearLayout) rootView, tvTitle, ivClose, recDialogSelectPageNum, recDialogSelectEpisode);
    }
}
