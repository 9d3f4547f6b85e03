// View binding for res/layout/evs_fragment_video_adv_mask.xml.xml (written to match what the build tools generate).
package com.ex.videosdk.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import androidx.viewbinding.ViewBinding;
import com.ex.videosdk.R;

public final class EvsFragmentVideoAdvMaskBinding implements ViewBinding {
    private final android.widget.FrameLayout rootView;
    public final android.widget.ImageView ivFragmentMask;
    public final android.widget.ImageView back;
    public final android.widget.LinearLayout layoutContent;
    public final android.widget.TextView tvVideoContentTitle;
    public final android.widget.TextView tvVideoContentIntroduction;
    public final android.widget.TextView btnAuto;
    public final android.widget.TextView btnToPayment;
    public final android.widget.LinearLayout layoutVideoAdvTip;
    public final android.widget.FrameLayout llVideoAdvTipIvClose;
    public final android.widget.TextView tvVideoAdvTipDesc;
    public final android.widget.TextView tvVideoAdvTipCountDown;
    public final android.widget.TextView btnVideoAdvTipButton;
    public final android.widget.LinearLayout layoutVideoAdvOutFailTip;
    public final android.widget.ImageView ivVideoAdvOutFailTipClose;
    public final android.widget.TextView btnVideoAdvOutFailContinueButton;
    public final android.widget.TextView btnVideoAdvOutFailOutButton;

    private EvsFragmentVideoAdvMaskBinding(android.widget.FrameLayout rootView, android.widget.ImageView ivFragmentMask, android.widget.ImageView back, android.widget.LinearLayout layoutContent, android.widget.TextView tvVideoContentTitle, android.widget.TextView tvVideoContentIntroduction, android.widget.TextView btnAuto, android.widget.TextView btnToPayment, android.widget.LinearLayout layoutVideoAdvTip, android.widget.FrameLayout llVideoAdvTipIvClose, android.widget.TextView tvVideoAdvTipDesc, android.widget.TextView tvVideoAdvTipCountDown, android.widget.TextView btnVideoAdvTipButton, android.widget.LinearLayout layoutVideoAdvOutFailTip, android.widget.ImageView ivVideoAdvOutFailTipClose, android.widget.TextView btnVideoAdvOutFailContinueButton, android.widget.TextView btnVideoAdvOutFailOutButton) {
        this.rootView = rootView;
        this.ivFragmentMask = ivFragmentMask;
        this.back = back;
        this.layoutContent = layoutContent;
        this.tvVideoContentTitle = tvVideoContentTitle;
        this.tvVideoContentIntroduction = tvVideoContentIntroduction;
        this.btnAuto = btnAuto;
        this.btnToPayment = btnToPayment;
        this.layoutVideoAdvTip = layoutVideoAdvTip;
        this.llVideoAdvTipIvClose = llVideoAdvTipIvClose;
        this.tvVideoAdvTipDesc = tvVideoAdvTipDesc;
        this.tvVideoAdvTipCountDown = tvVideoAdvTipCountDown;
        this.btnVideoAdvTipButton = btnVideoAdvTipButton;
        this.layoutVideoAdvOutFailTip = layoutVideoAdvOutFailTip;
        this.ivVideoAdvOutFailTipClose = ivVideoAdvOutFailTipClose;
        this.btnVideoAdvOutFailContinueButton = btnVideoAdvOutFailContinueButton;
        this.btnVideoAdvOutFailOutButton = btnVideoAdvOutFailOutButton;
    }

    @Override
    public android.widget.FrameLayout getRoot() {
        return rootView;
    }

    public static EvsFragmentVideoAdvMaskBinding inflate(LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    public static EvsFragmentVideoAdvMaskBinding inflate(LayoutInflater inflater, ViewGroup parent, boolean attachToParent) {
        View root = inflater.inflate(R.layout.evs_fragment_video_adv_mask, parent, false);
        if (attachToParent) parent.addView(root);
        return bind(root);
    }

    public static EvsFragmentVideoAdvMaskBinding bind(View rootView) {
        android.widget.ImageView ivFragmentMask = rootView.findViewById(R.id.ivFragmentMask);
        if (ivFragmentMask == null) throw new NullPointerException("Missing required view with ID: ivFragmentMask");
        android.widget.ImageView back = rootView.findViewById(R.id.back);
        if (back == null) throw new NullPointerException("Missing required view with ID: back");
        android.widget.LinearLayout layoutContent = rootView.findViewById(R.id.layoutContent);
        if (layoutContent == null) throw new NullPointerException("Missing required view with ID: layoutContent");
        android.widget.TextView tvVideoContentTitle = rootView.findViewById(R.id.tvVideoContentTitle);
        if (tvVideoContentTitle == null) throw new NullPointerException("Missing required view with ID: tvVideoContentTitle");
        android.widget.TextView tvVideoContentIntroduction = rootView.findViewById(R.id.tvVideoContentIntroduction);
        if (tvVideoContentIntroduction == null) throw new NullPointerException("Missing required view with ID: tvVideoContentIntroduction");
        android.widget.TextView btnAuto = rootView.findViewById(R.id.btnAuto);
        if (btnAuto == null) throw new NullPointerException("Missing required view with ID: btnAuto");
        android.widget.TextView btnToPayment = rootView.findViewById(R.id.btnToPayment);
        if (btnToPayment == null) throw new NullPointerException("Missing required view with ID: btnToPayment");
        android.widget.LinearLayout layoutVideoAdvTip = rootView.findViewById(R.id.layoutVideoAdvTip);
        if (layoutVideoAdvTip == null) throw new NullPointerException("Missing required view with ID: layoutVideoAdvTip");
        android.widget.FrameLayout llVideoAdvTipIvClose = rootView.findViewById(R.id.llVideoAdvTipIvClose);
        if (llVideoAdvTipIvClose == null) throw new NullPointerException("Missing required view with ID: llVideoAdvTipIvClose");
        android.widget.TextView tvVideoAdvTipDesc = rootView.findViewById(R.id.tvVideoAdvTipDesc);
        if (tvVideoAdvTipDesc == null) throw new NullPointerException("Missing required view with ID: tvVideoAdvTipDesc");
        android.widget.TextView tvVideoAdvTipCountDown = rootView.findViewById(R.id.tvVideoAdvTipCountDown);
        if (tvVideoAdvTipCountDown == null) throw new NullPointerException("Missing required view with ID: tvVideoAdvTipCountDown");
        android.widget.TextView btnVideoAdvTipButton = rootView.findViewById(R.id.btnVideoAdvTipButton);
        if (btnVideoAdvTipButton == null) throw new NullPointerException("Missing required view with ID: btnVideoAdvTipButton");
        android.widget.LinearLayout layoutVideoAdvOutFailTip = rootView.findViewById(R.id.layoutVideoAdvOutFailTip);
        if (layoutVideoAdvOutFailTip == null) throw new NullPointerException("Missing required view with ID: layoutVideoAdvOutFailTip");
        android.widget.ImageView ivVideoAdvOutFailTipClose = rootView.findViewById(R.id.ivVideoAdvOutFailTipClose);
        if (ivVideoAdvOutFailTipClose == null) throw new NullPointerException("Missing required view with ID: ivVideoAdvOutFailTipClose");
        android.widget.TextView btnVideoAdvOutFailContinueButton = rootView.findViewById(R.id.btnVideoAdvOutFailContinueButton);
        if (btnVideoAdvOutFailContinueButton == null) throw new NullPointerException("Missing required view with ID: btnVideoAdvOutFailContinueButton");
        android.widget.TextView btnVideoAdvOutFailOutButton = rootView.findViewById(R.id.btnVideoAdvOutFailOutButton);
        if (btnVideoAdvOutFailOutButton == null) throw new NullPointerException("Missing required view with ID: btnVideoAdvOutFailOutButton");
        return new EvsFragmentVideoAdvMaskBinding((android.widget.FrameLayout) rootView, ivFragmentMask, back, layoutContent, tvVideoContentTitle, tvVideoContentIntroduction, btnAuto, btnToPayment, layoutVideoAdvTip, llVideoAdvTipIvClose, tvVideoAdvTipDesc, tvVideoAdvTipCountDown, btnVideoAdvTipButton, layoutVideoAdvOutFailTip, ivVideoAdvOutFailTipClose, btnVideoAdvOutFailContinueButton, btnVideoAdvOutFailOutButton);
    }
}
