package com.lorvidor.clean.ui;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.LinearLayout;

/**
 * A header over content: dragging up shrinks the header to nothing, dragging down restores it,
 * unless the listener says the content wants the touch.
 */
public class StickyLayout extends LinearLayout {
    public interface GiveUpTouchEventListener {
        boolean canGiveUpTouchEvent(MotionEvent event);
    }

    public interface HeightChangeListener {
        void onHeightChanged(float height);
    }

    private GiveUpTouchEventListener giveUpListener;
    private HeightChangeListener heightListener;
    private boolean sticky = true;
    private int originalHeaderHeight;
    private float lastY;

    public StickyLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
    }

    public void setOnGiveUpTouchEventListener(GiveUpTouchEventListener l) {
        giveUpListener = l;
    }

    public void setHeightChangeListener(HeightChangeListener l) {
        heightListener = l;
    }

    public void setSticky(boolean sticky) {
        this.sticky = sticky;
    }

    public int getOriginalHeaderHeight() {
        return originalHeaderHeight;
    }

    private View header() {
        return getChildCount() > 0 ? getChildAt(0) : null;
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        super.onLayout(changed, l, t, r, b);
        View h = header();
        if (originalHeaderHeight == 0 && h != null) originalHeaderHeight = h.getMeasuredHeight();
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        if (ev.getAction() == MotionEvent.ACTION_DOWN) lastY = ev.getY();
        if (ev.getAction() == MotionEvent.ACTION_MOVE && sticky && header() != null) {
            float dy = ev.getY() - lastY;
            int h = header().getHeight();
            if (dy < 0 && h > 0) return true;
            if (dy > 0 && h < originalHeaderHeight && (giveUpListener == null || giveUpListener.canGiveUpTouchEvent(ev))) return true;
        }
        return false;
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        View h = header();
        if (h != null && ev.getAction() == MotionEvent.ACTION_MOVE) {
            int height = (int) Math.max(0, Math.min(originalHeaderHeight, h.getHeight() + ev.getY() - lastY));
            h.getLayoutParams().height = height;
            h.requestLayout();
            if (heightListener != null) heightListener.onHeightChanged(height);
        }
        lastY = ev.getY();
        return true;
    }
}
