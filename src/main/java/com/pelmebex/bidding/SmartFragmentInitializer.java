package com.pelmebex.bidding;

/**
 * smart fragment dat init
 */
public interface SmartFragmentInitializer {

    /**
     * app data init
     *
     * @param mViewPagerItem item
     */
    void initSmartFragmentData(SmartViewPagerItem mViewPagerItem);

}
