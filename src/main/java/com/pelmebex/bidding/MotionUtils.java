package com.pelmebex.bidding;

import android.view.MotionEvent;

public final class MotionUtils {

    /** The pointer index that an ACTION_POINTER_DOWN/UP action carries. */
    public static int getPointerIndex(int action) {
        return (action & MotionEvent.ACTION_POINTER_INDEX_MASK) >> MotionEvent.ACTION_POINTER_INDEX_SHIFT;
    }
}
