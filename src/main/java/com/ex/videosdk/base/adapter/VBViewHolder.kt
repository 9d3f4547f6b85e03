package com.ex.videosdk.base.adapter

import android.view.View
import androidx.recyclerview.widget.RecyclerView
import androidx.viewbinding.ViewBinding

/** 持有 ViewBinding 的 ViewHolder。 */
class VBViewHolder<VB : ViewBinding>(@get:JvmName("binding") val binding: VB, view: View) : RecyclerView.ViewHolder(view) {
    fun getBinding(): VB = binding
}
