// View binding for res/layout/evs_item_dialog_select_payment_goods.xml.xml (written to match what the build tools generate).
package com.ex.videosdk.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import androidx.viewbinding.ViewBinding;
import com.ex.videosdk.R;

public final class EvsItemDialogSelectPaymentGoodsBinding implements ViewBinding {
    private final android.widget.FrameLayout rootView;
    public final android.widget.TextView tvPrice;
    public final android.widget.TextView tvPreDescribe;
    public final android.widget.TextView tvDescribe;
    public final android.widget.TextView btnLabel;
    public final android.widget.TextView tvPaymentGoodsSelected;

    private EvsItemDialogSelectPaymentGoodsBinding(android.widget.FrameLayout rootView, android.widget.TextView tvPrice, android.widget.TextView tvPreDescribe, android.widget.TextView tvDescribe, android.widget.TextView btnLabel, android.widget.TextView tvPaymentGoodsSelected) {
        this.rootView = rootView;
        this.tvPrice = tvPrice;
        this.tvPreDescribe = tvPreDescribe;
        this.tvDescribe = tvDescribe;
        this.btnLabel = btnLabel;
        this.tvPaymentGoodsSelected = tvPaymentGoodsSelected;
    }

    @Override
    public android.widget.FrameLayout getRoot() {
        return rootView;
    }

    public static EvsItemDialogSelectPaymentGoodsBinding inflate(LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    public static EvsItemDialogSelectPaymentGoodsBinding inflate(LayoutInflater inflater, ViewGroup parent, boolean attachToParent) {
        View root = inflater.inflate(R.layout.evs_item_dialog_select_payment_goods, parent, false);
        if (attachToParent) parent.addView(root);
        return bind(root);
    }

    public static EvsItemDialogSelectPaymentGoodsBinding bind(View rootView) {
        android.widget.TextView tvPrice = rootView.findViewById(R.id.tvPrice);
        if (tvPrice == null) throw new NullPointerException("Missing required view with ID: tvPrice");
        android.widget.TextView tvPreDescribe = rootView.findViewById(R.id.tvPreDescribe);
        if (tvPreDescribe == null) throw new NullPointerException("Missing required view with ID: tvPreDescribe");
        android.widget.TextView tvDescribe = rootView.findViewById(R.id.tvDescribe);
        if (tvDescribe == null) throw new NullPointerException("Missing required view with ID: tvDescribe");
        android.widget.TextView btnLabel = rootView.findViewById(R.id.btnLabel);
        if (btnLabel == null) throw new NullPointerException("Missing required view with ID: btnLabel");
        android.widget.TextView tvPaymentGoodsSelected = rootView.findViewById(R.id.tvPaymentGoodsSelected);
        if (tvPaymentGoodsSelected == null) throw new NullPointerException("Missing required view with ID: tvPaymentGoodsSelected");
        return new EvsItemDialogSelectPaymentGoodsBinding((android.widget.FrameLayout) rootView, tvPrice, tvPreDescribe, tvDescribe, btnLabel, tvPaymentGoodsSelected);
    }
}
