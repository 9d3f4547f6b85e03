package com.lorvidor.calendar.view;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.ContentValues;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.location.Address;
import android.location.Geocoder;
import android.location.Location;
import android.location.LocationManager;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;
import androidx.viewpager.widget.ViewPager;

import com.google.android.material.tabs.TabLayout;

import com.lorvidor.calendar.R;
import com.lorvidor.calendar.activity.CityQueryActivity;
import com.lorvidor.calendar.activity.NewMainActivity;
import com.lorvidor.calendar.activity.RecentWeatherTrendActivity;
import com.lorvidor.calendar.fragment.GradientBgWeatherFragment;
import com.lorvidor.calendar.model.CityProvider;
import com.lorvidor.calendar.model.WeatherInfo;
import com.lorvidor.calendar.ui.RecentWeatherTrendView;
import com.lorvidor.calendar.util.WeatherService;
import com.lorvidor.storelib.page.MainAppPage;

import org.greenrobot.eventbus.EventBus;
import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowChoreographer;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;

import java.util.Arrays;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;
import java.util.concurrent.TimeUnit;

import app.action.ActionRouter;
import app.calendar.page.ViewNameRegistry;
import app.device.FileUtils;
import app.device.SdkInit;
import holder.CityChangedEvent;
import stubserver.StubServer;
import static testsupport.Screens.click;
import static testsupport.Screens.find;
import static testsupport.Screens.inWindow;
import static testsupport.Screens.readable;
import static testsupport.Screens.standsOut;
import static testsupport.Screens.texts;

/** The weather tab's card and per-city pager, and the legacy weather tab and cards, with the weather from the stub server. */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = WeatherPagesTest.Hangzhou.class)
public class WeatherPagesTest {
    /** The device is in 杭州: every position is named so. */
    @Implements(Geocoder.class)
    public static class Hangzhou {
        @Implementation
        protected List<Address> getFromLocation(double latitude, double longitude, int max) {
            Address address = new Address(Locale.CHINA);
            address.setLocality("杭州市");
            return Collections.singletonList(address);
        }
    }

    private Application app;
    private int savedCities;

    @BeforeClass
    public static void server() throws Exception {
        StubServer.start();
    }

    @Before
    public void start() throws Exception {
        app = RuntimeEnvironment.getApplication();
        SdkInit.init(app, true);   // as the application's start does
        SdkInit.oaid = "test-device";   // the device id the store's requests wait for
        ShadowChoreographer.setPaused(true);   // frames at their interval: the forecast hints pulse for ever
        ViewNameRegistry.registerAll();   // as the splash does
        JSONObject pages = new JSONObject(FileUtils.readAssetText("pages.json"));
        for (Iterator<String> it = pages.keys(); it.hasNext(); ) {
            String name = it.next();
            ActionRouter.registerPageConfig(name, pages.getJSONObject(name));
        }
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION);
    }

    /** The device gets a position. */
    private void locate() {
        LocationManager manager = app.getSystemService(LocationManager.class);
        for (String provider : manager.getAllProviders()) {
            Location location = new Location(provider);
            location.setLatitude(30.27);
            location.setLongitude(120.15);
            location.setTime(System.currentTimeMillis());
            shadowOf(manager).simulateLocation(location);
        }
    }

    @Test
    public void cardShowsTheLocatedCityAndThePagerEverySavedCity() throws Exception {
        save("北京", "101010100");
        locate();
        // the weather tab of the home config: the card, then the pager
        JSONObject tab = new JSONObject(FileUtils.readAssetText("pages.json")).getJSONObject("calendar_home").getJSONArray("pages").getJSONObject(2);
        MainAppPage page = load(tab.put("name", "wx_tq"));

        WeatherInfo hangzhou = weather("杭州");
        WeatherInfo beijing = weather("北京");
        List<String> shown = texts(page);
        assertTrue(shown.contains(hangzhou.getWendu() + "℃ " + hangzhou.getType()));   // the card
        assertTrue(shown.contains("杭州"));
        // one page per city, located first, each with its own weather
        ViewPager pager = find(page, ViewPager.class);
        assertEquals(2, pager.getAdapter().getCount());
        assertEquals(hangzhou.getWendu() + "℃", ((TextView) pager.getChildAt(0).findViewById(R.id.temperature_text)).getText().toString());
        assertEquals(beijing.getWendu() + "℃", ((TextView) pager.getChildAt(1).findViewById(R.id.temperature_text)).getText().toString());
        assertEquals(beijing.getForecast().get(0).getType(), ((TextView) pager.getChildAt(1).findViewById(R.id.day_two_layout).findViewById(R.id.day_weather_text)).getText().toString());

        // the city chosen in the city manager comes back as "postId" and its page shows
        page.dispatchValue("postId", "101010100");
        assertEquals(1, pager.getCurrentItem());
        assertTrue(texts(page).contains("北京"));
    }

    @Test
    public void weatherTabAsksForTheLocationThenShowsTheLocatedCity() throws Exception {
        shadowOf(app).denyPermissions(Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION);
        locate();   // the device has a last known position
        NewMainActivity home = weatherTab();
        Dialog dialog = ShadowDialog.getLatestDialog();
        View shown = dialog.getWindow().getDecorView();
        for (int id : new int[]{R.id.tv_dialog_title, R.id.tv_dialog_message, R.id.tv_dialog_authorize}) {
            assertTrue(inWindow(shown.findViewById(id)));
        }
        assertEquals(app.getString(R.string.location_permission_title), ((TextView) shown.findViewById(R.id.tv_dialog_title)).getText().toString());
        assertEquals(app.getString(R.string.location_permission_content), ((TextView) shown.findViewById(R.id.tv_dialog_message)).getText().toString());

        // 去授权, and the user allows it in the system's dialog: the located city's page shows
        click(shown, "去授权");
        idle();
        answerPermissions(home, true);
        idle();
        ViewPager pager = find(find(home.getWindow().getDecorView(), TQView.class), ViewPager.class);
        TextView temperature = pager.getChildAt(0).findViewById(R.id.temperature_text);
        assertEquals(weather("杭州").getWendu() + "℃", temperature.getText().toString());
        assertTrue(readable(temperature));   // the page's white texts on a backdrop
    }

    @Test
    public void menuButtonAndCityDotsShowOnTheHeader() throws Exception {
        save("北京", "101010100");
        locate();
        TQView tq = find(weatherTab().getWindow().getDecorView(), TQView.class);
        ImageView menu = tq.findViewById(R.id.N0);
        assertTrue(menu.isShown());
        assertTrue(standsOut(((GradientDrawable) menu.getDrawable()).getColor().getDefaultColor(), menu));
        View dot = tq.findViewById(R.id.b0);   // the located 杭州's tab, the one selected
        assertTrue(standsOut(((GradientDrawable) dot.getBackground()).getColor().getDefaultColor(), dot));
        assertTrue(readable(tq.findViewById(R.id.u)));   // and the city's name on it
    }

    @Test
    public void pagerShowsTheCityChosenAfterTheListChanged() throws Exception {
        save("上海", "101020100");
        locate();
        NewMainActivity home = weatherTab();
        TQView tq = find(home.getWindow().getDecorView(), TQView.class);
        find(tq, ViewPager.class).setCurrentItem(1);   // 上海 on screen
        idle();
        // 城市管理, where 上海 is deleted, 成都 added and chosen: it takes 上海's place
        tq.findViewById(R.id.c).performClick();
        ShadowActivity.IntentForResult manager = shadowOf(home).getNextStartedActivityForResult();
        CityProvider provider = new CityProvider(app);
        provider.delete("postID=?", new String[]{"101020100"});
        provider.close();
        save("成都", "101270101");
        shadowOf(home).receiveResult(manager.intent, 1, new Intent().putExtra("postId", "101270101"));
        idle();
        assertEquals("成都", ((TextView) tq.findViewById(R.id.u)).getText().toString());
        assertEquals(weather("成都").getWendu() + "℃", shownTemperature(tq));
    }

    @Test
    public void cityChosenInTheSearchAfterRefusingTheLocationShows() throws Exception {
        shadowOf(app).denyPermissions(Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION);
        save("北京", "101010100");
        NewMainActivity home = weatherTab();
        click(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "不授权");
        ShadowActivity.IntentForResult search = shadowOf(home).getNextStartedActivityForResult();
        CityQueryActivity query = Robolectric.buildActivity(CityQueryActivity.class, search.intent).setup().get();
        // the hot city 上海: its trend, 添加, then 选择
        GridView hot = query.findViewById(R.id.hot_city_grid);
        for (int i = 0; i < hot.getAdapter().getCount(); i++) {
            if (texts(hot.getAdapter().getView(i, null, hot)).contains("上海")) shadowOf(hot).performItemClick(i);
        }
        ShadowActivity.IntentForResult opened = shadowOf(query).getNextStartedActivityForResult();
        RecentWeatherTrendActivity trend = Robolectric.buildActivity(RecentWeatherTrendActivity.class, opened.intent).setup().get();
        trend.findViewById(R.id.c).performClick();
        trend.findViewById(R.id.i0).performClick();
        shadowOf(query).receiveResult(opened.intent, shadowOf(trend).getResultCode(), shadowOf(trend).getResultIntent());
        shadowOf(home).receiveResult(search.intent, shadowOf(query).getResultCode(), shadowOf(query).getResultIntent());
        idle();
        TQView tq = find(home.getWindow().getDecorView(), TQView.class);
        assertEquals("上海", ((TextView) tq.findViewById(R.id.u)).getText().toString());
        assertEquals(weather("上海").getWendu() + "℃", shownTemperature(tq));
    }

    @Test
    public void cardLocatedAfterTheRefusalShowsOnThePagerAtOnce() throws Exception {
        shadowOf(app).denyPermissions(Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION);
        locate();
        new MainAppPage(app).putValue("g_curcity", null);   // no city shared yet
        NewMainActivity home = weatherTab();
        click(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "去授权");
        idle();
        answerPermissions(home, false);
        idle();
        // the card's 点击定位, and this time the user allows it
        home.findViewById(R.id.weather_container).performClick();
        idle();
        answerPermissions(home, true);
        idle();
        WeatherInfo hangzhou = weather("杭州");
        assertTrue(texts(home.findViewById(R.id.weather_container)).contains(hangzhou.getWendu() + "℃ " + hangzhou.getType()));
        assertEquals(hangzhou.getWendu() + "℃", shownTemperature(find(home.getWindow().getDecorView(), TQView.class)));
    }

    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void trendShowsTodaysHighAndLow() throws Exception {
        locate();
        NewMainActivity home = weatherTab();
        // the pager page's forecast opens the 15-day trend
        shadowOf(home).clearNextStartedActivities();   // the notification prompt
        find(find(home.getWindow().getDecorView(), TQView.class), WeatherForecastPage.class).performClick();
        RecentWeatherTrendActivity trend = Robolectric.buildActivity(RecentWeatherTrendActivity.class, shadowOf(home).getNextStartedActivity()).setup().get();
        idle();
        ViewGroup days = trend.findViewById(R.id.H1);
        Bitmap shot = Bitmap.createBitmap(days.getWidth(), days.getHeight(), Bitmap.Config.ARGB_8888);
        days.draw(new Canvas(shot));
        // the dark label pixels in 今天's temperature band
        View today = days.getChildAt(1), band = today.findViewById(R.id.O0);
        int[] at = new int[2], origin = new int[2];
        band.getLocationInWindow(at);
        days.getLocationInWindow(origin);
        int dark = 0;
        for (int x = today.getLeft(); x < today.getRight(); x++) {
            for (int y = at[1] - origin[1]; y < at[1] - origin[1] + band.getHeight(); y++) {
                int c = shot.getPixel(x, y);
                if (Color.red(c) < 0x80 && Color.green(c) < 0x80 && Color.blue(c) < 0x80) dark++;
            }
        }
        assertTrue(dark > 20);
    }

    @Test
    public void trendGivenFreshWeatherKeepsItsFifteenDays() throws Exception {
        RecentWeatherTrendActivity trend = Robolectric.buildActivity(RecentWeatherTrendActivity.class,
                new Intent(app, RecentWeatherTrendActivity.class).putExtra("name", "杭州")).setup().get();
        idle();
        ViewGroup days = trend.findViewById(R.id.H1);
        ((RecentWeatherTrendView) days).setWeather(weather("杭州"));   // the same screen refreshed
        assertEquals(15, days.getChildCount());
        days.draw(new Canvas(Bitmap.createBitmap(days.getWidth(), days.getHeight(), Bitmap.Config.ARGB_8888)));
    }

    @Test
    public void weatherCardsOfAPageConfigShowTheLocatedCity() throws Exception {
        JSONArray items = new JSONArray().put(new JSONObject().put("type", "cw_cityweather"));
        for (String card : new String[]{"cw_forecast", "cw_lifetips", "cw_windsun"}) {
            items.put(new JSONObject().put("type", card).put("autoGetWeather", true));
        }
        MainAppPage page = load(new JSONObject().put("name", "wx_cards").put("page", items));
        locate();   // every card waiting for the position gets it
        WeatherInfo today = weather("杭州");
        for (int i = 0; i < 5 && !texts(page).contains(today.getWendu() + "℃ " + today.getType()); i++) idle();   // located every second

        List<String> shown = texts(page);
        assertTrue(shown.contains(today.getWendu() + "℃ " + today.getType()));        // CityWeatherPage
        assertTrue(shown.contains(today.getForecast().get(1).getType()));            // ForecastPage, 后天
        assertTrue(shown.contains(today.getGanmao()));                               // LifeTipsPage
        assertTrue(shown.contains("湿度  " + today.getShidu()));                     // WindSunPage
        assertNotNull(page.findPage("cw_cityweather", ""));

        // tapping the forecast opens the located city's 15-day trend
        ((View) page.findPage("cw_forecast", "").getContainer()).performClick();
        Intent trend = shadowOf(app).getNextStartedActivity();
        assertEquals(RecentWeatherTrendActivity.class.getName(), trend.getComponent().getClassName());
        assertEquals("杭州", trend.getStringExtra("name"));
    }

    @Test
    public void legacyWeatherTabPagesEverySavedCityAndFollowsTheChosenOne() throws Exception {
        save("北京", "101010100");
        save("广州", "101280101");
        FragmentActivity activity = Robolectric.setupActivity(FragmentActivity.class);
        GradientBgWeatherFragment tab = new GradientBgWeatherFragment();
        activity.getSupportFragmentManager().beginTransaction().add(android.R.id.content, tab).commitNow();
        idle();
        ViewPager pager = tab.getView().findViewById(R.id.P2);
        assertEquals(2, pager.getAdapter().getCount());
        TextView temperature = pager.getChildAt(0).findViewById(R.id.temperature_text);
        assertEquals(weather("北京").getWendu() + "℃", temperature.getText().toString());

        // the city manager answers with the chosen city
        tab.onActivityResult(1, 1, new Intent().putExtra("postId", "101280101"));
        assertEquals(1, pager.getCurrentItem());
        assertEquals("广州", ((TextView) tab.getView().findViewById(R.id.u)).getText().toString());

        // a city added elsewhere reaches the tab through the event bus
        save("上海", "101020100");
        EventBus.getDefault().post(new CityChangedEvent());
        assertEquals(3, pager.getAdapter().getCount());
    }

    private void save(String name, String postId) {
        CityProvider provider = new CityProvider(app);
        ContentValues values = new ContentValues();
        values.put("name", name);
        values.put("postID", postId);
        values.put("isLocation", 0);
        values.put("orderIndex", savedCities++);
        provider.insert(values);
        provider.close();
    }

    /** The home, its notification prompt answered, on its 天气 tab. */
    private NewMainActivity weatherTab() throws Exception {
        NewMainActivity home = Robolectric.buildActivity(NewMainActivity.class).setup().get();
        answerPermissions(home, false);   // the home asks for notifications first
        idle();
        TabLayout tabs = find(home.getWindow().getDecorView(), TabLayout.class);
        for (int i = 0; i < tabs.getTabCount(); i++) {
            if (texts(tabs.getTabAt(i).view).contains("天气")) tabs.getTabAt(i).view.performClick();
        }
        idle();
        return home;
    }

    /** The temperature on the page where the pager comes to rest. */
    private static String shownTemperature(TQView tq) {
        ViewPager pager = find(tq, ViewPager.class);
        for (int i = 0; i < pager.getChildCount(); i++) {
            if (pager.getChildAt(i).getLeft() == pager.getCurrentItem() * pager.getWidth()) {
                return ((TextView) pager.getChildAt(i).findViewById(R.id.temperature_text)).getText().toString();
            }
        }
        return null;
    }

    /** The user answers each of the system's permission dialogs that the activity opened. */
    private void answerPermissions(Activity activity, boolean allow) {
        ShadowActivity.IntentForResult request;
        while ((request = shadowOf(activity).getNextStartedActivityForResult()) != null) {
            String[] names = request.intent.getStringArrayExtra(PackageManager.EXTRA_REQUEST_PERMISSIONS_NAMES);
            if (names == null) continue;
            int[] results = new int[names.length];
            Arrays.fill(results, allow ? PackageManager.PERMISSION_GRANTED : PackageManager.PERMISSION_DENIED);
            if (allow) shadowOf(app).grantPermissions(names);
            shadowOf(activity).receiveResult(request.intent, Activity.RESULT_OK, new Intent()
                    .putExtra(PackageManager.EXTRA_REQUEST_PERMISSIONS_NAMES, names)
                    .putExtra(PackageManager.EXTRA_REQUEST_PERMISSIONS_RESULTS, results));
        }
    }

    private static WeatherInfo weather(String city) throws Exception {
        return WeatherInfo.getWeatherInfoByJSONString(WeatherService.getInstance().getWeatherSync(city));
    }

    private MainAppPage load(JSONObject config) throws Exception {
        ActionRouter.registerPageConfig(config.getString("name"), config.put("loading", false));
        Activity activity = Robolectric.setupActivity(Activity.class);
        MainAppPage page = new MainAppPage(activity);
        page.putValue("g_curcity", null);   // no city shared yet
        activity.setContentView(page);
        page.loadPage(config.getString("name"));
        idle();
        return page;
    }

    private static void idle() throws InterruptedException {
        for (int i = 0; i < 20; i++) {
            Thread.sleep(50);   // the weather comes on worker threads
            shadowOf(Looper.getMainLooper()).idleFor(100, TimeUnit.MILLISECONDS);
        }
    }

}
