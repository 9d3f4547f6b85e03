package com.ex.videosdk.refresh

import android.content.Context
import android.util.AttributeSet
import android.widget.FrameLayout

/**
 * 下拉刷新、上拉加载的容器（只保留调用到的部分）：刷新与加载更多交给监听，finish* 结束对应状态。
 */
open class SmartRefreshLayout @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) :
    FrameLayout(context, attrs) {

    private var refreshListener: ((SmartRefreshLayout) -> Unit)? = null
    private var loadMoreListener: ((SmartRefreshLayout) -> Unit)? = null
    var isRefreshing = false
        private set
    var isLoading = false
        private set
    var isNoMoreData = false
        private set
    private var enableLoadMore = true

    fun setOnRefreshListener(listener: (SmartRefreshLayout) -> Unit): SmartRefreshLayout {
        refreshListener = listener
        return this
    }

    fun setOnLoadMoreListener(listener: (SmartRefreshLayout) -> Unit): SmartRefreshLayout {
        loadMoreListener = listener
        return this
    }

    fun setEnableLoadMore(enabled: Boolean): SmartRefreshLayout {
        enableLoadMore = enabled
        return this
    }

    fun setHeaderHeight(height: Float): SmartRefreshLayout = this

    /** 开始刷新（如下拉到位） */
    fun autoRefresh(): Boolean {
        if (isRefreshing) return false
        isRefreshing = true
        isNoMoreData = false
        refreshListener?.invoke(this)
        return true
    }

    /** 开始加载更多（如滑到底） */
    fun autoLoadMore(): Boolean {
        if (!enableLoadMore || isLoading || isNoMoreData) return false
        isLoading = true
        loadMoreListener?.invoke(this)
        return true
    }

    fun finishRefresh(): SmartRefreshLayout {
        isRefreshing = false
        return this
    }

    fun finishLoadMore(): SmartRefreshLayout {
        isLoading = false
        return this
    }

    fun finishLoadMoreWithNoMoreData(): SmartRefreshLayout {
        isLoading = false
        isNoMoreData = true
        return this
    }
}
