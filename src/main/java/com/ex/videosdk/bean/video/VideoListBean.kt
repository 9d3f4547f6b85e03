/*
 * Holds one video entry's fields for a list; every field has a default, so it can be built with no
 * arguments.
 */
package com.ex.videosdk.bean.video

data class VideoListBean(
    val video_id: Int = 0,
    val video_title: String = "",
    val logo_img: String = "",
    val video_total: String = "",
    val tag_list: List<String>? = ArrayList(),
    val performer: String = "",
    val introduce: String = "",
    val is_new_video: Int = 0
)
