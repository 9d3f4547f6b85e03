package com.pelmebex.bidding;

public enum IndicatorStyle {
    CIRCLE,
    LINE;

    /**
     * Built from values() in declaration order, CIRCLE then LINE.
     */
    private static final e7.a_2 valueMap = e7.b_2.a(IndicatorStyle.values());

}
