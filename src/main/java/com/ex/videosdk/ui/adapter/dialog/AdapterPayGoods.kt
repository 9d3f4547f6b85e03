/*
 * Binds one payment package card from a GoodsListBean: price, two descriptions, an optional label
 * badge, and a check mark with a background showing whether the package is disabled, preselected
 * or plain. A null bean leaves the reused views as they were last bound.
 */
package com.ex.videosdk.ui.adapter.dialog

import android.text.TextUtils

import com.ex.videosdk.R
import com.ex.videosdk.base.adapter.BaseBindingAdapter
import com.ex.videosdk.base.adapter.VBViewHolder
import com.ex.videosdk.bean.order.GoodsListBean
import com.ex.videosdk.databinding.EvsItemDialogSelectPaymentGoodsBinding
import com.ex.videosdk.ext.util.getResourcesDra
import com.ex.videosdk.ext.view.invisible
import com.ex.videosdk.ext.view.visible

class AdapterPayGoods(val data: List<GoodsListBean>) : BaseBindingAdapter<EvsItemDialogSelectPaymentGoodsBinding, GoodsListBean>(data) {
    override fun onBindViewHolder(holder: VBViewHolder<EvsItemDialogSelectPaymentGoodsBinding>, position: Int, bean: GoodsListBean?) {
        val binding: EvsItemDialogSelectPaymentGoodsBinding = holder.binding
        bean?.let {
            val goodsPrice = it.goods_price
            // goods_price is divided by 100 as a float, so 1990 is shown as 19.9, with no currency
            // sign and no fixed number of decimals.
            binding.tvPrice.text = "${goodsPrice.toFloat() / 100}"
            binding.tvPreDescribe.text = it.describe_text
            binding.tvDescribe.text = it.goods_title

            // An empty or null special_text hides the badge; otherwise the badge shows that text.
            if (TextUtils.isEmpty(it.special_text)) {
                binding.btnLabel.invisible()
            } else {
                binding.btnLabel.visible()
                binding.btnLabel.text = it.special_text
            }

            // disabled == 1 wins over default, so a disabled package never shows the check mark
            // even when it is the default; only an enabled package with default == 1 gets the
            // selected background.
            if (it.disabled == 1) {
                binding.tvPaymentGoodsSelected.invisible() // 取消勾选
                binding.root.background = context.getResourcesDra(R.drawable.bg_payment_goods_disable_color)
            } else {
                if (it.default == 1) {
                    binding.tvPaymentGoodsSelected.visible() // 勾选
                    binding.root.background = context.getResourcesDra(R.drawable.bg_payment_goods_selected_color)
                } else {
                    binding.tvPaymentGoodsSelected.invisible() // 取消勾选
                    binding.root.background = context.getResourcesDra(R.drawable.bg_payment_goods_color)
                }
            }
        }
    }

}
