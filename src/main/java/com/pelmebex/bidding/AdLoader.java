package com.pelmebex.bidding;

import android.content.Context;

/**
 * 基础广告加载器.
 */
public interface AdLoader {
	
	/**
	 * 加载广告.
	 * @param activity Context
	 * @param result 竞价结果
	 */
	void load(Context activity, AdvResult result);
	
}
