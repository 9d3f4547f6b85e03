package com.pelmebex.bidding;

import androidx.annotation.NonNull;

import com.ex.videosdk.base.adapter.viewpage2.SmartViewPager2Adapter;

/**
 * adapter
 * Please implement me
 */
public interface ViewPagerAdapterListener {

    /**
     * adapter injection
     *
     * @param adapter SmartViewPager2Adapter
     */
    void setAdapter(@NonNull SmartViewPager2Adapter adapter);

}
