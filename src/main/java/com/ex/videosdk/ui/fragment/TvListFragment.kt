package com.ex.videosdk.ui.fragment

import android.os.Bundle
import android.view.View
import android.widget.FrameLayout
import androidx.recyclerview.widget.LinearLayoutManager
import com.ex.videosdk.BCVideoSDK
import com.ex.videosdk.R
import com.ex.videosdk.base.AppDataHolder
import com.ex.videosdk.base.adapter.BaseQuickAdapter
import com.ex.videosdk.base.fragment.BaseRefreshRecyclerFragment
import com.ex.videosdk.bean.TvListBean
import com.ex.videosdk.databinding.EvsFragmentTvListBinding
import com.ex.videosdk.domain.qce.open.VideoDetailParams
import com.ex.videosdk.ext.getStatusBarHeight
import com.ex.videosdk.ext.view.dp2px
import com.ex.videosdk.ext.view.init
import com.ex.videosdk.service.listener.OnApiCallbackListener
import com.ex.videosdk.ui.adapter.AdapterTv
import com.ex.videosdk.ui.viewmodel.HomeVideoViewModel
import com.pelmebex.bidding.LoginCoordinator
import com.zjch.common.network.base.AppException
import unnamed.LoadViewUtils

/**
 * Drama menus (剧单): one row per menu with its dramas; a drama opens its detail list, "more" opens the menu's
 * detail list. Loads after login, again on pull-to-refresh.
 */
class TvListFragment : BaseRefreshRecyclerFragment<EvsFragmentTvListBinding, HomeVideoViewModel>() {

    companion object {
        private const val PARAM_STATE = "gState"

        /** gState bit 0: log in and set the head height here (standalone use). */
        @JvmStatic
        fun newInstance(gState: Int? = 0): TvListFragment {
            val fragment = TvListFragment()
            fragment.arguments = Bundle().apply { putInt(PARAM_STATE, gState ?: 0) }
            return fragment
        }
    }

    private var mState = 0
    lateinit var adapterTv: AdapterTv

    override fun initView(savedInstanceState: Bundle?) {
        super.initView(savedInstanceState)
        mState = requireArguments().getInt(PARAM_STATE)
        loadsir = LoadViewUtils.throttleClick(200L, viewBinding.recBaseTv.refreshBase) { initData(true) }
        setHomeHeight(AppDataHolder.instance.homeHeadHeight.value ?: 0)
    }

    private fun setHomeHeight(height: Int) {
        (viewBinding.recBaseTv.root.layoutParams as FrameLayout.LayoutParams).setMargins(0, height + 10.dp2px, 0, 0)
    }

    override fun initAdapter(view: View) {
        super.initAdapter(view)
        adapterTv = AdapterTv(arrayListOf()) { video, _ ->
            BCVideoSDK.instance.jumpVideoDetailList(this, VideoDetailParams(video.video_id, video.last_episode_no))
        }
        adapterTv.addOnItemChildClickListener(R.id.tvItemTvListMore, object : BaseQuickAdapter.OnItemChildClickListener {
            override fun onItemClick(adapter: BaseQuickAdapter<*, *>, view: View, position: Int) {
                val menu = adapter.getItem(position) as TvListBean.Video? ?: return
                BCVideoSDK.instance.jumpTvDetailList(this@TvListFragment, menu.menu_id)
            }
        })
        viewBinding.recBaseTv.recBase.init(LinearLayoutManager(context), adapterTv)
    }

    override fun lazyLoadData() {
        initData(true)
    }

    override fun initData(isRefresh: Boolean) {
        LoginCoordinator.login(object : OnApiCallbackListener<String> {
            override fun onSuccess(data: String?) {
                mViewModel.getTvList(isRefresh)
            }

            override fun onError(e: AppException?) {
                viewBinding.recBaseTv.refreshBase.finishRefresh()
            }
        })
    }

    override fun createObserver() {
        mViewModel.liveDataTvList.observe(viewLifecycleOwner) {
            LoadViewUtils.applyLoadResult(
                result = it,
                adapter = adapterTv,
                loadsir = loadsir,
                recyclerView = viewBinding.recBaseTv.recBase,
                smartRefresh = viewBinding.recBaseTv.refreshBase,
            )
        }
        AppDataHolder.instance.homeHeadHeight.observe(viewLifecycleOwner) {
            setHomeHeight(it)
        }
        if ((mState and 1) == 1) {
            mViewModel.loginSDK()
            AppDataHolder.instance.homeHeadHeight.value = getStatusBarHeight(mActivity)
        }
    }

    override fun isNavigation() = false

    override fun showLoading(message: String) {
    }

    override fun dismissLoading() {
    }
}
