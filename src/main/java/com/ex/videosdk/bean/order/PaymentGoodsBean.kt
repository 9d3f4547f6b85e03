package com.ex.videosdk.bean.order

/**
 * 支付商品模型
 */
data class PaymentGoodsBean(
    val goodsId: Int = 0,
    val goodsTitle: String = "",
    val goodsType: Int = 1,
    val goodsPrice: Int = 0,
    val vipValidDays: Int = 0,
    val unlockEpisodeNum: Int = 0
)
