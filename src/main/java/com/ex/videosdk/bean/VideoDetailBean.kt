package com.ex.videosdk.bean

/**
 * 短剧一集（或推荐流里的一条）。isAdv 的条目是广告占位。
 */
data class VideoDetailBean(
    var video_id: Int = 0,
    var video_title: String = "",
    var introduce: String = "",
    var video_total: Int = 0,
    var episode_no: String = "",
    var is_lock: Int = 0,
    var is_like: Int = 0,
    var like_count: Int = 0,
    var is_favorites: Int = 0,
    var favorites_count: Int = 0,
    var is_iaa: Int = 0,
    var is_iap: Int = 0,
    var wx_registration_number: String = "",
    var logo_img: String = "",
    var episode_img: String = "",
    var last_episode_no: Int = 0,
    var recommend_material_id: Int = 0,
    var video_app_id: Int? = null,
    var tcplayer_file_id: String = "",
    var tcplayer_sign: String = "",
    var tcplayer_sign_264: String = "",
    var video_is_end: Int = 0,
    var isAdv: Boolean = false,
    var is_advanced: Boolean = false,
    var viewPagerPosition: Int = 0,
    var none: Int = 0
) {
    /** 推荐流里的广告占位（is_advanced）：用推荐位。 */
    val isRecommend: Boolean get() = is_advanced
}
