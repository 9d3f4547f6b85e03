package com.lorvidor.clean.ui;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ExpandableListView;

/** The home list of groups and tools. */
public class PinnedHeaderExpandableListView extends ExpandableListView {
    public PinnedHeaderExpandableListView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
