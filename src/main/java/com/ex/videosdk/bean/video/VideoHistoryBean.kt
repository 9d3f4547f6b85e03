package com.ex.videosdk.bean.video

/**
 * 搜索历史
 */
data class VideoHistoryBean(
    val search_name: String = ""
)
