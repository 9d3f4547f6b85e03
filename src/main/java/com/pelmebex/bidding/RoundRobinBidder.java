/*
 * Tries one ad network per request, rotating through the configured types: each loadAd bids with
 * the next type and hands that bidder to the listener on success, whatever price it gives.
 */
package com.pelmebex.bidding;

import com.ex.videosdk.R;
import com.ex.videosdk.service.listener.OnCallbackListener;

public class RoundRobinBidder extends BaseBidder {
    public Integer state = 0;
    public Integer doneMask = 1;

    @Override
    public void loadAd(String mediaId, String userId, OnCallbackListener<AdBidder> listener) {
        // The first call keeps index at 0 and each later call moves on, with the modulo wrapping
        // it, so types [1, 3, 4] are tried as 1, 3, 4, 1.
        if ( (( state & doneMask) == 1)) {
            index++; // 重新下一个循环竞价
        } else {
            state = state | 1;
        }
        // Needs a non-empty type list, which AdvBidManager.init checks; an empty list would throw
        // ArithmeticException here.
        index = index % adTypes.size();
        final AdBidder bidder;
        final int type = adTypes.get(index);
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
        bidder.bid(mediaId, userId, new OnCallbackListener<Integer>() {
            @Override
            public void onSuccess(Integer integer) {
                listener.onSuccess(bidder);
            }

            @Override
            public void onError(AdException adError) {
                listener.onError(adError);
            }
        });

    }
}
