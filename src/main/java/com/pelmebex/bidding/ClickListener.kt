package com.pelmebex.bidding

import com.ex.videosdk.bean.VideoDetailBean

/** Taps on a recommend player under the older screens' names: the title opens the drama, back closes. */
interface ClickListener : ClickCallback {
    fun onEmptyClick()

    fun onCoverClick(playerData: VideoDetailBean)

    fun onDetailClick(playerData: VideoDetailBean)

    fun onCloseClick()

    fun onBannerClick(playerData: VideoDetailBean)

    override fun onMaterialClick(videoInfo: VideoDetailBean) = onDetailClick(videoInfo)

    override fun onBack() = onCloseClick()
}
