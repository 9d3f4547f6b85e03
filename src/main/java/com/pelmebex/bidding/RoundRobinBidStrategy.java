/*
 * Serves native ads by rotation rather than auction. Each `init` call picks the next ad type,
 * creates its adapter and loads only that one, passing the adapter itself to the listener on
 * success or forwarding the error.
 */
package com.pelmebex.bidding;

import com.ex.videosdk.R;
import com.ex.videosdk.service.listener.OnCallbackListener;

/**
 * 聚合请求方式
 *
 */
public class RoundRobinBidStrategy extends NativeExpressAdapter {
	public Integer flags = 0;
	public Integer mask = 1;

	@Override
	public void init(final OnCallbackListener listener) {
		// The first call keeps the inherited counter and sets the bit, and later calls advance it.
		// With three types and a counter starting at 0, successive calls pick indexes 0, 1, 2 and
		// then 0.
		if ((flags & mask) == 1) {
			counter++;
		} else {
			flags = flags | 1;
		}

		// The modulo keeps the index in range; an empty `adTypes` makes it throw
		// `ArithmeticException`.
		counter = counter % adTypes.size();

		NativeAdvInterface adapter = null;
		switch ((Integer) adTypes.get(counter)) {
		case 1:
			adapter = new UnionNativeExpressAd();
			break;
		case 3:
			adapter = new CsjNativeExpressLoader();
			break;
		case 4:
			adapter = new MgMobiNativeAd();
			break;
		case 5:
			adapter = new DrawAdBidAdapter();
			break;
		case 6:
			adapter = new CustomNativeExpressAd();
			break;
		case 7:
			adapter = new TradPlusBidder();
			break;
		default:
			throw new AdException(sdkConfig.getActivity().getResources()
					.getString(R.string.not_support_current_adv));
		}
		adapter.initConfig(sdkConfig);
		final NativeAdvInterface selected = adapter;

		selected.load2(new OnCallbackListener() {
			public void onLoaded(Integer distance) {
				// Success delivers the selected adapter, not the loaded value.
				listener.onSuccess(selected);
			}

			@Override
			public void onError(AdException error) {
				listener.onError(error);
			}

			@Override
			public void onSuccess(Object o) {
				onLoaded((Integer) o);
			}
		});
	}
}
