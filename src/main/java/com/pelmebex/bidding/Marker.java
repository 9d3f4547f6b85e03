package com.pelmebex.bidding;

/**
 * <p>
 * 标记接口
 */
public interface Marker {
}
