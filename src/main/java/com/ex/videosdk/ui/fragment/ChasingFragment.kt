/*
 * Shows the user's followed videos in a three-column grid and opens a video's detail list when an
 * item is tapped. The list loads only after the app-init callback that onResume registers: it
 * calls initData, which logs in first and then asks the view model for the list. createObserver
 * sends each list result to the adapter and the load-state view. It also keeps the list's top
 * margin in step with homeHeadHeight. When bit 1 of the state argument is set, this fragment also
 * logs into the SDK and publishes the header height itself.
 */
package com.ex.videosdk.ui.fragment

import android.os.Bundle
import android.view.View
import android.view.WindowManager
import android.widget.FrameLayout
import androidx.recyclerview.widget.GridLayoutManager
import com.ex.videosdk.BCVideoSDK
import com.ex.videosdk.base.AppDataHolder
import com.ex.videosdk.base.BCApplication
import com.ex.videosdk.base.fragment.BaseRefreshRecyclerFragment
import com.ex.videosdk.databinding.EvsFragmentChasingBinding
import com.ex.videosdk.domain.qce.open.VideoDetailParams
import com.ex.videosdk.ext.getStatusBarHeight
import com.ex.videosdk.ext.util.loadingDelay
import com.ex.videosdk.ext.view.dp2px
import com.ex.videosdk.ext.view.init
import com.ex.videosdk.service.listener.OnApiCallbackListener
import com.ex.videosdk.service.listener.OnCallbackListener
import com.ex.videosdk.ui.adapter.AdapterChasing
import com.ex.videosdk.ui.adapter.GridSpacingItemDecoration
import com.ex.videosdk.ui.viewmodel.AppViewModel
import com.ex.videosdk.ui.viewmodel.HomeVideoViewModel
import com.pelmebex.bidding.AdException
import com.pelmebex.bidding.LoginCoordinator
import com.pelmebex.bidding.SdkLog
import com.pelmebex.bidding.onItemClick
import com.zjch.common.network.base.AppException
import unnamed.LoadViewUtils

class ChasingFragment : BaseRefreshRecyclerFragment<EvsFragmentChasingBinding, HomeVideoViewModel>() {

    companion object {
        private const val PARAM_STATE = "gState"

        /**
         * Creates the fragment with state 0, so the SDK login and header-height branch in
         * createObserver is skipped.
         */
        @JvmStatic
        fun newInstance(): ChasingFragment {
            val fragment = ChasingFragment()
            val args = Bundle()
            args.putInt(PARAM_STATE, 0)
            fragment.arguments = args
            return fragment
        }

        @JvmStatic
        fun newInstance(gState: Int): ChasingFragment {
            val fragment = ChasingFragment()
            val args = Bundle()
            args.putInt(PARAM_STATE, gState)
            fragment.arguments = args
            return fragment
        }
    }

    private var mState = 0
    /**
     * True while an init callback is registered and has not yet reported. Either outcome clears
     * it, so a later resume can register again.
     */
    private var initCallbackPending = false
    /**
     * Assigned in initAdapter. It must exist before the first list result reaches the observer in
     * createObserver.
     */
    lateinit var adapterChasing: AdapterChasing

    override fun initView(savedInstanceState: Bundle?) {
        super.initView(savedInstanceState)
        mState = requireArguments().getInt(PARAM_STATE)
        // Taps on the load-state view are throttled to one per 200 ms. The fragment does not
        // navigate here; it only raises chasingEmptyClick for whatever observes it.
        loadsir = LoadViewUtils.throttleClick(200L, viewBinding.recBaseChasing.refreshBase) {
            AppDataHolder.instance.chasingEmptyClick.value = true
        }
        //创建空数据的view
        LoadViewUtils.registerEmpty(
            loadsir,
            msg = "暂无追剧，去剧单挑选几部吧",
            btnText = "去剧场",
            showIcon = false,
        )
        // Uses 0 until a header height has been published; the homeHeadHeight observer updates the
        // margin later.
        val homeHeight = AppDataHolder.instance.homeHeadHeight.value ?: 0
        setHomeHeight(homeHeight)
    }

    private fun setHomeHeight(it: Int) {
        // 根据头部高度设置列表的顶部边距
        val homeLayoutParams =
            viewBinding.recBaseChasing.root.layoutParams as FrameLayout.LayoutParams
        // For a 100 px header the top margin becomes 100 plus 10 dp converted to pixels. The cast
        // requires the list root to sit in a FrameLayout.
        homeLayoutParams.setMargins(0, it + 10.dp2px, 0, 0)
    }

    override fun initAdapter(view: View) {
        super.initAdapter(view)
        //设置分割线
        val itemDecoration = GridSpacingItemDecoration(3, 5.dp2px, true)
        adapterChasing = AdapterChasing(arrayListOf())
        adapterChasing.onItemClick { _, _, position ->
            val bean = adapterChasing.getItem(position)
            BCVideoSDK.instance.jumpVideoDetailList(
                this@ChasingFragment,
                VideoDetailParams(video_id = bean?.video_id ?: 0)
            )
        }
        viewBinding.recBaseChasing.recBase.init(
            GridLayoutManager(context, 3),
            adapterChasing
        )
        viewBinding.recBaseChasing.recBase.addItemDecoration(itemDecoration)
    }

    /**
     * Left empty because loading is driven by onResume, not by the first time the fragment becomes
     * visible.
     */
    override fun lazyLoadData() {
    }

    override fun initData(showLoading: Boolean) {
        // The list is requested only after login succeeds. A login error is ignored, so the list
        // and load state stay as they were.
        LoginCoordinator.login(object : OnApiCallbackListener<String> {
            override fun onSuccess(data: String?) {
                mViewModel.getChasingList(showLoading)
            }

            override fun onError(exception: AppException?) {
            }
        })
    }

    override fun createObserver() {
        mViewModel.liveDataChasingList.observe(viewLifecycleOwner) {
            LoadViewUtils.applyLoadResult(
                result = it,
                adapter = adapterChasing,
                loadsir = loadsir,
                recyclerView = viewBinding.recBaseChasing.recBase,
                smartRefresh = viewBinding.recBaseChasing.refreshBase,
            )
        }
        //刘海屏幕适配
        AppDataHolder.instance.homeHeadHeight.observe(viewLifecycleOwner) {
            setHomeHeight(it)
        }
        // Bitwise test of the lowest bit; for example, state 1 or 3 enters this branch.
        if ((mState and 1) == 1) {
            mViewModel.loginSDK()
            AppDataHolder.instance.initAppObserver(viewLifecycleOwner, requireContext()) {
                loadingDelay {
                    val homeHeight = BCVideoSDK.instance.mHomeHeight
                    // A value of 0 or more from the SDK is used as is. A negative value means none
                    // was set, and the status bar height is used instead.
                    if (homeHeight >= 0) {
                        AppDataHolder.instance.homeHeadHeight.setValue(homeHeight)
                    } else {
                        AppDataHolder.instance.homeHeadHeight
                            .setValue(getStatusBarHeight(mActivity))
                    }
                }
            }
        }
    }

    override fun isNavigation() = false

    /**
     * Both loading hooks are empty, so any request to show or hide a loading indicator does
     * nothing in this fragment.
     */
    override fun showLoading(message: String) {

    }

    override fun dismissLoading() {
    }

    override fun onResume() {
        super.onResume()
        // A resume registers an init callback unless one is still waiting. Once init is done, it
        // clears keep-screen-on and reloads with loading shown.
        if (initCallbackPending) return
        initCallbackPending = true
        BCApplication.addInitCallback(object : OnCallbackListener<AppViewModel> {
            override fun onSuccess(data: AppViewModel?) {
                initCallbackPending = false
                // Skips the work if the fragment is no longer attached, because requireActivity
                // would throw.
                if (!isAdded) return
                requireActivity().window.clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON)
                initData(true)
            }

            override fun onError(error: AdException?) {
                initCallbackPending = false
                // A failure is only logged. The cleared flag lets the next resume try again.
                SdkLog.error("ChasingFragment onResume error: ${error?.message}")
            }
        })
    }
}
