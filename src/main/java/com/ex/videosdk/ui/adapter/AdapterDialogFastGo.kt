/*
 * Shows the playback-rate choices as EvsLayoutItemFastGoBinding rows and gives the row whose
 * SelectFastGoBean has isSelect set a highlighted look.
 */
package com.ex.videosdk.ui.adapter

import com.ex.videosdk.R
import com.ex.videosdk.base.adapter.BaseBindingAdapter
import com.ex.videosdk.base.adapter.VBViewHolder
import com.ex.videosdk.bean.SelectFastGoBean
import com.ex.videosdk.databinding.EvsLayoutItemFastGoBinding
import com.ex.videosdk.ext.util.getResourcesColor
import com.ex.videosdk.ext.util.getResourcesDra
import com.ex.videosdk.ext.view.setTextEx

class AdapterDialogFastGo(data: MutableList<SelectFastGoBean?>) :
    BaseBindingAdapter<EvsLayoutItemFastGoBinding, SelectFastGoBean>(data) {
    override fun onBindViewHolder(
        holder: VBViewHolder<EvsLayoutItemFastGoBinding>,
        position: Int,
        item: SelectFastGoBean?
    ) {
        holder.getBinding().run {
            // The label is the string form of rate with X appended, so a null item shows nullX.
            tvFastGo.setTextEx("${item?.rate}X")
            // isSelect must be exactly true; false or null falls to the unselected style. Each
            // branch sets both the text colour and the background, so a recycled row never keeps
            // the other state's look.
            if (item?.isSelect == true) {
                tvFastGo.setTextColor(context.getResourcesColor(R.color.white))
                tvFastGo.background =
                    context.getResourcesDra(R.drawable.bg_change_color_10dp)
            } else {
                tvFastGo.setTextColor(context.getResourcesColor(R.color.black))
                tvFastGo.background =
                    context.getResourcesDra(R.drawable.bg_corners_10dp_textgary)
            }

        }
    }
}
