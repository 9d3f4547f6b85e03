package com.ex.videosdk;

import android.os.Looper;
import android.widget.TextView;

import org.robolectric.RuntimeEnvironment;

import com.ex.videosdk.base.AppDataHolder;
import com.ex.videosdk.base.BCApplication;
import com.ex.videosdk.bean.EpisodeTypeBean;
import com.ex.videosdk.bean.VideoDetailBean;
import com.ex.videosdk.bean.video.VideoListBean;
import com.ex.videosdk.dao.entity.VideoSearchHistoryDaoEntity;
import com.ex.videosdk.databinding.EvsFragmentHomeBinding;
import com.ex.videosdk.service.listener.OnApiCallbackListener;
import com.ex.videosdk.ui.BCHomeVideoActivity;
import com.ex.videosdk.ui.viewmodel.HomeVideoViewModel;
import com.pelmebex.bidding.ListResultState;
import com.pelmebex.bidding.LoginCoordinator;
import com.pelmebex.bidding.VideoSearchHistoryRepository;
import com.zjch.common.network.base.AppException;

import org.junit.After;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;

import java.math.BigInteger;
import java.security.MessageDigest;
import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

import stubserver.StubServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The short-drama SDK against the stub server: login and config, home tabs, recommend feed with play records,
 * chasing list, drama menus, search with history, detail with episodes.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = BCApplication.class)
public class VideoSdkTest {
    private final List<ActivityController<?>> screens = new ArrayList<>();

    @BeforeClass
    public static void server() throws Exception {
        StubServer.start();
    }

    @Before
    public void initSdk() throws Exception {
        LoginCoordinator.pendingCallbacks.clear();
        init("user-1", "");
    }

    /** The screens go, so that the answers they still wait for don't reach them while the next test sets up. */
    @After
    public void closeScreens() {
        for (ActivityController<?> screen : screens) screen.pause().stop().destroy();
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** As BaseSplashActivity does: app id, user, timestamp and the md5 sign with the app secret. */
    private static void init(String userId, String secret) throws Exception {
        BCApplication app = (BCApplication) RuntimeEnvironment.getApplication();
        long ts = 1700000000L;
        String text = "app_id=&package_name=" + app.getPackageName() + "&timestamp=" + ts + "&user_id=" + userId
                + "&app_secret=" + secret;
        String sign = String.format("%032x", new BigInteger(1, MessageDigest.getInstance("MD5").digest(text.getBytes("UTF-8"))));
        BCVideoSDK.Companion.getInstance().initVideoSDK(app, "", userId, ts, sign);
    }

    private static void await(BooleanSupplier done) throws InterruptedException {
        for (int i = 0; i < 1000 && !done.getAsBoolean(); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        }
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue("timed out", done.getAsBoolean());
    }

    private static String login() throws InterruptedException {
        String[] token = new String[1];
        AppException[] error = new AppException[1];
        LoginCoordinator.login(new OnApiCallbackListener<String>() {
            @Override
            public void onSuccess(String data) {
                token[0] = data;
            }

            @Override
            public void onError(AppException e) {
                error[0] = e;
            }
        });
        await(() -> token[0] != null || error[0] != null);
        return token[0];
    }

    private static ListResultState awaitList(androidx.lifecycle.LiveData<ListResultState> data) throws InterruptedException {
        await(() -> data.getValue() != null);
        return data.getValue();
    }

    @Test
    public void loginStoresTokenAndLoadsConfig() throws Exception {
        String token = login();
        assertTrue(token.startsWith("tok-"));
        assertEquals(token, AppDataHolder.getInstance().getToken().getValue());
        await(() -> AppDataHolder.getInstance().getConfig().getValue() != null);
        assertEquals(3, AppDataHolder.getInstance().getConfig().getValue().getRecommend_ad_gap());
    }

    @Test
    public void wrongSignIsRefused() throws Exception {
        init("user-1", "not-the-secret");
        assertNull(login());
        assertNull(AppDataHolder.getInstance().getToken().getValue());
    }

    @Test
    public void homeShowsChasingDramaAndRecommendTabs() throws Exception {
        login();
        ActivityController<BCHomeVideoActivity> controller = Robolectric.buildActivity(BCHomeVideoActivity.class).setup();
        screens.add(controller);
        await(() -> controller.get().findViewById(R.id.tabHome) != null
                && ((android.view.ViewGroup) controller.get().findViewById(R.id.tabHome)).getChildCount() == 3);
        android.view.ViewGroup tabs = controller.get().findViewById(R.id.tabHome);
        assertEquals("追剧", ((TextView) tabs.getChildAt(0)).getText().toString());
        assertEquals("剧单", ((TextView) tabs.getChildAt(1)).getText().toString());
        assertEquals("推荐", ((TextView) tabs.getChildAt(2)).getText().toString());
        assertTrue(tabs.getChildAt(2).isSelected());
    }

    @Test
    public void recommendFeedListsDramasAndPlayRecordsMoveOn() throws Exception {
        login();
        HomeVideoViewModel vm = new HomeVideoViewModel();
        vm.getRecommendList(true);
        List<VideoDetailBean> feed = awaitList(vm.getLiveDataRecommendList()).items();
        assertEquals(4, feed.size());
        assertEquals("1", feed.get(0).getEpisode_no());
        assertTrue(feed.get(0).getRecommend_material_id() > 0);

        vm.getVideoPlayRecord("102", "3", null);
        // the record and the detail are separate calls: ask for the detail once the record has been handled
        await(() -> stubserver.StubServer.requests().stream().anyMatch(r -> r.path.endsWith("video/play_record")));
        Thread.sleep(300);
        vm.getVideoDetail("102");
        await(() -> vm.getLiveDataVideoDetail().getValue() != null);
        assertEquals("3", vm.getLiveDataVideoDetail().getValue().getEpisode_no());
    }

    /** The feed can select a page whose fragment has no view yet: it starts once its player is prepared. */
    @Test
    public void aFeedPageWithoutItsViewYetIgnoresPlayAndPause() {
        com.ex.videosdk.ui.fragment.VideoRecommFragment page =
                com.ex.videosdk.ui.fragment.VideoRecommFragment.Companion.newInstance(0, new VideoDetailBean());
        page.resumeVideo();
        page.pauseVideo();
    }

    /** A VideoAdapter over n episodes; the adapter itself has no way in for its list, so the test sets it. */
    private static com.ex.videosdk.ui.adapter.VideoAdapter videoAdapter(int n) throws Exception {
        com.ex.videosdk.ui.adapter.VideoAdapter adapter = new com.ex.videosdk.ui.adapter.VideoAdapter();
        java.util.List<VideoDetailBean> videos = new java.util.ArrayList<>();
        for (int i = 0; i < n; i++) {
            VideoDetailBean video = new VideoDetailBean();
            video.setTcplayer_file_id("file-102-" + (i + 1));
            videos.add(video);
        }
        java.lang.reflect.Field field = adapter.getClass().getDeclaredField("videos");
        field.setAccessible(true);
        field.set(adapter, videos);
        return adapter;
    }

    private static com.ex.videosdk.ui.adapter.VideoAdapter.VideoViewHolder boundHolder(
            com.ex.videosdk.ui.adapter.VideoAdapter adapter, int position) {
        com.ex.videosdk.ui.adapter.VideoAdapter.VideoViewHolder holder =
                adapter.onCreateViewHolder(new android.widget.FrameLayout(RuntimeEnvironment.getApplication()), 0);
        adapter.onBindViewHolder(holder, position);
        return holder;
    }

    @Test
    public void aVideoListWithItsAdapterLaysOutWithoutRows() {
        androidx.recyclerview.widget.RecyclerView list = new androidx.recyclerview.widget.RecyclerView(RuntimeEnvironment.getApplication());
        list.setLayoutManager(new androidx.recyclerview.widget.LinearLayoutManager(RuntimeEnvironment.getApplication()));
        list.setAdapter(new com.ex.videosdk.ui.adapter.VideoAdapter());
        list.measure(android.view.View.MeasureSpec.makeMeasureSpec(480, android.view.View.MeasureSpec.EXACTLY),
                android.view.View.MeasureSpec.makeMeasureSpec(800, android.view.View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 480, 800);
        assertEquals(0, list.getChildCount());
    }

    @Test
    public void aBoundVideoRowGetsItsPlayer() throws Exception {
        com.ex.videosdk.ui.adapter.VideoAdapter adapter = videoAdapter(1);
        boundHolder(adapter, 0);
        assertTrue(adapter.getPlayers().containsKey(0));
    }

    @Test
    public void aPositionBoundAgainInAnotherRowShowsInThatRow() throws Exception {
        com.ex.videosdk.ui.adapter.VideoAdapter adapter = videoAdapter(1);
        boundHolder(adapter, 0);
        com.ex.videosdk.ui.adapter.VideoAdapter.VideoViewHolder second = boundHolder(adapter, 0);
        assertTrue(adapter.getViews().get(0) == second.itemView.findViewById(R.id.txCloudViewDetailList));
    }

    @Test
    public void onlyTheFirstVideoRowPlaysByItself() throws Exception {
        com.ex.videosdk.ui.adapter.VideoAdapter adapter = videoAdapter(2);
        boundHolder(adapter, 0);
        boundHolder(adapter, 1);
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(adapter.getPlayers().get(0).isPlaying());
        assertFalse(adapter.getPlayers().get(1).isPlaying());
    }

    @Test
    public void chasingListStartsEmptyAndShowsAChasedDrama() throws Exception {
        login();
        HomeVideoViewModel vm = new HomeVideoViewModel();
        vm.getChasingList(true);
        ListResultState empty = awaitList(vm.getLiveDataChasingList());
        assertTrue(empty.isSuccess());
        assertTrue(empty.isFirstPageEmpty());

        vm.setVideoSetFavorites("103", "", "2");
        await(() -> vm.getLiveDataSetCollectChangeEvent().getValue() != null);
        assertTrue(vm.isCollect());
        vm.getLiveDataChasingList().setValue(null);
        vm.getChasingList(true);
        List<com.ex.videosdk.bean.BaseListBean.BaseVideoBean> chased = awaitList(vm.getLiveDataChasingList()).items();
        assertEquals(1, chased.size());
        assertEquals(103, chased.get(0).getVideo_id());
    }

    @Test
    public void chasingADramaDoesNotLikeIt() throws Exception {
        init("user-chases-unliked", "");
        login();
        HomeVideoViewModel vm = new HomeVideoViewModel();
        vm.setVideoSetFavorites("104", "", "2");
        await(() -> vm.getLiveDataSetCollectChangeEvent().getValue() != null);
        assertFalse(vm.isLike());
    }

    @Test
    public void emptyChasingListShowsItsEmptyViewWhichLeadsToTheDramaTab() throws Exception {
        init("user-nothing-chased", "");
        login();
        android.content.Intent intent = new android.content.Intent(RuntimeEnvironment.getApplication(), BCHomeVideoActivity.class)
                .putExtra("defaultSelectTab", 0);
        ActivityController<BCHomeVideoActivity> screen = Robolectric.buildActivity(BCHomeVideoActivity.class, intent).setup();
        screens.add(screen);
        BCHomeVideoActivity activity = screen.get();
        android.view.View[] empty = new android.view.View[1];
        await(() -> (empty[0] = shownText(activity.getWindow().getDecorView(), "去剧场")) != null);
        android.view.View statusView = empty[0];
        while (!statusView.hasOnClickListeners()) statusView = (android.view.View) statusView.getParent();
        statusView.performClick();
        await(() -> ((androidx.viewpager2.widget.ViewPager2) activity.findViewById(R.id.vpHome)).getCurrentItem() == 1);
    }

    private static android.view.View shownText(android.view.View root, String text) {
        if (root instanceof TextView && text.contentEquals(((TextView) root).getText()) && root.isShown()) return root;
        if (!(root instanceof android.view.ViewGroup)) return null;
        for (int i = 0; i < ((android.view.ViewGroup) root).getChildCount(); i++) {
            android.view.View found = shownText(((android.view.ViewGroup) root).getChildAt(i), text);
            if (found != null) return found;
        }
        return null;
    }

    @Test
    public void dramaMenusAndMenuDetail() throws Exception {
        login();
        HomeVideoViewModel vm = new HomeVideoViewModel();
        vm.getTvList(true);
        List<com.ex.videosdk.bean.TvListBean.Video> menus = awaitList(vm.getLiveDataTvList()).items();
        assertEquals(2, menus.size());
        assertEquals(3, menus.get(0).getVideo_list().size());

        vm.getTvDetailList(true, menus.get(0).getMenu_id());
        List<com.ex.videosdk.bean.TvDetaiListlBean.DetailList> detail = awaitList(vm.getLiveDataTvDetailList()).items();
        assertEquals("热播榜", vm.getTvDetailListTitle());
        assertEquals(102, detail.get(0).getVideo_id());
    }

    @Test
    public void searchFindsByTitleAndKeepsHistory() throws Exception {
        login();
        HomeVideoViewModel vm = new HomeVideoViewModel();
        vm.getVideoList(true, "食堂");
        List<VideoListBean> found = awaitList(vm.getLiveSearchVideoList()).items();
        assertEquals(1, found.size());
        assertEquals("晴天食堂", found.get(0).getVideo_title());

        VideoSearchHistoryRepository.INSTANCE.insert(new VideoSearchHistoryDaoEntity("食堂", 0));
        VideoSearchHistoryRepository.INSTANCE.insert(new VideoSearchHistoryDaoEntity("山海", 0));
        assertEquals("山海", VideoSearchHistoryRepository.INSTANCE.getAll().get(1).getSearchName()); // oldest first
        VideoSearchHistoryRepository.INSTANCE.delete(VideoSearchHistoryRepository.INSTANCE.queryByName("食堂"));
        assertEquals(1, VideoSearchHistoryRepository.INSTANCE.getAll().size());
    }

    @Test
    public void detailListsEpisodesWithLocksAndPickerPages() throws Exception {
        login();
        HomeVideoViewModel vm = new HomeVideoViewModel();
        vm.getVideoDetailList(true, 102);
        List<VideoDetailBean> episodes = awaitList(vm.getLiveDataVideoDetailList()).items();
        assertEquals(35, episodes.size());
        assertEquals(0, episodes.get(4).is_lock());
        assertEquals(1, episodes.get(5).is_lock());

        vm.getVideoNoAdvList().addAll(episodes);
        List<EpisodeTypeBean> picker = vm.getVideoNoList();
        assertEquals(1, picker.get(0).getType());
        assertEquals(2, picker.get(30).getType()); // episode 31 opens the "31-60" page
        assertEquals(30, vm.getUnLockNum());
        assertEquals("1-30", vm.getVideoPageList().get(0).getTitle());

        vm.setVideoSetFavorites("102", "2", "1");
        await(() -> vm.getLiveDataSetLikeChangeEvent().getValue() != null);
        assertTrue(vm.isLike());
        vm.setVideoSetFavorites("102", "2", "1");
        await(() -> vm.getLiveDataSetLikeChangeEvent().getValue() == 2);
        assertFalse(vm.isLike());
    }
}
