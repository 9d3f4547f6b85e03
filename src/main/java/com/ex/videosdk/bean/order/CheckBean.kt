package com.ex.videosdk.bean.order

/** 订单查询结果：pay_state 1 已支付。 */
data class CheckBean(var order_no: String = "", var pay_state: Int = 0, var goods_type: Int = 0, var episode_no_list: MutableList<String> = mutableListOf())
