package com.ex.videosdk.bean

/** 剧单详情：剧单名与其中的短剧。 */
data class TvDetaiListlBean(
    var nemu_name: String = "",
    var list: MutableList<DetailList> = mutableListOf()
) {
    data class DetailList(
        var video_id: Int = 0,
        var video_title: String = "",
        var logo_img: String = "",
        var video_total: Int = 0,
        var tag_list: List<String>? = null,
        var introduce: String = "",
        var is_favorites: Int = 0
    )
}
