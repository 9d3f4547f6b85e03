/*
 * Binds one tab of the episode page strip, where each tab shows a page title and every tab except
 * the last is followed by a separator.
 */
package com.ex.videosdk.ui.adapter.dialog

import com.ex.videosdk.R
import com.ex.videosdk.base.adapter.BaseBindingAdapter
import com.ex.videosdk.base.adapter.VBViewHolder
import com.ex.videosdk.bean.EpisodeTypeBean
import com.ex.videosdk.databinding.EvsItemDialogSelectEpisodePageNumBinding
import com.ex.videosdk.ext.util.getResourcesColor
import com.ex.videosdk.ext.view.setTextEx
import com.pelmebex.bidding.setSpecificTextColor

class AdapterEpisodePageNum(data: List<EpisodeTypeBean>) : BaseBindingAdapter<EvsItemDialogSelectEpisodePageNumBinding, EpisodeTypeBean>(data) {

    override fun onBindViewHolder(holder: VBViewHolder<EvsItemDialogSelectEpisodePageNumBinding>, position: Int, bean: EpisodeTypeBean?) {
        val binding: EvsItemDialogSelectEpisodePageNumBinding = holder.binding
        // setSpecificTextColor gets the highlight colour for the selected page or the hint colour
        // otherwise, and the bare title rather than the padded text as its second argument.
        binding.tvPageNum.setTextEx(if (position != items.size - 1) bean?.title + "   |   " else bean?.title ?: "").setSpecificTextColor(if (bean?.isSelect == true) context.getResourcesColor(R.color.main_common_button_end_color) else context.getResourcesColor(R.color.main_edit_text_hint_color), bean?.title ?: "")
    }
}
