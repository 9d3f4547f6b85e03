package com.ex.videosdk.base.activity

import android.os.Bundle
import androidx.viewbinding.ViewBinding
import com.ex.videosdk.R
import com.ex.videosdk.base.viewmodel.BaseViewModel
import com.ex.videosdk.refresh.SmartRefreshLayout

/**
 * BaseRefreshRecyclerActivity 是一个抽象类，专门用于处理带有下拉刷新和上拉加载功能的 RecyclerView 页面。
 * 该类继承自 BaseActivity，提供了 ViewBinding 和 ViewModel 的基本支持。
 *
 * 使用时需要实现以下方法：
 * - `initData(refresh: Boolean)`：用于处理数据的加载或刷新操作。
 * 可按需重写 `initAdapter()` 进行相关设置。
 *
 * @param VB 视图绑定类型，继承自 ViewBinding
 * @param VM 视图模型类型，继承自 BaseViewModel
 */
abstract class BaseRefreshRecyclerActivity<VB: ViewBinding ,VM : BaseViewModel> : BaseActivity<VB ,VM>() {
    /**
     * 初始化刷新控件
     * 为 refresh_base 设置上拉加载与下拉刷新监听，子类可重写。
     */
    open fun initAdapter(){
        // The subclass layout must contain a SmartRefreshLayout with id refresh_base; without it
        // this lookup yields null and the listener calls below throw.
        val refresh = findViewById<SmartRefreshLayout>(R.id.refresh_base)

        //加载更多
        refresh.setOnLoadMoreListener {
            // false marks a load-more request, as opposed to a full refresh.
            initData(false)
        }

        //刷新数据
        refresh.setOnRefreshListener {
            initData(true)
        }
    }

    /**
     * 初始化视图后，调用 adapter 初始化方法
     * 在父类视图初始化之后，调用 `initAdapter()`。
     * @param savedInstanceState 可选的 Activity 状态包
     */
    override fun initView(savedInstanceState: Bundle?) {
        // super runs first so the loading dialog exists before any refresh callback can trigger
        // loading.
        super.initView(savedInstanceState)
        initAdapter()
    }

    /**
     * 抽象方法，用于初始化数据并处理下拉刷新或上拉加载逻辑。
     * 子类必须实现，根据请求状态（刷新或加载更多）更新数据。
     *
     * @param refresh 表示是否为刷新请求
     */
    abstract fun initData(refresh: Boolean = true)

}
