package com.ex.videosdk;

import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager2.widget.ViewPager2;

import com.ex.videosdk.base.BCApplication;
import com.ex.videosdk.ui.BCHomeVideoActivity;
import com.ex.videosdk.ui.activity.VideoDetailListNewActivity;
import com.kwad.sdk.api.KsAdSDK;
import com.tradplus.ads.open.banner.TPBanner;

import org.junit.After;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;

import java.math.BigInteger;
import java.security.MessageDigest;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.function.Supplier;

import stubserver.StubServer;
import testsupport.Screens;

import static org.robolectric.Shadows.shadowOf;

/** The ads of the drama screens under the served config: its platforms bid against each other, the highest eCPM wins. */
@RunWith(RobolectricTestRunner.class)
@Config(application = BCApplication.class)
public class DramaAdsTest {
    private final List<ActivityController<?>> screens = new ArrayList<>();

    @BeforeClass
    public static void server() throws Exception {
        StubServer.start();
    }

    private static <T> T waitFor(Supplier<T> find) throws InterruptedException {
        for (int i = 0; i < 600; i++) {
            T found = find.get();
            if (found != null && !Boolean.FALSE.equals(found)) return found;
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            Thread.sleep(10);
        }
        throw new AssertionError("timed out");
    }

    /** The screens go, so that their observers of the SDK's shared state go with them. */
    @After
    public void closeScreens() {
        for (ActivityController<?> screen : screens) screen.pause().stop().destroy();
        shadowOf(Looper.getMainLooper()).idle();
    }

    private <T extends android.app.Activity> T open(ActivityController<T> screen) {
        screens.add(screen);
        return screen.setup().get();
    }

    @Test
    public void theFeedAndTheDetailShowTheHighestBiddersAds() throws Exception {
        BCApplication app = (BCApplication) RuntimeEnvironment.getApplication();
        String text = "app_id=&package_name=" + app.getPackageName() + "&timestamp=1&user_id=ad-viewer&app_secret=";
        String sign = String.format("%032x", new BigInteger(1, MessageDigest.getInstance("MD5").digest(text.getBytes("UTF-8"))));
        BCVideoSDK.Companion.getInstance().initVideoSDK(app, "", "ad-viewer", 1L, sign);
        // the feed's ad slot after recommend_ad_gap (3) dramas: Kuaishou, raised to 150, outbids TradPlus (120) and the rest
        KsAdSDK.ecpm = 150;
        BCHomeVideoActivity home;
        ViewPager2 feed;
        try {
            home = open(Robolectric.buildActivity(BCHomeVideoActivity.class));
            feed = waitFor(() -> (ViewPager2) home.findViewById(R.id.vpRecommend));
            waitFor(() -> feed.getAdapter() != null && feed.getAdapter().getItemCount() == 5);
            feed.setCurrentItem(3);
            ViewGroup slot = waitFor(() -> {
                RecyclerView.ViewHolder page = ((RecyclerView) feed.getChildAt(0)).findViewHolderForAdapterPosition(3);
                return page == null ? null : (ViewGroup) page.itemView.findViewById(R.id.layoutAdv);
            });
            waitFor(() -> Screens.texts(slot).stream().anyMatch(t -> t.startsWith("AD 500000"))); // Kuaishou's placements
        } finally {
            KsAdSDK.ecpm = 100;
        }
        // a drama's detail: its banner goes to TradPlus (120) over CSJ, GDT, Kuaishou (100) and MgMobi (80)
        feed.setCurrentItem(1, false);
        waitFor(() -> Screens.texts(feed).contains("山海旧梦") ? feed : null);
        Screens.click(feed, "山海旧梦");
        Intent detailIntent = waitFor(() -> shadowOf(home).getNextStartedActivity());
        VideoDetailListNewActivity detail = open(Robolectric.buildActivity(VideoDetailListNewActivity.class, detailIntent));
        ViewGroup banner = detail.findViewById(R.id.layoutVideoDetailAdv);
        waitFor(() -> banner.isShown() && Screens.find(banner, TPBanner.class) != null);
    }
}
