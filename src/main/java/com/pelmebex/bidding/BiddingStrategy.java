/*
 * Runs one auction round over every configured ad type: `init` builds one adapter per type, starts
 * all loads at once, and records each adapter's price or error in a shared results map. Atomic
 * counters track the best and worst prices. The `state` done bit makes `sendNotifications` report
 * only once per round. That report comes after every adapter has answered: the listener gets the
 * winning adapter, and each adapter then gets a win or loss notification. `init` must run again to
 * start a new round, because it clears the done bit and rebuilds the adapter list.
 */
package com.pelmebex.bidding;

import com.ex.videosdk.R;
import com.ex.videosdk.domain.dto.AdvBidNotification;
import com.ex.videosdk.domain.dto.AdvBidStrategyResult;
import com.ex.videosdk.service.listener.OnCallbackListener;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * 聚合请求方式
 *
 */
public class BiddingStrategy extends NativeExpressAdapter {
	/**
	 * Holds one adapter per entry of `adTypes`, in the same order, so result indexes line up with
	 * it.
	 */
	public List adList = new ArrayList();
	public int state = 0;

	/**
	 * The bit in `state` that marks this round's outcome as already reported.
	 */
	public int doneMask = 1;

	@Override
	public void init(final OnCallbackListener listener) {
		// Clears the done bit so that this round can report even if an earlier round finished.
		state = state & ~doneMask;
		// With no ad types, the round fails at once with error code 1 and no adapter is created.
		if (adTypes.isEmpty()) {
			listener.onError(new AdException(Integer.valueOf(1),
					"广告为空"));
			return;
		}
		adList = new ArrayList();
		for (int i = 0; i < adTypes.size(); i++) {
			NativeAdvInterface adapter = null;
			// Each numeric type code maps to one adapter class, and an unknown code throws before
			// any load starts.
			switch ((Integer) adTypes.get(i)) {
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
			adList.add(adapter);
		}

		// An index of -1 means no priced result has been seen yet, which is how
		// `sendNotifications` detects that every adapter failed.
		final AtomicInteger bestIndex = new AtomicInteger(-1);
		final AtomicInteger bestEcpm = new AtomicInteger(-1);
		final AtomicInteger worstIndex = new AtomicInteger(-1);
		final AtomicInteger worstEcpm = new AtomicInteger(-1);

		final AtomicInteger counter = new AtomicInteger(0);

		final Map results = new HashMap();

		for (int i = 0; i < adList.size(); i++) {
			final int index = i;
			((NativeAdvInterface) adList.get(i))
					.load2(new OnCallbackListener() {
						public void onEcpm(Integer ecpm) {
							// Only the first callback per adapter counts, so a later success or
							// error from the same adapter neither counts twice nor overwrites its
							// result.
							if (results.containsKey(index)) {
								return;
							}
							AdvBidStrategyResult r = new AdvBidStrategyResult();
							results.put(index, r);
							int count = counter.incrementAndGet();

							// Reason bit 8 marks an adapter that returned a price.
							r.setReason(8);
							// A null price counts as 0, so an adapter can still win with no price.
							// For example, a single adapter returning null gives best index 0 at
							// eCPM 0.
							if (ecpm == null) {
								ecpm = 0;
							}
							r.setEcpm(ecpm);

							// The strict comparison keeps whichever equal bid arrived first. If
							// index 2 reports 300 and then index 0 reports 300, index 2 stays
							// best.
							if (bestIndex.get() == -1 || ecpm > bestEcpm.get()) {
								bestEcpm.set(ecpm);
								bestIndex.set(index);
							}

							if (worstIndex.get() == -1
									|| ecpm < worstEcpm.get()) {
								worstEcpm.set(ecpm);
								worstIndex.set(index);
							}

							sendNotifications(count, bestIndex.get(),
									bestEcpm.get(), worstIndex.get(), results,
									listener, null);
						}

						@Override
						public void onError(AdException error) {
							if (results.containsKey(index)) {
								return;
							}
							AdvBidStrategyResult r = new AdvBidStrategyResult();
							results.put(index, r);

							// Error code 2 sets reason bit 2 and code 1 sets bit 4; any other code
							// adds no bit.
							if (error.getCode().intValue() == 2) {
								r.setReason(r.getReason() | 2);
							}
							if (error.getCode().intValue() == 1) {
								r.setReason(r.getReason() | 4);
							}
							// Errors count toward completion, so the round still finishes when
							// every adapter fails.
							int count = counter.incrementAndGet();
							sendNotifications(count, bestIndex.get(),
									bestEcpm.get(), worstIndex.get(), results,
									listener, error);
						}

						@Override
						public void onSuccess(Object o) {
							onEcpm((Integer) o);
						}
					});
		}
	}

	/**
	 * Synchronized so that only one caller sees the final count and flips the done bit. With 3
	 * adapters, the first two answers return without action and the third triggers the report.
	 */
	public final synchronized void sendNotifications(Integer count,
			Integer bestIndex, Integer bestEcpm, Integer worstIndex,
			Map results, OnCallbackListener listener, AdException error) {
		if ((state & doneMask) == doneMask) {
			return;
		}
		if (count == adList.size()) {
			state = state | doneMask;
			// A best index of -1 means no adapter priced, so every callback was an error and
			// `error` is the one from the last callback.
			if (bestIndex != -1) {
				listener.onSuccess(adList.get(bestIndex));
			} else {
				listener.onError(error);
			}

			for (int i = 0; i < results.size(); i++) {
				AdvBidNotification notification = new AdvBidNotification();
				notification.setAdPlatform(((NativeAdvInterface) adList.get(i))
						.getPlatformId());
				// Every notification carries the top price, plus the adapter's own price, or 0
				// when no result was recorded for it.
				notification.setMaxPrice(bestEcpm);
				if (results.containsKey(i)) {
					notification.setPrice(((AdvBidStrategyResult) results
							.get(i)).getEcpm());
				} else {
					notification.setPrice(0);
				}

				// Each losing adapter is destroyed before it receives its loss notice.
				if (bestIndex != i) {
					((NativeAdvInterface) adList.get(i)).destroy();
					// an adapter without a recorded result reports 4; the lowest bidder also gets 8
					int reason = 4;
					if (results.containsKey(i)) {
						if (results.get(i) == null) {
							reason = 0;
						} else if ((((AdvBidStrategyResult) results.get(i))
								.getReason() & 2) == 2) {
							reason = 2;
						} else if ((((AdvBidStrategyResult) results.get(i))
								.getReason() & 4) == 4) {
							reason = 4;
						} else if ((((AdvBidStrategyResult) results.get(i))
								.getReason() & 8) == 8) {
							reason = 8;
						} else {
							reason = 0;
						}

						// Loss reason bit 8 is added for the lowest bidder on top of its failure
						// bits, so a bidder whose reason is 2 and who is also worst reports 10.
						if (worstIndex == i) {
							reason |= 8;
						}
					}
					notification.setReason(reason);
					// Exceptions thrown by an adapter's win or loss handler are logged, so the
					// remaining adapters still get notified.
					try {
						((NativeAdvInterface) adList.get(i))
								.onBidLoss(notification);
					} catch (Exception e) {
						SdkLog.error("sendLossNotification exception: "
								+ e.getMessage());
					}
				} else {
					notification.setReason(1);
					try {
						((NativeAdvInterface) adList.get(i))
								.onBidWin(notification);
					} catch (Exception e) {
						SdkLog.error("sendWinNotification exception: "
								+ e.getMessage());
					}
				}
			}
		}
	}
}
