/*
 * Styles an indicator can take: circles or a line.
 */
package com.pelmebex.bidding;

public enum IndicatorStyle {
    CIRCLE,
    LINE;

    private static final kotlin.enums.EnumEntries<IndicatorStyle> valueMap = kotlin.enums.EnumEntriesKt.enumEntries(IndicatorStyle.values());

}
