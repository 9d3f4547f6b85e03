package com.ex.videosdk.bean

/** 列表里的短剧条目。 */
class BaseListBean {
    data class BaseVideoBean(
        var video_id: Int = 0,
        var video_title: String = "",
        var logo_img: String = "",
        var video_total: Int = 0,
        var last_episode_no: Int = 0,
        var is_favorites: Int = 0,
        var introduce: String = ""
    )
}
