/*
 * Runs one bidding round across several ad adapters and picks the one with the highest eCPM. init
 * builds one adapter per motivation type, then gives each a callback that records its first answer
 * in a shared map, updates the running highest and lowest bids, and calls reportResult.
 * reportResult waits until every adapter has answered. It then hands the winner, or the final
 * error, to the listener and sends each adapter a win or loss notification.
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

public class BiddingStrategy2 extends AdvConfigLoader {

    /**
     * Adapters of the current round; callbacks and resultMap keys use their positions in this
     * list.
     */
    public List adapters = new ArrayList();
    /**
     * Round state bits; reportResult sets finishedMask here, so any later call in the same round
     * returns at once.
     */
    public int finishedFlags = 0;

    public int finishedMask = 1;

    @Override
    public void init(final OnCallbackListener listener) {
        //重置完成标识
        finishedFlags &= ~finishedMask;

        // The finished bit is cleared just above so reportResult accepts this round; a fresh list
        // drops the previous round's adapters.
        adapters = new ArrayList();
        // Any type outside 1 and 3 to 7 throws AdException with a localized message before any
        // callback is attached.
        for (int index = 0; index < motivationTypes.size(); index++) {
            int mediumType = (int) motivationTypes.get(index);
            switch (mediumType) {
                case 1:
                    UnionBannerAd adapter = new UnionBannerAd();
                    adapter.initBanner(config);
                    adapters.add(adapter);
                    break;
                case 3:
                    CsjBannerAd csjBannerAd = new CsjBannerAd();
                    csjBannerAd.initBanner(config);
                    adapters.add(csjBannerAd);
                    break;
                case 4:
                    BannerAdvLoader gdtBannerAdv = new BannerAdvLoader();
                    gdtBannerAdv.initBanner(config);
                    adapters.add(gdtBannerAdv);
                    break;
                case 5:
                    //快手
                    KsBannerAdWrapper ksBannerAd = new KsBannerAdWrapper();
                    ksBannerAd.initBanner(config);
                    adapters.add(ksBannerAd);
                    break;
                case 6: {
                    CustomBannerAd customBannerAd = new CustomBannerAd();
                    customBannerAd.initBanner(config);
                    adapters.add(customBannerAd);
                    break;
                }
                case 7: {
                    BannerAdController bannerAdController = new BannerAdController();
                    bannerAdController.initBanner(config);
                    adapters.add(bannerAdController);
                    break;
                }
                default:
                    throw new AdException(this.config.getActivity().getResources().getString(R.string.not_support_current_adv));
            }
        }


        // Holders the callbacks can update: currentPrice keeps the index of the highest bidder and
        // highestPrice its eCPM, lowestPrice the index of the lowest bidder and secondPrice that
        // eCPM; -1 means no bid yet.
        final AtomicInteger currentPrice = new AtomicInteger(-1);
        final AtomicInteger highestPrice = new AtomicInteger(-1);
        final AtomicInteger lowestPrice = new AtomicInteger(-1);
        final AtomicInteger secondPrice = new AtomicInteger(-1);
        final AtomicInteger counter = new AtomicInteger(0);

        // A key marks its adapter as answered, so a repeated success or error from the same
        // adapter is ignored. Each callback stores its entry before incrementing counter, so when
        // counter equals the adapter count every index is present.
        final Map<Integer, AdvBidStrategyResult> resultMap = new HashMap<>();

        // With no motivation types no callback exists, and the listener is never called.
        for (int index = 0; index < adapters.size(); index++) {
            final int i = index;
            final AtomicInteger finalCurrentIndex = currentPrice;
            OnCallbackListener<Integer> callback;

            ((AdvBidApi) adapters.get(i)).setCallback(callback = new OnCallbackListener<Integer>() {
                @Override
                public void onSuccess(Integer ecpm) {
                    if (!resultMap.containsKey(i)) {
                        AdvBidStrategyResult result = new AdvBidStrategyResult();
                        resultMap.put(i, result);
                        int sum = counter.incrementAndGet();
                        result.setReason(8);
                        // A null eCPM counts as 0; it still takes the lead when it is the first
                        // success, because the -1 check comes first.
                        if (ecpm == null) {
                            ecpm = 0;
                        }

                        result.setEcpm(ecpm);
                        // Only a strictly higher bid replaces the leader, so on a tie the earlier
                        // responder wins; e.g. 300 from index 0 then 500 from index 1 gives winner
                        // 1 at 500, while the lowest stays index 0 at 300.
                        if (finalCurrentIndex.get() == -1 || ecpm > highestPrice.get()) {
                            highestPrice.set(ecpm);
                            finalCurrentIndex.set(i);
                        }

                        if (lowestPrice.get() == -1 || ecpm < secondPrice.get()) {
                            secondPrice.set(ecpm);
                            lowestPrice.set(i);
                        }


                        reportResult(sum, finalCurrentIndex.get(), highestPrice.get(), lowestPrice.get(), resultMap, listener, null);
                    }


                }


                @Override
                public void onError(AdException data) {
                    if (!resultMap.containsKey(i)) {
                        AdvBidStrategyResult result = new AdvBidStrategyResult();
                        resultMap.put(i, result);
                        // Code 2 adds reason bit 2, code 1 adds bit 4, and other codes add
                        // nothing; no eCPM is recorded and the leaders stay as they are.
                        if (data.getCode() == 2) {
                            result.setReason(result.getReason() | 2);
                        }
                        if (data.getCode() == 1) {
                            result.setReason(result.getReason() | 4);
                        }

                        int sum = counter.incrementAndGet();
                        reportResult(sum, finalCurrentIndex.get(), highestPrice.get(), lowestPrice.get(), resultMap, listener, data);
                    }
                }
            });


        }


    }

    /**
     * Synchronized together with the finished bit, so only one call can complete a round. As init
     * passes them, nextRequestIndex is the winner index or -1, finalHighestPrice the top eCPM and
     * finalCurrentIndex the lowest bidder's index.
     */
    public final synchronized void reportResult(Integer sum, Integer nextRequestIndex,
                                           Integer finalHighestPrice,
                                           Integer finalCurrentIndex,
                                           Map<Integer, AdvBidStrategyResult> resultMap,
                                           OnCallbackListener listener,
                                           AdException data) {
        //已结束
        if ((finishedFlags & finishedMask) == finishedMask) {
            return;
        }

        List data1 = adapters;
        if (sum == data1.size()) {
            finishedFlags |= finishedMask;
            // If every adapter failed there is no winner, and the listener gets the error passed
            // with this last call.
            if (nextRequestIndex != -1) {
                listener.onSuccess(data1.get(nextRequestIndex));
            } else {
                listener.onError(data);
            }
            // Each notification carries the adapter's platform, the highest eCPM and the eCPM in
            // that adapter's result.
            for (int i = 0; i < resultMap.size(); i++) {
                AdvBidNotification advBidNotification = new AdvBidNotification();
                advBidNotification.setAdPlatform(((AdvBidApi) data1.get(i)).getPlatformId());
                advBidNotification.setMaxPrice(finalHighestPrice);
                if (resultMap.containsKey(i)) {
                    advBidNotification.setPrice(resultMap.get(i).getEcpm());

                } else {
                    advBidNotification.setPrice(0);
                }

                if (nextRequestIndex != i) {

                    ((AdvBidApi) data1.get(i)).destroy();
                    // Loss reason precedence is bit 2, then 4, then 8, else 0; e.g. a code 2
                    // failure gets 2 and a losing bid gets 8. The lowest bidder's index also gets
                    // bit 8 ORed in.
                    int dataCode = 4;

                    if (resultMap.containsKey(i)) {
                        if (resultMap.get(i) != null) {
                            if ((resultMap.get(i).getReason() & 2) == 2) {
                                dataCode = 2;

                            } else if ((resultMap.get(i).getReason() & 4) == 4) {
                                dataCode = 4;

                            } else if ((resultMap.get(i).getReason() & 8) == 8) {
                                dataCode = 8;
                            } else {
                                dataCode = 0;
                            }

                        } else {
                            dataCode = 0;
                        }

                        if (finalCurrentIndex == i) {
                            dataCode = dataCode | 8;

                        }

                    }


                    advBidNotification.setReason(dataCode);
                    // Failures are only logged, so the remaining adapters are still notified.
                    try {
                        ((AdvBidApi) data1.get(i)).notifyLoss(advBidNotification);
                    } catch (Exception e) {
                        SdkLog.error("sendLossNotification exception: " + e.getMessage());
                    }


                } else {


                    advBidNotification.setReason(1);
                    try {
                        ((AdvBidApi) data1.get(i)).notifyWin(advBidNotification);
                    } catch (Exception e) {
                        SdkLog.error("sendWinNotification exception: " + e.getMessage());
                    }

                }
            }
        }
    }

}
