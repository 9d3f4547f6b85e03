/*
 * Shows one section per TvListBean.Video row: its menu_name title, a more label and a horizontal
 * nested list of its videos drawn by AdapterTvItem. Clicks on a nested video are passed on to
 * onVideoListClick, the callback given to the constructor.
 */
package com.ex.videosdk.ui.adapter

import androidx.recyclerview.widget.LinearLayoutManager
import com.ex.videosdk.R
import com.ex.videosdk.base.adapter.BaseBindingAdapter
import com.ex.videosdk.base.adapter.VBViewHolder
import com.ex.videosdk.bean.BaseListBean
import com.ex.videosdk.bean.TvListBean
import com.ex.videosdk.databinding.EvsLayoutItemTvlistBinding
import com.ex.videosdk.ext.util.getResourcesString
import com.ex.videosdk.ext.view.init
import com.pelmebex.bidding.bindClickListener

class AdapterTv(
    data: MutableList<TvListBean.Video?>,
    val onVideoListClick: (video: BaseListBean.BaseVideoBean, position: Int) -> Unit
) :
    BaseBindingAdapter<EvsLayoutItemTvlistBinding, TvListBean.Video>(data) {
    override fun onBindViewHolder(
        holder: VBViewHolder<EvsLayoutItemTvlistBinding>,
        position: Int,
        item: TvListBean.Video?
    ) {
        val videoData: MutableList<BaseListBean.BaseVideoBean?>? = item?.video_list
        // A new inner adapter and layout manager are built on every bind, so nothing is reused
        // across recycled rows; a null video_list gives an empty nested list.
        val adapterTvItem = AdapterTvItem(videoData ?: mutableListOf())
        val linearlavoutManager = LinearLayoutManager(context)
        linearlavoutManager.orientation = LinearLayoutManager.HORIZONTAL
        holder.getBinding().run {
            tvItemTvListTitle.text = item?.menu_name
            tvItemTvListMore.text = context.getResourcesString(R.string.more)

            // The position passed on is the video's index in the nested list, not this row's
            // position, and a null video is replaced by a default BaseVideoBean so the callback
            // never receives null.
            adapterTvItem.bindClickListener { adapter, view, position ->
                val item = adapter.getItem(position) as BaseListBean.BaseVideoBean?
                onVideoListClick(
                    item ?: BaseListBean.BaseVideoBean(),
                    position
                )
            }
            recItemTvList.init(linearlavoutManager,adapterTvItem)
        }
    }
}
