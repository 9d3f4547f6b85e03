package com.lorvidor.clean.ui;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.TextView;

/** The cleaners' headline text (sizes and counts). */
public class SGTextView extends TextView {
    public SGTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
