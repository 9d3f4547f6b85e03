/*
 * Shows one native express ad inside a video-feed fragment and reports its exposure. The fragment
 * gets a VideoDetailBean as JSON in its arguments, parses it in initView and then calls initAdv,
 * which builds a shared NativeExpressAdvAdapter and asks it for an ad. The loaded
 * NativeAdvInterface is kept per fragment; its AdViewListener puts the ad view into layoutAdv and
 * posts exposure data through the view model, and failures reset everything through doShowFail.
 * Two bits in mFlags track a request in flight and a finished load, and the lifecycle callbacks
 * detach the ad view on pause and stop, then reattach it or retry on resume.
 */
package com.ex.videosdk.ui.fragment

import android.os.Bundle
import android.view.View
import com.ex.videosdk.BCVideoSDK
import com.ex.videosdk.R
import com.ex.videosdk.base.AppDataHolder
import com.ex.videosdk.base.fragment.BaseFragment
import com.ex.videosdk.bean.SDKConfig
import com.ex.videosdk.bean.SDKConfigMedium
import com.ex.videosdk.bean.VideoDetailBean
import com.ex.videosdk.databinding.EvsFragmentAdvBinding
import com.ex.videosdk.domain.dto.NativeExpressAdvInitConfig
import com.ex.videosdk.ext.util.jsonToBean
import com.ex.videosdk.ext.view.visibleOrGone
import com.ex.videosdk.service.listener.OnCallbackListener
import com.ex.videosdk.ui.viewmodel.HomeVideoViewModel
import com.ex.videosdk.util.ToastUtil
import com.pelmebex.bidding.AdException
import com.pelmebex.bidding.AdViewListener
import com.pelmebex.bidding.BidError
import com.pelmebex.bidding.BiddingStrategy
import com.pelmebex.bidding.NativeAdvInterface
import com.pelmebex.bidding.NativeExpressAdapter
import com.pelmebex.bidding.NativeExpressAdvAdapter
import com.pelmebex.bidding.RoundRobinBidStrategy
import com.pelmebex.bidding.SdkLog
import com.pelmebex.bidding.SmartFragmentInitializer
import com.zjch.common.util.toJson

class AdvFragment : BaseFragment<EvsFragmentAdvBinding, HomeVideoViewModel>(),
    SmartFragmentInitializer {
    companion object {
        const val TAG = "AdvFragment"
        /**
         * Shared by every AdvFragment instance, so the activity and container passed to init are
         * those of the fragment whose init created it. It is reset to null when init throws or a
         * fragment's view is destroyed, so the next call creates it again.
         */
        private var nativeExpressAdvAdapterService: NativeExpressAdvAdapter? = null

        /**
         * Serializes the bean to JSON under the "videoDetail" key, the same key initView reads
         * back.
         */
        fun newInstance(videoDetailBean: VideoDetailBean): AdvFragment {
            val fragment = AdvFragment()
            val bundle = Bundle()
            bundle.putString("videoDetail", videoDetailBean.toJson())
            fragment.arguments = bundle
            return fragment
        }
    }

    var videoDetail: VideoDetailBean? = null
    private var isVisibles = false

    // 标记位
    private var mFlags = 0
    /**
     * mFlags holds two bits: FLAGS_LOADING_ADV while a request from initAdv is in flight,
     * FLAGS_LOAD_SUCCESS once releaseView has succeeded; doShowFail clears both.
     */
    private val FLAGS_LOADING_ADV = 0b01
    private val FLAGS_LOAD_SUCCESS = 0b10
    /**
     * Ad held by this fragment only; a newer ad replaces and destroys it, and doShowFail nulls it.
     */
    private var nativeExpressAdvService: NativeAdvInterface? = null
    /**
     * Sets the success bit only when releaseView returns true, then always clears the loading bit,
     * so mFlags 0b01 becomes 0b11 and then 0b10. Once the success bit is set, releaseView is not
     * called again. Both callers reach it only with nativeExpressAdvService assigned, which the !!
     * relies on.
     */
    private fun doShowAd() {
        if (mFlags and FLAGS_LOAD_SUCCESS != FLAGS_LOAD_SUCCESS) {
            if (!nativeExpressAdvService!!.releaseView()) {
                SdkLog.error("还未初始化1")
            } else {
                mFlags = mFlags or FLAGS_LOAD_SUCCESS
            }
        }
        mFlags = mFlags and FLAGS_LOADING_ADV.inv()
    }

    /**
     * Resets both bits and drops the ad and its stored view, so the next initAdv starts a fresh
     * request.
     */
    internal fun doShowFail() {
        mFlags = mFlags and (FLAGS_LOADING_ADV or FLAGS_LOAD_SUCCESS).inv()
        nativeExpressAdvService?.destroy()
        nativeExpressAdvService = null
        nativeExpressADView = null
    }

    /**
     * Last view given to onAdShown; the lifecycle methods check it before clearing layoutAdv and
     * add it back on resume.
     */
    var nativeExpressADView: View? = null
    /**
     * Creates the shared adapter only when none exists, so a later fragment reuses it as it is. An
     * AdException during setup leaves it null, and the method returns without requesting an ad.
     */
    private fun initAdv() {
        try {
            if (nativeExpressAdvAdapterService == null) {
                nativeExpressAdvAdapterService = NativeExpressAdvAdapter()
                val adapter: NativeExpressAdapter = BiddingStrategy()
                val adShowTypeAdapter: NativeExpressAdapter =
                    if (BCVideoSDK.instance.getAdvStrategy() == 2) {
                        RoundRobinBidStrategy()
                    } else {
                        adapter
                    }
                nativeExpressAdvAdapterService!!.setAdapter(adShowTypeAdapter)
                // Init gets the current SDKConfig, the host activity, the ad container and the
                // video's isRecommend flag.
                nativeExpressAdvAdapterService!!.init(
                    NativeExpressAdvInitConfig(
                        AppDataHolder.instance.config.value as SDKConfig,
                        requireActivity(), viewBinding.layoutAdv, videoDetail?.isRecommend
                    )
                )
            }
        } catch (initViewException: AdException) {
            SdkLog.warn("NativeExpressAdvAdapterServiceImpl initView fail, message: " + initViewException.message)
            nativeExpressAdvAdapterService = null
        }
        val nativeExpressAdvAdapter = nativeExpressAdvAdapterService ?: return

        try {
            // The loading bit blocks a second request while one is pending, for example when
            // onResume calls initAdv before the first answer arrives.
            if (mFlags and FLAGS_LOADING_ADV != 0) {
                return
            }
            mFlags = mFlags or FLAGS_LOADING_ADV
            // With an ad already loaded, only doShowAd runs instead of a new request.
            if (nativeExpressAdvService == null) {
                nativeExpressAdvAdapter.requestAd(object : OnCallbackListener<Any?> {
                    override fun onSuccess(o: Any?) {
                        onAdvLoaded(o as NativeAdvInterface)
                    }

                    private fun onAdvLoaded(advService: NativeAdvInterface) {
                        // The fragment's view was destroyed while loading, so the new ad is
                        // destroyed instead of shown.
                        if (view == null) {
                            advService.destroy()
                            return
                        }
                        // The older ad is destroyed before its reference is replaced, so only one
                        // stays alive.
                        if (nativeExpressAdvService != null) {
                            nativeExpressAdvService?.destroy()
                        }
                        nativeExpressAdvService = advService
                        nativeExpressAdvService!!.setBidListener(object : AdViewListener {
                            override fun onAdShown(nativeExpressADData: View) {
                                nativeExpressADView = nativeExpressADData
                                // 动态添加广告容器
                                if (viewBinding.layoutAdv.childCount > 0) {
                                    viewBinding.layoutAdv.removeAllViews()
                                }
                                viewBinding.layoutAdv.addView(nativeExpressADData)

                            }

                            override fun onAdClosed(nativeExpressADData: View?) {
                                doShowFail()
                                ToastUtil.show("onRenderFail")
                            }

                            override fun onError(error: BidError) {
                                doShowFail()
                                ToastUtil.show(error.getMessage())
                            }

                            // Builds the exposure report: idx becomes the video position, and a
                            // missing channel gives empty medium and placement ids.
                            override fun onAdPrepared(idx: Int, adChannel: SDKConfigMedium?) {
                                val position: Int = idx
                                val medium_id: String = adChannel?.medium_id ?: ""
                                var placement_id: String
                                // Recommended videos use recommend_placement_id, all others
                                // play_placement_id.
                                placement_id = if (videoDetail != null && videoDetail!!.isRecommend) {
                                    adChannel?.recommend_placement_id ?: ""
                                } else {
                                    adChannel?.play_placement_id ?: ""
                                }
                                // Empty when the selected recommend item is itself an ad,
                                // otherwise its video_id as text.
                                val video_id =
                                    if (AppDataHolder.instance.selectRecommendVideoDetail.value != null && AppDataHolder.instance.selectRecommendVideoDetail.value?.isAdv == true) {
                                        ""
                                    } else {
                                        AppDataHolder.instance.selectRecommendVideoDetail.value?.video_id.toString()
                                    }
                                val video_position = position.toString()
                                // location is "1" for recommended videos and "2" otherwise.
                                val location =
                                    if (videoDetail != null && videoDetail!!.isRecommend) "1" else "2"
                                val platform = "1"
                                mViewModel.postAdExposure(
                                    medium_id,
                                    placement_id,
                                    video_id,
                                    video_position,
                                    location,
                                    platform
                                )
                            }
                        })
                        doShowAd()
                    }

                    // Resets the fragment and logs the code and message; the toast is shown only
                    // while the fragment is resumed and is posted to the UI thread.
                    override fun onError(adError: AdException) {
                        doShowFail()
                        val code = adError.code
                        val message = adError.message
                        SdkLog.error("广告加载失败, 原因：code: $code, message: $message")
                        if (isVisibles) {
                            requireActivity().runOnUiThread { showLoadFailToast(this@AdvFragment, adError) }
                        }
                    }

                    private fun showLoadFailToast(
                        bannerActivity: AdvFragment?,
                        adError: AdException
                    ) {
                        // Fills the adv_load_fail string resource with the error message.
                        val errorMessage =
                            String.format(bannerActivity!!.resources.getString(R.string.adv_load_fail), adError.message)
                        ToastUtil.show(errorMessage)
                    }
                })
            } else {
                doShowAd()
            }
        } catch (showException: AdException) {
            SdkLog.warn("initView fail, message: " + showException.message)
            // Clearing the loading bit lets a later initAdv try again.
            mFlags = mFlags and FLAGS_LOADING_ADV.inv()
        }
    }

    override fun createObserver() {

    }

    override fun initSmartFragmentData(bean: VideoDetailBean) {
    }

    /**
     * The tip is visible only when isRecommend is true; a null videoDetail hides it.
     */
    override fun lazyLoadData() {
        viewBinding.apply {
            tvAdvTip.visibleOrGone(videoDetail?.isRecommend == true)
        }
    }

    override fun initView(savedInstanceState: Bundle?) {
        super.initView(savedInstanceState)
        // A missing argument gives an empty string to jsonToBean.
        val videoDetail = arguments?.getString("videoDetail") ?: ""
        this@AdvFragment.videoDetail = videoDetail.jsonToBean(VideoDetailBean::class.java)
        initAdv()
    }

    override fun onDestroyView() {
        // Detaches the ad view before doShowFail releases the ad; the shared adapter is then
        // dropped so the next initAdv builds a new one.
        if (viewBinding.layoutAdv.childCount > 0 && nativeExpressADView != null) {
            viewBinding.layoutAdv.removeAllViews()
        }
        doShowFail()
        nativeExpressAdvAdapterService = null
        super.onDestroyView()
    }

    override fun onPause() {
        super.onPause()
        // While paused the ad view is detached, and isVisibles false suppresses load-failure
        // toasts.
        if (viewBinding.layoutAdv.childCount > 0 && nativeExpressADView != null) {
            viewBinding.layoutAdv.removeAllViews()
        }
        isVisibles = false
    }

    override fun onResume() {
        super.onResume()
        isVisibles = true
        // Emptying layoutAdv first leaves the stored view without a parent, because a view that
        // already has a parent cannot be added again below.
        if (viewBinding.layoutAdv.childCount > 0 && nativeExpressADView != null) {
            viewBinding.layoutAdv.removeAllViews()
        }
        // Without the success bit the ad is requested again; otherwise the stored view, if any, is
        // put back.
        if (mFlags and FLAGS_LOAD_SUCCESS != FLAGS_LOAD_SUCCESS) {
            initAdv()
        } else {
            nativeExpressADView?.let { viewBinding.layoutAdv.addView(it) }
        }
    }

    override fun onStop() {
        // Detaches the ad view and clears visibility, as in onPause, before the superclass call.
        if (viewBinding.layoutAdv.childCount > 0 && nativeExpressADView != null) {
            viewBinding.layoutAdv.removeAllViews()
        }
        isVisibles = false
        super.onStop()

    }

    override fun isNavigation(): Boolean {
        return false
    }
}
