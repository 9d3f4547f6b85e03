/*
 * Places RecyclerView items left to right and wraps to a new row when the running row width would
 * pass the RecyclerView's width. Each layout pass scraps every attached view, then fetches and
 * lays out every adapter position in order. It tracks three values: the current row's width, the
 * tallest item in that row, and the top offset of that row.
 */
package com.ex.videosdk.base.adapter.viewpage2.layoutmanager

import android.content.Context
import android.view.View
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

/**
 * 自定义RecyclerView LayoutManager
 * 实现item自动换行的效果
 */
class AutoLineFeedLayoutManager constructor(context: Context): LinearLayoutManager(context) {

    override fun generateDefaultLayoutParams(): RecyclerView.LayoutParams {
        return RecyclerView.LayoutParams(
            RecyclerView.LayoutParams.WRAP_CONTENT,
            RecyclerView.LayoutParams.WRAP_CONTENT
        )
    }

    override fun onLayoutChildren(recycler: RecyclerView.Recycler, state: RecyclerView.State?) {
        // 先把所有的View都移除
        detachAndScrapAttachedViews(recycler)

        // When the state is null, the pass ends here, so after the scrap above nothing is laid
        // out.
        val count = state?.itemCount ?: return
        var lineWidth = 0
        var lineHeight = 0
        var verticalHeight = 0

        for (i in 0 until count) {
            // 取View时可能越界，跳过该位置
            val v: View = try {
                recycler.getViewForPosition(i)
            } catch (e: IndexOutOfBoundsException) {
                continue
            }
            val params: RecyclerView.LayoutParams = v.layoutParams as RecyclerView.LayoutParams
            addView(v)
            measureChildWithMargins(v, 0, 0)
            val meaWidth = getDecoratedMeasuredWidth(v) + params.leftMargin + params.rightMargin
            val meaHeight: Int = getDecoratedMeasuredHeight(v) + params.topMargin + params.bottomMargin
            // The row width already includes this item before the check, so the item fits only if
            // its right margin edge lands at or before the width.
            lineWidth += meaWidth

            // Example: with a width of 300 and items 120 wide, the first two reach 120 and 240 and
            // stay on the row. The third would reach 360, so it starts a new row.
            if (lineWidth <= width) {
                // 未超过行宽，则继续添加子View，并计算行高
                layoutDecorated(v, lineWidth - meaWidth + params.leftMargin, verticalHeight + params.topMargin, lineWidth - params.rightMargin,
                    verticalHeight + meaHeight - params.bottomMargin)
                lineHeight = maxOf(lineHeight, meaHeight)
            } else {
                // 超过行宽，进行换行
                lineWidth = meaWidth
                // The height is zero only when the first item is already wider than the row. That
                // item then moves down by its own height, leaving an empty first row.
                lineHeight = if (lineHeight == 0)  meaHeight else lineHeight
                verticalHeight += lineHeight
                layoutDecorated(v, params.leftMargin, verticalHeight + params.topMargin, lineWidth - params.rightMargin,
                    verticalHeight + meaHeight - params.bottomMargin)
                // The new row's height starts from the item that wrapped.
                lineHeight = meaHeight
            }
        }
    }
}
