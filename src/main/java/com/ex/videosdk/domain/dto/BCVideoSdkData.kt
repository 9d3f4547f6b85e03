package com.ex.videosdk.domain.dto

import com.pelmebex.bidding.RewardVideoAdLoader

/** sdk 运行时数据：公共激励视频加载器（首次使用时创建）。 */
class BCVideoSdkData {
    var openRewardVideoAdvService: RewardVideoAdLoader? = null
}
