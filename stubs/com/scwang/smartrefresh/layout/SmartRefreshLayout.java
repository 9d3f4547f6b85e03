package com.scwang.smartrefresh.layout;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.scwang.smartrefresh.layout.footer.ClassicsFooter;
import com.scwang.smartrefresh.layout.header.ClassicsHeader;

import app.event.RefreshEvent;

/**
 * Stand-in for SmartRefreshLayout 1.x (pull-to-refresh; no registry serves 1.x): a vertical box of
 * header, content and footer with the called members under the names the code uses: A / z set the
 * refresh / load-more listeners, h starts a refresh, l / i finish refresh / load-more, k finishes both,
 * g puts the layout in its idle state. Content views go between the header and the footer. A drag up while no
 * content can scroll further down asks the load-more listener for more, once until i or k finishes it.
 */
public class SmartRefreshLayout extends LinearLayout implements RefreshEvent {

    public interface OnRefreshListener {
        void onRefresh(RefreshEvent layout);
    }

    public interface OnLoadMoreListener {
        void onLoadMore(RefreshEvent layout);
    }

    private OnRefreshListener refreshListener;
    private OnLoadMoreListener loadMoreListener;
    private boolean refreshing;
    private boolean loading;

    public SmartRefreshLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
    }

    @Override
    public void addView(View child, int index, ViewGroup.LayoutParams params) {
        int last = getChildCount() - 1;
        if (index < 0 && last >= 0 && getChildAt(last) instanceof ClassicsFooter) index = last;
        super.addView(child, index, params);
    }

    private float downY;

    @Override
    public boolean onInterceptTouchEvent(MotionEvent e) {
        if (e.getActionMasked() == MotionEvent.ACTION_DOWN) downY = e.getY();
        return e.getActionMasked() == MotionEvent.ACTION_MOVE && pulledUp(e);
    }

    @Override
    public boolean onTouchEvent(MotionEvent e) {
        if (e.getActionMasked() == MotionEvent.ACTION_DOWN) downY = e.getY();
        if (e.getActionMasked() == MotionEvent.ACTION_UP && pulledUp(e) && !loading && loadMoreListener != null) {
            loading = true;
            loadMoreListener.onLoadMore(this);
        }
        return true;
    }

    /** Dragged up past the touch slop while no content view can scroll further down. */
    private boolean pulledUp(MotionEvent e) {
        if (downY - e.getY() <= ViewConfiguration.get(getContext()).getScaledTouchSlop()) return false;
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            if (!(child instanceof ClassicsHeader) && !(child instanceof ClassicsFooter) && child.canScrollVertically(1)) return false;
        }
        return true;
    }

    public SmartRefreshLayout A(OnRefreshListener listener) {
        refreshListener = listener;
        return this;
    }

    public SmartRefreshLayout z(OnLoadMoreListener listener) {
        loadMoreListener = listener;
        return this;
    }

    public void g() {
        refreshing = false;
        loading = false;
    }

    public boolean h() {
        if (refreshing) return false;
        refreshing = true;
        if (refreshListener != null) refreshListener.onRefresh(this);
        return true;
    }

    public SmartRefreshLayout i(int delayed) {
        loading = false;
        return this;
    }

    public SmartRefreshLayout k() {
        refreshing = false;
        loading = false;
        return this;
    }

    public SmartRefreshLayout l(int delayed) {
        refreshing = false;
        return this;
    }
}
