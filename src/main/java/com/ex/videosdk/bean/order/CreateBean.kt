package com.ex.videosdk.bean.order

/** 创建订单结果。 */
data class CreateBean(var order_no: String = "")
