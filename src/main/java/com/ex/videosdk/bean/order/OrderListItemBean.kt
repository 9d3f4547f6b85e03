package com.ex.videosdk.bean.order

/** 订单列表条目。 */
data class OrderListItemBean(var id: Long = 0, var order_no: String = "", var pay_amount: Float = 0f)
