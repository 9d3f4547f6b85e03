/*
 * Shows one recommended video: onCreate reads the video from a JSON argument, onViewCreated wires
 * it to the player view, and the player's events are forwarded to the SDK's host callback
 * listener. Autoplay is off, so playback starts in onPlayPrepare or resumeVideo, and only while
 * isVisibles is true (set in onResume, cleared in onPause, onStop and pauseVideo) and the home tab
 * is Recommend. Like, favorite and follow actions go through the view model, and its LiveData
 * results return through createObserver to update videoDetail and the player. onCreate must run
 * before onViewCreated, which dereferences videoDetail with !!.
 */
package com.ex.videosdk.ui.fragment

import android.os.Bundle
import android.text.TextUtils
import android.util.Log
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
import com.ex.videosdk.databinding.EvsFragmentVideoRecommBinding
import com.ex.videosdk.domain.qce.open.VideoDetailParams
import com.ex.videosdk.domain.qce.open.VideoEndParams
import com.ex.videosdk.domain.qce.open.VideoShareParams
import com.ex.videosdk.domain.qce.open.VideoStateParams
import com.ex.videosdk.ext.util.getScreenWidth
import com.ex.videosdk.ext.util.jsonToBean
import com.ex.videosdk.ext.util.loadingDelay
import com.ex.videosdk.ext.view.clickNoRepeat
import com.ex.videosdk.ext.view.gone
import com.ex.videosdk.ext.view.load
import com.ex.videosdk.ext.view.visible
import com.ex.videosdk.ui.PageParamCons
import com.ex.videosdk.ui.viewmodel.HomeVideoViewModel
import com.ex.videosdk.util.ToastUtil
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
 * description ： 推荐视频
 */
class VideoRecommFragment :
    BaseFragment<EvsFragmentVideoRecommBinding, HomeVideoViewModel>() {
    override fun isNavigation(): Boolean {
        return false
    }
    /**
     * Created on first use and reused, because isDestroyOnDismiss(false) keeps it alive after
     * dismiss; onDestroyView destroys it. Confirm sends the same favorites call with type "2" that
     * onFollow sends directly, so this popup only adds a confirmation step when the video is
     * already favorited.
     */
    private val dialogFollowCancel: BasePopupView by lazy {
        val binding = EvsDialogFollowCancelBinding.inflate(layoutInflater)
        CenterPopupViewEx(requireContext(), binding.root).apply {
            binding.btnCancel.clickNoRepeat { dismiss() }
            binding.btnConfirm.clickNoRepeat {
                mViewModel.setVideoSetFavorites(videoDetail?.video_id.toString(), "", "2")
                dismiss()
            }
        }.let { XPopup.Builder(requireContext()).isDestroyOnDismiss(false).dismissOnTouchOutside(false).hasShadowBg(true).asCustom(it) }
    }
    /**
     * Page-level visibility flag, separate from Fragment.isVisible: true only between onResume and
     * the next onPause, onStop or pauseVideo, and checked before any automatic resume.
     */
    private var isVisibles = false
    override fun createObserver() {
        // 监听选中视频
        AppDataHolder.instance.selectVideoDetail.observe(viewLifecycleOwner) { selectVideoInfo ->
            // 如果选中的视频就是当前播放的视频
            if (videoDetail != null && videoDetail?.video_id == selectVideoInfo.video_id
            ) {
                // Re-initialises the player's info with the newly selected data, so changes made
                // elsewhere to the video on screen appear here; selections of other videos are
                // ignored.
                viewBinding.playerRecommend.initVideoInform(selectVideoInfo)
            }
        }
        mViewModel.liveDataSetLikeChangeEvent.observe(viewLifecycleOwner) {
            // The view model tracks one likeVideoId for its latest result, so a result for another
            // page's video leaves this page unchanged.
            if (videoDetail != null && mViewModel.likeVideoId == videoDetail!!.video_id) {
                videoDetail?.is_like = if (mViewModel.isLike) 1 else 0
                // 添加回调
                if (BCVideoSDK.instance.videoCallbackListener != null) {
                    BCVideoSDK.instance.videoCallbackListener!!.onLikeChangeEvent(mViewModel.isLike)
                }
                viewBinding.playerRecommend.setLike(mViewModel.isLike)
            }
        }

        mViewModel.liveDataSetCollectChangeEvent.observe(viewLifecycleOwner) {
            if (videoDetail != null && mViewModel.likeVideoId == videoDetail!!.video_id) {
                // Reads mViewModel.isCollect, not the like flag isLike, and applies only
                // when likeVideoId matches this page's video.
                videoDetail?.is_favorites = if (mViewModel.isCollect) 1 else 0
                // Stays false when no listener is set, so the built-in toast shows. A listener
                // returning true from onCollectChangeEvent takes over the user feedback and
                // suppresses the toast.
                var isShow = false
                // 添加回调
                if (BCVideoSDK.instance.videoCallbackListener != null) {
                    isShow = BCVideoSDK.instance.videoCallbackListener!!.onCollectChangeEvent(mViewModel.isCollect)
                }
                if (!isShow) {
                    if (mViewModel.isCollect) {
                        ToastUtil.show(resources.getString(R.string.like_success_tip))
                    } else {
                        ToastUtil.show(resources.getString(R.string.cancel_like_success_tip))
                    }
                }
                viewBinding.playerRecommend.setCollect(mViewModel.isCollect)
            }
        }
    }
    /**
     * 播放器继续播放
     */
    private fun doPlayerResume() {
        // Resumes only when paused and the fragment is visible, so calling it repeatedly is
        // harmless.
        if (!viewBinding.playerRecommend.isPlaying && isVisible) {
            viewBinding.playerRecommend.resume()
        }
    }

    /**
     * Set when the next-episode toast first shows; nothing in this fragment resets it, so that
     * toast appears at most once per fragment instance.
     */
    private var isShowToast = false
    /**
     * 继续播放
     */
    private fun nextPlayerResume(key: Int = 0) {
        // Retry bound: calls with key 0 through 100 each schedule one delayed attempt, so at most
        // 101 attempts are made before polling stops.
        if (key > 100) {
            return
        }
        // Each attempt runs after loadingDelay and schedules the next only while the player is
        // still paused and the fragment visible, so polling ends as soon as playback starts.
        loadingDelay {
            doPlayerResume()
            if (!viewBinding.playerRecommend.isPlaying && isVisible) {
                nextPlayerResume(key+1)
            }
        }
    }

    private var videoDetail: VideoDetailBean? = null
    /**
     * Index passed to newInstance; 0 when the argument is missing.
     */
    private var position = 0
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // The keys "videoDetail" and "recommendPosition" must match those written by newInstance.
        // A missing argument becomes an empty string before parsing.
        val videoDetailStr = arguments?.getString("videoDetail") ?: ""
        videoDetail = videoDetailStr.jsonToBean(VideoDetailBean::class.java)
        position = arguments?.getInt("recommendPosition",0) ?: 0
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Playback does not start on load; onPlayPrepare or resumeVideo starts it once the page is
        // visible.
        viewBinding.playerRecommend.setAutoPlayer(false)
        viewBinding.playerRecommend.initVideoInform(videoDetail!!)
            .setVideoPlayerCallBack(object : PlayerListener {
                override fun onPlayPrepare() {
                    viewBinding.ivCover.gone()
                    // Prepare also fires for pages loaded in the background; both checks keep an
                    // off-screen page, or a page under another home tab, from playing.
                    if (isVisibles && AppDataHolder.instance.homeCurrentFragment == PageParamCons.HomeTab.Recommend) {
                        resumeVideo()
                    }

                }

                override fun onPlayEvtEnd() {
                    // Published through the shared holder so other components can react to the end
                    // of the recommended video.
                    AppDataHolder.instance.recommendVideoIsPlayEnd.value = true
                    //添加回调
                    BCVideoSDK.instance.videoCallbackListener?.onEnd(
                        VideoEndParams(
                            1,
                            videoDetail?.video_id,
                            videoDetail?.video_title,
                            videoDetail?.recommend_material_id,
                            videoDetail?.episode_no
                        )
                    )
                }

                override fun onPlayProgress(
                    progress: Long,
                    duration: Long,
                    playable: Long
                ) {
                    // Fires only when exactly 2 units remain, for example duration 30 and progress
                    // 28; a progress update that skips that value shows no toast.
                    if (duration - progress == 2L) {
                        if (!isShowToast) {
                            ToastUtil.show(resources.getString(R.string.automatically_play_next_episode))
                            isShowToast = true
                        }
                    }
                    //添加回调
                    BCVideoSDK.instance.videoCallbackListener?.onPlayProgress(
                        1,
                        progress,
                        duration,
                        playable
                    )
                }

                override fun onReTry() {
                    // 显示封面
                    viewBinding.ivCover.visible()
                    // Retry switches to the tcplayer_sign_264 signature. Without it the retry
                    // stops here and the cover stays visible, because it was shown on the line
                    // above.
                    if (TextUtils.isEmpty(videoDetail?.tcplayer_sign_264)) {
                        SdkLog.error("tcplayer_sign_264 is null")
                        return
                    }
                    viewBinding.playerRecommend.playInfo = TXPlayInfoParams(
                        videoDetail?.video_app_id ?: -1,
                        videoDetail?.tcplayer_file_id,
                        videoDetail?.tcplayer_sign_264,
                    )
                    viewBinding.playerRecommend.playWithFileId(viewBinding.playerRecommend.playInfo)
                    // Three resume steps follow: an immediate resume gated on isVisibles, then
                    // doPlayerResume gated on Fragment.isVisible, then the delayed polling loop if
                    // the player still has not started.
                    if (!viewBinding.playerRecommend.isPlaying && isVisibles) {
                        viewBinding.playerRecommend.resume()
                    }
                    doPlayerResume()
                    if (!viewBinding.playerRecommend.isPlaying && isVisible) {
                        nextPlayerResume()
                    }
                }

                override fun onPlayPause() {
                    super.onPlayPause()
                    //添加回调
                    BCVideoSDK.instance.videoCallbackListener?.onPlayPause(
                        VideoStateParams(
                            1,
                            videoDetail?.video_id,
                            videoDetail?.episode_no,
                            videoDetail?.video_title,
                            videoDetail?.recommend_material_id,
                            videoDetail?.is_lock
                        )
                    )
                }

                override fun onPlayResume() {
                    super.onPlayResume()
                    //添加回调
                    BCVideoSDK.instance.videoCallbackListener?.onPlayResume(
                        VideoStateParams(
                            1,
                            videoDetail?.video_id,
                            videoDetail?.episode_no,
                            videoDetail?.video_title,
                            videoDetail?.recommend_material_id,
                            videoDetail?.is_lock
                        )
                    )
                }
            })
            .setClickCallBack(object : ClickCallback {
                override fun onBack() {
                    ActivityLauncher.finishFragmentWithResult(this@VideoRecommFragment)
                }

                override fun onCollect(videoInfo: VideoDetailBean) {
                    // For material items the episode argument is replaced by the material id. For
                    // example, recommend_material_id 12 sends (video_id, "12", "4"); a null or
                    // zero id sends (video_id, episode_no, "1").
                    var episdeNo = videoInfo.episode_no
                    val favoritesType: String?
                    if (videoInfo.recommend_material_id != null && videoInfo.recommend_material_id!! > 0) {
                        favoritesType = "4"
                        episdeNo = videoInfo.recommend_material_id.toString()
                    } else {
                        favoritesType = "1"
                    }
                    mViewModel.setVideoSetFavorites(videoInfo.video_id.toString(),episdeNo, favoritesType)
                }

                override fun onFollow(videoInfo: VideoDetailBean) {
                    // is_favorites is updated by the collect observer, so this reflects the latest
                    // server result rather than the state at creation.
                    val isFavorites =
                        videoDetail != null && videoDetail!!.is_favorites == 1
                    if (isFavorites) {
                        dialogFollowCancel.show()
                    } else {
                        mViewModel.setVideoSetFavorites(
                            videoInfo.video_id.toString(),
                            "",
                            "2"
                        )
                    }
                }

                override fun onShare(videoInfo: VideoDetailBean) {
                    // 回调
                    BCVideoSDK.instance.videoCallbackListener?.onShare(
                        requireActivity(),
                        VideoShareParams(
                            videoInfo.video_id,
                            Integer.parseInt(videoInfo.episode_no)
                        )
                    )
                }

                override fun onMaterialClick(videoInfo: VideoDetailBean) {

                    //任务上报
                    if (videoInfo.recommend_material_id!! > 0) {
                        // The play position is truncated to an Int, so 12.7 is reported as 12.
                        mViewModel.setMaterialClick(
                            videoInfo.recommend_material_id!!,
                            viewBinding.playerRecommend.currentTime.toInt()
                        )
                    }
                    // Paused before leaving so audio does not continue behind the detail list.
                    viewBinding.playerRecommend.pause()

                    // Opens the detail list at last_episode_no, or episode 0 when it is null.
                    BCVideoSDK.instance.jumpVideoDetailList(this@VideoRecommFragment, VideoDetailParams(videoDetail!!.video_id,videoDetail?.last_episode_no?:0), true)
                }
                override fun onEmpty() {
                }

            })
        // The initial load uses tcplayer_sign; only the retry path switches to the 264 signature.
        // A missing app id becomes -1.
        viewBinding.playerRecommend.playWithFileId(
            TXPlayInfoParams(
                videoDetail?.video_app_id ?: -1,
                videoDetail?.tcplayer_file_id,
                videoDetail?.tcplayer_sign
            )
        )
        // The cover stays until onPlayPrepare hides it and is loaded at full screen width.
        viewBinding.ivCover.load(videoDetail?.episode_img?:"", getScreenWidth(mActivity))
    }

    override fun onStop() {
        super.onStop()
        // Pausing here as well as clearing the flag keeps the player silent while the page is in
        // the background.
        viewBinding.playerRecommend.pause()
        isVisibles = false
    }

    override fun onPause() {
        // Cleared before super so any player callback arriving during the pause does not trigger a
        // resume.
        isVisibles = false
        super.onPause()

    }

    override fun onDestroyView() {
        // Stops the player and releases the reused popup while the view still exists.
        viewBinding.playerRecommend.stop()
        dialogFollowCancel.destroy()
        super.onDestroyView()
    }

    override fun lazyLoadData() {
    }

    /**
     * 暂停视频
     */
    fun pauseVideo() {
        // Cleared first, even when the view is missing, so a later onPlayPrepare for this page
        // does not start playback.
        isVisibles = false
        // Callable for pages whose view has not been created yet, so the binding must be checked
        // first.
        if (checkViewBindingIsInit()) {
            viewBinding.playerRecommend.pause()
        }
    }

    /**
     * 继续播放
     */
    fun resumeVideo() {
        // Like pauseVideo, this can be called for a page whose view does not exist yet; that page
        // starts through onPlayPrepare once its player is created.
        if (!checkViewBindingIsInit()) return
        // Resumes first, then jumps to the saved position from the local store, if one exists.
        viewBinding.playerRecommend.resume()
        playSeekTo()
    }

    private fun playSeekTo() {
        // Looks up stored progress by user, video id and episode number; a missing id or episode
        // becomes 0. Without a stored record the video plays from where the player already is.
        roomVideoInfo = VideoInformRepository.findVideoInform(BCVideoSDK.instance.userId, videoDetail?.video_id?.toLong()?:0L, videoDetail?.episode_no?.toInt() ?: 0)
        Log.i("y7k", "playSeekTo:${roomVideoInfo == null} ")
        if (roomVideoInfo != null) {
            // The stored time is truncated to an Int before seeking.
            viewBinding.playerRecommend.seekTo(roomVideoInfo?.currentTime?.toInt() ?: 0)
        }
    }

    /**
     * Swaps the page to another video without recreating the fragment. The view must already
     * exist, because viewBinding is used without checking. The listener is registered again so its
     * callbacks read the new videoDetail.
     */
    fun setCurrentVideoDetail(selectVideoInfo: VideoDetailBean) {
        videoDetail = selectVideoInfo
        // playInfo is set before initVideoInform so that the playWithFileId at the end of the
        // chain plays the new video with its tcplayer_sign.
        viewBinding.playerRecommend.playInfo = TXPlayInfoParams(
            videoDetail?.video_app_id ?: -1,
            videoDetail?.tcplayer_file_id,
            videoDetail?.tcplayer_sign
        )
        viewBinding.playerRecommend.initVideoInform(videoDetail!!)
            .setVideoPlayerCallBack(object : PlayerListener {
                override fun onPlayPrepare() {
                    viewBinding.ivCover.gone()
                    if (isVisibles && AppDataHolder.instance.homeCurrentFragment == PageParamCons.HomeTab.Recommend) {
                        resumeVideo()
                    }
                }

                override fun onPlayEvtEnd() {
                    AppDataHolder.instance.recommendVideoIsPlayEnd.value = true
                    //添加回调
                    BCVideoSDK.instance.videoCallbackListener?.onEnd(
                        VideoEndParams(
                            1,
                            videoDetail?.video_id,
                            videoDetail?.video_title,
                            videoDetail?.recommend_material_id,
                            videoDetail?.episode_no
                        )
                    )
                }

                override fun onPlayProgress(
                    progress: Long,
                    duration: Long,
                    playable: Long
                ) {
                    if (duration - progress == 2L) {
                        if (!isShowToast) {
                            ToastUtil.show(resources.getString(R.string.automatically_play_next_episode))
                            isShowToast = true
                        }
                    }
                    //添加回调
                    BCVideoSDK.instance.videoCallbackListener?.onPlayProgress(
                        1,
                        progress,
                        duration,
                        playable
                    )
                }

                override fun onReTry() {
                    // 显示封面
                    viewBinding.ivCover.visible()
                    if (TextUtils.isEmpty(videoDetail?.tcplayer_sign_264)) {
                        SdkLog.error("tcplayer_sign_264 is null")
                        return
                    }
                    viewBinding.playerRecommend.playInfo = TXPlayInfoParams(
                        videoDetail?.video_app_id ?: -1,
                        videoDetail?.tcplayer_file_id,
                        videoDetail?.tcplayer_sign_264,
                    )
                    viewBinding.playerRecommend.playWithFileId(viewBinding.playerRecommend.playInfo)
                    // Unlike the retry in onViewCreated, this retry leaves out the immediate
                    // isVisibles-gated resume and relies on doPlayerResume and the polling loop.
                    doPlayerResume()
                    if (!viewBinding.playerRecommend.isPlaying && isVisible) {
                        nextPlayerResume()
                    }
                }

                override fun onPlayPause() {
                    super.onPlayPause()
                    //添加回调
                    BCVideoSDK.instance.videoCallbackListener?.onPlayPause(
                        VideoStateParams(
                            1,
                            videoDetail?.video_id,
                            videoDetail?.episode_no,
                            videoDetail?.video_title,
                            videoDetail?.recommend_material_id,
                            videoDetail?.is_lock
                        )
                    )
                }

                override fun onPlayResume() {
                    super.onPlayResume()
                    //添加回调
                    BCVideoSDK.instance.videoCallbackListener?.onPlayResume(
                        VideoStateParams(
                            1,
                            videoDetail?.video_id,
                            videoDetail?.episode_no,
                            videoDetail?.video_title,
                            videoDetail?.recommend_material_id,
                            videoDetail?.is_lock
                        )
                    )
                }
            }).playWithFileId(viewBinding.playerRecommend.playInfo)

    }
    /**
     * Bit set of one-time events for this fragment instance; it is not saved, so a recreated
     * fragment starts again from 0.
     */
    private var mFlags = 0;

    /**
     * Bit marking that the registration number has already been shown.
     */
    private val FLAGS_IS_FIRST_SHOW = 0x1
    /**
     * 页面可见时，首次显示备案号，5秒后隐藏
     */
    override fun onResume() {
        super.onResume()
        isVisibles = true
        // Shown only when the video has a registration number, the config's flags have bit 0 set
        // (for example 3 and 1 is 1, so it shows; 2 and 1 is 0, so it does not), and it has not
        // been shown before on this instance.
        if (!TextUtils.isEmpty(videoDetail?.wx_registration_number)) {
            if (AppDataHolder.instance.config.value?.flags != null) {
                val flag = AppDataHolder.instance.config.value!!.flags!! and 1
                if (flag == 1) {
                    if (mFlags and FLAGS_IS_FIRST_SHOW != FLAGS_IS_FIRST_SHOW) {
                        mFlags = mFlags or FLAGS_IS_FIRST_SHOW
                        viewBinding.playerRecommend.showRegistrationNumber()
                        // After the 5000 delay, withResumed postpones hiding until the lifecycle
                        // is RESUMED again, so the view is not touched while the page is paused.
                        loadingDelay(5000){
                            lifecycleScope.launch {
                                withResumed {
                                    viewBinding.playerRecommend.hideRegistrationNumber()
                                }
                            }
                        }
                    }
                }
            }
        }
    }

    /**
     * Last record read by playSeekTo; null when no progress is stored.
     */
    private var roomVideoInfo: VideoInformDaoEntity? = null

    fun getCurrentTime():Float {
        // Needs the view to exist, since it reads the player through viewBinding without checking.
        return viewBinding.playerRecommend.currentTime
    }

    companion object {
        /**
         * get Instance of the fragment
         * @param videoDetail 视频详情
         */
        fun newInstance(position:Int, videoDetail: VideoDetailBean): VideoRecommFragment {
            // Stores the video as JSON under keys that onCreate reads back, so the data survives
            // fragment recreation by the system.
            return VideoRecommFragment().apply {
                arguments = Bundle().apply {
                    putString("videoDetail", videoDetail.toJson())
                    putInt("recommendPosition", position)
                }
            }
        }
    }
}
