/*
 * Binds one BaseVideoBean to an EvsLayoutItemItemTvlistBinding card with title, total episode
 * count and cover image; AdapterTv builds one of these per row for its horizontal nested list.
 */
package com.ex.videosdk.ui.adapter

import com.ex.videosdk.R
import com.ex.videosdk.base.adapter.BaseBindingAdapter
import com.ex.videosdk.base.adapter.VBViewHolder
import com.ex.videosdk.bean.BaseListBean
import com.ex.videosdk.databinding.EvsLayoutItemItemTvlistBinding
import com.ex.videosdk.ext.util.getResourcesString
import com.ex.videosdk.ext.view.load

class AdapterTvItem(data: MutableList<BaseListBean.BaseVideoBean?>) :
    BaseBindingAdapter<EvsLayoutItemItemTvlistBinding, BaseListBean.BaseVideoBean>(data) {
    override fun onBindViewHolder(
        holder: VBViewHolder<EvsLayoutItemItemTvlistBinding>,
        position: Int,
        item: BaseListBean.BaseVideoBean?
    ) {
        holder.getBinding().run {
            tvItemItemTvTitle.text = item?.video_title
            // The count is formatted into the complete_set_episode resource, the same one
            // AdapterChasing and AdapterTvDetail use.
            tvItemItemTvNum.text = String.format(context.getResourcesString(R.string.complete_set_episode),item?.video_total)
            ivItemItemTvImg.load(item?.logo_img)
        }
    }
}
