/*
 * Each call smooth-scrolls the RecyclerView up by 10dp converted to pixels.
 */
package com.ex.videosdk.ui.activity

import androidx.recyclerview.widget.RecyclerView
import com.ex.videosdk.ext.view.dp2px

class ScrollNudgeAction(private val recyclerView: RecyclerView) : () -> Unit {
    override fun invoke() {
        recyclerView.smoothScrollBy(0, -10.dp2px)
    }
}
