/*
 * Connects a SmartRefreshLayout with id refresh_base to the subclass's initData. Pull-to-refresh
 * calls initData(true) and load-more calls initData(false). Wiring happens in onViewCreated after
 * the base setup, so the view must already be inflated.
 */
package com.ex.videosdk.base.fragment

import android.os.Bundle
import android.view.View
import androidx.viewbinding.ViewBinding
import com.ex.videosdk.R
import com.ex.videosdk.base.viewmodel.BaseViewModel
import com.ex.videosdk.refresh.SmartRefreshLayout

/**
 * MVVM：Base （刷新，RecyclerView，ViewModel）
 */
abstract class BaseRefreshRecyclerFragment<VB : ViewBinding, VM : BaseViewModel> : BaseFragment<VB,VM>(){

    /**
     * This stays null until initAdapter runs, and stays null if the layout has no refresh_base
     * view. The safe calls then skip the listener setup.
     */
    var mRefreshLayout: SmartRefreshLayout? = null

    /**
     * Overrides should call super, or the refresh and load-more listeners are never set.
     */
    open fun initAdapter(view: View) {
        mRefreshLayout = view.findViewById(R.id.refresh_base)
        mRefreshLayout?.setOnLoadMoreListener { initData(isRefresh = false) }
        mRefreshLayout?.setOnRefreshListener { initData(isRefresh = true) }
    }

    /*************************************************************************************************************************************************************************************************************************************************
     * 所有 子类 必须实现的方法
     */

    abstract fun initData(isRefresh: Boolean = true)

    override fun initView(savedInstanceState: Bundle?) {
        super.initView(savedInstanceState)
    }

    /**
     * This does nothing here, so any lazy loading is up to subclasses.
     */
    override fun lazyLoadData() {

    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // This runs after super.onViewCreated, so the view hierarchy from the binding exists when
        // findViewById runs.
        initAdapter(view)
    }

}
