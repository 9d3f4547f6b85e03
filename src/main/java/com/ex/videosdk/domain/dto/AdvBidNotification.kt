package com.ex.videosdk.domain.dto

/** 竞价结果通知：胜出平台、本方价格、最高价与原因位（1 胜出，2/4/8 失败原因）。 */
class AdvBidNotification {
    var adPlatform: Int = 0
    var price: Int = 0
    var maxPrice: Int = 0
    var reason: Int = 0

    /** 失败时上报的对手价，即本轮最高价。 */
    fun getLossMaxPrice(): Int = maxPrice
}
