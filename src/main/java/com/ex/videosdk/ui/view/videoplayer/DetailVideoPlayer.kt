package com.ex.videosdk.ui.view.videoplayer

import android.content.Context
import android.util.AttributeSet
import com.ex.videosdk.R
import com.ex.videosdk.bean.VideoDetailBean
import com.ex.videosdk.databinding.EvsPlayerBottomBinding
import com.ex.videosdk.databinding.EvsPlayerContentBinding
import com.ex.videosdk.databinding.EvsPlayerTopBinding
import com.ex.videosdk.ext.util.getResourcesString
import com.ex.videosdk.ext.view.gone
import com.ex.videosdk.ext.view.visible

/**
 * 详情页播放器：推荐播放器的内容之外加返回、选集、倍速与锁定时的付费/看广告解锁按钮。
 */
class DetailVideoPlayer @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) :
    VideoSDKBasePlayer<EvsPlayerContentBinding, EvsPlayerTopBinding, EvsPlayerBottomBinding>(context, attrs) {

    var videoInfo: VideoDetailBean? = null

    override fun init(context: Context?) {
        super.init(context)
        vbTop.ivPlayerBack.setOnClickListener { clickCallBack?.onBack() }
        vbContent.tvPlayerLike.setOnClickListener { videoInfo?.let { clickCallBack?.onCollectClick(it) } }
        vbContent.tvPlayerCollect.setOnClickListener { videoInfo?.let { clickCallBack?.onFavoriteClick(it) } }
        vbContent.tvPlayerShare.setOnClickListener { videoInfo?.let { clickCallBack?.onShareClick(it) } }
        vbContent.tvPlayerTitle.setOnClickListener(null)
        vbContent.tvPlayerSelect.setOnClickListener { videoInfo?.let { clickCallBack?.onViewAllClick(it) } }
        vbContent.tvPlayerFastGo.setOnClickListener { clickCallBack?.onRateClick() }
        vbContent.btnPlayerPay.setOnClickListener { clickCallBack?.onPayClick() }
        vbContent.btnPlayerAuto.setOnClickListener { clickCallBack?.onAdClick() }
    }

    fun initVideoInform(info: VideoDetailBean): DetailVideoPlayer {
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

    fun showBack() = vbTop.ivPlayerBack.visible()

    fun hideBack() = vbTop.ivPlayerBack.gone()

    /** 锁定信息：stated 位 1 可付费解锁，位 2 可看广告解锁。 */
    fun showLockInfo(stated: Int) {
        vbContent.layoutPlayerLock.visible()
        if (stated and 1 == 1) vbContent.btnPlayerPay.visible() else vbContent.btnPlayerPay.gone()
        if (stated and 2 == 2) vbContent.btnPlayerAuto.visible() else vbContent.btnPlayerAuto.gone()
    }

    fun hideLockInfo() = vbContent.layoutPlayerLock.gone()

    fun setAutoDismissAllWidget(auto: Boolean) {
        mAutoDismissAllWidget = auto
    }

    fun showVideBaseInfo() {
        vbContent.tvPlayerTitle.visible()
        vbContent.tvPlayerEpisode.visible()
    }

    fun setFastGoText(rate: Float) {
        vbContent.tvPlayerFastGo.text = "${rate}X"
    }

    fun setBtnPaymentText(seconds: Int) {
        vbContent.btnPlayerPay.text = context.getResourcesString(R.string.pay_to_unlock) + "(${seconds})"
    }

    fun setBtnAutoText(seconds: Int) {
        vbContent.btnPlayerAuto.text = "${seconds}" + context.getResourcesString(R.string.count_down_free_unlock_for_adv)
    }
}
