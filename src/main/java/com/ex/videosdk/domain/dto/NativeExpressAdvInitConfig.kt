package com.ex.videosdk.domain.dto

import android.app.Activity
import android.view.ViewGroup
import com.ex.videosdk.bean.SDKConfig

/** 信息流广告初始化参数：广告放入 container，isRecommend 选推荐位。 */
class NativeExpressAdvInitConfig(val sdkConfig: SDKConfig?, val activity: Activity, val container: ViewGroup, isRecommend: Boolean?) {
    @get:JvmName("getIsRecommend")
    val isRecommend: Boolean = isRecommend ?: false
}
