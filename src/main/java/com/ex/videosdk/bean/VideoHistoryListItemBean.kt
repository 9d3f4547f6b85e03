package com.ex.videosdk.bean

/** 观看历史条目。 */
data class VideoHistoryListItemBean(
    var video_id: Int = 0,
    var video_title: String = "",
    var logo_img: String = "",
    var episode_no: String = ""
)
