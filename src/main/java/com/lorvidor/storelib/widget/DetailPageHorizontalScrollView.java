/*
 * A horizontal scroller over a row of equal-width items that highlights the indicator dot matching
 * the scroll position. `bindLayouts` must run once the content has children and before any scroll,
 * because it measures the first child and sets the range that `onScrollChanged` divides by.
 */
package com.lorvidor.storelib.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;

import com.lorvidor.storelib.R;

import app.device.DisplayUtil;

public class DetailPageHorizontalScrollView extends HorizontalScrollView {
	private LinearLayout contentLayout;
	private LinearLayout indicatorLayout;
	private int itemCount;
	private int viewportWidth;
	private int maxScrollRange;
	private int itemWidth;
	private int horizontalMargin;
	public DetailPageHorizontalScrollView(Context context, AttributeSet attrs) {
		super(context, attrs);
		setOverScrollMode(OVER_SCROLL_NEVER);
	}
	
	public void bindLayouts(LinearLayout contentLayout, LinearLayout indicatorLayout) {
		this.contentLayout = contentLayout;
		this.indicatorLayout = indicatorLayout;
		View item = contentLayout.getChildAt(0);
		itemCount = this.contentLayout.getChildCount();	
		// 6dp of margin on each side, counted into every item and taken off the screen width.
		horizontalMargin = DisplayUtil.dpToPx(6.0F) * 2;
		itemWidth = item.getLayoutParams().width + horizontalMargin;
		viewportWidth = DisplayUtil.getRealWidth() - horizontalMargin;
		// Example: itemWidth 336, 5 items and viewport 1044 give a range of 1680 - 1044 = 636.
		maxScrollRange = itemWidth * itemCount - viewportWidth;
	}
	@Override
	protected void onScrollChanged(int l, int t, int oldl, int oldt) {
		super.onScrollChanged(l, t, oldl, oldt);
		// Example with the numbers above: scrollX 318 gives 318*5/636 = 2, the third dot, while
		// scrollX 636 gives 5, clamped to 4.
		int current = Math.min(this.getScrollX() * itemCount / maxScrollRange, itemCount - 1);
		for (int x=0;x <indicatorLayout.getChildCount(); x++) {
			if (x == current) {
				indicatorLayout.getChildAt(x).setBackgroundResource(R.drawable.indicator_selected);
			} else {
				indicatorLayout.getChildAt(x).setBackgroundResource(R.drawable.indicator_normal);
			}
		}
	}
}
