/*
 * Receives per-type ad load and failure events, ad display, and rewards with their arguments.
 */
package com.pelmebex.bidding;

import java.util.Map;

public interface AdRewardCallback extends ErrorListener {
    // 广告加载成功
    void onAdLoaded(int type);
	// 广告显示
    void onADShow();
    // 广告奖励
    void onReward(Map<String, String> args, int type);

    // 广告加载失败
    void onAdFailed(int type);
}
