package com.pelmebex.bidding;

/**
 * 空标记
 */
public interface EmptyMarker {

}
