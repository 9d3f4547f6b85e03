package com.pelmebex.bidding;

/**
 * Footer
 */
public interface LoadMoreFooter extends RefreshFooter {
    /**
     * 设置数据全部加载完成，显示没有更多数据。
     * Set the data is completely loaded, displaying no more data.
     * 如果有酸爽的动画 这里还可以吧动画停掉 已达到没有数据状态。
     * If there is a cool animation Here can also stop the animation to reach the state of no data.
     *
     * @param noMoreData true 将不再触发加载事件 true will no longer trigger load events
     * @return 是否支持，如果不支持（说明你没有自定义状态） Whether to support, if not supported (indicating that you do not customize the state)
     */
    boolean setNoMoreData(boolean noMoreData);
}
