package com.ex.videosdk.refresh.util;

import android.graphics.PointF;
import android.view.View;

/** Whether a refresh layout's content lets a pull refresh or load more. */
public final class SmartUtil {

    /** The content is scrolled to its top (a pull down refreshes). */
    public static boolean canRefresh(View content, PointF touch) {
        return !content.canScrollVertically(-1);
    }

    /** Loading more is on and the content is scrolled to its end. */
    public static boolean canLoadMore(View content, PointF touch, boolean loadMoreEnabled) {
        return loadMoreEnabled && !content.canScrollVertically(1);
    }
}
