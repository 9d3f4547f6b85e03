package com.ex.videosdk.bean

/** 选集弹窗里的一集或一个分段（title 为集号或 "1-30"）。 */
data class EpisodeTypeBean(
    var title: String = "",
    var type: Int = 0,
    var vpPosition: Int = 0,
    var isSelect: Boolean = false,
    var isLock: Int = 0
)
