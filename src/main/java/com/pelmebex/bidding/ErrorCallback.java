package com.pelmebex.bidding;

import android.view.View;
import android.view.ViewGroup;

import com.kingja.loadsir.core.LoadLayout;

/**
 * The view target of a load-status layout: the LoadLayout takes the view's place in its parent and shows the view
 * as its success state.
 */
public class ErrorCallback implements AdContext {
    @Override
    public LoadLayout createLayout(Object target, BaseItemView.ClickCallback clickCallback) {
        View origin = (View) target;
        ViewGroup parent = (ViewGroup) origin.getParent();
        int index = parent.indexOfChild(origin);
        ViewGroup.LayoutParams layoutParams = origin.getLayoutParams();
        parent.removeView(origin);
        LoadLayout loadLayout = new LoadLayout(origin.getContext(), clickCallback);
        loadLayout.setupSuccessLayout(new AdvViewHolder(origin, origin.getContext(), clickCallback));
        parent.addView(loadLayout, index, layoutParams);
        return loadLayout;
    }

    @Override
    public boolean equals(Object target) {
        return target instanceof View;
    }

    @Override
    public int hashCode() {
        return ErrorCallback.class.hashCode();
    }
}
