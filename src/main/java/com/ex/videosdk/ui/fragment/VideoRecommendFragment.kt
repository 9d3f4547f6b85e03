/*
 * Plays a single recommended video through a bound player with autoplay on. The video is handed in
 * by initSmartFragmentData, which must run before initView, because recommendData is lateinit and
 * reading it unset throws. Most base-class hooks are empty, and the player is paused on pause but
 * not resumed here.
 */
package com.ex.videosdk.ui.fragment

import android.os.Bundle
import com.ex.videosdk.base.fragment.BaseFragment
import com.ex.videosdk.bean.VideoDetailBean
import com.ex.videosdk.databinding.EvsFragmentVideoRecomBinding
import com.ex.videosdk.ui.viewmodel.VideoViewModel
import com.pelmebex.bidding.SmartFragmentInitializer
import com.tencent.rtmp.TXPlayInfoParams

class VideoRecommendFragment : BaseFragment<EvsFragmentVideoRecomBinding, VideoViewModel>(),
    SmartFragmentInitializer {
    lateinit var recommendData: VideoDetailBean

    override fun lazyLoadData() = Unit

    override fun dismissLoading() = Unit

    override fun showLoading(message: String) = Unit

    override fun createObserver() = Unit

    override fun initData() = Unit

    override fun isNavigation() = false

    override fun initView(savedInstanceState: Bundle?) {
        super.initView(savedInstanceState)
        // Autoplay is on, so playback starts as soon as the file loads, with no visibility check.
        // The app id falls back to -1 when it is missing.
        viewBinding.playRecommend.initVideoInform(recommendData).setAutoPlayer(true).playWithFileId(
            TXPlayInfoParams(
                recommendData.video_app_id ?: -1,
                recommendData.tcplayer_file_id,
                recommendData.tcplayer_sign
            )
        )
    }

    override fun onPause() {
        super.onPause()
        // onResume only calls super, so a paused video stays paused after returning.
        viewBinding.playRecommend.pause()
    }

    override fun onResume() {
        super.onResume()
    }

    override fun initSmartFragmentData(bean: VideoDetailBean) {
        recommendData = bean
    }
}
