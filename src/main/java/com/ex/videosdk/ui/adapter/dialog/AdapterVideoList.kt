/*
 * Binds search result rows, filling the title, performer, tags, description and cover image, then
 * colouring every occurrence of the current search term in those texts. The term is held in
 * mSearchTitle and changed with setSearchTitle. That call does not notify the adapter, so rows
 * bound earlier keep their old highlighting until they are bound again.
 */
package com.ex.videosdk.ui.adapter.dialog

import android.text.TextUtils
import android.widget.TextView

import com.ex.videosdk.R
import com.ex.videosdk.base.adapter.BaseBindingAdapter
import com.ex.videosdk.base.adapter.VBViewHolder
import com.ex.videosdk.bean.video.VideoListBean
import com.ex.videosdk.databinding.EvsItemVideoSearchVideoListBinding
import com.ex.videosdk.ext.util.getResourcesColor
import com.ex.videosdk.ext.view.gone
import com.ex.videosdk.ext.view.load
import com.ex.videosdk.ext.view.visible
import com.pelmebex.bidding.SdkLog
import com.pelmebex.bidding.applySpan

/**
 * des    : 视频搜索
 */

class AdapterVideoList(val data: MutableList<VideoListBean>, private var mSearchTitle: String = "") :
        BaseBindingAdapter<EvsItemVideoSearchVideoListBinding, VideoListBean>(data) {

    fun setSearchTitle(searchTitle: String) {
        mSearchTitle = searchTitle
    }

    /**
     * 设置标题，作者，标签和简介中匹配搜索词的颜色
     * @param textView [TextView]
     * @param content [String]
     */
    private fun setTextColor(textView: TextView, content: String?) {
        // Nothing is highlighted when the text or the search term is empty. The search is case
        // sensitive and resumes after each match, so matches never overlap: for "abcab" and "ab",
        // spans [0,2) and [3,5) are applied, then startIndex 5 exceeds 5 - 2 and the loop stops.
        if (!TextUtils.isEmpty(content) && mSearchTitle.isNotEmpty()) {
            var index = 0
            val mSearchTitleLength = mSearchTitle.length
            var startIndex = 0
            do {
                index = content?.indexOf(mSearchTitle, startIndex, false) ?: -1
                if (index != -1) {
                    val mColor = context.getResourcesColor(R.color.color_FC694A)
                    startIndex = index + mSearchTitleLength
                    textView.applySpan(mColor, index, startIndex)
                    SdkLog.warn("setSpecificTextColor, text: ${content}, startIndex: $startIndex, index: $index, mSearchTitleLength: $mSearchTitleLength")
                }
            } while (index != -1 && (startIndex <= (content!!.length - mSearchTitleLength)))
        }
    }

    override fun onBindViewHolder(holder: VBViewHolder<EvsItemVideoSearchVideoListBinding>, position: Int, bean: VideoListBean?) {
        val binding = holder.binding
        bean?.let {
            binding.tvVideoTitle.text = it.video_title
            setTextColor(binding.tvVideoTitle, it.video_title)

            // A blank performer hides the author view with gone, so it takes no space in the row.
            if (TextUtils.isEmpty(it.performer)) {
                binding.tvVideoAuthor.gone()
            } else {
                binding.tvVideoAuthor.text = it.performer
                setTextColor(binding.tvVideoAuthor, it.performer)
                binding.tvVideoAuthor.visible()
            }
            // Tags are joined with single spaces, and the highlight then runs on the text as the
            // view holds it.
            binding.tvVideoLabel.text = it.tag_list?.joinToString(" ")
            setTextColor(binding.tvVideoLabel, binding.tvVideoLabel.text.toString())
            binding.tvVideoDesc.text = it.introduce
            setTextColor(binding.tvVideoDesc, it.introduce)
            binding.ivVideoImage.load(it.logo_img)
        }
    }

}
