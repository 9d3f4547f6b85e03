package com.pelmebex.bidding;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.view.View;
import android.widget.FrameLayout;

import com.ex.videosdk.bean.SDKConfig;
import com.ex.videosdk.bean.SDKConfigMedium;
import com.ex.videosdk.domain.dto.AdvBidNotification;
import com.ex.videosdk.domain.dto.AdvBidStrategyResult;
import com.ex.videosdk.domain.dto.BannerAdvInitConfig;
import com.ex.videosdk.domain.dto.NativeExpressAdvInitConfig;
import com.ex.videosdk.domain.dto.RewardVideoAdvInitConfig;
import com.ex.videosdk.service.listener.OnCallbackListener;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** Reward, banner and feed ad rounds over the ad SDK stand-ins (CSJ eCPM 100, TradPlus 120, MgMobi 80). */
@RunWith(RobolectricTestRunner.class)
public class BiddingTest {
    private Activity activity;
    private final List<String> events = new ArrayList<>();

    @Before
    public void setUp() {
        activity = Robolectric.buildActivity(Activity.class).setup().get();
        SdkHost.start();
    }

    private static SDKConfig config(Integer... types) {
        SDKConfig config = new SDKConfig();
        config.setMotivation_ad_type(new ArrayList<>(Arrays.asList(types)));
        for (Integer type : types) {
            SDKConfigMedium medium = new SDKConfigMedium();
            medium.setMedium_id("app" + type);
            medium.setMotivation_placement_id("300" + type);
            medium.setPlay_placement_id("100" + type);
            medium.setPlay_b_placement_id("200" + type);
            config.getMediumAdPlatformMap().put(type, medium);
        }
        return config;
    }

    private static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    private <T> OnCallbackListener<T> record(final T[] out) {
        return new OnCallbackListener<T>() {
            @Override
            public void onSuccess(T data) {
                out[0] = data;
            }

            @Override
            public void onError(AdException e) {
                events.add("error " + e.getCode() + " " + e.getMessage());
            }
        };
    }

    @Test
    public void rewardRoundPicksTheHighestBidAndPlaysIt() {
        AdvBidManager manager = new AdvBidManager();
        manager.setStrategy(new ParallelBidder());
        manager.init(new RewardVideoAdvInitConfig(config(3, 7), activity, null));
        AdBidder[] won = new AdBidder[1];
        manager.requestAd("user1", "task-1", record(won));
        idle();
        assertEquals(Integer.valueOf(7), won[0].getPlatformId());

        won[0].setCallback(new AdRewardCallback() {
            @Override
            public void onAdLoaded(int ecpm) {
                events.add("ecpm " + ecpm);
            }

            @Override
            public void onADShow() {
                events.add("show");
            }

            @Override
            public void onReward(Map<String, String> args, int ecpm) {
                events.add("reward");
            }

            @Override
            public void onAdFailed(int ecpm) {
                events.add("close " + ecpm);
            }

            @Override
            public void onError(BidError error) {
                events.add("error " + error.getMessage());
            }
        });
        assertTrue(won[0].isReady());
        idle();
        assertEquals(Arrays.asList("show", "ecpm 120", "reward", "close 120"), events);
    }

    @Test
    public void aRewardRoundAskedForAgainIsSettledByItsOwnBids() {
        AdvBidManager manager = new AdvBidManager();
        manager.setStrategy(new ParallelBidder());
        manager.init(new RewardVideoAdvInitConfig(config(3, 7), activity, null));
        AdBidder[] first = new AdBidder[1];
        AdBidder[] second = new AdBidder[1];
        manager.requestAd("user1", "task-1", record(first));
        manager.requestAd("user1", "task-2", record(second));
        idle();
        assertEquals(Integer.valueOf(7), second[0].getPlatformId());
        assertTrue(events.isEmpty());
    }

    @Test
    public void roundRobinGivesEachRewardTypeItsOwnSdk() {
        RoundRobinBidder bidder = new RoundRobinBidder();
        bidder.initConfig(new RewardVideoAdvInitConfig(config(3, 4, 5), activity, null));
        List<Integer> platforms = new ArrayList<>();
        for (int i = 0; i < 4; i++) {
            AdBidder[] won = new AdBidder[1];
            bidder.loadAd("user1", "task-" + i, record(won));
            idle();
            platforms.add(won[0].getPlatformId());
        }
        assertEquals(Arrays.asList(3, 4, 5, 3), platforms);
        assertTrue(events.isEmpty());
    }

    @Test
    public void unsupportedTypeOrNoInitIsRefused() {
        AdvBidManager manager = new AdvBidManager();
        manager.setStrategy(new ParallelBidder());
        try {
            manager.requestAd("user1", "task", record(new AdBidder[1]));
            throw new AssertionError("requestAd before init");
        } catch (AdException expected) {
            assertEquals("reward video adv is not init", expected.getMessage());
        }
        manager.init(new RewardVideoAdvInitConfig(config(2), activity, null));
        try {
            manager.requestAd("user1", "task", record(new AdBidder[1]));
            throw new AssertionError("type 2");
        } catch (AdException expected) {
            assertEquals(activity.getString(com.ex.videosdk.R.string.not_support_current_adv), expected.getMessage());
        }
    }

    @Test
    public void aRoundInWhichEveryBidderFailsEndsInOneError() {
        com.bytedance.sdk.openadsdk.TTAdSdk.fill = false;
        com.kwad.sdk.api.KsAdSDK.fill = false;
        com.qq.e.comm.managers.GDTAdSdk.fill = false;
        try {
            AdvBidManager manager = new AdvBidManager();
            manager.setStrategy(new ParallelBidder());
            manager.init(new RewardVideoAdvInitConfig(config(1, 3, 5), activity, null));
            AdBidder[] won = new AdBidder[1];
            manager.requestAd("user1", "task", record(won));
            idle();
            assertNull(won[0]);
            assertEquals(1, events.size());
            assertTrue(events.get(0), events.get(0).startsWith("error"));
        } finally {
            com.bytedance.sdk.openadsdk.TTAdSdk.fill = true;
            com.kwad.sdk.api.KsAdSDK.fill = true;
            com.qq.e.comm.managers.GDTAdSdk.fill = true;
        }
    }

    /** A bidder that only records the notices it gets. */
    private static final class Notified implements AdBidder {
        AdvBidNotification notice;
        boolean won;

        @Override
        public void sendWinNotification(AdvBidNotification notification) {
            notice = notification;
            won = true;
        }

        @Override
        public void sendLossNotification(AdvBidNotification notification) {
            notice = notification;
        }

        @Override
        public void bid(String mediaId, String userId, OnCallbackListener<Integer> listener) {
        }

        @Override
        public void init(RewardVideoAdvInitConfig config) {
        }

        @Override
        public void setCallback(AdRewardCallback callback) {
        }

        @Override
        public boolean isReady() {
            return false;
        }

        @Override
        public Boolean isValid() {
            return false;
        }

        @Override
        public Integer getPlatformId() {
            return 0;
        }

        @Override
        public void destroy() {
        }
    }

    private static AdvBidStrategyResult result(int reason, int ecpm) {
        AdvBidStrategyResult r = new AdvBidStrategyResult();
        r.setReason(reason);
        r.setEcpm(ecpm);
        return r;
    }

    @Test
    public void settlementTellsWinnerAndLosersWhy() {
        ParallelBidder round = new ParallelBidder();
        Notified high = new Notified(), low = new Notified(), noFill = new Notified(), initFailed = new Notified();
        round.bidders = new ArrayList<>(Arrays.asList(low, high, noFill, initFailed));
        Map<Integer, AdvBidStrategyResult> results = new HashMap<>();
        results.put(0, result(8, 50));
        results.put(1, result(8, 120));
        results.put(2, result(2, 0));
        results.put(3, result(4, 0));
        AdBidder[] won = new AdBidder[1];
        round.notifyBidders(3, 1, 120, 0, results, record(won), null);
        assertNull("not all have answered", won[0]);
        round.notifyBidders(4, 1, 120, 0, results, record(won), null);
        assertEquals(high, won[0]);
        assertTrue(high.won);
        assertEquals(1, high.notice.getReason());
        assertEquals(120, high.notice.getPrice());
        assertEquals(8, low.notice.getReason());
        assertEquals(50, low.notice.getPrice());
        assertEquals(120, low.notice.getLossMaxPrice());
        assertEquals(2, noFill.notice.getReason());
        assertEquals(4, initFailed.notice.getReason());

        round.state = 0;
        round.notifyBidders(4, -1, -1, -1, results, record(won), new AdException(2, "no fill"));
        assertEquals(Arrays.asList("error 2 no fill"), events);
    }

    /** The winner of a banner round over the config's platforms, as a banner screen runs it. */
    private AdvBidApi bannerRoundWinner(SDKConfig config) {
        BannerAdvManager manager = new BannerAdvManager();
        manager.setStrategy(new BiddingStrategy2());
        manager.init(new BannerAdvInitConfig(config, activity));
        AdvBidApi[] won = new AdvBidApi[1];
        manager.load(record(won));
        idle();
        return won[0];
    }

    @Test
    public void bannerRoundShowsTheWinningBanner() {
        AdvBidApi won = bannerRoundWinner(config(4, 7));
        assertEquals(Integer.valueOf(7), won.getPlatformId());
        final View[] shown = new View[1];
        won.setListener(new BannerAdvCallback() {
            @Override
            public void onMediumConfig(int ecpm, SDKConfigMedium medium) {
                events.add("exposure " + ecpm + " " + medium.getPlay_b_placement_id());
            }

            @Override
            public void onAdShown(View bannerView) {
                shown[0] = bannerView;
            }

            @Override
            public void onAdClose() {
            }

            @Override
            public void onError(BidError error) {
                events.add("error " + error.getMessage());
            }
        });
        assertTrue(won.isReady());
        idle();
        assertTrue(shown[0] != null);
        assertEquals(Arrays.asList("exposure 120 2007"), events);
    }

    @Test
    public void bannerRoundWithoutATradPlusMediumEntryGoesToTheOtherBidder() {
        SDKConfig config = config(4, 7);
        config.getMediumAdPlatformMap().remove(7);
        assertEquals(Integer.valueOf(4), bannerRoundWinner(config).getPlatformId());
    }

    @Test
    public void bannerRoundWhereOnlyTradPlusHasAMediumEntryGoesToTradPlus() {
        SDKConfig config = config(3, 4, 5, 6, 7);
        config.getMediumAdPlatformMap().keySet().retainAll(Arrays.asList(7));
        assertEquals(Integer.valueOf(7), bannerRoundWinner(config).getPlatformId());
    }

    @Test
    public void feedRoundHandsTheWinnersViewOnAndReportsItsExposure() {
        FrameLayout container = new FrameLayout(activity);
        activity.setContentView(container);
        NativeExpressAdvAdapter adapter = new NativeExpressAdvAdapter();
        adapter.setAdapter(new BiddingStrategy());
        adapter.init(new NativeExpressAdvInitConfig(config(4, 7), activity, container, false));
        NativeAdvInterface[] won = new NativeAdvInterface[1];
        adapter.requestAd(record(won));
        idle();
        assertEquals(Integer.valueOf(7), won[0].getPlatformId());
        won[0].setBidListener(feedListener(container));
        assertTrue(won[0].releaseView());
        idle();
        assertEquals(1, container.getChildCount());
        assertEquals(Arrays.asList("exposure 120 1007"), events);
    }

    @Test
    public void aCsjFeedWinnerIsRenderedIntoTheContainer() {
        FrameLayout container = new FrameLayout(activity);
        activity.setContentView(container);
        NativeExpressAdvAdapter adapter = new NativeExpressAdvAdapter();
        adapter.setAdapter(new BiddingStrategy());
        adapter.init(new NativeExpressAdvInitConfig(config(3, 4), activity, container, false));
        NativeAdvInterface[] won = new NativeAdvInterface[1];
        adapter.requestAd(record(won));
        shadowOf(Looper.getMainLooper()).idleFor(1, java.util.concurrent.TimeUnit.SECONDS);   // the CSJ load waits 500 ms
        assertEquals(Integer.valueOf(3), won[0].getPlatformId());
        won[0].setBidListener(feedListener(container));
        assertTrue(won[0].releaseView());
        idle();
        assertEquals(1, container.getChildCount());
        assertEquals(Arrays.asList("exposure 100 1003"), events);
    }

    /** A feed listener as a screen writes it: the shown view goes into the container, the rest into events. */
    private AdViewListener feedListener(FrameLayout container) {
        return new AdViewListener() {
            @Override
            public void onAdShown(View view) {
                container.addView(view);
            }

            @Override
            public void onAdClosed(View view) {
                events.add("render failed");
            }

            @Override
            public void onAdPrepared(int ecpm, SDKConfigMedium medium) {
                events.add("exposure " + ecpm + " " + medium.getPlay_placement_id());
            }

            @Override
            public void onError(BidError error) {
                events.add("error " + error.getMessage());
            }
        };
    }
}
