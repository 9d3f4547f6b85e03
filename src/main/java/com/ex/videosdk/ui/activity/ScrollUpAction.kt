/*
 * Each call smooth-scrolls the RecyclerView 10dp upward; negative dy moves toward earlier items.
 */
package com.ex.videosdk.ui.activity

import androidx.recyclerview.widget.RecyclerView
import com.ex.videosdk.ext.view.dp2px

class ScrollUpAction(private val recyclerView: RecyclerView) : () -> Unit {
    override fun invoke() {
        recyclerView.smoothScrollBy(0, -10.dp2px)
    }
}
