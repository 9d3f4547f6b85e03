package com.ex.videosdk.domain.dto

/** 一个竞价方的结果：原因位与 ecpm。 */
class AdvBidStrategyResult {
    var reason: Int = 0
    var ecpm: Int = 0
}
