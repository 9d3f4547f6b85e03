// View binding for res/layout/evs_player_content.xml.xml (written to match what the build tools generate).
package com.ex.videosdk.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import androidx.viewbinding.ViewBinding;
import com.ex.videosdk.R;

public final class EvsPlayerContentBinding implements ViewBinding {
    private final android.widget.FrameLayout rootView;
    public final android.widget.TextView tvPlayerLike;
    public final android.widget.TextView tvPlayerCollect;
    public final android.widget.TextView tvPlayerShare;
    public final android.widget.TextView tvPlayerTitle;
    public final android.widget.TextView tvPlayerEpisode;
    public final android.widget.TextView tvWxRegistrationNumber;
    public final android.widget.TextView tvPlayerSelect;
    public final android.widget.TextView tvPlayerFastGo;
    public final android.widget.LinearLayout layoutPlayerLock;
    public final android.widget.TextView btnPlayerPay;
    public final android.widget.TextView btnPlayerAuto;

    private EvsPlayerContentBinding(android.widget.FrameLayout rootView, android.widget.TextView tvPlayerLike, android.widget.TextView tvPlayerCollect, android.widget.TextView tvPlayerShare, android.widget.TextView tvPlayerTitle, android.widget.TextView tvPlayerEpisode, android.widget.TextView tvWxRegistrationNumber, android.widget.TextView tvPlayerSelect, android.widget.TextView tvPlayerFastGo, android.widget.LinearLayout layoutPlayerLock, android.widget.TextView btnPlayerPay, android.widget.TextView btnPlayerAuto) {
        this.rootView = rootView;
        this.tvPlayerLike = tvPlayerLike;
        this.tvPlayerCollect = tvPlayerCollect;
        this.tvPlayerShare = tvPlayerShare;
        this.tvPlayerTitle = tvPlayerTitle;
        this.tvPlayerEpisode = tvPlayerEpisode;
        this.tvWxRegistrationNumber = tvWxRegistrationNumber;
        this.tvPlayerSelect = tvPlayerSelect;
        this.tvPlayerFastGo = tvPlayerFastGo;
        this.layoutPlayerLock = layoutPlayerLock;
        this.btnPlayerPay = btnPlayerPay;
        this.btnPlayerAuto = btnPlayerAuto;
    }

    @Override
    public android.widget.FrameLayout getRoot() {
        return rootView;
    }

    public static EvsPlayerContentBinding inflate(LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    public static EvsPlayerContentBinding inflate(LayoutInflater inflater, ViewGroup parent, boolean attachToParent) {
        View root = inflater.inflate(R.layout.evs_player_content, parent, false);
        if (attachToParent) parent.addView(root);
        return bind(root);
    }

    public static EvsPlayerContentBinding bind(View rootView) {
        android.widget.TextView tvPlayerLike = rootView.findViewById(R.id.tvPlayerLike);
        if (tvPlayerLike == null) throw new NullPointerException("Missing required view with ID: tvPlayerLike");
        android.widget.TextView tvPlayerCollect = rootView.findViewById(R.id.tvPlayerCollect);
        if (tvPlayerCollect == null) throw new NullPointerException("Missing required view with ID: tvPlayerCollect");
        android.widget.TextView tvPlayerShare = rootView.findViewById(R.id.tvPlayerShare);
        if (tvPlayerShare == null) throw new NullPointerException("Missing required view with ID: tvPlayerShare");
        android.widget.TextView tvPlayerTitle = rootView.findViewById(R.id.tvPlayerTitle);
        if (tvPlayerTitle == null) throw new NullPointerException("Missing required view with ID: tvPlayerTitle");
        android.widget.TextView tvPlayerEpisode = rootView.findViewById(R.id.tvPlayerEpisode);
        if (tvPlayerEpisode == null) throw new NullPointerException("Missing required view with ID: tvPlayerEpisode");
        android.widget.TextView tvWxRegistrationNumber = rootView.findViewById(R.id.tvWxRegistrationNumber);
        if (tvWxRegistrationNumber == null) throw new NullPointerException("Missing required view with ID: tvWxRegistrationNumber");
        android.widget.TextView tvPlayerSelect = rootView.findViewById(R.id.tvPlayerSelect);
        if (tvPlayerSelect == null) throw new NullPointerException("Missing required view with ID: tvPlayerSelect");
        android.widget.TextView tvPlayerFastGo = rootView.findViewById(R.id.tvPlayerFastGo);
        if (tvPlayerFastGo == null) throw new NullPointerException("Missing required view with ID: tvPlayerFastGo");
        android.widget.LinearLayout layoutPlayerLock = rootView.findViewById(R.id.layoutPlayerLock);
        if (layoutPlayerLock == null) throw new NullPointerException("Missing required view with ID: layoutPlayerLock");
        android.widget.TextView btnPlayerPay = rootView.findViewById(R.id.btnPlayerPay);
        if (btnPlayerPay == null) throw new NullPointerException("Missing required view with ID: btnPlayerPay");
        android.widget.TextView btnPlayerAuto = rootView.findViewById(R.id.btnPlayerAuto);
        if (btnPlayerAuto == null) throw new NullPointerException("Missing required view with ID: btnPlayerAuto");
        return new EvsPlayerContentBinding((android.widget.FrameLayout) rootView, tvPlayerLike, tvPlayerCollect, tvPlayerShare, tvPlayerTitle, tvPlayerEpisode, tvWxRegistrationNumber, tvPlayerSelect, tvPlayerFastGo, layoutPlayerLock, btnPlayerPay, btnPlayerAuto);
    }
}
