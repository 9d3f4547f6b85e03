package com.lorvidor.storelib.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;

import androidx.appcompat.widget.AppCompatButton;

/**
 * The store's rounded text button; subclasses set its background and colours.
 */
public class RoundButton extends AppCompatButton {
    public RoundButton(Context context, AttributeSet attrs) {
        super(context, attrs);
        setGravity(Gravity.CENTER);
        setAllCaps(false);
    }
}
