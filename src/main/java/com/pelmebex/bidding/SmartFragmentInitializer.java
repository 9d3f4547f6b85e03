package com.pelmebex.bidding;

import com.ex.videosdk.bean.VideoDetailBean;

/**
 * smart fragment dat init
 */
public interface SmartFragmentInitializer {

    /**
     * app data init
     *
     * @param mViewPagerItem item
     */
    void initSmartFragmentData(VideoDetailBean mViewPagerItem);

}
