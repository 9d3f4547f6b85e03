/*
 * A grid decoration that spreads the gaps between columns so every column keeps the same width. It
 * adds a bottom gap to every row except the last and draws bottom and right bars beneath the
 * items. The divider size comes from the theme's `listDivider` intrinsic width, else 1dp, or from
 * the explicit value in the second constructor. Bars use `dividerPaint` when set and otherwise the
 * `listDivider` drawable.
 */
package com.lorvidor.storelib.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.core.view.ViewCompat;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.StaggeredGridLayoutManager;

import app.device.DisplayUtil;

public class GridDividerItemDecoration extends RecyclerView.ItemDecoration {

	private static final int[] ATTRS = {
		android.R.attr.listDivider
	};

	private Drawable dividerDrawable;

    private Paint dividerPaint;

    private final int spanCount;
	private int dividerSize;

	public GridDividerItemDecoration(Context context, int spanCount) {
		this.spanCount = spanCount;

		// Reads `android:listDivider` from the context's theme; the array is recycled right after
		// the drawable is taken.
		final TypedArray a = context.obtainStyledAttributes(ATTRS);
		dividerDrawable = a.getDrawable(0);
		a.recycle();

		if (null != dividerDrawable) {
			dividerSize = dividerDrawable.getIntrinsicWidth(); //若设置了listDivider，则以其宽度作为dividerSize
		} else {
			dividerSize = DisplayUtil.dpToPx(1.0F);
		}

	}

	public GridDividerItemDecoration(Context context, int spanCount, int dividerSize) {
		this(context, spanCount);
		// Overrides only the size; the drawable still comes from the theme.
		this.dividerSize = dividerSize;
	}

    /**
     * 是否为最后一排条目
     */
    private boolean isLastSpan(RecyclerView parent, int itemPosition, int spanCount, int childCount) {
        // For a `GridLayoutManager` the row count is rounded up. Example: 10 items and span 3 give
        // 4 rows, and position 9 is in row 9/3+1 = 4, the last. Any other layout manager returns
        // false.
        RecyclerView.LayoutManager layoutManager = parent.getLayoutManager();
        if (layoutManager instanceof GridLayoutManager) {
			int rest = childCount % spanCount;
			int rows = childCount / spanCount;
			if (rest != 0) {
				rows++;
			}
            return rows == (itemPosition / spanCount + 1);
		} else if (layoutManager instanceof StaggeredGridLayoutManager) {
			int orientation = ((StaggeredGridLayoutManager) layoutManager).getOrientation();
			// 纵向滚动时，位于末尾不满一行部分的条目视为底部条目
			if (orientation == StaggeredGridLayoutManager.VERTICAL) {
				return itemPosition >= childCount - childCount % spanCount;
			} else {// 横向滚动时，每列的最后一个条目视为最后一排
				// In horizontal scrolling, a position counts as last when (position+1) is a
				// multiple of spanCount, i.e. the last slot of each span group.
				return (itemPosition + 1) % spanCount == 0;
			}
		}
        return false;
    }

    /**
     * 计算每个条目的偏移，使各列分到的分隔宽度一致
     **/
    @Override
    public void getItemOffsets(@NonNull Rect outRect, @NonNull View view, @NonNull RecyclerView parent, @NonNull RecyclerView.State state) {
        super.getItemOffsets(outRect, view, parent, state);
        int itemPosition = parent.getChildLayoutPosition(view);
        //有adapter时根据条目总数判断是否为最后一排
        if (parent.getAdapter() != null) {
            int childCount = parent.getAdapter().getItemCount();
            boolean lastSpan = isLastSpan(parent, itemPosition, spanCount, childCount);

			// Example: span 3 and dividerSize 12 give averageWidth 8 and a spare step of 4. The
			// columns get left/right of 0/8, 4/4 and 8/0, so each column loses 8px and each inner
			// gap is 8+4 = 12.
			int averageWidth = (spanCount - 1) * dividerSize / spanCount;

            int spareWidth = itemPosition % spanCount * (dividerSize - averageWidth);
			int innerWidth = averageWidth - spareWidth;

            // 最后一排的 item 底部 dividerSize 为 0
            if (lastSpan) {
                outRect.set(spareWidth, 0, innerWidth, 0);
            } else {
                outRect.set(spareWidth, 0, innerWidth, dividerSize);
            }
        } else {
            // Without an adapter the pre-increment makes the position 1-based, so only the last
            // column of each row skips the right gap.
            if (++itemPosition % spanCount > 0) {
                outRect.set(0, 0, dividerSize, dividerSize);
            } else {
                outRect.set(0, 0, 0, dividerSize);
            }
        }
    }

    /**
     * 绘制RecyclerView中的条目
     * 每个 item 的右边和下边各绘制一条块状分割线，每行最后一列不绘制右边分割线
     */
    @Override
    public void onDraw(@NonNull Canvas c, @NonNull RecyclerView parent, @NonNull RecyclerView.State state) {
        super.onDraw(c, parent, state);
        int childCount = parent.getChildCount();
        for (int i = 0; i < childCount; i++) {
            View child = parent.getChildAt(i);
			// 计数从1开始
            int lastRow = parent.getChildLayoutPosition(child) + 1;
			int lastColumn = lastRow % spanCount;
			if (lastColumn == 0) {
				lastColumn = spanCount;
			}

            RecyclerView.LayoutParams params = (RecyclerView.LayoutParams) child.getLayoutParams();
			// The translation is added so bars follow items while they animate.
			final int top = child.getBottom() + params.bottomMargin + Math.round(ViewCompat.getTranslationY(child));
			final int bottom = top + dividerSize;
			final int left2 = child.getRight() + params.rightMargin + Math.round(ViewCompat.getTranslationX(child));
			final int right2 = left2 + dividerSize;

            // The bottom bar runs from the child's left to the right bar's far edge, covering the
            // corner where the two meet.
            final int left = child.getLeft();
            final int right = right2;
            
			//绘制底部分割条
			if (null != dividerPaint) {
				c.drawRect(left, top, right, bottom, dividerPaint);
			} else if (null != dividerDrawable) {
				dividerDrawable.setBounds(left, top, right, bottom);
				dividerDrawable.draw(c);
			}
			//绘制右部分割条
			if (lastColumn < spanCount) {
				if (null != dividerPaint) {
					c.drawRect(left2, child.getTop(), right2, bottom, dividerPaint);
				} else if (null != dividerDrawable) {
					dividerDrawable.setBounds(left2, child.getTop(), right2, bottom);
					dividerDrawable.draw(c);
				}
			}

		}
    }
}
