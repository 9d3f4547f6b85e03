package com.pelmebex.bidding;

/**
 * 对齐点位置
 */
public enum AlignmentPosition {

    /**
     * 左边顶部
     */
    LEFT_TOP,
    /**
     * 左边底部
     */
    LEFT_BOTTOM,
    /**
     * 左边垂直居中
     */
    LEFT_CENTER_VERTICAL,
    /**
     * 右边顶部
     */
    RIGHT_TOP,
    /**
     * 右边底部
     */
    RIGHT_BOTTOM,
    /**
     * 右边垂直居中
     */
    RIGHT_CENTER_VERTICAL,
    /**
     * 水平居中顶部
     */
    CENTER_HORIZONTAL_TOP,
    /**
     * 水平居中底部
     */
    CENTER_HORIZONTAL_BOTTOM,
    /**
     * Declaration order fixes each constant's ordinal, so reordering changes ordinal() values.
     */
    ;

}
