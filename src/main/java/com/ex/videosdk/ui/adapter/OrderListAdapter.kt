/*
 * Supplies OrderListItemBean rows through BaseBindingAdapter with the
 * EvsLayoutItemOrderListBinding layout; its bind step reads the binding but assigns no item data
 * to the views.
 */
package com.ex.videosdk.ui.adapter

import com.ex.videosdk.base.adapter.BaseBindingAdapter
import com.ex.videosdk.base.adapter.VBViewHolder
import com.ex.videosdk.bean.order.OrderListItemBean
import com.ex.videosdk.databinding.EvsLayoutItemOrderListBinding

class OrderListAdapter(data: MutableList<OrderListItemBean?>) :
    BaseBindingAdapter<EvsLayoutItemOrderListBinding, OrderListItemBean>(data) {
    override fun onBindViewHolder(
        holder: VBViewHolder<EvsLayoutItemOrderListBinding>,
        position: Int,
        item: OrderListItemBean?
    ) {
        holder.getBinding()
    }

}
