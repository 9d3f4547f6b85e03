package com.ex.videosdk.ui.view.videoplayer

import android.content.Context
import android.util.AttributeSet
import com.ex.videosdk.R
import com.ex.videosdk.bean.VideoDetailBean
import com.ex.videosdk.databinding.EvsPlayerBottomBinding
import com.ex.videosdk.databinding.EvsPlayerContentBinding
import com.ex.videosdk.databinding.EvsPlayerTopBinding
import com.ex.videosdk.ext.util.getResourcesString

/**
 * 推荐流播放器：显示剧名、集数、点赞与追剧；点赞、追剧、分享、剧名（看全集）交给 clickCallBack。
 */
open class RecommendVideoPlayer @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) :
    VideoSDKBasePlayer<EvsPlayerContentBinding, EvsPlayerTopBinding, EvsPlayerBottomBinding>(context, attrs) {

    var videoInfo: VideoDetailBean? = null

    override fun init(context: Context?) {
        super.init(context)
        vbContent.tvPlayerLike.setOnClickListener { videoInfo?.let { clickCallBack?.onCollect(it) } }
        vbContent.tvPlayerCollect.setOnClickListener { videoInfo?.let { clickCallBack?.onFollow(it) } }
        vbContent.tvPlayerShare.setOnClickListener { videoInfo?.let { clickCallBack?.onShare(it) } }
        vbContent.tvPlayerTitle.setOnClickListener { videoInfo?.let { clickCallBack?.onMaterialClick(it) } }
        vbTop.ivPlayerBack.setOnClickListener { clickCallBack?.onBack() }
    }

    open fun initVideoInform(info: VideoDetailBean): RecommendVideoPlayer {
        videoInfo = info
        vbContent.tvPlayerTitle.text = info.video_title
        vbContent.tvPlayerEpisode.text = String.format(
            context.getResourcesString(R.string.the_episode_total_episode), info.episode_no, info.video_total
        )
        vbContent.tvWxRegistrationNumber.text = info.wx_registration_number
        setLike(info.is_like == 1)
        setCollect(info.is_favorites == 1)
        return this
    }

    /** 点赞状态与点赞数 */
    fun setLike(isLike: Boolean) {
        vbContent.tvPlayerLike.isSelected = isLike
        vbContent.tvPlayerLike.text = (if (isLike) "♥ " else "♡ ") + (videoInfo?.like_count ?: 0)
    }

    /** 追剧状态 */
    fun setCollect(isCollect: Boolean) {
        vbContent.tvPlayerCollect.isSelected = isCollect
        vbContent.tvPlayerCollect.text = context.getResourcesString(if (isCollect) R.string.chased_after else R.string.chase)
    }
}
