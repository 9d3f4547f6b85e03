/*
 * Spaces grid cells evenly by giving each item view left, right, top and bottom offsets worked out
 * from its column, the span count and the spacing value.
 */
package com.ex.videosdk.ui.adapter

import android.graphics.Rect
import android.view.View
import androidx.recyclerview.widget.RecyclerView

class GridSpacingItemDecoration(
    var spanCount: Int,
    var spacing: Int,
    var includeEdge: Boolean
) : RecyclerView.ItemDecoration() {


    override fun getItemOffsets(
        outRect: Rect,
        view: View,
        parent: RecyclerView,
        state: RecyclerView.State
    ) {


        var position = parent.getChildAdapterPosition(view)
        var column = position

        if (spanCount > 0) {
            column = position % spanCount
        }
        if (includeEdge) {
            //设置左边距  中间间距和布局对齐
            if (spanCount > 0) {
                // A column's left plus the previous column's right always add up to spacing, and
                // the outer edges get the full spacing; with spanCount 3 and spacing 30 the
                // columns get left/right 30/10, 20/20 and 10/30.
                outRect.left = spacing - column * spacing / spanCount
                outRect.right = spacing * (column + 1) / spanCount
            } else {
                outRect.left = spacing
                outRect.right = spacing
            }
            //设置上边距
            if (position < spanCount) {
                outRect.top = spacing
            }
            outRect.bottom = spacing
        } else {
            if (spanCount > 0) {
                // Without edges the outer sides get 0 while inner gaps still add up to spacing;
                // with spanCount 3 and spacing 30 this gives 0/20, 10/10 and 20/0, and only rows
                // after the first get a top offset.
                outRect.left = spacing * column / spanCount
                outRect.right = spacing - (column + 1) * spacing / spanCount
            } else {
                outRect.left = 0
                outRect.right = 0
            }
            if (position >= spanCount) {
                outRect.top = spacing
            }
        }
    }


}
