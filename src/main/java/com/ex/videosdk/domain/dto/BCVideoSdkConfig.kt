package com.ex.videosdk.domain.dto

/** 宿主设置的分享文案与分享图。 */
class BCVideoSdkConfig {
    var videoShareText: String = ""
    var videoShareImg: Int = 0
}
