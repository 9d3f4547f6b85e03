package com.lorvidor.calendar.activity;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.content.ContentValues;
import android.content.Intent;
import android.location.Location;
import android.location.LocationManager;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.lorvidor.calendar.R;
import com.lorvidor.calendar.model.City;
import com.lorvidor.calendar.model.CityProvider;
import com.lorvidor.calendar.model.WeatherInfo;
import com.lorvidor.calendar.util.CityCursorParser;
import com.lorvidor.calendar.util.WeatherService;
import com.lorvidor.calendar.view.WeatherPagesTest;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.junit.After;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowActivity;

import java.util.List;
import java.util.concurrent.TimeUnit;

import app.device.SdkInit;
import holder.CityChangedEvent;
import stubserver.StubServer;
import static testsupport.Screens.inWindow;
import static testsupport.Screens.texts;

/** The city manager, the city search and the 15-day trend, over the saved cities and the stub weather server. */
@RunWith(RobolectricTestRunner.class)
public class CityScreensTest {
    /** Counts the CityChangedEvents the weather pages would receive. */
    public static class Pages {
        int changes;

        @Subscribe
        public void onCityChanged(CityChangedEvent event) {
            changes++;
        }
    }

    private final Pages pages = new Pages();
    private Application app;

    @BeforeClass
    public static void server() throws Exception {
        StubServer.start();
    }

    @Before
    public void start() {
        app = RuntimeEnvironment.getApplication();
        SdkInit.appContext = app;
        EventBus.getDefault().register(pages);
    }

    @After
    public void stop() {
        EventBus.getDefault().unregister(pages);
    }

    @Test
    public void managerShowsCachedWeatherChoosesAndDeletesCities() throws Exception {
        String beijing = WeatherService.getInstance().getWeatherSync("北京");
        save("北京", "101010100", beijing);
        save("广州", "101280101", null);
        CityManagerActivity manager = Robolectric.buildActivity(CityManagerActivity.class).setup().get();
        idle();
        RecyclerView list = manager.findViewById(R.id.recycler_view);
        assertTrue(inWindow(list.getChildAt(0)) && inWindow(list.getChildAt(1)));   // a row each, not a screen each
        assertTrue(texts(list.getChildAt(0)).contains(WeatherInfo.getWeatherInfoByJSONString(beijing).getWendu() + "℃"));
        assertTrue(texts(list.getChildAt(1)).contains("--℃"));   // no weather cached yet

        // add goes to the city search, and a city chosen there is handed back up
        manager.findViewById(R.id.add_city).performClick();
        ShadowActivity.IntentForResult add = shadowOf(manager).getNextStartedActivityForResult();
        assertEquals(CityQueryActivity.class.getName(), add.intent.getComponent().getClassName());
        // edit mode: tick 广州 and delete it
        manager.findViewById(R.id.edit).performClick();
        idle();
        list.getChildAt(1).performClick();
        manager.findViewById(R.id.delete_bar).performClick();
        idle();
        assertEquals(1, saved().size());
        assertEquals(1, pages.changes);
        assertEquals(1, list.getAdapter().getItemCount());

        // tapping a city answers its postId
        list.getChildAt(0).performClick();
        assertTrue(manager.isFinishing());
        assertEquals(1, shadowOf(manager).getResultCode());
        assertEquals("101010100", shadowOf(manager).getResultIntent().getStringExtra("postId"));
    }

    @Test
    public void searchByPinyinShowsTheFirstHitsWeatherAndAddsIt() throws Exception {
        CityQueryActivity query = Robolectric.buildActivity(CityQueryActivity.class).setup().get();
        GridView hot = query.findViewById(R.id.hot_city_grid);
        assertEquals(11, hot.getAdapter().getCount());

        ((EditText) query.findViewById(R.id.search_edit)).setText("hang");
        idle();
        RecyclerView results = query.findViewById(R.id.search_result_list);
        assertEquals(1, results.getAdapter().getItemCount());
        View row = results.getChildAt(0);
        assertEquals("浙江-杭州-杭州", ((TextView) row.findViewById(R.id.tv_city)).getText().toString());
        WeatherInfo hangzhou = WeatherInfo.getWeatherInfoByJSONString(WeatherService.getInstance().getWeatherSync("杭州"));
        assertEquals(hangzhou.getForecast().get(0).getType(), ((TextView) row.findViewById(R.id.tv_day_plus_zero_weather)).getText().toString());

        row.findViewById(R.id.iv_add).performClick();
        idle();
        assertEquals("杭州", saved().get(0).getName());
        assertEquals(1, pages.changes);
        // the same row now removes it again
        results.getChildAt(0).findViewById(R.id.tv_remove).performClick();
        assertTrue(saved().isEmpty());
        assertEquals(2, pages.changes);

        // a hot city opens its trend, whose choice comes back through the search
        shadowOf(hot).performItemClick(0);
        ShadowActivity.IntentForResult trend = shadowOf(query).getNextStartedActivityForResult();
        assertEquals("北京", trend.intent.getStringExtra("name"));
        assertEquals(2, trend.requestCode);
    }

    @Test
    public void textTypedWhileTheFirstHitsWeatherLoadsIsSearchedToo() throws Exception {
        CityQueryActivity query = Robolectric.buildActivity(CityQueryActivity.class).setup().get();
        EditText input = query.findViewById(R.id.search_edit);
        input.setText("h");      // 杭州 and 哈尔滨; the first hit's weather is on its way
        input.setText("hang");   // typed on before it came
        idle();
        RecyclerView results = query.findViewById(R.id.search_result_list);
        assertEquals(1, results.getAdapter().getItemCount());
        assertEquals("浙江-杭州-杭州", ((TextView) results.getChildAt(0).findViewById(R.id.tv_city)).getText().toString());
    }

    @Test
    @Config(shadows = WeatherPagesTest.Hangzhou.class)
    public void locationRowLocatesSavesAndOpensTheCity() throws Exception {
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
        Location here = new Location(LocationManager.NETWORK_PROVIDER);
        here.setLatitude(30.27);
        here.setLongitude(120.15);
        shadowOf(app.getSystemService(LocationManager.class)).simulateLocation(here);
        CityQueryActivity query = Robolectric.buildActivity(CityQueryActivity.class).setup().get();
        idle();
        assertEquals("杭州", ((TextView) query.findViewById(R.id.location_text)).getText().toString());
        assertTrue(saved().get(0).getIsLocation());
        assertEquals(1, pages.changes);

        query.findViewById(R.id.location_layout).performClick();
        assertEquals("101210101", shadowOf(query).getNextStartedActivityForResult().intent.getStringExtra("postID"));
    }

    @Test
    public void trendShowsFifteenDaysAndAddsTheCity() throws Exception {
        Intent intent = new Intent(app, RecentWeatherTrendActivity.class)
                .putExtra("postID", "101020100").putExtra("name", "上海").putExtra("pageType", 1);
        RecentWeatherTrendActivity trend = Robolectric.buildActivity(RecentWeatherTrendActivity.class, intent).setup().get();
        idle();
        ViewGroup days = trend.findViewById(R.id.H1);
        assertEquals(15, days.getChildCount());
        WeatherInfo shanghai = WeatherInfo.getWeatherInfoByJSONString(WeatherService.getInstance().getWeatherSync("上海"));
        assertTrue(texts(days.getChildAt(0)).contains("昨天"));
        assertTrue(texts(days.getChildAt(2)).contains(shanghai.getForecast().get(0).getType()));
        assertTrue(texts(days.getChildAt(14)).contains(shanghai.getForecast().get(12).getType()));
        assertEquals("上海 15天趋势报告", ((TextView) trend.findViewById(R.id.B1)).getText().toString());
        // the user sees the back button, the title and the first days, not the cleaner's views
        assertTrue(inWindow(trend.findViewById(R.id.f)) && inWindow(trend.findViewById(R.id.B1)));
        assertTrue(inWindow(days.getChildAt(0)) && inWindow(days.getChildAt(1)));

        save("北京", "101010100", null);
        trend.findViewById(R.id.c).performClick();   // add
        assertEquals("上海", saved().get(1).getName());
        assertEquals(1, pages.changes);
        trend.findViewById(R.id.i0).performClick();  // choose
        assertEquals("101020100", shadowOf(trend).getResultIntent().getStringExtra("postId"));
    }

    private void save(String name, String postId, String weather) {
        CityProvider provider = new CityProvider(app);
        ContentValues values = new ContentValues();
        values.put("name", name);
        values.put("postID", postId);
        values.put("weatherInfo", weather);
        values.put("isLocation", 0);
        values.put("orderIndex", saved().size());
        provider.insert(values);
        provider.close();
    }

    private List<City> saved() {
        CityProvider provider = new CityProvider(app);
        List<City> cities = CityCursorParser.parseCities(provider.query(null, null, null, "orderIndex ASC"));
        provider.close();
        return cities;
    }

    private static void idle() throws InterruptedException {
        for (int i = 0; i < 10; i++) {
            Thread.sleep(50);   // the weather comes on a worker thread
            shadowOf(Looper.getMainLooper()).idleFor(100, TimeUnit.MILLISECONDS);
        }
    }
}
