package com.ex.videosdk.bean.order

/** 支付参数：paymentInfo.body 为支付宝链接。 */
data class CreatePayBean(var paymentInfo: PaymentInfo = PaymentInfo()) {
    data class PaymentInfo(var body: String = "")
}
