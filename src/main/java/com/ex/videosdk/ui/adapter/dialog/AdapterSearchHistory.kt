/*
 * Binds each search history row by putting the entry's search_name into the row's text view. A
 * null entry leaves the row as it was last bound.
 */
package com.ex.videosdk.ui.adapter.dialog

import com.ex.videosdk.base.adapter.BaseBindingAdapter
import com.ex.videosdk.base.adapter.VBViewHolder
import com.ex.videosdk.bean.video.VideoHistoryBean
import com.ex.videosdk.databinding.EvsItemVideoSearchHistoryBinding

/**
 * des    : 视频搜索历史记录
 */

class AdapterSearchHistory(val data: MutableList<VideoHistoryBean>) : BaseBindingAdapter<EvsItemVideoSearchHistoryBinding, VideoHistoryBean>(data) {

    override fun onBindViewHolder(holder: VBViewHolder<EvsItemVideoSearchHistoryBinding>, position: Int, bean: VideoHistoryBean?) {
        val binding: EvsItemVideoSearchHistoryBinding = holder.binding
        bean?.let {
            binding.tvHistoryData.text = it.search_name
        }
    }

}
