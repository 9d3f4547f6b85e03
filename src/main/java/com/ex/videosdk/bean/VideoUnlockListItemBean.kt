package com.ex.videosdk.bean

/** 已解锁条目。 */
data class VideoUnlockListItemBean(
    var video_id: Int = 0,
    var video_title: String = "",
    var episode_no: String = ""
)
