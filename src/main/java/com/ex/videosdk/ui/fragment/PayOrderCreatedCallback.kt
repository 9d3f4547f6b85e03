/*
 * Runs after a payment order is created: reads the goods item at the clicked position and passes
 * its fields, with the returned order number and host activity, to the payment listener registered
 * on the SDK.
 */
package com.ex.videosdk.ui.fragment

import com.ex.videosdk.BCVideoSDK
import com.ex.videosdk.base.adapter.BaseQuickAdapter
import com.ex.videosdk.bean.order.CreateBean
import com.ex.videosdk.bean.order.GoodsListBean
import com.ex.videosdk.bean.order.PaymentGoodsBean

class PayOrderCreatedCallback(
    private val adapter: BaseQuickAdapter<*, *>,
    private val position: Int,
    private val fragment: VideoAdvMaskFragment // 广告遮罩界面
) : (CreateBean) -> Unit {
    /**
     * The item is read when this callback fires, not at click time, so it reflects the adapter
     * contents at that moment; when no listener is registered, no payment call is made.
     */
    override fun invoke(it: CreateBean) {
        // 调用外部库支付
        BCVideoSDK.instance.paymentListener?.doPayment(
            it.order_no,
            PaymentGoodsBean(
                (adapter.items[position] as GoodsListBean).goods_id,
                (adapter.items[position] as GoodsListBean).goods_title,
                (adapter.items[position] as GoodsListBean).goods_type,
                (adapter.items[position] as GoodsListBean).goods_price,
                (adapter.items[position] as GoodsListBean).vip_valid_days,
                (adapter.items[position] as GoodsListBean).unlock_episode_num
            ),
            fragment.requireActivity()
        )
    }
}
