/*
 * Binds each nullable BaseVideoBean to one EvsLayoutItemChasingBinding row through
 * BaseBindingAdapter, which hands onBindViewHolder the holder, its position and the item.
 */
package com.ex.videosdk.ui.adapter

import com.ex.videosdk.R
import com.ex.videosdk.base.adapter.BaseBindingAdapter
import com.ex.videosdk.base.adapter.VBViewHolder
import com.ex.videosdk.bean.BaseListBean
import com.ex.videosdk.databinding.EvsLayoutItemChasingBinding
import com.ex.videosdk.ext.util.getResourcesString
import com.ex.videosdk.ext.view.load

class AdapterChasing(data: MutableList<BaseListBean.BaseVideoBean?>) :
    BaseBindingAdapter<EvsLayoutItemChasingBinding, BaseListBean.BaseVideoBean>(data) {
    override fun onBindViewHolder(
        holder: VBViewHolder<EvsLayoutItemChasingBinding>,
        position: Int,
        item: BaseListBean.BaseVideoBean?
    ) {
        holder.getBinding().run {
            ivItemCasingImg.load(item?.logo_img)
            tvItemCasingTitle.text=item?.video_title
            // Both counts are filled into string resources with String.format, so the resource
            // text decides how video_total and last_episode_no appear; a null item passes null as
            // the format argument.
            tvItemCasingNum.text = String.format(context.getResourcesString(R.string.complete_set_episode),item?.video_total)
            tvItemCasingViewedNum.text = String.format(context.getResourcesString(R.string.watch_episode),item?.last_episode_no)
        }
    }
}
