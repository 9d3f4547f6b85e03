package com.pelmebex.bidding;

import android.content.Context;
import android.view.View;

/**
 * Like AdLoader, but takes the container view instead of a bid result.
 */
public interface ViewAdLoader {
	
	/**
	 * 指定 ViewGroup 展示广告.
	 *
	 * @param activity Context
	 * @param container 容器
	 */
	void load(Context activity, View container);

}
