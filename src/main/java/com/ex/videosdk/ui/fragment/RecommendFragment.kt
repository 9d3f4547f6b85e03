/*
 * Shows recommended items in a ViewPager2 whose pages are either video fragments or ad fragments,
 * chosen by item type. lazyLoadData requests the first page. The adapter's load-more listener
 * requests further pages, and the list observer applies each result as a refresh, a load-more or a
 * plain append. Each time a page is selected, its item is published to
 * AppDataHolder.selectRecommendVideoDetail. Pull-to-refresh only closes its header after
 * loadingDelay and does not reload.
 */
package com.ex.videosdk.ui.fragment

import android.os.Bundle
import androidx.lifecycle.MutableLiveData
import androidx.viewpager2.widget.ViewPager2
import com.ex.videosdk.base.AppDataHolder
import com.ex.videosdk.base.adapter.viewpage2.SmartViewPager2Adapter
import com.ex.videosdk.base.fragment.BaseFragment
import com.ex.videosdk.bean.VideoDetailBean
import com.ex.videosdk.databinding.EvsFragmentRecommendBinding
import com.ex.videosdk.ext.util.loadingDelay
import com.ex.videosdk.ui.PageParamCons
import com.ex.videosdk.ui.viewmodel.HomeVideoViewModel
import unnamed.LoadViewUtils

class RecommendFragment : BaseFragment<EvsFragmentRecommendBinding, HomeVideoViewModel>() {

    companion object {
        @JvmStatic
        fun newInstance(): RecommendFragment {
            return RecommendFragment()
        }
    }


    // 初始化适配器
    private val mAdapter by lazy {
        SmartViewPager2Adapter.SmartAdapterBuilder<VideoDetailBean>(this)
            .addPage(PageParamCons.VideoAdType.VIDEO.ordinal, VideoRecommendFragment::class.java)
            .addPage(PageParamCons.VideoAdType.ADV.ordinal, AdvFragment::class.java)
            .setOffscreenLimit(15)
            .setNestedScroll(true)
            .attachTo(viewBinding.vpRecommend)
            .setData(arrayListOf())
    }

    override fun initView(savedInstanceState: Bundle?) {
        super.initView(savedInstanceState)
        // 初始化加载状态的view，点击时重新加载列表
        loadsir = LoadViewUtils.throttleClick(200L, viewBinding.vpRecommend) {
            // Tapping the load-state view reloads the list from scratch with refresh set to true.
            mViewModel.getRecommendList(true)
        }


        // 设置是否可加载/刷新
        viewBinding.refreshRecommend.setEnableLoadMore(false)
        viewBinding.refreshRecommend.setOnRefreshListener {
            // No data is fetched here; the header is simply closed after the delay.
            loadingDelay { it.finishRefresh() }
        }
        // false asks for the next page rather than a refresh.
        mAdapter.setLoadMoreListener { mViewModel.getRecommendList(false) }

        viewBinding.vpRecommend.adapter = mAdapter
        // 你若需要页面切换的回调
        viewBinding.vpRecommend.registerOnPageChangeCallback(object :
            ViewPager2.OnPageChangeCallback() {
            override fun onPageScrolled(
                position: Int,
                positionOffset: Float,
                positionOffsetPixels: Int,
            ) {
            }

            override fun onPageSelected(position: Int) {
                // The cast exposes the holder's LiveData as mutable so that the selected item can
                // be pushed to other observers.
                val bean = mAdapter.getItem(position)
                (AppDataHolder.instance.selectRecommendVideoDetail as MutableLiveData<VideoDetailBean?>).value = bean
            }

            override fun onPageScrollStateChanged(state: Int) {}

        })
    }

    override fun lazyLoadData() {
        mViewModel.getRecommendList(true)
    }

    override fun createObserver() {
        //结果监听
        mViewModel.liveDataRecommendList.observe(viewLifecycleOwner) {
            if (it.isSuccess()) {
                // A refresh replaces all data and then hands the load state to setLoadState.
                if (it.isRefresh()) {
                    mAdapter.clearData()
                    mAdapter.addData(it.getData())
                    LoadViewUtils.setLoadState(loadsir)
                } else if (it.isLoadMore()) {
                    // A load-more into an empty adapter adds data; otherwise the new items are
                    // appended after the existing ones.
                    if (mAdapter.getData().isNullOrEmpty()) {
                        mAdapter.addData(it.getData())
                    } else {
                        mAdapter.appendData(it.getData())
                    }
                    loadsir.showSuccess()
                } else {
                    // In the remaining case, data is added and load-more is finished as either
                    // complete or ended, depending on hasMore.
                    if (it.hasMore()) {
                        mAdapter.addData(it.getData())
                        mAdapter.finishLoadMoreComplete()
                        loadsir.showSuccess()
                    } else {
                        mAdapter.addData(it.getData())
                        mAdapter.finishLoadMoreEnd()
                        loadsir.showSuccess()
                    }
                }
            } else {
                // A failed first load or refresh shows the error view. A failed load-more only
                // ends load-more and leaves the current pages in place.
                if (!it.isLoadMore()) {
                    LoadViewUtils.showError(loadsir, it.getErrorMessage())
                } else {
                    mAdapter.finishLoadMoreEnd()
                }
            }
        }

        AppDataHolder.instance.homeHeadHeight.observe(viewLifecycleOwner) {
            // The refresh header is scaled down from the home header height; for example, 130 px
            // gives 100f.
            viewBinding.refreshRecommend.setHeaderHeight((it / 1.3).toFloat())
        }
    }

    override fun showLoading(message: String) {
    }

    override fun dismissLoading() {
    }

    override fun isNavigation() = false
}
