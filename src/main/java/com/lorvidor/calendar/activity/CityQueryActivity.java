/*
 * Lets the user find a city by typing, pick one from the hot-city grid or use the located city,
 * and add or remove saved cities through cityProvider. Each edit goes through afterTextChanged to
 * searchCities, which runs a prefix query on the UI thread and sends the first match to a worker
 * HandlerThread that fetches and parses its weather. The isSearching flag and searchedQuery link
 * that worker's completion back to the UI thread, so one weather lookup runs at a time and text
 * typed meanwhile is searched when it ends. onResume reloads the added cities and requests
 * location again, and every city tap opens the weather trend screen with request code 2, whose
 * result is forwarded in onActivityResult.
 */
package com.lorvidor.calendar.activity;

import android.Manifest;
import android.content.ContentValues;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Message;
import android.provider.Settings;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.DividerItemDecoration;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.gyf.immersionbar.ImmersionBar;
import com.lorvidor.calendar.R;
import com.lorvidor.calendar.adapter.SearchResultAdapter;
import com.lorvidor.calendar.model.City;
import com.lorvidor.calendar.model.ItemInfo;
import com.lorvidor.calendar.model.WeatherInfo;
import com.lorvidor.calendar.ui.WrapContentGridView;
import com.lorvidor.calendar.util.CityCursorParser;
import com.lorvidor.calendar.util.CityListAdapter;
import com.lorvidor.calendar.util.LocationHelper2;
import com.lorvidor.calendar.util.LunarAlmanac;
import com.lorvidor.calendar.util.PageUtil;
import com.lorvidor.calendar.util.Permissions;
import com.lorvidor.calendar.util.WeatherService;
import com.lorvidor.storelib.page.MainAppFrame;

import holder.CityChangedEvent;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;

import org.greenrobot.eventbus.EventBus;

public class CityQueryActivity extends BaseActivity implements View.OnClickListener, TextWatcher , AdapterView.OnItemClickListener, SearchResultAdapter.CityActionListener {

    private EditText searchInput;           // 搜索输入框
    private View locationButton;            // 定位按钮
    private TextView locationText;          // 定位文本
    private View hotCityContainer;          // 热门城市容器
    private WrapContentGridView hotCityGrid;          // 热门城市列表
    private View searchResultContainer;     // 搜索结果容器
    private RecyclerView searchResultList;  // 搜索结果列表
    private List<City> hotCities = new ArrayList<>();   // 热门城市数据
    private CityListAdapter hotCityAdapter;             // 热门城市适配器
    private List<City> addedCities = new ArrayList<>();         // 已添加的城市数据
    private List<ItemInfo> searchItems = new ArrayList<>(); // 搜索结果数据
    private SearchResultAdapter searchResultAdapter;    // 搜索结果适配器

    private MainAppFrame appFrame;

    /**
     * Worker thread for the blocking weather call; it is started in onCreate and its looper is
     * quit in onDestroy.
     */
    private HandlerThread workerThread = new HandlerThread("getResult");
    /**
     * Built in onCreate on the worker's looper, so each message sent from searchCities runs
     * WeatherLoadCallback off the UI thread.
     */
    private Handler weatherHandler;
    /**
     * Set from the moment a non-empty query runs until its weather lookup ends. While it is set,
     * text typed into the box starts no new query; when it ends, changed text is queried then.
     */
    private boolean isSearching;
    /**
     * The text that started the current weather lookup; finishSearch compares the box against it
     * to decide whether to search again.
     */
    private String searchedQuery;
    private LocationHelper2.LocationCallback locationCallback;

    /**
     * The located city read from the provider, or null; it decides whether tapping the location
     * row opens that city's weather or asks for permission.
     */
    private City currentCity;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_city_query);
        ImmersionBar.with(this)
                .statusBarColor(R.color.status_bar)
                .statusBarDarkFont(true)
                .init();
        initViews();
        // The thread must be started before getLooper, which returns null for a thread that is not
        // yet running.
        workerThread.start();
        weatherHandler = new Handler(workerThread.getLooper(), new WeatherLoadCallback());
    }

    /**
     * Returns the first row flagged isLocation=1, or null when there is none; the query passes
     * null as its first argument, unlike the city and hotcity queries.
     */
    private City getLocationCity() {
        Cursor cursor = cityProvider.query(null, "isLocation=?"
                , new String[]{"1"}, null);
        List<City> list = CityCursorParser.parseCities(cursor);
        if (list.size() == 0) {
            return null;
        }
        return list.get(0);
    }

    private void initViews() {
        findViewById(R.id.back).setOnClickListener(this);
        findViewById(R.id.cancel).setOnClickListener(this);
        locationButton = findViewById(R.id.location_layout);
        hotCityContainer = findViewById(R.id.hot_city_layout);
        searchResultContainer = findViewById(R.id.search_result_layout);

        searchInput = findViewById(R.id.search_edit);
        searchInput.addTextChangedListener(this);
        // Makes the right compound drawable a clear button: an ACTION_UP left of the right padding
        // by less than the icon width empties the box. With width 600, padding 20 and a 40-wide
        // icon, any x above 540 clears. Returning false lets the EditText still handle the touch
        // itself.
        searchInput.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                Drawable drawable = searchInput.getCompoundDrawables()[2];
                if (drawable == null) {
                    return false;
                }
                if (event.getAction() != MotionEvent.ACTION_UP) {
                    return false;
                }
                if (event.getX() > searchInput.getWidth() - searchInput.getPaddingRight() - drawable.getIntrinsicWidth()) {
                    searchInput.setText("");
                }
                return false;
            }
        });

        locationText = findViewById(R.id.location_text);
        // Both branches use the normal colour; onResume switches to the added colour once the
        // located city is found among the saved ones.
        currentCity = getLocationCity();
        if (currentCity == null) {
            locationText.setTextColor(ContextCompat.getColor(this, R.color.location_text));
            locationText.setText("未定位");
        } else {
            locationText.setTextColor(ContextCompat.getColor(this, R.color.location_text));
            locationText.setText(currentCity.getName());
        }

        // Passed to requestLocation on every resume and again when the permission screen returns
        // result 1.
        locationCallback = new LocationHelper2.LocationCallback() {
            @Override
            public void onLocateFailed() {
                locationText.setTextColor(ContextCompat.getColor(CityQueryActivity.this, R.color.location_text));
                locationText.setText("定位失败");
            }

            @Override
            public void onLocating() {
                locationText.setTextColor(ContextCompat.getColor(CityQueryActivity.this, R.color.location_text));
                locationText.setText("定位中");
            }

            @Override
            public void onCityReceived(String cityName) {
                City c = createCityByName(cityName);
                // A city whose looked-up postID is empty is neither saved nor made current.
                if (TextUtils.isEmpty(c.getPostID())) {
                    Toast.makeText(CityQueryActivity.this, "暂时没有该城市的数据！请手动选择！", Toast.LENGTH_SHORT).show();
                } else {
                    // Saves it as the location city and posts CityChangedEvent so subscribers
                    // reload, then shows the name in the added colour.
                    saveLocationCity(c);
                    EventBus.getDefault().post(new CityChangedEvent());
                    currentCity = c;
                    Toast.makeText(CityQueryActivity.this, String.format(getResources().getString(R.string.location_success), cityName), Toast.LENGTH_SHORT).show();
                    locationText.setTextColor(ContextCompat.getColor(CityQueryActivity.this, R.color.location_added_text));
                    locationText.setText(cityName);
                }
            }
        };
        // With a located city this opens its weather trend like any other city tap. Without one,
        // it does nothing if fine location is already granted; otherwise it shows the
        // authorization dialog, whose second button opens Permissions with request 1001, handled
        // in onActivityResult.
        locationButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (currentCity != null) {
                    Intent intent = new Intent(CityQueryActivity.this, RecentWeatherTrendActivity.class);
                    intent.putExtra("postID", currentCity.getPostID());
                    intent.putExtra("name", currentCity.getName());
                    intent.putExtra("pageType", 1);
                    startActivityForResult(intent, 2);
                } else {
                    if (ContextCompat.checkSelfPermission(CityQueryActivity.this, Manifest.permission.ACCESS_FINE_LOCATION) == PackageManager.PERMISSION_GRANTED) {
                        return;
                    }
                    LunarAlmanac.showAuthorizationDialog(CityQueryActivity.this, getLayoutInflater(), getString(R.string.location_permission_title), getString(R.string.location_permission_content),
                            new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {

                                }
                            }, new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    Intent intent = new Intent(CityQueryActivity.this, Permissions.class);
                                    startActivityForResult(intent, 1001);
                                }
                            });
                }
            }
        });

        hotCityGrid = findViewById(R.id.hot_city_grid);
        hotCityGrid.setOnItemClickListener(this);

        searchResultList = findViewById(R.id.search_result_list);
        searchResultList.setLayoutManager(new LinearLayoutManager(this));

        searchResultAdapter = new SearchResultAdapter(this, searchItems);
        searchResultAdapter.setListener(this);
        searchResultList.setAdapter(searchResultAdapter);
        searchResultList.addItemDecoration(new DividerItemDecoration(this, DividerItemDecoration.VERTICAL));

        // Must run after hotCityGrid is assigned above, because it sets the grid's adapter.
        loadHotCities();

        appFrame = findViewById(R.id.app_frame);

        PageUtil.loadFrame(appFrame, "cal_cityview");
    }

    /**
     * Matches by postID, so a City parsed from a different query still counts as added.
     */
    private boolean isCityAdded(City c) {
        for (City addedCity : addedCities) {
            if (c.getPostID().equals(addedCity.getPostID())) {
                return true;
            }
        }
        return false;
    }

    /**
     * 搜索城市
     *
     * @param name 关键词
     */
    private void searchCities(String name) {
        // Empty text restores the hot-city list and the frame without touching isSearching or
        // searchItems.
        if (name.length() == 0) {
            hotCityContainer.setVisibility(View.VISIBLE);
            searchResultContainer.setVisibility(View.GONE);
            appFrame.setVisibility(View.VISIBLE);
            return;
        }
        // While a weather lookup is pending, new text is not queried; finishSearch re-runs with
        // the latest text once it ends.
        if (isSearching) {
            return;
        }
        isSearching = true;
        searchedQuery = name;
        hotCityContainer.setVisibility(View.GONE);
        searchResultContainer.setVisibility(View.VISIBLE);
        appFrame.setVisibility(View.GONE);
        // Prefix match on five columns: typing "ab" passes "ab%" as each of the five arguments.
        // The query and the parse both run on the UI thread.
        Cursor cursor = cityProvider.query("city", null, "name LIKE ? OR " +
                        "pinyin LIKE ? OR py LIKE ? OR phoneCode LIKE ? OR areaCode LIKE ?",
                new String[]{name + "%", name + "%", name + "%", name + "%", name + "%"}, null);
        List<City> results = CityCursorParser.parseCities(cursor);
        // searchItems is the same list the adapter holds, so it is cleared and refilled in place
        // and then notified.
        searchItems.clear();
        for (int i = 0; i < results.size(); i++) {
            City city = results.get(i);
            ItemInfo itemInfo = new ItemInfo();
            itemInfo.city = city;
            itemInfo.isAdded = isCityAdded(city);
            searchItems.add(itemInfo);
        }
        searchResultAdapter.notifyDataSetChanged();
        // Only the first result gets weather, and isSearching stays set until the worker finishes.
        // With no results no lookup is sent, so nothing would call finishSearch and the flag is
        // cleared here.
        if (searchItems.size() > 0) {
            Message message = Message.obtain();
            message.obj = searchItems.get(0).city;
            weatherHandler.sendMessage(message);
        } else {
            isSearching = false;
        }
    }

    /**
     * Clears isSearching on the UI thread and queries again if the text changed meanwhile.
     */
    private void finishSearch() {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                isSearching = false;
                String text = searchInput.getText().toString();
                // If "ab" was searched and the box reads "abc" by the time the lookup ends, "abc"
                // is searched now; unchanged text is not searched twice.
                if (!text.equals(searchedQuery)) {
                    searchCities(text);
                }
            }
        });
    }

    /**
     * Handles each message from searchCities on the worker thread: fetches weather synchronously
     * by city name, parses it, and attaches it to the first search item on the UI thread. Each
     * return is preceded by finishSearch, directly or inside the posted runnable, so isSearching
     * is cleared after success, an empty response or a parse failure.
     */
    private class WeatherLoadCallback implements Handler.Callback {
        @Override
        public boolean handleMessage(@NonNull Message msg) {
            final City city = (City) msg.obj;
            String json = WeatherService.getInstance().getWeatherSync(city.getName());
            if (json == null || json.length() == 0) {
                finishSearch();
                return false;
            }
            WeatherInfo weatherInfo = null;
            // A JSONException leaves weatherInfo null, which the next check handles like an empty
            // response.
            try {
                weatherInfo = WeatherInfo.getWeatherInfoByJSONString(json);
            } catch (JSONException e) {
            }
            if (weatherInfo == null) {
                finishSearch();
                return false;
            }
            final WeatherInfo weather = weatherInfo;
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    // Index 0 still holds the city that was sent, because searchCities cannot
                    // refill searchItems while isSearching is set and empty text only changes
                    // visibility.
                    searchItems.get(0).weatherInfo = weather;
                    searchResultAdapter.notifyDataSetChanged();
                    finishSearch();
                }
            });
            return false;
        }
    }

    /**
     * Fills hotCities from the hotcity table; onItemClick indexes this list by grid position.
     */
    private void loadHotCities() {
        Cursor cursor = cityProvider.query("hotcity", null, null, null, null);
        hotCities.clear();
        hotCities.addAll(CityCursorParser.parseCities(cursor));
        hotCityAdapter = new CityListAdapter(this, hotCities);
        hotCityGrid.setAdapter(hotCityAdapter);
        hotCityAdapter.notifyDataSetChanged();
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {

    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {

    }

    /**
     * Every edit, including the clear button's setText(""), reaches searchCities here.
     */
    @Override
    public void afterTextChanged(Editable s) {
        String name = s.toString();
        searchCities(name);
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // position indexes hotCities directly, so the grid adapter must list cities in the same
        // order.
        String postID = hotCities.get(position).getPostID();
        String name = hotCities.get(position).getName();
        Intent intent = new Intent(this, RecentWeatherTrendActivity.class);
        intent.putExtra("postID", postID);
        intent.putExtra("name", name);
        intent.putExtra("pageType", 1);
        startActivityForResult(intent, 2);
    }

    @Override
    public void onCityClick(City city) {
        Intent intent = new Intent(this, RecentWeatherTrendActivity.class);
        intent.putExtra("postID", city.getPostID());
        intent.putExtra("name", city.getName());
        intent.putExtra("pageType", 1);
        startActivityForResult(intent, 2);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Quitting drops queued messages; a lookup already inside getWeatherSync still runs to the
        // end and posts to the UI thread.
        workerThread.getLooper().quit();
        appFrame.pausePages();
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.back || id == R.id.cancel) {
            finish();
        }
    }

    @Override
    public void onAddCity(City city) {
        // contains relies on City.equals, while the search-item update below matches by postID.
        if (addedCities.contains(city)) {
            Toast.makeText(this, "您已经添加过该城市哦！", Toast.LENGTH_SHORT).show();
        } else {
            ContentValues values = new ContentValues();
            values.put("name", city.getName());
            values.put("postID", city.getPostID());
            values.put("refreshTime", 0L);
            values.put("isLocation", 0);
            // The new city goes to the end of the order: with three cities added it gets
            // orderIndex 3.
            values.put("orderIndex", addedCities.size());
            cityProvider.insert(values);
            addedCities.add(city);
            for (ItemInfo i : searchItems) {
                if (i.city.getPostID().equals(city.getPostID())) {
                    i.isAdded = true;
                }
            }
            searchResultAdapter.notifyDataSetChanged();
            EventBus.getDefault().post(new CityChangedEvent());
        }
    }

    /**
     * Removes the saved city with this postID, the reverse of onAddCity.
     */
    @Override
    public void onRemoveCity(City city) {
        // The provider row is removed by postID; the in-memory list removal uses City.equals.
        cityProvider.delete("postID=?", new String[]{city.getPostID()});
        addedCities.remove(city);
        for (ItemInfo i : searchItems) {
            if (i.city.getPostID().equals(city.getPostID())) {
                i.isAdded = false;
            }
        }
        searchResultAdapter.notifyDataSetChanged();
        EventBus.getDefault().post(new CityChangedEvent());
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Reloads the saved cities on every resume so isCityAdded and the hot-city marks follow
        // the provider after returning from another screen; location is also requested on every
        // resume.
        addedCities.clear();
        addedCities.addAll(loadCities());
        if (currentCity != null && isCityAdded(currentCity)) {
            locationText.setTextColor(ContextCompat.getColor(CityQueryActivity.this, R.color.location_added_text));
        }
        hotCityAdapter.setSelectedCities(addedCities);
        requestLocation(locationCallback);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A trend screen closed with result 1 and data passes that data up and closes this screen
        // too.
        if (requestCode == 2 && resultCode == 1) {
            if (data != null) {
                setResult(1, data);
                finish();
            }
        } else if (requestCode == 1001) {
            // From the Permissions screen, result 3 opens this app's system settings page and
            // result 1 retries location.
            if (resultCode == 3) {
                Toast.makeText(CityQueryActivity.this, "请手动打开定位权限", Toast.LENGTH_LONG).show();
                Intent intent = new Intent();
                intent.setAction(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
                Uri uri = Uri.fromParts("package", getPackageName(), null);
                intent.setData(uri);
                startActivity(intent);
            } else if (resultCode == 1) {
                requestLocation(locationCallback);
            }
        }
    }
}
