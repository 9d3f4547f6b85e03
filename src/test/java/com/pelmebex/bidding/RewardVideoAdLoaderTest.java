package com.pelmebex.bidding;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;

import com.ex.videosdk.BCVideoSDK;
import com.ex.videosdk.R;
import com.ex.videosdk.base.AppDataHolder;
import com.ex.videosdk.service.listener.open.OnRewardVideoAdvListener;
import com.ex.videosdk.ui.activity.VideoDetailListNewActivity;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.TimeUnit;
import java.util.Map;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import stubserver.StubServer;

/**
 * Rewarded unlocks over the CSJ stand-in (eCPM 100): BCVideoSDK.startRewardVideo (login, config, reward task, bid,
 * unlock), and the detail screen's mask (create_task, bid, update_ecpm, check_task, unlock).
 */
@RunWith(RobolectricTestRunner.class)
public class RewardVideoAdLoaderTest {
    private final List<String> events = new ArrayList<>();

    @BeforeClass
    public static void server() throws Exception {
        StubServer.start();
    }

    private OnRewardVideoAdvListener listener() {
        return new OnRewardVideoAdvListener() {
            @Override
            public void onShow() {
                events.add("show");
            }

            @Override
            public void onExposure(int ecpm) {
                events.add("exposure " + ecpm);
            }

            @Override
            public void onReward(Map info, int code) {
                events.add("reward");
            }

            @Override
            public void onClose(int code) {
                events.add("close " + code);
            }

            @Override
            public void onUnlock(List<String> episodes) {
                events.add("unlock " + episodes);
            }

            @Override
            public void onError(BidError error) {
                events.add("error " + error.getCode() + " " + error.getMessage());
            }
        };
    }

    private void runUntil(String last) throws InterruptedException {
        for (int i = 0; i < 200 && (events.isEmpty() || !events.get(events.size() - 1).startsWith(last)); i++) {
            shadowOf(Looper.getMainLooper()).idleFor(50, TimeUnit.MILLISECONDS);   // the check's retries wait 500 ms
            Thread.sleep(50);
        }
    }

    @Test
    public void rewardVideoUnlocksTheNextEpisodes() throws Exception {
        SdkHost.login("u1");
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        assertTrue(BCVideoSDK.Companion.getInstance().startRewardVideo(activity, 1, "x", listener()));
        runUntil("unlock");
        assertEquals(Arrays.asList("show", "exposure 120", "reward", "close 120", "unlock [6, 7]"), events); // TradPlus outbids the others
        assertEquals(1, AppDataHolder.getInstance().getUnlockedVideoMap().get(1).get("7"));
    }

    @Test
    public void aFailedLoginEndsTheAttemptWithAnError() throws Exception {
        SdkHost.login("u2");
        BCVideoSDK.Companion.getInstance().initVideoSDK(RuntimeEnvironment.getApplication(), "a1", "u2", 1L, "bad sign");
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        BCVideoSDK.Companion.getInstance().startRewardVideo(activity, 1, "x", listener());
        runUntil("error");
        assertEquals(1, events.size());
        assertTrue(events.get(0), events.get(0).startsWith("error"));
    }

    @Test
    public void detailScreenMaskUnlocksTheEpisodeAfterARewardedAd() throws Exception {
        SdkHost.login("u3");
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), VideoDetailListNewActivity.class)
                .putExtra("VideoId", "{\"video_id\":101,\"last_episode_no\":6}");
        VideoDetailListNewActivity activity = Robolectric.buildActivity(VideoDetailListNewActivity.class, intent).setup().get();
        // episode 6 is locked: after the 5 s preview the mask offers goods; closing them counts down to a rewarded ad
        SdkHost.waitFor(() -> (View) activity.findViewById(R.id.tvPaymentIvClose)).performClick();
        Map<?, ?> unlocked = SdkHost.waitFor(() -> AppDataHolder.getInstance().getUnlockedVideoMap().get(101));
        // the stub unlocks only once the eCPM was reported: create_task, bid, update_ecpm, check_task
        assertEquals("{6=1, 7=1}", unlocked.toString());
    }
}
