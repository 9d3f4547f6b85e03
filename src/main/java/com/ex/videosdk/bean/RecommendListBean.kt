package com.ex.videosdk.bean

/** 推荐流一页。 */
data class RecommendListBean(
    var list: MutableList<VideoDetailBean> = mutableListOf()
)
