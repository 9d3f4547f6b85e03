// View binding for res/layout/evs_fragment_home.xml.xml (written to match what the build tools generate).
package com.ex.videosdk.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import androidx.viewbinding.ViewBinding;
import com.ex.videosdk.R;

public final class EvsFragmentHomeBinding implements ViewBinding {
    private final android.widget.FrameLayout rootView;
    public final androidx.viewpager2.widget.ViewPager2 vpHome;
    public final com.ex.videosdk.veiw.HomeTabLayout tabHome;
    public final android.widget.ImageView ivSearch;
    public final android.widget.ImageView ivBack;

    private EvsFragmentHomeBinding(android.widget.FrameLayout rootView, androidx.viewpager2.widget.ViewPager2 vpHome, com.ex.videosdk.veiw.HomeTabLayout tabHome, android.widget.ImageView ivSearch, android.widget.ImageView ivBack) {
        this.rootView = rootView;
        this.vpHome = vpHome;
        this.tabHome = tabHome;
        this.ivSearch = ivSearch;
        this.ivBack = ivBack;
    }

    @Override
    public android.widget.FrameLayout getRoot() {
        return rootView;
    }

    public static EvsFragmentHomeBinding inflate(LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    public static EvsFragmentHomeBinding inflate(LayoutInflater inflater, ViewGroup parent, boolean attachToParent) {
        View root = inflater.inflate(R.layout.evs_fragment_home, parent, false);
        if (attachToParent) parent.addView(root);
        return bind(root);
    }

    public static EvsFragmentHomeBinding bind(View rootView) {
        androidx.viewpager2.widget.ViewPager2 vpHome = rootView.findViewById(R.id.vpHome);
        if (vpHome == null) throw new NullPointerException("Missing required view with ID: vpHome");
        com.ex.videosdk.veiw.HomeTabLayout tabHome = rootView.findViewById(R.id.tabHome);
        if (tabHome == null) throw new NullPointerException("Missing required view with ID: tabHome");
        android.widget.ImageView ivSearch = rootView.findViewById(R.id.ivSearch);
        if (ivSearch == null) throw new NullPointerException("Missing required view with ID: ivSearch");
        android.widget.ImageView ivBack = rootView.findViewById(R.id.ivBack);
        if (ivBack == null) throw new NullPointerException("Missing required view with ID: ivBack");
        return new EvsFragmentHomeBinding((android.widget.FrameLayout) rootView, vpHome, tabHome, ivSearch, ivBack);
    }
}
