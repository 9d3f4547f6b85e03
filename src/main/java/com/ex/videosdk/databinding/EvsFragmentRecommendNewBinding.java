// View binding for res/layout/evs_fragment_recommend_new.xml.xml (written to match what the build tools generate).
package com.ex.videosdk.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import androidx.viewbinding.ViewBinding;
import com.ex.videosdk.R;

public final class EvsFragmentRecommendNewBinding implements ViewBinding {
    private final android.widget.FrameLayout rootView;
    public final androidx.swiperefreshlayout.widget.SwipeRefreshLayout refreshRecommend;
    public final androidx.viewpager2.widget.ViewPager2 vpRecommend;

    private EvsFragmentRecommendNewBinding(android.widget.FrameLayout rootView, androidx.swiperefreshlayout.widget.SwipeRefreshLayout refreshRecommend, androidx.viewpager2.widget.ViewPager2 vpRecommend) {
        this.rootView = rootView;
        this.refreshRecommend = refreshRecommend;
        this.vpRecommend = vpRecommend;
    }

    @Override
    public android.widget.FrameLayout getRoot() {
        return rootView;
    }

    public static EvsFragmentRecommendNewBinding inflate(LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    public static EvsFragmentRecommendNewBinding inflate(LayoutInflater inflater, ViewGroup parent, boolean attachToParent) {
        View root = inflater.inflate(R.layout.evs_fragment_recommend_new, parent, false);
        if (attachToParent) parent.addView(root);
        return bind(root);
    }

    public static EvsFragmentRecommendNewBinding bind(View rootView) {
        androidx.swiperefreshlayout.widget.SwipeRefreshLayout refreshRecommend = rootView.findViewById(R.id.refreshRecommend);
        if (refreshRecommend == null) throw new NullPointerException("Missing required view with ID: refreshRecommend");
        androidx.viewpager2.widget.ViewPager2 vpRecommend = rootView.findViewById(R.id.vpRecommend);
        if (vpRecommend == null) throw new NullPointerException("Missing required view with ID: vpRecommend");
        return new EvsFragmentRecommendNewBinding((android.widget.FrameLayout) rootView, refreshRecommend, vpRecommend);
    }
}
