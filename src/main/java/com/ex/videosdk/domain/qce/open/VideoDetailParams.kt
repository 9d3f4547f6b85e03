package com.ex.videosdk.domain.qce.open

/** 打开详情列表的参数（以 JSON 放入 Intent 的 "VideoId"）。 */
data class VideoDetailParams(
    var video_id: Int = 0,
    var last_episode_no: Int = 0,
    var isAdv: Boolean = false,
    var viewPagerPosition: Int = 0
)
