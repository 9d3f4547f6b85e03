package com.ex.videosdk.domain.dto

import android.app.Activity
import com.ex.videosdk.bean.SDKConfig

/** 横幅广告初始化参数。 */
class BannerAdvInitConfig(val sdkConfig: SDKConfig?, val activity: Activity)
