/*
 * Refresh container contract whose setters return the layout itself for chaining, and which
 * exposes its underlying ViewGroup.
 */
package com.pelmebex.bidding;

import android.view.ViewGroup;

import androidx.annotation.NonNull;

/**
 * 刷新布局
 * Refresh Layout
 */
public interface RefreshLayout {
    /**
     * 结束下拉刷新
     * finish refresh
     */
    @NonNull
    RefreshLayout finishRefresh();


    /**
     * 设置本次事件是否处理嵌套滚动
     */
    @NonNull
    RefreshLayout setEnableNestedScroll(boolean enabled);


    @NonNull ViewGroup getLayout();

}
