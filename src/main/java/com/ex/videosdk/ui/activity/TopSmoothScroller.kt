/*
 * Smooth scroller that lands the target item flush with the start edge, top or left, not the
 * nearest edge.
 */
package com.ex.videosdk.ui.activity

import android.content.Context
import androidx.recyclerview.widget.LinearSmoothScroller

class TopSmoothScroller(ctx: Context) : LinearSmoothScroller(ctx) {
    override fun getHorizontalSnapPreference(): Int = SNAP_TO_START     // 水平滚动优先对齐左边
    override fun getVerticalSnapPreference(): Int = SNAP_TO_START       // 垂直滚动优先对齐顶部
}
