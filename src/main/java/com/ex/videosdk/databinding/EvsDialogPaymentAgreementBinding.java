// View binding for res/layout/evs_dialog_payment_agreement.xml.xml (written to match what the build tools generate).
package com.ex.videosdk.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import androidx.viewbinding.ViewBinding;
import com.ex.videosdk.R;

public final class EvsDialogPaymentAgreementBinding implements ViewBinding {
    private final android.widget.LinearLayout rootView;
    public final android.widget.TextView tvAgreementTitle;
    public final android.widget.TextView tvAgreementContent;
    public final android.widget.TextView tvPaymentAgreementClose;

    private EvsDialogPaymentAgreementBinding(android.widget.LinearLayout rootView, android.widget.TextView tvAgreementTitle, android.widget.TextView tvAgreementContent, android.widget.TextView tvPaymentAgreementClose) {
        this.rootView = rootView;
        this.tvAgreementTitle = tvAgreementTitle;
        this.tvAgreementContent = tvAgreementContent;
        this.tvPaymentAgreementClose = tvPaymentAgreementClose;
    }

    @Override
    public android.widget.LinearLayout getRoot() {
        return rootView;
    }

    public static EvsDialogPaymentAgreementBinding inflate(LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    public static EvsDialogPaymentAgreementBinding inflate(LayoutInflater inflater, ViewGroup parent, boolean attachToParent) {
        View root = inflater.inflate(R.layout.evs_dialog_payment_agreement, parent, false);
        if (attachToParent) parent.addView(root);
        return bind(root);
    }

    public static EvsDialogPaymentAgreementBinding bind(View rootView) {
        android.widget.TextView tvAgreementTitle = rootView.findViewById(R.id.tvAgreementTitle);
        if (tvAgreementTitle == null) throw new NullPointerException("Missing required view with ID: tvAgreementTitle");
        android.widget.TextView tvAgreementContent = rootView.findViewById(R.id.tvAgreementContent);
        if (tvAgreementContent == null) throw new NullPointerException("Missing required view with ID: tvAgreementContent");
        android.widget.TextView tvPaymentAgreementClose = rootView.findViewById(R.id.tvPaymentAgreementClose);
        if (tvPaymentAgreementClose == null) throw new NullPointerException("Missing required view with ID: tvPaymentAgreementClose");
        return new EvsDialogPaymentAgreementBinding((android.widget.LinearLayout) rootView, tvAgreementTitle, tvAgreementContent, tvPaymentAgreementClose);
    }
}
