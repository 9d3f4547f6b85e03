/*
 * Shows the user's orders as a paged vertical list. The adapter created in initAdapter is used by
 * initData's callback, so initData must not run before initAdapter. Each request goes through the
 * application-wide BCApplication.gApiViewModelInstance, not this screen's OrderViewModel. The
 * result comes back through an OnApiCallbackListener. The mPage field is shared across requests
 * and advances only on success, so a page that fails is requested again next time.
 */
package com.ex.videosdk.ui.activity

import android.os.Bundle
import android.widget.FrameLayout
import androidx.recyclerview.widget.LinearLayoutManager
import com.ex.videosdk.base.BCApplication
import com.ex.videosdk.base.activity.BaseRefreshRecyclerActivity
import com.ex.videosdk.bean.PageListBean
import com.ex.videosdk.bean.order.OrderListItemBean
import com.ex.videosdk.databinding.EvsActivityOrderListBinding
import com.ex.videosdk.ext.getStatusBarHeight
import com.ex.videosdk.ext.statusBarLight
import com.ex.videosdk.ext.view.init
import com.ex.videosdk.service.listener.OnApiCallbackListener
import com.ex.videosdk.ui.adapter.OrderListAdapter
import com.ex.videosdk.ui.viewmodel.OrderViewModel
import com.zjch.common.network.base.AppException
import unnamed.LoadViewUtils
import unnamed.LoadViewUtils.throttleClick

class OrderListActivity :
    BaseRefreshRecyclerActivity<EvsActivityOrderListBinding, OrderViewModel>() {
    /**
     * Set in initAdapter; reading it earlier throws because it is lateinit.
     */
    private lateinit var mOrderListAdapter: OrderListAdapter
    override fun showLoading(message: String) {
    }

    override fun dismissLoading() {
    }

    override fun createObserver() {
    }

    override fun initAdapter() {
        super.initAdapter()
        mOrderListAdapter = OrderListAdapter(arrayListOf())
        viewBinding.baseRecOrderList.recBase.init(LinearLayoutManager(this), mOrderListAdapter)
    }

    override fun initClick() {
    }

    /**
     * Next page number to request.
     */
    private var mPage = 1

    /**
     * Loads the user's orders from pay/order/list: a refresh starts again at page 1 and replaces
     * the rows, a load-more appends the next page.
     */
    override fun initData(isRefresh: Boolean) {
        if (isRefresh) mPage = 1
        BCApplication.gApiViewModelInstance.getOrderList(mPage, object : OnApiCallbackListener<PageListBean<OrderListItemBean>> {
            override fun onSuccess(data: PageListBean<OrderListItemBean>) {
                if (isRefresh) mOrderListAdapter.submitList(data.list) else mOrderListAdapter.addAll(data.list)
                // Worked example: a refresh asks for page 1, and on success mPage becomes 2, so
                // the next load-more asks for page 2.
                mPage++
            }

            override fun onError(e: AppException) {
                // A null errorMsg is shown as empty text.
                LoadViewUtils.showError(loadsir, e.errorMsg ?: "")
            }
        })
    }

    override fun initView(savedInstanceState: Bundle?) {
        super.initView(savedInstanceState)
        // Taps on the load-state view over the list trigger a full refresh, throttled to one every
        // 200 ms.
        loadsir = throttleClick(200L, viewBinding.baseRecOrderList.recBase) {
            initData(true)
        }
        viewBinding.head.run {
            (layoutParams as FrameLayout.LayoutParams).run{
                // The header grows by the status bar height so it also covers the area under the
                // status bar.
                height += getStatusBarHeight(this@OrderListActivity)}
        }
        statusBarLight(true)
        initData(true)
    }
}
