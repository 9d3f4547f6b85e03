// View binding for res/layout/evs_activity_order_list.xml.xml (written to match what the build tools generate).
package com.ex.videosdk.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import androidx.viewbinding.ViewBinding;
import com.ex.videosdk.R;

public final class EvsActivityOrderListBinding implements ViewBinding {
    private final android.widget.FrameLayout rootView;
    public final EvsIncludeRefreshRecyclerBinding baseRecOrderList;
    public final com.ex.videosdk.veiw.SdkToolBar head;

    private EvsActivityOrderListBinding(android.widget.FrameLayout rootView, EvsIncludeRefreshRecyclerBinding baseRecOrderList, com.ex.videosdk.veiw.SdkToolBar head) {
        this.rootView = rootView;
        this.baseRecOrderList = baseRecOrderList;
        this.head = head;
    }

    @Override
    public android.widget.FrameLayout getRoot() {
        return rootView;
    }

    public static EvsActivityOrderListBinding inflate(LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    public static EvsActivityOrderListBinding inflate(LayoutInflater inflater, ViewGroup parent, boolean attachToParent) {
        View root = inflater.inflate(R.layout.evs_activity_order_list, parent, false);
        if (attachToParent) parent.addView(root);
        return bind(root);
    }

    public static EvsActivityOrderListBinding bind(View rootView) {
        EvsIncludeRefreshRecyclerBinding baseRecOrderList = EvsIncludeRefreshRecyclerBinding.bind(rootView.findViewById(R.id.baseRecOrderList));
        if (baseRecOrderList == null) throw new NullPointerException("Missing required view with ID: baseRecOrderList");
        com.ex.videosdk.veiw.SdkToolBar head = rootView.findViewById(R.id.head);
        if (head == null) throw new NullPointerException("Missing required view with ID: head");
        return new EvsActivityOrderListBinding((android.widget.FrameLayout) rootView, baseRecOrderList, head);
    }
}
