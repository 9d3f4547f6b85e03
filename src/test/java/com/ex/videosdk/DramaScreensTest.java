package com.ex.videosdk;

import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.lifecycle.Observer;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager2.widget.ViewPager2;

import com.ex.videosdk.base.AppDataHolder;
import com.ex.videosdk.base.BCApplication;
import com.ex.videosdk.bean.SDKConfig;
import com.ex.videosdk.ui.BCHomeVideoActivity;
import com.ex.videosdk.ui.activity.VideoDetailListNewActivity;
import com.ex.videosdk.ui.activity.VideoSearchActivity;
import com.ex.videosdk.veiw.HomeTabLayout;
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
import org.robolectric.shadows.ShadowToast;

import java.math.BigInteger;
import java.security.MessageDigest;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.function.Consumer;
import java.util.function.Supplier;

import stubserver.StubServer;
import testsupport.Screens;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The drama home's 推荐 feed and the detail screens it opens, as a user taps and swipes through them, with the
 * served config changed where a case needs it.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = BCApplication.class)
public class DramaScreensTest {
    private Observer<SDKConfig> serve;
    private final List<ActivityController<?>> screens = new ArrayList<>();

    @BeforeClass
    public static void server() throws Exception {
        StubServer.start();
    }

    /** The screens go, so that their observers of the SDK's shared state go with them. */
    @After
    public void closeScreens() {
        if (serve != null) AppDataHolder.getInstance().getConfig().removeObserver(serve);
        for (ActivityController<?> screen : screens) screen.pause().stop().destroy();
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Each config the SDK receives is changed first, as if the server had sent it so. */
    private void serveConfig(Consumer<SDKConfig> change) {
        serve = config -> {
            if (config != null) change.accept(config);
        };
        AppDataHolder.getInstance().getConfig().observeForever(serve);
    }

    /** Signs in as a new user (as BaseSplashActivity does) and opens the drama home on its 推荐 feed. */
    private BCHomeVideoActivity openHome(String userId) throws Exception {
        BCApplication app = (BCApplication) RuntimeEnvironment.getApplication();
        String text = "app_id=&package_name=" + app.getPackageName() + "&timestamp=1&user_id=" + userId + "&app_secret=";
        String sign = String.format("%032x", new BigInteger(1, MessageDigest.getInstance("MD5").digest(text.getBytes("UTF-8"))));
        BCVideoSDK.Companion.getInstance().initVideoSDK(app, "", userId, 1L, sign);
        return open(Robolectric.buildActivity(BCHomeVideoActivity.class));
    }

    /** Runs the main looper, its clock advancing (so the players play), until find gives a value. */
    private static <T> T waitFor(Supplier<T> find) throws InterruptedException {
        for (int i = 0; i < 600; i++) {
            T found = find.get();
            if (found != null && !Boolean.FALSE.equals(found)) return found;
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            Thread.sleep(10);
        }
        throw new AssertionError("timed out");
    }

    /** The texts of the pager's page that fills the screen. */
    private static List<String> shownPage(ViewPager2 pager) {
        RecyclerView pages = (RecyclerView) pager.getChildAt(0);
        for (int i = 0; i < pages.getChildCount(); i++) {
            View page = pages.getChildAt(i);
            if (page.getTop() == 0 && pages.getChildAdapterPosition(page) == pager.getCurrentItem()) return Screens.texts(page);
        }
        return new ArrayList<>();
    }

    /** The page's player has played past its start: its time reads "00:0N / 00:30". */
    private static boolean playing(List<String> page) {
        return page.stream().anyMatch(t -> t.matches("00:0[1-9] / 00:30"));
    }

    private static View shownText(View root, String text) {
        if (root instanceof TextView && text.contentEquals(((TextView) root).getText()) && root.isShown()) return root;
        if (!(root instanceof ViewGroup)) return null;
        for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
            View found = shownText(((ViewGroup) root).getChildAt(i), text);
            if (found != null) return found;
        }
        return null;
    }

    private static ViewPager2 feed(BCHomeVideoActivity home) throws InterruptedException {
        ViewPager2 feed = waitFor(() -> (ViewPager2) home.findViewById(R.id.vpRecommend));
        waitFor(() -> feed.getAdapter().getItemCount() > 0);
        return feed;
    }

    /** Taps the title of the feed's shown drama and opens the detail screen it starts. */
    private <T extends android.app.Activity> T open(ActivityController<T> screen) {
        screens.add(screen);
        return screen.setup().get();
    }

    private VideoDetailListNewActivity tapDrama(BCHomeVideoActivity home, ViewPager2 feed, String title) throws InterruptedException {
        View shown = waitFor(() -> Screens.texts(feed).contains(title) ? feed : null);
        Screens.click(shown, title);
        Intent detail = waitFor(() -> shadowOf(home).getNextStartedActivity());
        return open(Robolectric.buildActivity(VideoDetailListNewActivity.class, detail));
    }

    @Test
    public void eachSwipeOfTheFeedPlaysTheNextDrama() throws Exception {
        serveConfig(config -> config.set_flow_placement(0)); // dramas only, no ad slot between them
        ViewPager2 feed = feed(openHome("swiper"));
        List<String> titles = Arrays.asList("归途星光", "山海旧梦", "晴天食堂", "逆风而行");
        for (int i = 0; i < titles.size(); i++) {
            feed.setCurrentItem(i, false);
            String title = titles.get(i);
            waitFor(() -> shownPage(feed).contains(title) && playing(shownPage(feed)));
        }
        assertEquals(4, feed.getAdapter().getItemCount());
    }

    /** Opens the feed's second drama, 山海旧梦 (35 episodes), as a new user. */
    private VideoDetailListNewActivity openLongDrama(String userId) throws Exception {
        BCHomeVideoActivity home = openHome(userId);
        ViewPager2 feed = feed(home);
        feed.setCurrentItem(1);
        return tapDrama(home, feed, "山海旧梦");
    }

    @Test
    public void aLongDramasLastEpisodesHaveTheirOwnTab() throws Exception {
        VideoDetailListNewActivity detail = openLongDrama("tabs");
        waitFor(() -> shownText(detail.getWindow().getDecorView(), "选集")).performClick();
        RecyclerView tabs = waitFor(() -> (RecyclerView) detail.findViewById(R.id.recDialogSelectPageNum));
        waitFor(() -> tabs.getChildCount() == 2);
        assertEquals(Arrays.asList("1-30", "31-35"), Arrays.asList(Screens.texts(tabs).get(0).replace("|", "").trim(), Screens.texts(tabs).get(1).trim()));
    }

    @Test
    public void theEpisodePickerPlaysTheChosenEpisodeTheFirstOneToo() throws Exception {
        VideoDetailListNewActivity detail = openLongDrama("picker");
        ViewPager2 episodes = waitFor(() -> (ViewPager2) detail.findViewById(R.id.vpVideoDetail));
        for (int episode : new int[]{3, 1}) {
            waitFor(() -> shownText(detail.getWindow().getDecorView(), "选集")).performClick();
            RecyclerView grid = waitFor(() -> (RecyclerView) detail.findViewById(R.id.recDialogSelectEpisode));
            Thread.sleep(250); // taps further apart than the picker's 200 ms throttle
            waitFor(() -> grid.findViewHolderForAdapterPosition(episode - 1)).itemView.performClick();
            // the first episode is the pager's page 0, which the picker rebinds before showing
            waitFor(() -> shownPage(episodes).contains("第" + episode + "集/全35集"));
        }
    }

    @Test
    public void aKuaishouBidShowsItsFeedAdInTheFeedsAdSlot() throws Exception {
        serveConfig(config -> {
            config.setMotivation_ad_type(new ArrayList<>(Arrays.asList(5)));
            config.set_flow_placement(1);
        });
        ViewPager2 feed = feed(openHome("ks-bid"));
        // an ad slot after every recommend_ad_gap (3) dramas
        waitFor(() -> feed.getAdapter().getItemCount() == 5);
        feed.setCurrentItem(3);
        ViewGroup slot = waitFor(() -> {
            RecyclerView pages = (RecyclerView) feed.getChildAt(0);
            RecyclerView.ViewHolder page = pages.findViewHolderForAdapterPosition(3);
            return page == null ? null : (ViewGroup) page.itemView.findViewById(R.id.layoutAdv);
        });
        waitFor(() -> slot.getChildCount() > 0);
    }

    @Test
    public void aDramaNotYetWatchedOpensOnItsFirstEpisode() throws Exception {
        serveConfig(config -> config.setLaunch_type(0)); // as reported: incentive first
        BCHomeVideoActivity home = openHome("first-watch");
        ViewPager2 feed = feed(home);
        feed.setCurrentItem(2, false);
        // served without a recommend material, its feed play leaves no play record: the detail has no last episode
        VideoDetailListNewActivity detail = tapDrama(home, feed, "晴天食堂");
        ViewPager2 episodes = waitFor(() -> (ViewPager2) detail.findViewById(R.id.vpVideoDetail));
        waitFor(() -> shownPage(episodes).containsAll(Arrays.asList("第1集/全8集", "选集")) && playing(shownPage(episodes)));
    }

    @Test
    public void incentiveFirstTheMasksAdButtonUnlocksTheNextEpisodesAndPlaysOn() throws Exception {
        serveConfig(config -> config.setLaunch_type(0));
        BCHomeVideoActivity home = openHome("incentive-first");
        ViewPager2 feed = feed(home);
        feed.setCurrentItem(3, false);
        VideoDetailListNewActivity detail = tapDrama(home, feed, "逆风而行");
        ViewPager2 episodes = waitFor(() -> (ViewPager2) detail.findViewById(R.id.vpVideoDetail));
        for (int page = 1; page <= 5; page++) {
            String episode = "第" + (page + 1) + "集/全20集";
            episodes.setCurrentItem(page, false);
            waitFor(() -> shownPage(episodes).contains(episode));
        }
        // episode 6 is the first locked one: after its 5 s preview the mask offers the ad
        TextView adButton = waitFor(() -> {
            TextView button = detail.findViewById(R.id.btnAuto);
            return button != null && button.isShown() ? button : null;
        });
        assertEquals("看广告免费解锁", adButton.getText().toString());
        adButton.performClick();
        waitFor(() -> AppDataHolder.getInstance().getUnlockedVideoMap().get(104));
        assertEquals(new java.util.HashSet<>(Arrays.asList("6", "7")), AppDataHolder.getInstance().getUnlockedVideoMap().get(104).keySet());
        waitFor(() -> shownPage(episodes).stream().anyMatch(t -> t.matches("00:(0[7-9]|[1-2][0-9]) / 00:30")));
    }

    @Test
    public void theTabsReadOnEveryPageTheWhite追剧And剧单Too() throws Exception {
        BCHomeVideoActivity home = openHome("tab-colours");
        HomeTabLayout tabs = waitFor(() -> {
            HomeTabLayout bar = home.findViewById(R.id.tabHome);
            return bar != null && bar.getTabCount() == 3 ? bar : null;
        });
        String[] pages = {"追剧", "剧单", "推荐"};
        int[] lists = {R.id.recBaseChasing, R.id.recBaseTv, R.id.vpRecommend};
        for (int page = 0; page < 3; page++) {
            int id = lists[page];
            Screens.click(tabs, pages[page]);
            View list = waitFor(() -> home.findViewById(id));
            for (int tab = 0; tab < 3; tab++) assertTrue(pages[page] + "/" + tab, Screens.readable((TextView) tabs.getChildAt(tab), list));
        }
    }

    @Test
    public void the追剧ButtonsToastsSayTheDramaWasAddedOrRemoved() throws Exception {
        View screen = openLongDrama("chaser").getWindow().getDecorView();
        waitFor(() -> shownText(screen, "追剧")).performClick();
        waitFor(() -> ShadowToast.showedToast("已加入追剧"));
        waitFor(() -> shownText(screen, "已追剧")).performClick();
        waitFor(() -> shownText(screen, "确定")).performClick();
        waitFor(() -> ShadowToast.showedToast("已取消追剧"));
    }

    /** Taps the home's search icon and opens the search screen it starts. */
    private VideoSearchActivity openSearch(BCHomeVideoActivity home) throws InterruptedException {
        Thread.sleep(550); // taps further apart than the icon's 500 ms throttle
        waitFor(() -> home.findViewById(R.id.ivSearch).isShown());
        home.findViewById(R.id.ivSearch).performClick();
        return open(Robolectric.buildActivity(VideoSearchActivity.class, waitFor(() -> shadowOf(home).getNextStartedActivity())));
    }

    @Test
    public void theSearchHistoryReopensNewestFirstAsItWasShown() throws Exception {
        BCHomeVideoActivity home = openHome("searcher");
        VideoSearchActivity search = openSearch(home);
        for (String word : new String[]{"星", "天", "火星来客"}) {
            ((TextView) search.findViewById(R.id.etSearchInput)).setText(word);
            Thread.sleep(550);
            search.findViewById(R.id.tvSearchBtn).performClick();
        }
        search.finish();
        search = openSearch(home);
        RecyclerView history = search.findViewById(R.id.rvHistoryList);
        waitFor(() -> history.getChildCount() >= 3);
        assertEquals(Arrays.asList("火星来客", "天", "星"), Screens.texts(history).subList(0, 3));
        Thread.sleep(550);
        search.findViewById(R.id.tvHistoryRecovery).performClick(); // 清空: the SDK's database outlives the test
    }

    @Test
    public void aClearedSearchHistoryStaysClearedAfterTheNextSearch() throws Exception {
        BCHomeVideoActivity home = openHome("history-clearer");
        VideoSearchActivity search = openSearch(home);
        for (String word : new String[]{"星", "天"}) {
            ((TextView) search.findViewById(R.id.etSearchInput)).setText(word);
            Thread.sleep(550);
            search.findViewById(R.id.tvSearchBtn).performClick();
        }
        Thread.sleep(550);
        search.findViewById(R.id.back).performClick(); // back to the history
        Thread.sleep(550);
        search.findViewById(R.id.tvHistoryRecovery).performClick(); // 清空
        ((TextView) search.findViewById(R.id.etSearchInput)).setText("火星来客");
        Thread.sleep(550);
        search.findViewById(R.id.tvSearchBtn).performClick();
        Thread.sleep(550);
        search.findViewById(R.id.back).performClick();
        RecyclerView history = search.findViewById(R.id.rvHistoryList);
        waitFor(() -> history.getChildCount() >= 1);
        assertEquals(Arrays.asList("火星来客"), Screens.texts(history));
        Thread.sleep(550);
        search.findViewById(R.id.tvHistoryRecovery).performClick(); // the SDK's database outlives the test
    }

    @Test
    public void afterARewardedUnlockTheNextEpisodeWaitsOffScreenUntilShown() throws Exception {
        serveConfig(config -> config.setLaunch_type(0));
        VideoDetailListNewActivity detail = openLongDrama("unlocker");
        ViewPager2 episodes = waitFor(() -> (ViewPager2) detail.findViewById(R.id.vpVideoDetail));
        waitFor(() -> shownText(detail.getWindow().getDecorView(), "选集")).performClick();
        RecyclerView grid = waitFor(() -> (RecyclerView) detail.findViewById(R.id.recDialogSelectEpisode));
        waitFor(() -> grid.findViewHolderForAdapterPosition(5)).itemView.performClick();
        waitFor(() -> {
            TextView button = detail.findViewById(R.id.btnAuto);
            return button != null && button.isShown() ? button : null;
        }).performClick();
        // episode 6 plays on past 20 s; episode 7, unlocked with it, starts from its beginning when swiped on
        waitFor(() -> shownPage(episodes).stream().anyMatch(t -> t.matches("00:2[0-9] / 00:30")));
        episodes.setCurrentItem(6, false);
        String time = waitFor(() -> shownPage(episodes).contains("第7集/全35集")
                ? shownPage(episodes).stream().filter(t -> t.matches("00:[0-9]{2} / 00:30") && !t.startsWith("00:00")).findFirst().orElse(null) : null);
        assertTrue(time, time.matches("00:0[1-3] / 00:30"));
    }

    /** The served config's platforms bid against each other for the feed's ad slot and the detail's banner: the highest eCPM wins. */
    @Test
    public void theFeedAndTheDetailShowTheHighestBiddersAds() throws Exception {
        // the feed's ad slot after recommend_ad_gap (3) dramas: Kuaishou, raised to 150, outbids TradPlus (120) and the rest
        KsAdSDK.ecpm = 150;
        BCHomeVideoActivity home;
        ViewPager2 feed;
        try {
            home = openHome("ad-viewer");
            feed = feed(home);
            waitFor(() -> feed.getAdapter().getItemCount() == 5);
            feed.setCurrentItem(3);
            ViewGroup slot = waitFor(() -> {
                RecyclerView.ViewHolder page = ((RecyclerView) feed.getChildAt(0)).findViewHolderForAdapterPosition(3);
                return page == null ? null : (ViewGroup) page.itemView.findViewById(R.id.layoutAdv);
            });
            waitFor(() -> Screens.texts(slot).stream().anyMatch(t -> t.equals("AD 5000003"))); // Kuaishou's recommend placement
        } finally {
            KsAdSDK.ecpm = 100;
        }
        // a drama's detail: its banner goes to TradPlus (120) over CSJ, GDT, Kuaishou (100) and MgMobi (80)
        feed.setCurrentItem(1, false);
        ViewGroup banner = tapDrama(home, feed, "山海旧梦").findViewById(R.id.layoutVideoDetailAdv);
        waitFor(() -> banner.isShown() && Screens.find(banner, TPBanner.class) != null);
    }
}
