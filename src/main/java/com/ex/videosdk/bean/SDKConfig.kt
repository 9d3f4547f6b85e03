package com.ex.videosdk.bean

/**
 * system/config 返回的 sdk 配置。
 * motivation_ad_type 为各广告平台（1 优量汇，3 穿山甲，4 MgMobi，5 快手，6 宿主自有，7 TradPlus）。
 */
data class SDKConfig(
    var motivation_ad_type: MutableList<Int> = mutableListOf(),
    var medium_ad_platform: MutableMap<Int, SDKConfigMedium> = mutableMapOf(),
    var default_play_rate: Float = 1.0f,
    var payment_agreement: String = "",
    var payment_agreement_title: String = "",
    var member_agreement: String = "",
    var member_agreement_title: String = "",
    var motivation_unlock_num: Int = 0,
    var launch_type: Int = 0,
    var is_banner_placement: Int = 0,
    var is_flow_placement: Int = 0,
    var recommend_ad_gap: Int = 0,
    var flags: Int = 0
) {
    fun getMediumAdPlatformMap(): MutableMap<Int, SDKConfigMedium> = medium_ad_platform
}
