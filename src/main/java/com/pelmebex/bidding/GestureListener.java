package com.pelmebex.bidding;

/** Drag, fling and pinch-scale callbacks of TouchGestureDetector. */
public interface GestureListener {
    void onDrag(float dx, float dy);

    void onFling(float startX, float startY, float velocityX, float velocityY);

    void onScale(float scaleFactor, float focusX, float focusY);
}
