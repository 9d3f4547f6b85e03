package com.ex.videosdk.bean

/** 剧单列表：每个剧单带几部短剧。 */
data class TvListBean(var list: MutableList<Video> = mutableListOf()) {
    data class Video(
        var menu_id: Int = 0,
        var menu_name: String = "",
        var video_list: MutableList<BaseListBean.BaseVideoBean?> = mutableListOf()
    )
}
