/*
 * A `RecyclerView` decoration for linear lists. It reserves `dividerSize` after every item along
 * the list's orientation and draws bars in that space, using `dividerPaint` when set and otherwise
 * `dividerDrawable`. Bars span the parent's padded cross axis, shortened by `inset` at both ends.
 * `getItemOffsets` makes the space and `onDraw` paints it beneath the items.
 */
package com.lorvidor.storelib.widget;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

public class DividerItemDecoration extends RecyclerView.ItemDecoration {

    private static final int[] ATTRS = {
		android.R.attr.listDivider
	};

	private Drawable dividerDrawable;
	
    private int dividerSize;// 分隔线厚度（宽度或高度，取决于列表的方向：水平或垂直
	/**
	 * Pixels trimmed from each end of every bar across the list.
	 */
	private int inset;

    /**
     * Compared to `LinearLayoutManager.VERTICAL`; any other value is treated as horizontal.
     */
    private int orientation;

    private Paint dividerPaint;
	
    /** 绘制水平分隔条 */
    private void drawHorizontal(Canvas c, RecyclerView parent) {
        final int top = parent.getPaddingTop()  + inset;
        final int bottom = parent.getMeasuredHeight() - parent.getPaddingBottom() - inset;

        //获取分隔项计数
        final int childCount = parent.getChildCount() - 1;
        for (int i = 0; i < childCount; i++) {
            final View child = parent.getChildAt(i);
            final RecyclerView.LayoutParams params = (RecyclerView.LayoutParams) child.getLayoutParams();
            // Each bar starts just past the child's right margin and is `dividerSize` wide.
            final int left = child.getRight() + params.rightMargin;
            final int right = left + dividerSize;

            // The paint takes precedence over the drawable; with neither, nothing is drawn but the
            // gap remains.
            if (null != dividerPaint) {
                c.drawRect(left, top, right, bottom, dividerPaint);
            } else if (null != dividerDrawable) {
                dividerDrawable.setBounds(left, top, right, bottom);
                dividerDrawable.draw(c);
            }
        }
    }

    /** 绘制垂直分隔条 */
    private void drawVertical(Canvas c, RecyclerView parent) {
        final int left = parent.getPaddingLeft() + inset;
        final int right = parent.getMeasuredWidth() - parent.getPaddingRight() - inset;

        //获取分隔项计数
        final int childCount = parent.getChildCount() - 1;
        for (int i = 0; i < childCount; i++) {
            final View child = parent.getChildAt(i);
            final RecyclerView.LayoutParams params = (RecyclerView.LayoutParams) child.getLayoutParams();
            // Each bar starts just below the child's bottom margin and is `dividerSize` tall.
            final int top = child.getBottom() + params.bottomMargin;
            final int bottom = top + dividerSize;

            if (null != dividerPaint) {
                c.drawRect(left, top, right, bottom, dividerPaint);
            } else if (null != dividerDrawable) {
                dividerDrawable.setBounds(left, top, right, bottom);
                dividerDrawable.draw(c);
            }
        }
    }

    @Override
    public void getItemOffsets(@NonNull Rect outRect, @NonNull View view, @NonNull RecyclerView parent, @NonNull RecyclerView.State state) {
        super.getItemOffsets(outRect, view, parent, state);
        //判断分隔条方向
        if (orientation == LinearLayoutManager.VERTICAL) {
            // The gap goes below each item in vertical lists and to its right otherwise, including
            // after the last item.
            outRect.set(0, 0, 0, dividerSize); //设置分隔条高度
        } else {
            outRect.set(0, 0, dividerSize, 0); //设置分隔条宽度
        }
    }

    @Override
    public void onDraw(@NonNull Canvas c, @NonNull RecyclerView parent, @NonNull RecyclerView.State state) {
        // Item decorations' `onDraw` runs before the children draw, so bars sit beneath the items.
        super.onDraw(c, parent, state);

        //绘制分隔条
        if (orientation == LinearLayoutManager.VERTICAL) {
            drawVertical(c, parent);
        } else {
            drawHorizontal(c, parent);
        }
    }
}
