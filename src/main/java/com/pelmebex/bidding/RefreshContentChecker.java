/*
 * Decides whether a content view can load more or refresh. A delegate, when set, answers both
 * checks; otherwise SmartUtil checks the view using the last touch point, and the load-more check
 * also gets loadMoreEnabled.
 */
package com.pelmebex.bidding;

import android.graphics.PointF;
import android.view.View;

import com.ex.videosdk.refresh.util.SmartUtil;

/**
 * 刷新校验逻辑，设置了委托时交由委托判断
 */
public class RefreshContentChecker implements ViewPredicate {
    public ViewPredicate delegate;
    public boolean loadMoreEnabled = true;
    public PointF touchPoint;

    @Override
    public boolean isEnabledFor(View content) {
        ViewPredicate predicate = delegate;
        if (predicate != null) {
            return predicate.isEnabledFor(content);
        }
        return SmartUtil.canLoadMore(content, touchPoint, loadMoreEnabled);
    }

    @Override
    public boolean isVisibleFor(View content) {
        ViewPredicate predicate = delegate;
        if (predicate != null) {
            return predicate.isVisibleFor(content);
        }
        return SmartUtil.canRefresh(content, touchPoint);
    }
}
