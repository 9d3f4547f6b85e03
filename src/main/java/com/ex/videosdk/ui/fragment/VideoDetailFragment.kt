/*
 * Plays one short-video episode in a player view and drives its lock mask, like and favorite
 * state, and host callbacks. createWithDetail stores the episode as JSON in the arguments,
 * onCreate parses it back, and initView sets up the player, installs the mask child fragment for
 * locked episodes, wires the click callbacks and starts loading. Player events then come back
 * through PlayerListener. onPlayPrepare resumes playback and seeks to the saved position, and
 * onPlayProgress runs a countdown on locked episodes before showing the mask. The isVisibles and
 * advMastIsShow flags are shared by the lifecycle methods and the callbacks to decide whether
 * playback may resume. onPause saves the playback position, and playSeekTo reads it back.
 */
package com.ex.videosdk.ui.fragment

import android.os.Bundle
import android.text.TextUtils
import android.view.View
import androidx.lifecycle.lifecycleScope
import androidx.lifecycle.withResumed
import com.ex.videosdk.BCVideoSDK
import com.ex.videosdk.R
import com.ex.videosdk.base.AppDataHolder
import com.ex.videosdk.base.fragment.BaseFragment
import com.ex.videosdk.bean.VideoDetailBean
import com.ex.videosdk.dao.VideoInformDaoEntity
import com.ex.videosdk.databinding.EvsDialogFollowCancelBinding
import com.ex.videosdk.databinding.EvsFragmentVideoDetailBinding
import com.ex.videosdk.domain.qce.open.VideoEndParams
import com.ex.videosdk.domain.qce.open.VideoShareParams
import com.ex.videosdk.domain.qce.open.VideoStateParams
import com.ex.videosdk.ext.util.jsonToBean
import com.ex.videosdk.ext.util.loadingDelay
import com.ex.videosdk.ext.view.clickNoRepeat
import com.ex.videosdk.ext.view.gone
import com.ex.videosdk.ext.view.load
import com.ex.videosdk.ext.view.visible
import com.ex.videosdk.ui.viewmodel.HomeVideoViewModel
import com.ex.videosdk.veiw.xpop.CenterPopupViewEx
import com.ex.videosdk.veiw.xpop.XPopup
import com.ex.videosdk.veiw.xpop.core.BasePopupView
import com.pelmebex.bidding.ActivityLauncher
import com.pelmebex.bidding.ClickCallback
import com.pelmebex.bidding.PlayerListener
import com.pelmebex.bidding.SdkLog
import com.pelmebex.bidding.VideoInformRepository
import com.tencent.rtmp.TXPlayInfoParams
import com.zjch.common.util.toJson
import kotlinx.coroutines.launch

/**
 * 短视频播放详情页
 */
class VideoDetailFragment : BaseFragment<EvsFragmentVideoDetailBinding, HomeVideoViewModel>(),
    PlayerListener {
    /**
     * 标记位，记录备案号是否已展示过
     */
    private var mFlags: Int = 0

    /**
     * Bit in mFlags that is set the first time the registration number is shown, so onResume shows
     * it at most once per fragment instance.
     */
    private val FLAGS_IS_FIRST_SHOW: Int = 1 shl 0

    /**
     * Last rate given to setFastGoText. It is applied to the player only once the fragment is
     * resumed.
     */
    private var mRate: Float = 0f

    /**
     * 是否在Page中
     */
    var isVisibles = false

    /**
     * Set when the mask is dismissed while the page is not visible. onResume then removes the mask
     * fragment.
     */
    var isNeedRemoveAdvMask = false

    /**
     * 当前锁集是否Show
     */
    var advMastIsShow = false

    //当前视频
    private var videoDetail: VideoDetailBean? = null
    /**
     * Last countdown value written to the lock button. It starts at 5, so at current 0 the value 5
     * - 0 equals it and nothing is written; at current 1 the value 4 differs and the text updates.
     */
    private var prevShowSecond = 5L

    /**
     * Playback record last loaded by playSeekTo.
     */
    private var roomVideoInfo: VideoInformDaoEntity? = null

    companion object {
        /**
         * Serializes the bean under the key "videoDetail". onCreate parses this key, and the
         * unlock callbacks overwrite it with the updated bean.
         */
        fun createWithDetail(
            videoDetail: VideoDetailBean,
        ): VideoDetailFragment {
            return VideoDetailFragment().apply {
                arguments = Bundle().apply {
                    putString("videoDetail", videoDetail.toJson())
                }
            }
        }
    }

    override fun isNavigation(): Boolean {
        return true
    }

    /**
     * Registers this fragment as the player callback. initView registers it again through the
     * chained setter.
     */
    override fun lazyLoadData() {
        viewBinding.playerDetail.setVideoPlayerCallBack(this)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // initView dereferences videoDetail with !!, so the fragment relies on a parseable
        // argument such as the one createWithDetail writes.
        val videoDetailStr = arguments?.getString("videoDetail") ?: ""
        videoDetail = jsonToBean(videoDetailStr, VideoDetailBean::class.java)
    }

    /**
     * Created on first use and reused for show, hide and remove. The cast requires videoDetail to
     * be non-null at that moment.
     */
    internal val advMaskFragment: VideoAdvMaskFragment by lazy {
        VideoAdvMaskFragment.create(videoDetail as VideoDetailBean)
    }

    override fun createObserver() {
        // Applies a like change only when both the video id and the episode number match the view
        // model's last like target.
        mViewModel.liveDataSetLikeChangeEvent.observe(viewLifecycleOwner) {
            videoDetail?.let { video ->
                if (mViewModel.likeVideoId == video.video_id &&
                    mViewModel.likeEpisodeNo == videoDetail?.episode_no
                ) {
                    //发生改变
                    viewBinding.playerDetail.setLike(mViewModel.isLike)
                }
            }
        }

        // Favorite state is matched by video id only, so it covers every episode of the video. It
        // also updates is_favorites, which onFavoriteClick reads.
        mViewModel.liveDataSetCollectChangeEvent.observe(viewLifecycleOwner) {
            videoDetail?.let { video ->
                if (mViewModel.likeVideoId == video.video_id) {
                    videoDetail?.is_favorites = if (mViewModel.isCollect) 1 else 0
                    //发生改变
                    viewBinding.playerDetail.setCollect(mViewModel.isCollect)
                }
            }
        }


        // Reacts only for an episode that is still locked and that the local store now reports as
        // unlocked. It clears the lock, hides the mask if it is showing, and restores the player
        // widgets.
        AppDataHolder.instance.videoStatusChangeEvent.observe(viewLifecycleOwner) {
            val videoDetailValue = videoDetail ?: return@observe
            if (videoDetailValue.is_lock != 1) return@observe
            if (!mViewModel.checkEpisodeLocalIsUnLock(
                    videoDetailValue.video_id,
                    videoDetailValue.episode_no
                )
            ) return@observe
            videoDetailValue.is_lock = 0
            if (advMastIsShow) {
                advMastIsShow = false
                advMaskFragment.hide()
            }
            viewBinding.playerDetail.showBack()
            viewBinding.playerDetail.hideLockInfo()
            viewBinding.playerDetail.setAutoDismissAllWidget(true)
            viewBinding.playerDetail.showVideBaseInfo()
            viewBinding.playerDetail.showAllWidget()
        }
    }

    /**
     * Resumes only when the player is not already playing and the page is visible. resumeVideo
     * then also checks the lock state.
     */
    private fun doPlayerResume() {
        if (!viewBinding.playerDetail.isPlaying && isVisibles) {
            resumeVideo()
        }
    }

    private fun doSetFastGoText() {
        viewBinding.playerDetail.setFastGoText(mRate)
    }

    /**
     * Polling retry: each round waits on loadingDelay, tries to resume, and recurses while the
     * player is still not playing and the page is visible. Rounds 0 through 100 run, so there are
     * at most 101 delayed attempts.
     */
    private fun nextPlayerResume(num: Int = 0) {
        //轮询，最多 100 次
        if (num > 100) {
            return
        }
        loadingDelay {
            doPlayerResume()
            if (!viewBinding.playerDetail.isPlaying && isVisibles) {
                nextPlayerResume(num + 1)
            }
        }
    }

    /**
     * Looks up the saved record by user, video id and episode. A missing id or episode falls back
     * to 0.
     */
    private fun playSeekTo() {
        roomVideoInfo = VideoInformRepository.findVideoInform(
            BCVideoSDK.instance.getUserId(),
            videoDetail?.video_id?.toLong() ?: 0,
            videoDetail?.episode_no?.toInt() ?: 0
        )
        // Seeks only when a record exists, its episode is positive and equals the current episode.
        // It seeks to currentTime as an Int, or 0 when that is null.
        if (roomVideoInfo != null && roomVideoInfo!!.episodesNo!! > 0 && roomVideoInfo?.episodesNo == videoDetail?.episode_no?.toInt()) {
            viewBinding.playerDetail.seekTo(
                roomVideoInfo?.currentTime?.toInt() ?: 0
            )
        }
    }

    /**
     * Sets advMastIsShow before pausing so that resumeVideo refuses to restart playback while the
     * mask is up. The afrom value is 128 from the pay click, 256 from the ad click and 0 from the
     * progress countdown.
     */
    private fun showAdvMask(afrom: Int = 0) {
        advMastIsShow = true
        advMaskFragment.show(afrom)
        viewBinding.playerDetail.hideBack()
        viewBinding.playerDetail.hideLockInfo()
        viewBinding.playerDetail.hideAllWidget()
        viewBinding.playerDetail.pause()
    }


    override fun initView(savedInstanceState: Bundle?) {
        super.initView(savedInstanceState)
        // Uses an app id of -1 when the bean has none.
        viewBinding.playerDetail.playInfo =
            TXPlayInfoParams(
                videoDetail?.video_app_id ?: -1,
                videoDetail?.tcplayer_file_id,
                videoDetail?.tcplayer_sign
            )
        // Autoplay is off, so playback starts only through the resume calls, which check
        // visibility.
        viewBinding.playerDetail.setAutoPlayer(false)
        viewBinding.playerDetail.setFastGoText(
            mViewModel.detailVideoRate
        )
        // An episode already unlocked in the local store is treated as unlocked before any mask is
        // installed.
        videoDetail?.let { video ->
            if (video.is_lock == 1) {
                if (mViewModel.checkEpisodeLocalIsUnLock(
                        video.video_id,
                        video.episode_no
                    )
                ) {
                    video.is_lock = 0
                }
                if (video.is_lock == 1) {
                    // The UI work in these callbacks is posted with runOnUiThread.
                    advMaskFragment.setListener(object : VideoAdvMaskFragment.Listener {
                        override fun onBack() {
                            ActivityLauncher.finishFragmentWithResult(this@VideoDetailFragment)
                        }

                        // When the page is hidden, removing the mask is deferred to onResume
                        // through isNeedRemoveAdvMask.
                        override fun onDismiss() {
                            requireActivity().runOnUiThread {
                                viewBinding.playerDetail.showBack()
                                viewBinding.playerDetail.setAutoDismissAllWidget(true)
                                viewBinding.playerDetail.showAllWidget()
                                if (isVisibles) {
                                    viewBinding.playerDetail.resume()
                                    childFragmentManager.beginTransaction()
                                        .remove(advMaskFragment).commit()
                                } else {
                                    isNeedRemoveAdvMask = true
                                }
                            }
                        }

                        // Writes the unlocked bean back into the arguments so a recreated fragment
                        // parses it as unlocked. Unlike onPaid, it leaves the mask fragment in
                        // place and does not resume playback.
                        override fun onUnlocked() {
                            video.is_lock = 0
                            advMastIsShow = false
                            requireActivity().runOnUiThread {
                                arguments?.putString("videoDetail", video.toJson())
                                viewBinding.playerDetail.hideLockInfo()
                            }
                        }

                        override fun onPaid() {
                            video.is_lock = 0
                            advMastIsShow = false
                            requireActivity().runOnUiThread {
                                arguments?.putString("videoDetail", video.toJson())
                                viewBinding.playerDetail.hideLockInfo()
                                childFragmentManager.beginTransaction().remove(advMaskFragment)
                                    .commit()
                                viewBinding.playerDetail.showBack()
                                viewBinding.playerDetail.resume()
                                viewBinding.playerDetail.setAutoDismissAllWidget(true)
                                viewBinding.playerDetail.showAllWidget()
                            }
                        }

                    })
                    // Puts the mask into the videoAdvMask container. Auto-dismiss of the widgets
                    // is turned off while the episode is locked.
                    childFragmentManager.beginTransaction().replace(R.id.videoAdvMask, advMaskFragment)
                        .commitAllowingStateLoss()

                    viewBinding.playerDetail.setAutoDismissAllWidget(false)
                }
            }
        }

        // The !! requires videoDetail to be non-null by this point.
        viewBinding.playerDetail.initVideoInform(videoDetail!!)
            .setVideoPlayerCallBack(this).setClickCallBack(object : ClickCallback {
                override fun onBack() {
                    ActivityLauncher.finishFragmentWithResult(this@VideoDetailFragment)
                }

                override fun onFavoriteClick(videoInfo: VideoDetailBean) {
                    // An episode that is already a favorite opens the confirmation dialog.
                    // Otherwise it makes the same "2" call that the dialog's confirm button makes.
                    if (videoDetail?.is_favorites == 1) {
                        dialogFollowCancel.show()
                    } else {
                        mViewModel.setVideoSetFavorites(videoInfo.video_id.toString(), "", "2")
                    }
                }

                override fun onViewAllClick(videoInfo: VideoDetailBean) {
                    mViewModel.videoDetailViewAllClick.value = ""
                }

                override fun onRateClick() {
                    mViewModel.videoDetailRateClick.value = ""
                }

                // Collect passes the episode number and the type "1", unlike the favorite calls,
                // which pass an empty episode.
                override fun onCollectClick(videoInfo: VideoDetailBean) {
                    mViewModel.setVideoSetFavorites(
                        videoInfo.video_id.toString(),
                        videoInfo.episode_no,
                        "1"
                    )
                }

                override fun onPayClick() {
                    showAdvMask(128)
                }

                override fun onShareClick(videoInfo: VideoDetailBean) {
                    BCVideoSDK.instance.videoCallbackListener?.onShare(
                        requireActivity(),
                        VideoShareParams(videoInfo.video_id, videoInfo.episode_no.toInt())
                    )
                }

                override fun onAdClick() {
                    showAdvMask(256)
                }
            })
        // Starts loading the stream. With autoplay off, playback begins through onPlayPrepare.
        viewBinding.playerDetail.playWithFileId(
            viewBinding.playerDetail.playInfo
        )

        // Builds statedFrom as a bit mask: 1 when is_iap is 1 or mDebug is 1, 2 when is_iaa is 1,
        // and 4 added to 2 when launch_type is not 1. Zero falls back to 2. For example, is_iap 1
        // with is_iaa 1 and launch_type 1 gives 3.
        videoDetail?.let {
            if (it.is_lock == 1) {
                var statedFrom = 0
                if (it.is_iap == 1 || BCVideoSDK.instance.mDebug == 1) {
                    statedFrom = 1
                }
                if (it.is_iaa == 1) {
                    statedFrom =
                        statedFrom or 2
                    if (AppDataHolder.instance.config.value?.launch_type != 1) {
                        statedFrom =
                            statedFrom or 4
                    }
                }
                if (statedFrom == 0) {
                    statedFrom = 2
                }
                viewBinding.playerDetail.showLockInfo(statedFrom)
                if (advMastIsShow) {
                    viewBinding.playerDetail.hideAllWidget()
                }
            }
        }
    }

    /**
     * The dialog is built with isDestroyOnDismiss(false), so it is destroyed here. The player is
     * stopped before the view is torn down.
     */
    override fun onDestroyView() {
        dialogFollowCancel.destroy()
        viewBinding.playerDetail.stop()
        super.onDestroyView()
    }

    /**
     * Saves the current position keyed by video, user and episode. playSeekTo reads this record on
     * the next prepare.
     */
    override fun onPause() {
        videoDetail?.let {
            VideoInformRepository.saveVideoInform(
                VideoInformDaoEntity(
                    it.video_id.toLong(),
                    BCVideoSDK.instance.getUserId(),
                    currentTime = viewBinding.playerDetail.currentTime.toLong(),
                    episodesNo = it.episode_no.toInt(),
                    adsenseId = ""
                )
            )
        }
        // Clearing visibility stops the nextPlayerResume polling and blocks doPlayerResume.
        isVisibles = false
        super.onPause()
    }

    override fun onPauseClick() {
        super.onPauseClick()
    }

    override fun onPlayBegin(name: String) {
        super.onPlayBegin(name)
    }

    override fun onPlayClick() {
        super.onPlayClick()
        // Key format is video_id_episode_no. Pressing play clears that key from
        // recommendVideoIsPlayEndMap.
        val key = "${videoDetail?.video_id}_${videoDetail?.episode_no}"
        if (AppDataHolder.instance.recommendVideoIsPlayEndMap.contains(key)) {
            AppDataHolder.instance.recommendVideoIsPlayEndMap.remove(key)
        }
    }

    override fun onPlayEvtEnd() {
        AppDataHolder.instance.detailVideoIsPlayEnd.value = true
        // playeType 2 is passed in every host callback this fragment sends.
        BCVideoSDK.instance.videoCallbackListener?.onEnd(
            VideoEndParams(
                playeType = 2,
                videoId = videoDetail?.video_id,
                title = videoDetail?.video_title,
                materialId = videoDetail?.recommend_material_id,
                episodeNo = videoDetail?.episode_no,
                isLock = videoDetail?.is_lock
            )
        )
    }

    override fun onPlayInit() {
        super.onPlayInit()
    }

    override fun onPlayLoading() {
        super.onPlayLoading()
    }

    override fun onPlayPause() {
        super.onPlayPause()
        BCVideoSDK.instance.videoCallbackListener?.onPlayPause(
            VideoStateParams(
                playeType = 2,
                videoId = videoDetail?.video_id,
                episodeNo = videoDetail?.episode_no,
                title = videoDetail?.video_title,
                materialId = videoDetail?.recommend_material_id,
                isLock = videoDetail?.is_lock
            )
        )
    }

    /**
     * Hides the cover once the stream is prepared, resumes only if the page is visible, then
     * applies the saved seek.
     */
    override fun onPlayPrepare() {
        viewBinding.ivCover.gone()
        if (isVisibles) {
            viewBinding.playerDetail.resume()
        }
        playSeekTo()
    }

    override fun onPlayProgress(current: Long, duration: Long, playable: Long) {
        BCVideoSDK.instance.videoCallbackListener?.onPlayProgress(
            2,
            current,
            duration,
            playable
        )
        videoDetail?.let { video ->
            if (video.is_lock != 1) return@let
            // On a locked episode, progress past 5 shows the mask once, guarded by advMastIsShow.
            // Earlier progress updates the countdown: current 2 gives 3, shown as payment text
            // when launch_type is 1 and as auto text otherwise.
            if (current > 5) {
                if (!advMastIsShow) {
                    showAdvMask()
                }
            } else {
                val newValue = (5 - current)
                if (newValue != prevShowSecond) {
                    prevShowSecond = newValue
                    val isFormDrama =
                        AppDataHolder.instance.config.value?.launch_type == 1
                    if (isFormDrama) {
                        viewBinding.playerDetail.setBtnPaymentText(newValue.toInt())
                    } else {
                        viewBinding.playerDetail.setBtnAutoText(newValue.toInt())
                    }
                }
            }
        }
        super.onPlayProgress(current, duration, playable)
    }

    override fun onPlayResume() {
        super.onPlayResume()
        BCVideoSDK.instance.videoCallbackListener?.onPlayResume(
            VideoStateParams(
                playeType = 2,
                videoId = videoDetail?.video_id,
                episodeNo = videoDetail?.episode_no,
                title = videoDetail?.video_title,
                materialId = videoDetail?.recommend_material_id,
                isLock = videoDetail?.is_lock
            )
        )
    }

    override fun onPlayStop() {
        super.onPlayStop()
    }

    /**
     * Shows the cover again and retries with tcplayer_sign_264. When that value is empty it logs
     * and stops, leaving the cover visible.
     */
    override fun onReTry() {
        viewBinding.ivCover.visible()
        if (TextUtils.isEmpty(videoDetail?.tcplayer_sign_264)) {
            SdkLog.error("tcplayer_sign_264 is null")
            return
        }
        viewBinding.playerDetail.playInfo =
            TXPlayInfoParams(
                videoDetail?.video_app_id ?: -1,
                videoDetail?.tcplayer_file_id,
                videoDetail?.tcplayer_sign_264
            )
        viewBinding.playerDetail.playWithFileId(
            viewBinding.playerDetail.playInfo
        )

        // Tries to resume immediately, then starts polling if playback still has not begun.
        doPlayerResume()
        if (!viewBinding.playerDetail.isPlaying && isVisibles) {
            nextPlayerResume()
        }
    }

    override fun onResume() {
        super.onResume()
        isVisibles = true
        // Performs the mask removal deferred by onDismiss.
        if (isNeedRemoveAdvMask) {
            childFragmentManager.beginTransaction().remove(advMaskFragment).commit()
        }

        // The registration number is shown only when the bean has one, bit 0x1 of the config flags
        // is set, and it has not been shown before in this instance.
        if (videoDetail?.wx_registration_number.isNullOrEmpty()) return
        if (AppDataHolder.instance.config.value?.flags == null) return
        if ((AppDataHolder.instance.config.value!!.flags!! and 0x00001) != 0x00001) return
        if ((mFlags and FLAGS_IS_FIRST_SHOW) == FLAGS_IS_FIRST_SHOW) return
        mFlags = mFlags or FLAGS_IS_FIRST_SHOW

        viewBinding.playerDetail.showRegistrationNumber()
        // Hides the number 5000 after it was shown. withResumed waits until the fragment is
        // resumed before touching the view.
        loadingDelay(5000) {
            lifecycleScope.launch {
                withResumed {
                    viewBinding.playerDetail.hideRegistrationNumber()
                }
            }
        }
    }

    override fun onStop() {
        super.onStop()
        // Pauses the player on stop so it does not keep playing in the background, and marks the
        // page hidden.
        viewBinding.playerDetail.pause()
        isVisibles = false
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        viewBinding.ivCover.load(videoDetail?.episode_img ?: "")
    }

    /**
     * Built lazily on the first favorite click. Cancel only dismisses, confirm makes the "2"
     * favorites call, and touching outside does not dismiss the dialog.
     */
    private val dialogFollowCancel: BasePopupView by lazy {
        val view = EvsDialogFollowCancelBinding.inflate(layoutInflater)
        val centerPopupView = CenterPopupViewEx(requireContext(), view.root)
        view.btnCancel.clickNoRepeat {
            centerPopupView.dismiss()
        }
        view.btnConfirm.clickNoRepeat {
            mViewModel.setVideoSetFavorites(videoDetail?.video_id.toString(), "", "2")
            centerPopupView.dismiss()
        }
        XPopup.Builder(requireContext())
            .isDestroyOnDismiss(false)
            .dismissOnTouchOutside(false)
            .hasShadowBg(true)
            .asCustom(centerPopupView)
    }

    /**
     * Marks the page hidden before pausing, so the visibility checks that trigger resume stay
     * false until resume is allowed again.
     */
    fun pauseVideo() {
        isVisibles = false
        viewBinding.playerDetail.pause()
    }

    fun resumeVideo() {
        // Resumes when is_lock is 0, or when it is 1 and the mask is not showing. A null bean or
        // any other is_lock value never resumes.
        if (videoDetail != null && videoDetail!!.is_lock == 0 ||
            (videoDetail != null && videoDetail!!.is_lock == 1 && !advMastIsShow)
        )
            viewBinding.playerDetail.resume()
    }

    /**
     * Stores the rate and applies it only once the fragment is resumed, so an early call does not
     * touch the view binding.
     */
    fun setFastGoText(rate: Float) {
        mRate = rate
        lifecycleScope.launch {
            withResumed {
                doSetFastGoText()
            }
        }
    }
}
