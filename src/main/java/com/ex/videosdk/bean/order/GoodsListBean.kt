package com.ex.videosdk.bean.order

/** 商品：goods_type 1 会员，2 解锁若干集，3 整剧。 */
data class GoodsListBean(
    var goods_id: Int = 0,
    var goods_title: String = "",
    var goods_type: Int = 1,
    var goods_price: Int = 0,
    var vip_valid_days: Int = 0,
    var unlock_episode_num: Int = 0,
    var pay_strategy_id: Int = 0,
    var disabled: Int = 0,
    var default: Int = 0,
    var describe_text: String = "",
    var special_text: String = ""
)
