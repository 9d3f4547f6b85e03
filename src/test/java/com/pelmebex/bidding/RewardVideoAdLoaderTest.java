package com.pelmebex.bidding;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.os.Looper;

import com.ex.videosdk.BCVideoSDK;
import com.ex.videosdk.base.AppDataHolder;
import com.ex.videosdk.service.listener.open.OnRewardVideoAdvListener;

import java.math.BigInteger;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import stubserver.StubServer;

/** BCVideoSDK.startRewardVideo: login, config, reward task, bid over the CSJ stand-in (eCPM 100), unlock. */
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
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(50);
        }
    }

    private static void login(String userId) throws Exception {
        SdkHost.start();
        Application app = RuntimeEnvironment.getApplication();
        String text = "app_id=a1&package_name=" + app.getPackageName() + "&timestamp=1&user_id=" + userId + "&app_secret=";
        String sign = String.format("%032x", new BigInteger(1, MessageDigest.getInstance("MD5").digest(text.getBytes(StandardCharsets.UTF_8))));
        BCVideoSDK.Companion.getInstance().initVideoSDK(app, "a1", userId, 1L, sign);
        AppDataHolder.getInstance().getToken().setValue(null);
    }

    @Test
    public void rewardVideoUnlocksTheNextEpisodes() throws Exception {
        login("u1");
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        assertTrue(BCVideoSDK.Companion.getInstance().startRewardVideo(activity, 1, "x", listener()));
        runUntil("unlock");
        assertEquals(Arrays.asList("show", "exposure 100", "reward", "close 100", "unlock [6, 7]"), events);
        assertEquals(1, AppDataHolder.getInstance().getUnlockedVideoMap().get(1).get("7"));
    }

    @Test
    public void aFailedLoginEndsTheAttemptWithAnError() throws Exception {
        login("u2");
        BCVideoSDK.Companion.getInstance().initVideoSDK(RuntimeEnvironment.getApplication(), "a1", "u2", 1L, "bad sign");
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        BCVideoSDK.Companion.getInstance().startRewardVideo(activity, 1, "x", listener());
        runUntil("error");
        assertEquals(1, events.size());
        assertTrue(events.get(0), events.get(0).startsWith("error"));
    }
}
