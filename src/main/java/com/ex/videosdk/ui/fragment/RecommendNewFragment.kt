/*
 * Shows a vertically paging feed of recommended videos, fetching pages through the view model only
 * after a login call succeeds, and inserting ad placeholders into each page before handing it to
 * the pager adapter. currentPlayingPosition is the shared state. The page-change callback sets it,
 * and pause, resume, the lifecycle hooks and the LiveData observers read it to find the cached
 * child fragment to pause, resume or update. Shared AppDataHolder values, such as the stop flag,
 * the play-end flag, the selected details and the header height, drive playback from outside the
 * fragment. Bit 0 of the gState argument decides whether createObserver also runs SDK login and
 * app observer setup.
 */
package com.ex.videosdk.ui.fragment

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.WindowManager
import androidx.viewpager2.widget.ViewPager2
import com.ex.videosdk.BCVideoSDK
import com.ex.videosdk.base.AppDataHolder
import com.ex.videosdk.base.fragment.BaseFragment
import com.ex.videosdk.bean.VideoDetailBean
import com.ex.videosdk.dao.VideoInformDaoEntity
import com.ex.videosdk.databinding.EvsFragmentRecommendNewBinding
import com.ex.videosdk.domain.qce.open.VideoDetailParams
import com.ex.videosdk.domain.qce.open.VideoStartParams
import com.ex.videosdk.ext.getStatusBarHeight
import com.ex.videosdk.ext.util.loadingDelay
import com.ex.videosdk.service.listener.OnApiCallbackListener
import com.ex.videosdk.ui.PageParamCons.HomeTab
import com.ex.videosdk.ui.adapter.VideoRecommendPagerAdapter
import com.ex.videosdk.ui.viewmodel.HomeVideoViewModel
import com.pelmebex.bidding.LoginCoordinator
import com.pelmebex.bidding.VideoInformRepository
import com.zjch.common.network.base.AppException
import unnamed.LoadViewUtils

class RecommendNewFragment : BaseFragment<EvsFragmentRecommendNewBinding, HomeVideoViewModel>() {

    /**
     * Starts with an empty list. Only the list observer fills it, through replaceData and
     * appendData, and refresh empties it with clearData.
     */
    private val mAdapter: VideoRecommendPagerAdapter by lazy {
        VideoRecommendPagerAdapter(this, ArrayList())
    }

    // gState位掩码
    // 第0位(值1): 1=调用loginSDK与initAppObserver, 0=跳过
    private var mState: Int = 0

    companion object {
        /**
         * Both factories write this key, so requireArguments in initView always finds a value for
         * fragments built through them.
         */
        private const val PARAM_STATE = "gState"

        /**
         * Stores 0, so bit 0 is clear and createObserver skips loginSDK and initAppObserver.
         */
        @JvmStatic
        fun newInstance() = RecommendNewFragment().apply {
            arguments = Bundle().apply {
                putInt(PARAM_STATE, 0)
            }
        }

        /**
         * Stores gState unchanged, and only bit 0 is read: for example, 3 runs the login setup and
         * 2 does not.
         */
        @JvmStatic
        fun newInstance(gState: Int) = RecommendNewFragment().apply {
            arguments = Bundle().apply {
                putInt(PARAM_STATE, gState)
            }
        }

    }

    /**
     * 当前正在播放的视频下标
     */
    var currentPlayingPosition = -1

    /**
     * Returns a fragment only when pos is inside the list, the item is not an ad placeholder, and
     * the adapter holds a cached VideoRecommFragment there. Otherwise it returns null, so callers
     * use ?. and do nothing for ads or pages not yet created.
     */
    fun getVideoRecommFragment(pos: Int): VideoRecommFragment?{
        if (pos >=0 && pos < mAdapter.videoDetailList.size) {
            if (mAdapter.videoDetailList[pos].isAdv) return null
            if (mAdapter.getCachedFragment(pos) == null) return null
            if (mAdapter.getCachedFragment(pos) is VideoRecommFragment) {
                return (mAdapter.getCachedFragment(pos) as VideoRecommFragment)
            }
        }
        return null
    }

    override fun initView(savedInstanceState: Bundle?) {
        super.initView(savedInstanceState)
        mState = requireArguments().getInt(PARAM_STATE)
        // The block given here logs in and then requests the first page with refresh set to true.
        // The returned holder is kept in loadsir, which the list observer switches between the
        // empty, error and success states.
        loadsir = LoadViewUtils.throttleClick(200L, viewBinding.vpRecommend) {
            LoginCoordinator.login(object : OnApiCallbackListener<String?> {
                override fun onSuccess(data: String?) {
                    mViewModel.getRecommendList(true)
                }

                override fun onError(e: AppException) {}
            })
        }
        // Pull-to-refresh resets the ad counter so ad gaps restart from the new first item, pauses
        // the playing video, and clears the adapter before reloading. The spinner stops here only
        // when login fails; on success the list observer stops it.
        viewBinding.refreshRecommend.setOnRefreshListener {
            LoginCoordinator.login(object : OnApiCallbackListener<String?> {
                override fun onSuccess(data: String?) {
                    mViewModel.advCounter = 0
                    val videoRecommFragment = getVideoRecommFragment(currentPlayingPosition)
                    videoRecommFragment?.let {
                        it.pauseVideo()
                    }
                    mAdapter.clearData()
                    mViewModel.getRecommendList(true)
                }

                override fun onError(e: AppException) {
                    viewBinding.refreshRecommend.isRefreshing = false
                }
            })
        }
        // ViewPager2 keeps up to three pages attached on each side of the current one.
        viewBinding.vpRecommend.offscreenPageLimit = 3
        viewBinding.vpRecommend.adapter = mAdapter
        viewBinding.vpRecommend.orientation = ViewPager2.ORIENTATION_VERTICAL
        viewBinding.vpRecommend.registerOnPageChangeCallback(object : ViewPager2.OnPageChangeCallback(){
            override fun onPageSelected(position: Int) {
                super.onPageSelected(position)
                // Positions outside the list are ignored, which covers the moment after clearData
                // empties it.
                if (position >= mAdapter.videoDetailList.size || position < 0) return

                val videoDetailBean = mAdapter.videoDetailList[position]
                // Ad placeholders are never published as the selected recommend detail, so
                // observers of that value only see real videos from this path.
                if (!videoDetailBean.isAdv) {
                    AppDataHolder.instance.selectRecommendVideoDetail.value = videoDetailBean
                }
                // Pauses the previous page before the new one starts. This is skipped on the first
                // selection, when the position is still -1, and when the same page is selected
                // again.
                if (currentPlayingPosition >= 0 && currentPlayingPosition != position) {
                    val videoRecommFragment = getVideoRecommFragment(currentPlayingPosition)
                    videoRecommFragment?.let {
                        it.pauseVideo()
                    }
                }
                // Resume and onStart happen only while the Recommend tab is current and the stop
                // flag is not 1, with null counting as playing. Resetting video_is_end to 0 lets
                // videoPlay resume this item later.
                if (AppDataHolder.instance.homeCurrentFragment == HomeTab.Recommend) {
                    val isStop = AppDataHolder.instance.videoIsStop.value
                    if (isStop == null || isStop != 1) {
                        mAdapter.videoDetailList[position].video_is_end = 0
                        val videoRecommFragmentSelected = getVideoRecommFragment(position)
                        videoRecommFragmentSelected?.let {
                            it.resumeVideo()
                        }
                        // The report is sent for ad placeholders too, with isAdv true and the
                        // other fields taken from the placeholder bean.
                        BCVideoSDK.instance.videoCallbackListener?.onStart(
                            VideoStartParams(
                                1,
                                videoDetailBean.video_id, videoDetailBean.video_title,
                                videoDetailBean.recommend_material_id,
                                videoDetailBean.episode_no, videoDetailBean.is_lock,
                                videoDetailBean.isAdv
                            )
                        )
                    }
                }
                // Updated only after the pause check above, which needs the previous value.
                currentPlayingPosition = position
                // 加载更多
                if (position == mAdapter.videoDetailList.size - 2) {
                    // Triggers on the second-to-last item: with 10 items, selecting position 8
                    // requests the next page with refresh false.
                    LoginCoordinator.login(object : OnApiCallbackListener<String?> {
                        override fun onSuccess(data: String?) {
                            mViewModel.getRecommendList(false)
                        }

                        override fun onError(e: AppException) {}
                    })
                }
                // 播放记录
                if (mAdapter.videoDetailList[currentPlayingPosition].recommend_material_id != null &&
                    mAdapter.videoDetailList[currentPlayingPosition].recommend_material_id > 0
                ) {
                    // A play record is requested only for items whose recommend_material_id is
                    // positive. Here currentPlayingPosition already equals position.
                    LoginCoordinator.login(object : OnApiCallbackListener<String> {
                        override fun onSuccess(data: String) {
                            mViewModel.getVideoPlayRecord(
                                videoDetailBean.video_id.toString(), videoDetailBean.episode_no,
                                videoDetailBean.recommend_material_id
                            )
                        }
                        override fun onError(e: AppException) {}
                    })
                }
            }
        })
    }

    /**
     * Pauses the current video. When the selected recommend detail has a positive episode number,
     * the adapter item has is_lock 1, and the view model reports the episode as not unlocked
     * locally, it saves an inform record with the playback time. The lock check uses the adapter
     * item, while the saved video id and episode come from selectRecommendVideoDetail.
     */
    private fun videoPause(){
        if (currentPlayingPosition >= 0) {
            val videoRecommFragment = getVideoRecommFragment(currentPlayingPosition)
            videoRecommFragment?.let {
                it.pauseVideo()
            }
            val videoRecommFragmentCurrent = getVideoRecommFragment(currentPlayingPosition)
            videoRecommFragmentCurrent?.let {
                if (AppDataHolder.instance.selectRecommendVideoDetail.value?.episode_no != null &&
                    AppDataHolder.instance.selectRecommendVideoDetail.value?.episode_no?.toInt() as Int> 0) {
                    if (mAdapter.videoDetailList[currentPlayingPosition].is_lock == 1 &&
                        !mViewModel.checkEpisodeLocalIsUnLock(
                            mAdapter.videoDetailList[currentPlayingPosition].video_id,
                            mAdapter.videoDetailList[currentPlayingPosition].episode_no
                        )) {
                        // A missing video id or episode number falls back to 0 in the saved
                        // record.
                        VideoInformRepository.saveVideoInform(
                            VideoInformDaoEntity(AppDataHolder.instance.selectRecommendVideoDetail.value?.video_id?.toLong() ?: 0,
                                BCVideoSDK.instance.getUserId(), videoRecommFragmentCurrent.getCurrentTime().toLong(),
                                AppDataHolder.instance.selectRecommendVideoDetail.value?.episode_no?.toInt() ?: 0,""))
                    }
                }
            }
        }
    }

    /**
     * Acts only for an in-range position while the Recommend tab is current. An item with
     * video_is_end 1 is not resumed, so onResume or clearing the stop flag does not restart a
     * finished video.
     */
    private fun videoPlay(){
        if (currentPlayingPosition >= 0 && currentPlayingPosition < mAdapter.videoDetailList.size &&
            AppDataHolder.instance.homeCurrentFragment == HomeTab.Recommend) {
            if (mAdapter.videoDetailList[currentPlayingPosition].recommend_material_id != null &&
                mAdapter.videoDetailList[currentPlayingPosition].recommend_material_id > 0) {
                LoginCoordinator.login(object : OnApiCallbackListener<String?> {
                    override fun onSuccess(data: String?) {
                        mViewModel.getVideoPlayRecord(
                            mAdapter.videoDetailList[currentPlayingPosition].video_id.toString(),
                            mAdapter.videoDetailList[currentPlayingPosition].episode_no,
                            mAdapter.videoDetailList[currentPlayingPosition].recommend_material_id
                        )
                    }

                    override fun onError(e: AppException) {}
                })
            }
            if (mAdapter.videoDetailList[currentPlayingPosition].video_is_end != 1) {
                val videoRecommFragment = getVideoRecommFragment(currentPlayingPosition)
                videoRecommFragment?.let {
                    it.resumeVideo()
                }
            }
        }
    }

    // 每隔recommend_ad_gap条视频插入一条广告占位
    private fun setAdvData(videoDetailData: List<VideoDetailBean>) : List<VideoDetailBean>{
        // Returns the input unchanged unless a config exists, is_flow_placement is 1 and
        // recommend_ad_gap is positive.
        if (AppDataHolder.instance.config.value != null &&
            AppDataHolder.instance.config.value?.is_flow_placement == 1 &&
            (AppDataHolder.instance.config.value?.recommend_ad_gap ?: 0) > 0) {
            val list: MutableList<VideoDetailBean> = mutableListOf()
            for (videoDetailBean in videoDetailData) {
                // advCounter lives in the view model and persists across pages, so gaps continue
                // over appended pages. With gap 3 and a counter of 0, the items A to G come out as
                // A B C ad D E F ad G: the counter reaches 3 before D, so an ad is added, the
                // counter resets to 0, and D brings it to 1.
                synchronized(RecommendNewFragment::class.java) {
                    if (mViewModel.advCounter % AppDataHolder.instance.config.value?.recommend_ad_gap!! == 0 &&
                        mViewModel.advCounter != 0
                    ) {
                        list.add(
                            VideoDetailBean(
                                isAdv = true,
                                is_advanced = true
                            )
                        )
                        if (mViewModel.advCounter != 0) {
                            mViewModel.advCounter = 0
                        }
                    }
                    list.add(videoDetailBean)
                    mViewModel.advCounter++
                }
            }
            return list
        }
        return videoDetailData
    }

    override fun isNavigation(): Boolean {
        return false
    }

    /**
     * The first load also logs in first and asks for the first page. It does not reset advCounter.
     */
    override fun lazyLoadData() {
        LoginCoordinator.login(object : OnApiCallbackListener<String?> {
            override fun onSuccess(data: String?) {
                mViewModel.getRecommendList(true)
            }

            override fun onError(e: AppException) {}
        })
    }

    /**
     * Keeps the screen on while the fragment is resumed, and resumes playback unless the stop flag
     * is 1.
     */
    override fun onResume() {
        super.onResume()
        requireActivity().window.addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON)
        val isStop = AppDataHolder.instance.videoIsStop.value
        if (isStop == null || isStop != 1) {
            videoPlay()
        }
    }

    /**
     * Clears the keep-screen-on flag, then pauses through videoPause, which may also save an
     * inform record.
     */
    override fun onPause() {
        super.onPause()
        requireActivity().window.clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON)
        videoPause()
    }

    /**
     * Left empty, so loading state shows only through loadsir and the refresh spinner.
     */
    override fun showLoading(message: String) {
    }

    override fun dismissLoading() {
    }

    override fun createObserver() {
        // 视频推荐列表返回结果
        mViewModel.liveDataRecommendList.observe(viewLifecycleOwner) {
            // Stops the spinner for every result, success or failure.
            viewBinding.refreshRecommend.isRefreshing = false
            if (it.isSuccess()) {
                // An empty first page shows the empty state and leaves the adapter untouched.
                if (it.isFirstPageEmpty()) {
                    LoadViewUtils.registerEmpty(loadsir)
                } else {
                    if (it.isRefresh()) {
                        // A refresh replaces the whole list. The position becomes 0 only while it
                        // is still -1, so a restored or earlier position is kept.
                        mAdapter.replaceData(setAdvData(it.items()))
                        if (mAdapter.videoDetailList.size > 0 && currentPlayingPosition == -1) {
                            currentPlayingPosition = 0
                        }
                        loadsir.showSuccess()
                    } else if (!it.isEnd()) {
                        mAdapter.appendData(setAdvData(it.items()))
                        loadsir.showSuccess()
                    } else {
                        mAdapter.appendData(setAdvData(it.items()))
                        loadsir.showSuccess()
                    }
                }
            } else {
                // Failed load-more results show nothing; only a failed refresh shows the error
                // with its message.
                if (it.isRefresh()) {
                    LoadViewUtils.showError(loadsir, it.message())
                }
            }
        }
        // 首页头部的高度
        AppDataHolder.instance.homeHeadHeight.observe(viewLifecycleOwner) {
            // The spinner's pull ends at the header height, so it shows below the home header.
            viewBinding.refreshRecommend.setProgressViewOffset(true, 0, it)
        }
        // 视频详情变化时更新当前项
        AppDataHolder.instance.selectVideoDetail.observe(viewLifecycleOwner) {
            // Writes the new detail into the adapter list at the current position and passes it to
            // that page's fragment, if one is cached.
            if (currentPlayingPosition > 0 && currentPlayingPosition < mAdapter.videoDetailList.size) {
                mAdapter.videoDetailList[currentPlayingPosition] = it
                val videoRecommFragment = getVideoRecommFragment(currentPlayingPosition)
                videoRecommFragment?.setCurrentVideoDetail(it)
            }
        }
        // 监听视频是否播放结束
        AppDataHolder.instance.recommendVideoIsPlayEnd.observe(viewLifecycleOwner) {
            // On play end, marks the item ended so videoPlay will not resume it. The current
            // playback time is read now, before the asynchronous login, and sent with the material
            // click only when the material id is positive.
            if (it && currentPlayingPosition >= 0 && currentPlayingPosition < mAdapter.videoDetailList.size) {
                mAdapter.videoDetailList[currentPlayingPosition].video_is_end = 1
                val videoDetailBean = mAdapter.videoDetailList[currentPlayingPosition]
                // 视频点击设置素材
                if (videoDetailBean.recommend_material_id != null && videoDetailBean.recommend_material_id > 0) {
                    var currentTime = 0
                    if (getVideoRecommFragment(currentPlayingPosition) != null) {
                        currentTime = getVideoRecommFragment(
                            currentPlayingPosition
                        )!!.getCurrentTime().toInt()
                    }
                    LoginCoordinator.login(object : OnApiCallbackListener<String?> {
                        override fun onSuccess(data: String?) {
                            mViewModel.setMaterialClick(
                                videoDetailBean.recommend_material_id,
                                currentTime
                            )
                        }
                        override fun onError(e: AppException) {}
                    })
                }
                // Opens the detail list at the current item's last_episode_no.
                BCVideoSDK.instance.jumpVideoDetailList(this, VideoDetailParams(
                    mAdapter.videoDetailList[currentPlayingPosition].video_id,
                    mAdapter.videoDetailList[currentPlayingPosition].last_episode_no), true)
            }
        }
        // 视频详情
        AppDataHolder.instance.selectRecommendVideoDetail.observe(viewLifecycleOwner){
            // episodeNoNum resets to 0 when no video detail is selected or the newly selected
            // recommend video has a different video_id. The same video keeps its episode count.
            if (AppDataHolder.instance.selectVideoDetail.value != null) {
                if (it.video_id != AppDataHolder.instance.selectVideoDetail.value?.video_id) {
                    AppDataHolder.instance.episodeNoNum.value = 0
                }
            } else {
                AppDataHolder.instance.episodeNoNum.value = 0
            }
        }
        // 根据gState位掩码控制登录和初始化
        if ((mState and 1) == 1) {
            mViewModel.loginSDK()
            AppDataHolder.instance.initAppObserver(viewLifecycleOwner, requireContext()){
                val params = BCVideoSDK.instance
                if (params.mHomeHeight >= 0) {
                    AppDataHolder.instance.homeHeadHeight.value = params.mHomeHeight
                } else {
                    loadingDelay {
                        AppDataHolder.instance.homeHeadHeight.value = getStatusBarHeight(mActivity)
                    }
                }
            }
        }
        // 视频播放暂停监听
        AppDataHolder.instance.videoIsStop.observe(viewLifecycleOwner) {
            // Reacts only while the Recommend tab is current: 1 pauses, and any other value plays.
            if (AppDataHolder.instance.homeCurrentFragment == HomeTab.Recommend) {
                if (it == 1) {
                    videoPause()
                } else {
                    videoPlay()
                }
            }
        }
    }
    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        val view = super.onCreateView(inflater, container, savedInstanceState)
        // Any non-null saved bundle sets the position, and getInt gives 0 when the key is missing.
        // The restored index applies to the reloaded list, and the list observer will not reset it
        // because it is no longer -1.
        savedInstanceState?.getInt("currentPlayingPosition")?.let {
            currentPlayingPosition = it
        }

        return view
    }

    override fun onSaveInstanceState(outState: Bundle) {
        super.onSaveInstanceState(outState)
        // Saves the index so onCreateView can restore it after recreation.
        outState.putInt("currentPlayingPosition",currentPlayingPosition)
    }

}
