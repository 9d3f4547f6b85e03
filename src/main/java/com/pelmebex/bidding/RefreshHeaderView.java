/*
 * Header contract for a refresh layout: besides state changes it provides its view and mode config
 * and receives init, horizontal drag, move, release, start-animation and finish calls, with
 * onFinish returning an int and autoOpen a boolean.
 */
package com.pelmebex.bidding;

import android.view.View;

public interface RefreshHeaderView extends OnStateChangeListener {

    ModeConfig getSpinnerStyle();

    View getView();

    void onInitialized(AnimationBuilder animationBuilder, int height, int maxDragHeight);

    void onReleased(RefreshLayout refreshLayout, int height, int maxDragHeight);

    void onHorizontalDrag(float percentX, int offsetX, int offsetMax);

    void onMoving(boolean isDragging, float percent, int offset, int height, int maxDragHeight);

    boolean autoOpen(int duration, float dragRate, boolean animationOnly);

    boolean isSupportHorizontalDrag();

    int onFinish(RefreshLayout layout, boolean success);

    void onStartAnimator(RefreshLayout layout, int headerHeight, int extendHeight);

    void setPrimaryColors(int... colors);
}
