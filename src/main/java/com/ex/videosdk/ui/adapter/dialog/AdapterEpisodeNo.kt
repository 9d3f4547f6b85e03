/*
 * Binds one cell of the episode picker grid from an EpisodeTypeBean, choosing the lock icon,
 * background and title colour from the bean's isLock and isSelect flags. The items and context
 * come from the base adapter, and the activity passed in is kept as a property but not read here.
 */
package com.ex.videosdk.ui.adapter.dialog

import androidx.appcompat.app.AppCompatActivity

import com.ex.videosdk.R
import com.ex.videosdk.base.adapter.BaseBindingAdapter
import com.ex.videosdk.base.adapter.VBViewHolder
import com.ex.videosdk.bean.EpisodeTypeBean
import com.ex.videosdk.databinding.EvsItemDialogSelectEpisodeNoBinding
import com.ex.videosdk.ext.util.getResourcesColor
import com.ex.videosdk.ext.util.getResourcesDra
import com.ex.videosdk.ext.view.invisible
import com.ex.videosdk.ext.view.setTextEx
import com.ex.videosdk.ext.view.visible

/**
 * des    : 弹窗选集列表适配器
 */

class AdapterEpisodeNo(
    val data: List<EpisodeTypeBean>,
    val activity: AppCompatActivity
) : BaseBindingAdapter<EvsItemDialogSelectEpisodeNoBinding, EpisodeTypeBean>(data) {

    override fun onBindViewHolder(
        holder: VBViewHolder<EvsItemDialogSelectEpisodeNoBinding>,
        position: Int,
        bean: EpisodeTypeBean?
    ) {
        val binding: EvsItemDialogSelectEpisodeNoBinding = holder.binding
        // isLock is compared with 1, so any other value takes the unlocked branch, as does a null
        // bean, which also counts as unselected and gets an empty title.
        if (bean?.isLock == 1) {
            binding.ivEpisodeLockIcon.visible()
            binding.root.background = if (bean.isSelect) context.getResourcesDra(R.drawable.bg_change_color_10dp) else context.getResourcesDra(R.color.color_FBF8F3)
        } else {
            binding.root.background = if (bean?.isSelect == true) context.getResourcesDra(R.drawable.bg_change_color_10dp) else context.getResourcesDra(R.drawable.bg_corners_10dp_f9faff)
            binding.ivEpisodeLockIcon.invisible()
        }
        // Colour precedence: a selected episode is white even when locked, otherwise a locked one
        // is the gold shade, otherwise black.
        binding.tvEpisodeNo.setTextEx(bean?.title ?: "").setTextColor(if (bean?.isSelect == true) context.getResourcesColor(R.color.white) else if (bean?.isLock == 1) context.getResourcesColor(R.color.color_BDAC80) else context.getResourcesColor(R.color.black))
    }
}
