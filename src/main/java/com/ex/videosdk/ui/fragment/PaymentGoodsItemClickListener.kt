/*
 * Handles taps on a goods item in the payment panel: runs guard checks, marks a payment in
 * progress, moves the selection to the tapped item and asks the view model to create an order with
 * success and failure callbacks. The guards run in order, and each one that fails shows a toast
 * and returns. The 0x10 bit of mOperationState is shared with PayOrderFailedCallback, which clears
 * it.
 */
package com.ex.videosdk.ui.fragment

import android.view.View

import com.ex.videosdk.BCVideoSDK
import com.ex.videosdk.R
import com.ex.videosdk.base.adapter.BaseQuickAdapter
import com.ex.videosdk.bean.order.GoodsListBean
import com.ex.videosdk.ui.viewmodel.HomeVideoViewModel
import com.ex.videosdk.util.ToastUtil

class PaymentGoodsItemClickListener(
    private val fragment: VideoAdvMaskFragment // 广告遮罩界面
) : BaseQuickAdapter.OnItemClickListener {
    /**
     * 购买商品条目点击事件，条目点击后进行一系列验证，根据验证结果提供相应的响应
     */
    override fun onItemClick(
        adapter: BaseQuickAdapter<*, *>,
        view: View, position: Int
    ) {
        // 已全部解锁，无需购买
        if ((fragment.mViewModel as HomeVideoViewModel).unLockNum <= 0) {
            // A remaining unlock count of zero or less means nothing is left to buy.
            ToastUtil.show(fragment.resources.getString(R.string.already_unlocked))
            return
        }

        // 已经是会员，无需再次购买
        if ((fragment.mViewModel as HomeVideoViewModel).userType == 1) {
            ToastUtil.show(fragment.resources.getString(R.string.already_is_member))
            return
        }

        // 当前商品不可购买
        if ((adapter.items[position] as GoodsListBean).disabled == 1) {
            ToastUtil.show(fragment.resources.getString(R.string.product_not_purchase))
            return
        }

        // 验证支付接口
        if (BCVideoSDK.instance.paymentListener == null) {
            // Checked before the flag is set, so no order is created when there is no handler to
            // pay it.
            ToastUtil.show(fragment.resources.getString(R.string.payment_api_not_implemented))
            return
        }

        // 正在支付，无法重复调用
        if (
            (fragment.mOperationState and 0x10) ==
            0x10
        ) {
            // Bit 0x10 already set means an earlier order is still pending.
            ToastUtil.show(fragment.resources.getString(R.string.during_the_payment))
            return
        }

        // 标记当前为支付中
        fragment.mOperationState =
            fragment.mOperationState or 0x10

        // 选中当前条目，取消其他条目的选中
        for ((i, item) in fragment.getAdapterPayGoods().items.withIndex()) {
            // Only items whose default value changes are written back; for example, defaults
            // [1,0,0] with position 2 rewrite indices 0 and 2 and leave index 1 untouched.
            if (i == position) {
                if (item.default == 0) {
                    item.default = 1
                    fragment.getAdapterPayGoods()[i] = item
                }
            } else {
                if (item.default == 1) {
                    item.default = 0
                    fragment.getAdapterPayGoods()[i] = item
                }
            }
        }

        // An order is requested only when both the video id and the episode number are present.
        fragment.mVideoDetail?.video_id?.let { videoId ->
            fragment.mVideoDetail?.episode_no?.let { episodeNo ->
                (fragment.mViewModel as HomeVideoViewModel).payOrderCreate(
                    videoId,
                    (adapter.items[position] as GoodsListBean).goods_id,
                    episodeNo,
                    (adapter.items[position] as GoodsListBean).pay_strategy_id,
                    PayOrderCreatedCallback(adapter, position, fragment),
                    PayOrderFailedCallback(fragment)
                )
            }
        }
    }
}
