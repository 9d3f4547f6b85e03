// View binding for res/layout/evs_dialog_video_search.xml.xml (written to match what the build tools generate).
package com.ex.videosdk.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import androidx.viewbinding.ViewBinding;
import com.ex.videosdk.R;

public final class EvsDialogVideoSearchBinding implements ViewBinding {
    private final android.widget.LinearLayout rootView;
    public final android.widget.LinearLayout tvHead;
    public final android.widget.ImageView back;
    public final android.widget.EditText etSearchInput;
    public final android.widget.ImageView ivSearchCloseIcon;
    public final android.widget.TextView tvSearchBtn;
    public final android.widget.LinearLayout clHistoryBox;
    public final android.widget.TextView tvHistoryRecovery;
    public final androidx.recyclerview.widget.RecyclerView rvHistoryList;
    public final android.widget.FrameLayout layoutSearchResult;
    public final com.ex.videosdk.refresh.SmartRefreshLayout refreshBase;
    public final androidx.recyclerview.widget.RecyclerView rvSearchVideoList;

    private EvsDialogVideoSearchBinding(android.widget.LinearLayout rootView, android.widget.LinearLayout tvHead, android.widget.ImageView back, android.widget.EditText etSearchInput, android.widget.ImageView ivSearchCloseIcon, android.widget.TextView tvSearchBtn, android.widget.LinearLayout clHistoryBox, android.widget.TextView tvHistoryRecovery, androidx.recyclerview.widget.RecyclerView rvHistoryList, android.widget.FrameLayout layoutSearchResult, com.ex.videosdk.refresh.SmartRefreshLayout refreshBase, androidx.recyclerview.widget.RecyclerView rvSearchVideoList) {
        this.rootView = rootView;
        this.tvHead = tvHead;
        this.back = back;
        this.etSearchInput = etSearchInput;
        this.ivSearchCloseIcon = ivSearchCloseIcon;
        this.tvSearchBtn = tvSearchBtn;
        this.clHistoryBox = clHistoryBox;
        this.tvHistoryRecovery = tvHistoryRecovery;
        this.rvHistoryList = rvHistoryList;
        this.layoutSearchResult = layoutSearchResult;
        this.refreshBase = refreshBase;
        this.rvSearchVideoList = rvSearchVideoList;
    }

    @Override
    public android.widget.LinearLayout getRoot() {
        return rootView;
    }

    public static EvsDialogVideoSearchBinding inflate(LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    public static EvsDialogVideoSearchBinding inflate(LayoutInflater inflater, ViewGroup parent, boolean attachToParent) {
        View root = inflater.inflate(R.layout.evs_dialog_video_search, parent, false);
        if (attachToParent) parent.addView(root);
        return bind(root);
    }

    public static EvsDialogVideoSearchBinding bind(View rootView) {
        android.widget.LinearLayout tvHead = rootView.findViewById(R.id.tvHead);
        if (tvHead == null) throw new NullPointerException("Missing required view with ID: tvHead");
        android.widget.ImageView back = rootView.findViewById(R.id.back);
        if (back == null) throw new NullPointerException("Missing required view with ID: back");
        android.widget.EditText etSearchInput = rootView.findViewById(R.id.etSearchInput);
        if (etSearchInput == null) throw new NullPointerException("Missing required view with ID: etSearchInput");
        android.widget.ImageView ivSearchCloseIcon = rootView.findViewById(R.id.ivSearchCloseIcon);
        if (ivSearchCloseIcon == null) throw new NullPointerException("Missing required view with ID: ivSearchCloseIcon");
        android.widget.TextView tvSearchBtn = rootView.findViewById(R.id.tvSearchBtn);
        if (tvSearchBtn == null) throw new NullPointerException("Missing required view with ID: tvSearchBtn");
        android.widget.LinearLayout clHistoryBox = rootView.findViewById(R.id.clHistoryBox);
        if (clHistoryBox == null) throw new NullPointerException("Missing required view with ID: clHistoryBox");
        android.widget.TextView tvHistoryRecovery = rootView.findViewById(R.id.tvHistoryRecovery);
        if (tvHistoryRecovery == null) throw new NullPointerException("Missing required view with ID: tvHistoryRecovery");
        androidx.recyclerview.widget.RecyclerView rvHistoryList = rootView.findViewById(R.id.rvHistoryList);
        if (rvHistoryList == null) throw new NullPointerException("Missing required view with ID: rvHistoryList");
        android.widget.FrameLayout layoutSearchResult = rootView.findViewById(R.id.layoutSearchResult);
        if (layoutSearchResult == null) throw new NullPointerException("Missing required view with ID: layoutSearchResult");
        com.ex.videosdk.refresh.SmartRefreshLayout refreshBase = rootView.findViewById(R.id.refreshBase);
        if (refreshBase == null) throw new NullPointerException("Missing required view with ID: refreshBase");
        androidx.recyclerview.widget.RecyclerView rvSearchVideoList = rootView.findViewById(R.id.rvSearchVideoList);
        if (rvSearchVideoList == null) throw new NullPointerException("Missing required view with ID: rvSearchVideoList");
        return new EvsDialogVideoSearchBinding((android.widget.LinearLayout) rootView, tvHead, back, etSearchInput, ivSearchCloseIcon, tvSearchBtn, clHistoryBox, tvHistoryRecovery, rvHistoryList, layoutSearchResult, refreshBase, rvSearchVideoList);
    }
}
