package com.lorvidor.calendar.ui;

import android.content.Context;
import android.util.AttributeSet;

import com.google.android.material.tabs.TabLayout;

/**
 * The weather pager's city dots: a TabLayout of fixed tabs that fills its width.
 */
public class FixedTabLayout extends TabLayout {
    public FixedTabLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        setTabMode(MODE_FIXED);
    }
}
