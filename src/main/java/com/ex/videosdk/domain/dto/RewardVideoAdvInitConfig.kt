package com.ex.videosdk.domain.dto

import android.app.Activity
import com.ex.videosdk.bean.SDKConfig

/** 激励视频广告初始化参数：配置、页面与附加参数。 */
class RewardVideoAdvInitConfig(val sdkConfig: SDKConfig?, val activity: Activity, val extra: String?)
