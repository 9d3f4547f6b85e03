/*
 * Shows one recommended video in a player view and lets the user open its detail list, share it or
 * close the screen. onCreate parses the video details from a JSON string argument. onCreateView
 * finds the player view. onViewCreated turns autoplay off, registers the prepare and click
 * callbacks, and starts loading by file id. Playback resumes on prepare only while the isVisibles
 * flag is true. That flag is set by onResume and onPause, and can also be set from outside through
 * setVisibles. setCurrentVideoDetail swaps in another video on the same player. onDestroyView
 * stops the player and drops it.
 */
package com.ex.videosdk.ui.fragment

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.Fragment
import com.ex.videosdk.BCVideoSDK
import com.ex.videosdk.R
import com.ex.videosdk.bean.VideoDetailBean
import com.ex.videosdk.domain.qce.open.VideoDetailParams
import com.ex.videosdk.domain.qce.open.VideoShareParams
import com.ex.videosdk.ext.util.jsonToBean
import com.ex.videosdk.ui.view.videoplayer.RecommendVideoPlayer
import com.pelmebex.bidding.ActivityLauncher
import com.pelmebex.bidding.ClickListener
import com.pelmebex.bidding.PlayerListener
import com.tencent.rtmp.TXPlayInfoParams

class VideoRecommYkFragment : Fragment() {
    private var videoPlayer: RecommendVideoPlayer? = null

    private var videoDetail: VideoDetailBean? = null
    private var position = 0
    private var isVisibles = false

    companion object {}

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // The parse result can be null, but onViewCreated and onDetailClick dereference
        // videoDetail with !!, so a usable "videoDetail" argument is required.
        videoDetail =
            arguments?.getString("videoDetail").orEmpty().jsonToBean(VideoDetailBean::class.java)
        position = arguments?.getInt("recommendPosition", 0) ?: 0

    }

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?
    ): View? {
        // Inflate the layout for this fragment
        val inflate = inflater.inflate(R.layout.evs_fragment_video_recomm, container, false)
        // Every later player call uses ?., so if the view is not found, those calls do nothing.
        videoPlayer = inflate?.findViewById(R.id.playerRecommend)
        return inflate
    }


    override fun onDestroyView() {
        super.onDestroyView()
        // Stopping before clearing the reference keeps playback from outliving the view; once it
        // is null, pauseVideo and resumeVideo do nothing.
        videoPlayer?.stop()
        videoPlayer = null
    }


    override fun onPause() {
        super.onPause()
        // Clearing the flag here means a prepare callback that arrives while paused will not
        // resume playback.
        isVisibles = false
    }

    override fun onResume() {

        super.onResume()
        isVisibles = true
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        //设置自动播放
        videoPlayer?.setAutoPlayer(false)
        //加载view
        videoPlayer?.initVideoInform(videoDetail!!)?.setVideoPlayerCallBack(object : PlayerListener {
            override fun onPlayPrepare() {
                // This reads the isVisibles() method, so the value comes from whichever of
                // onResume, onPause or setVisibles ran last.
                if (isVisibles()) {
                    videoPlayer?.resume()
                }
            }
        })?.setClickCallBack(object : ClickListener {

            override fun onEmptyClick() {
            }

            override fun onCoverClick(playerData: VideoDetailBean) = Unit

            override fun onDetailClick(playerData: VideoDetailBean) {

                // The current video is paused before the detail list opens, so it does not keep
                // playing behind it.
                videoPlayer?.pause()
                BCVideoSDK.instance.jumpVideoDetailList(
                    this@VideoRecommYkFragment,

                    VideoDetailParams(
                        videoDetail!!.video_id, videoDetail?.last_episode_no ?: 0
                    )
                )
            }

            override fun onShareClick(playerData: VideoDetailBean) {
                BCVideoSDK.instance.videoCallbackListener?.onShare(
                    this@VideoRecommYkFragment.requireActivity(),
                    VideoShareParams(playerData.video_id, playerData.episode_no.toInt())
                )
            }

            override fun onCloseClick() {
                // Close hands the fragment to ActivityLauncher to finish it with a result.
                ActivityLauncher.finishFragmentWithResult(this@VideoRecommYkFragment)
            }

            override fun onBannerClick(playerData: VideoDetailBean) {
            }
        })



        // The app id falls back to -1 when video_app_id is null.
        videoPlayer?.playWithFileId(
            TXPlayInfoParams(
                videoDetail?.video_app_id ?: -1,
                videoDetail?.tcplayer_file_id,
                videoDetail?.tcplayer_sign
            )
        )


    }

    /**
     * 暂停当前视频
     */
    fun pauseVideo() {
        videoPlayer?.pause()
    }

    /**
     * 恢复当前视频
     */
    fun resumeVideo() {
        videoPlayer?.resume()
    }

    /**
     * 切换视频
     */
    fun setCurrentVideoDetail(selectVideoInfo: VideoDetailBean) {
        this.videoDetail = selectVideoInfo
        // The old video is stopped before the new play info is assigned and played.
        videoPlayer?.stop()
        videoPlayer?.playInfo =
            TXPlayInfoParams(
                videoDetail?.video_app_id ?: -1,
                videoDetail?.tcplayer_file_id,
                videoDetail?.tcplayer_sign
            )
        // The callback is registered again with the same visibility rule. The !! on playInfo
        // depends on the assignment just above.
        videoPlayer?.initVideoInform(videoDetail!!)?.setVideoPlayerCallBack(object : PlayerListener {
            override fun onPlayPrepare() {
                if (isVisibles()) {
                    videoPlayer?.resume()
                }
            }
        })?.playWithFileId(videoPlayer?.playInfo!!)


    }

    /**
     * 设置是否可见
     */
    fun setVisibles(isVisibles: Boolean) {
        // This lets a caller mark visibility outside the lifecycle; the next onResume or onPause
        // overwrites the value.
        this.isVisibles = isVisibles
    }

    /**
     * 获取当前用户是否可见
     */
    fun isVisibles(): Boolean {
        return isVisibles
    }


}
