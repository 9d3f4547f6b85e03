/*
 * Wraps an activity's current content view in a LoadLayout. createLayout takes the first child of
 * the android.R.id.content container out and makes it the LoadLayout's success layout through an
 * AdvViewHolder. It then puts the LoadLayout back at index 0 with the child's original layout
 * params.
 */
package com.pelmebex.bidding;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;

import com.kingja.loadsir.core.LoadLayout;

public class ActivityLoadLayoutFactory implements AdContext {
    @Override
    public LoadLayout createLayout(Object object, LoadCallback.ClickCallback clickCallback) {
        // The argument must be an Activity; anything else throws ClassCastException here.
        Activity activity = (Activity) object;
        ViewGroup contentParent = activity.findViewById(android.R.id.content);
        View origin = contentParent.getChildAt(0);
        contentParent.removeView(origin);
        // The params are read from the removed view so the wrapper takes the same size and
        // position rules.
        ViewGroup.LayoutParams layoutParams = origin.getLayoutParams();
        LoadLayout loadLayout = new LoadLayout(activity, clickCallback);
        AdvViewHolder advViewHolder = new AdvViewHolder(origin, activity,clickCallback);
        loadLayout.setupSuccessLayout(advViewHolder);
        contentParent.addView(loadLayout, 0, layoutParams);
        return loadLayout;
    }
    @Override
    public boolean equals(Object object) {
        // Equality is true for any Activity instance and false for everything else, including
        // another factory.
        return object instanceof Activity;
    }


}
