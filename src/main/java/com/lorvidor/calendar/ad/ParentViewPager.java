/*
 * A ViewPager whose setCurrentItem overloads drop indices outside the adapter's range and record
 * in pageChanged when a valid index differs from the current page; the one-argument form never
 * smooth-scrolls.
 */
package com.lorvidor.calendar.ad;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import androidx.viewpager.widget.ViewPager;

public class ParentViewPager extends ViewPager {
    private boolean pageChanged = false;

    protected ParentViewPager() {
        super(null);
    }

    public ParentViewPager(Context context) {
        super(context);
    }

    public ParentViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setCallBack(ScrollCallBack callBack) {
    }

    @Override
    public void setCurrentItem(int item) {
        // Passes through the two-argument overload, so this jump is immediate and gets the same
        // range check.
        setCurrentItem(item, false);
    }

    @Override
    protected boolean canScroll(View v, boolean checkV, int dx, int x, int y) {
        throw null;
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        return super.onInterceptTouchEvent(ev);
    }

    public interface ScrollCallBack {
    }

    @Override
    public void setCurrentItem(int item, boolean smoothScroll) {
        // An adapter must be set before calling this; with 3 pages, item -1 or 3 returns with no
        // change.
        if (item < 0 || item >= getAdapter().getCount()) return;
        if (item != getCurrentItem()) {
            pageChanged = true;
        }
        super.setCurrentItem(item, smoothScroll);
    }
}
