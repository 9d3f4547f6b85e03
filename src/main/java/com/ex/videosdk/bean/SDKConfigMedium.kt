package com.ex.videosdk.bean

/** 一个广告平台的媒体 id 与各广告位 id。 */
data class SDKConfigMedium(
    var medium_id: String = "",
    var play_placement_id: String = "",
    var play_b_placement_id: String = "",
    var recommend_placement_id: String = "",
    var motivation_placement_id: String = ""
)
