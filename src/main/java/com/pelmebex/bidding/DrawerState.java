package com.pelmebex.bidding;

/**
 * 抽屉状态
 */
public enum DrawerState {
    /**
     * 抽屉已经打开
     */
    Open,
    /**
     * 抽屉已经关闭
     */
    Close,
    /**
     * 抽屉正在打开
     */
    Opening,
    /**
     * 抽屉正在关闭
     */
    Closing,
}
