package com.ex.videosdk.bean.video

/**
 * 视频列表
 */
data class VideoListPageBean(
    val list: List<VideoListBean> = ArrayList()
)
