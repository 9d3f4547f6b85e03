/*
 * Runs the bids of all configured ad networks at once and settles on the highest price. loadAd
 * creates one bidder per ad type and starts every bid; each callback records its result in shared
 * per-round state, and the callback that completes the count calls notifyBidders. That method
 * hands the winner, or the last error, to the listener, then sends a win notification to the
 * winner and loss notifications, with reasons, to the rest.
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
 * 并行比价策略
 */
public class ParallelBidder extends BaseBidder {
	public List<AdBidder> bidders = new ArrayList<>();
	public int state = 0;
	public int doneFlag = 1; // 是否已完成


	public final synchronized void notifyBidders(Integer count, Integer winIdx, Integer maxEcpm, Integer minPriceIdx, Map<Integer, AdvBidStrategyResult> los,  final OnCallbackListener<AdBidder> listener, AdException e) {
		// Settles at most once per round; a late or repeated call returns here until loadAd clears
		// the done bit.
		if ((this.state & (doneFlag)) == doneFlag) {
			return;
		}
		if (count != bidders.size()) {
			return;
		}
		this.state = this.state | doneFlag;

		if (winIdx != -1) {
			listener.onSuccess(bidders.get(winIdx));// 竞价成功
		} else {
			// Every bidder failed, so e is the error from the bidder whose callback came last.
			listener.onError(e); // 竞价失败
		}


		for (int i = 0; i < los.size(); i++) {
			AdvBidNotification notification = new AdvBidNotification();
			notification.setAdPlatform(bidders.get(i).getPlatformId());
			notification.setMaxPrice(maxEcpm);
			if (los.containsKey(i)) {
				notification.setPrice(los.get(i).getEcpm());
			}else {
				notification.setPrice(0);
			}

			// 落选者上报失败通知
			if (winIdx != i) {
				bidders.get(i).destroy();

				// 没有竞价结果时按 4 上报
				int reason = 4;
				// Without an entry the reason stays 4; with one, its bits map by priority 2, then
				// 4, then 8, else 0, and a null result gives 0. A success stores 8, so a bidder
				// that bid but lost reports 8, and an error with code 2 reports 2.
				if (los.containsKey(i)) {
					if (los.get(i) != null) {
						if ((los.get(i).getReason() & 2) == 2) {
							reason = 2;
						} else if ((los.get(i).getReason() & 4) == 4) {
							reason = 4;
						} else if ((los.get(i).getReason() & 8) == 8) {
							reason = 8;
						} else {
							reason = 0;
						}
					} else {
						reason = 0;
					}

					// Marks the lowest successful bidder with bit 8.
					if (minPriceIdx == i) {
						reason = reason | 8;
					}
				}
				notification.setReason(reason); // 广告竞价失败，具体原因

				// A failure in one network's notification is only logged, so the remaining bidders
				// still get theirs.
				try {
					bidders.get(i).sendLossNotification(notification);
				} catch (Exception e2) {
					SdkLog.error("sendLossNotification exception: "  + e2.getMessage());
				}
			} else {
				notification.setReason(1); // 胜者正常上报结算
				try {
					bidders.get(i).sendWinNotification(notification);
				} catch (Exception e2) {
					SdkLog.error("sendWinNotification exception: "  + e2.getMessage());
				}
			}

		}


	}

	@Override
	public void loadAd(final String mediaId, final String userId, final OnCallbackListener<AdBidder> listener) {
		this.state = this.state & (~doneFlag); // 重置标识,重新竞价
		bidders = new ArrayList<>();

		for (int i = 0; i < adTypes.size(); i++) {
			AdBidder bidder = null;
			int type = adTypes.get(i);

			// Types 1 and 3 to 7 map to a network adapter; any other type throws before any bid
			// starts, with the string resource as the message.
			switch (type) {
				case 1:
					bidder = new UnionRewardVideoAd();
					break;
				case 3:
					bidder = new CsjRewardVideoAdapter();
					break;
				case 4:
					bidder = new RewardVideoAdapter();
					break;
				case 5:
					bidder = new RewardVideoAdapter2();
					break;
				case 6:
					bidder = new CustomRewardVideoAdapter();
					break;
				case 7:
                    bidder = new TradPlusRewardAd();
					break;
				default:
					throw new AdException(config.getActivity().getResources().getString(R.string.not_support_current_adv));
			}

			bidder.init(this.config);
			bidders.add(bidder);
		}

		// 回调共享的竞价状态
		final AtomicInteger maxIdx = new AtomicInteger(-1);
		// Shared by all callbacks of this round: best and lowest price with their indices (-1
		// until a success), the number of reports, and each index's result in los.
		final AtomicInteger maxPrice = new AtomicInteger(-1);

		final AtomicInteger minPriceIdx = new AtomicInteger(-1);
		final AtomicInteger minPrice = new AtomicInteger(-1);

		final AtomicInteger count = new AtomicInteger(0);
		final Map<Integer, AdvBidStrategyResult> los = new HashMap<>();
		// Keeps this round's list so callbacks from an earlier round, arriving after loadAd has
		// replaced bidders, are ignored.
		final List<AdBidder> round = bidders;

        for (int i = 0; i<bidders.size(); i++) {
			final int idx = i;

            bidders.get(idx).bid(mediaId, userId, new OnCallbackListener<Integer>() {

            	private void handleSuccess(Integer price) {
					// Only the first report from a bidder counts; a second success or error is
					// ignored.
					if (los.containsKey(idx)) {
						return;
					}
					AdvBidStrategyResult strategyResult = new AdvBidStrategyResult();
					los.put(idx, strategyResult);

                    int c = count.incrementAndGet();
                    strategyResult.setReason(8);
                    int ecpm = (price == null) ? 0 : price;
					strategyResult.setEcpm(ecpm);

					// Only a strictly higher price replaces the leader, so ties go to the bidder
					// that reported first: prices 30, 50, 50 leave the first 50 winning.
					if ((maxIdx.get() == -1) || (ecpm > maxPrice.get())) {
						maxPrice.set(ecpm);
						maxIdx.set(idx);
					}

					// 寻找最小值
					if ((minPriceIdx.get() == -1) || (ecpm < minPrice.get())) {
						minPrice.set(ecpm);
						minPriceIdx.set(idx);
					}

					if (round == bidders) {
						notifyBidders(c, maxIdx.get(), maxPrice.get(), minPriceIdx.get(), los, listener, null);
					}

                }

                @Override
                public void onSuccess(Integer price) {
                    handleSuccess(price);
                }

                @Override
                public void onError(AdException adError) {
                	if (los.containsKey(idx)) {
                		return;
					}

					AdvBidStrategyResult strategyResult = new AdvBidStrategyResult();
					los.put(idx, strategyResult);

					// Error code 2 sets reason bit 2 and code 1 sets bit 4; notifyBidders turns
					// these into the loss reason.
					if (adError.getCode() == 2) {
						strategyResult.setReason( strategyResult.getReason() | 2);
					}

					if (adError.getCode() == 1) {
                        strategyResult.setReason( strategyResult.getReason() | 4);
					}

					int c = count.incrementAndGet();
					if (round == bidders) {
						notifyBidders(c, maxIdx.get(), maxPrice.get(), minPriceIdx.get(),los,  listener, adError);
					}

				}


            });

        }
	}
}
