package com.scwang.smartrefresh.layout.footer;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.TextView;

/** Stand-in for SmartRefreshLayout's classic footer: a line of text below the content. */
public class ClassicsFooter extends TextView {
    public ClassicsFooter(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
