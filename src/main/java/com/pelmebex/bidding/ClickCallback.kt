package com.pelmebex.bidding

import com.ex.videosdk.bean.VideoDetailBean

/**
 * Taps on the SDK's players: back, and the buttons of the recommend player (like, follow, share, open the drama)
 * and of the detail player (like, favourite, episodes, speed, pay, ad unlock, share). A screen overrides the ones
 * its player has.
 */
interface ClickCallback {
    fun onBack() {}

    fun onCollect(videoInfo: VideoDetailBean) {}

    fun onFollow(videoInfo: VideoDetailBean) {}

    fun onShare(videoInfo: VideoDetailBean) {}

    fun onMaterialClick(videoInfo: VideoDetailBean) {}

    fun onEmpty() {}

    fun onFavoriteClick(videoInfo: VideoDetailBean) {}

    fun onViewAllClick(videoInfo: VideoDetailBean) {}

    fun onRateClick() {}

    fun onCollectClick(videoInfo: VideoDetailBean) {}

    fun onPayClick() {}

    fun onShareClick(videoInfo: VideoDetailBean) {}

    fun onAdClick() {}
}
