/*
 * Receives banner ad callbacks for VideoDetailListNewActivity. It reports a medium exposure
 * through the activity's view model, adds the shown ad view to the activity's ad container at full
 * screen width, and hands closing back to the activity. Errors are ignored.
 */
package com.ex.videosdk.ui.activity

import android.view.View
import android.widget.FrameLayout
import com.ex.videosdk.bean.SDKConfigMedium
import com.ex.videosdk.ext.util.screenWidth
import com.pelmebex.bidding.BidError
import com.pelmebex.bidding.BannerAdvCallback
import kotlin.math.round

/**
 * banner广告回调
 */
class BannerAdListener2(private val activity: VideoDetailListNewActivity) : BannerAdvCallback {
    override fun onError(error: BidError?) {

    }

    override fun onMediumConfig(mediumPostion: Int, config: SDKConfigMedium?) {
        activity.mViewModel.postAdExposure(config?.medium_id?:"", config?.play_b_placement_id.toString(),
            activity.videoDetailBean.video_id.toString(), mediumPostion.toString(), "2", "2")
    }


    /**
     * 广告显示
     */
    override fun onAdShown(view: View?) {
        view?.let {
            val advWidth = activity.screenWidth
            // Height keeps a 6.4:1 ratio; a 1080px wide screen gives round(168.75) = 169px.
            val advHeight = round(advWidth / 6.4f).toInt()
            val lp = FrameLayout.LayoutParams(advWidth, advHeight)
            activity.viewBinding.layoutVideoDetailAdv.addView(view, lp)
        }

    }

    /**
     * 广告关闭
     */
    override fun onAdClose() {
        activity.bannerAdvClose()
    }

}
