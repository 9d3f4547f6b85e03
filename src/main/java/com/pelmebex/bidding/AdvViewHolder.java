/*
 * View holder with layout id 0 whose show and setVisible both act on the view returned by
 * inflateView.
 */
package com.pelmebex.bidding;

import android.content.Context;
import android.view.View;

public class AdvViewHolder extends BaseItemView {

    public AdvViewHolder(View itemView, Context context, ClickCallback clickCallback) {
        super(itemView, context, clickCallback);
    }

    @Override
    public int getLayoutId() {
        return 0;
    }

    public void show() {
        inflateView().setVisibility(View.VISIBLE);
    }

    public void setVisible(boolean isVisible) {
        // Hides with INVISIBLE, not GONE, so the view keeps its layout space.
        inflateView().setVisibility(isVisible ? View.VISIBLE : View.INVISIBLE);
    }
}
