/*
 * Card that shows today's solar and lunar date, the current city, and that city's temperature and
 * weather type. The city comes from the shared "g_curcity" value or a "g_curcity" page event.
 * Without one, setStyle locates the device if fine-location permission is already granted. Each
 * location success strips one trailing 市, saves the city in CityStore, sends it under "g_curcity"
 * and calls getWeatherInfo. getWeatherInfo fetches and parses the weather in a background task and
 * then writes it to the card in onPostExecute. Tapping the lunar area opens the "hl" page; tapping
 * the weather area opens "tq" once weather is loaded, and otherwise locates or asks for
 * permission.
 */
package com.lorvidor.calendar.view;

import app.device.LowerCaseJson;
import app.store.PendingTask;
import app.store.TaskQueue;

import android.Manifest;
import android.content.Context;
import android.content.pm.PackageManager;
import android.location.Address;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.activity.result.ActivityResultCallback;
import androidx.core.content.ContextCompat;

import com.lorvidor.calendar.R;
import com.lorvidor.calendar.activity.NewMainActivity;
import com.lorvidor.calendar.model.WeatherInfo;
import com.lorvidor.calendar.util.AnimationUtil;
import com.lorvidor.calendar.util.CityStore;
import com.lorvidor.calendar.util.LocationHelper;
import com.lorvidor.calendar.util.LunarDate;
import com.lorvidor.calendar.util.WeatherService;
import com.lorvidor.storelib.base.BaseActivity;
import com.lorvidor.storelib.base.BasePageView;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import app.action.ActionRouter;

import org.joda.time.LocalDate;
import org.json.JSONException;

/**
 * 天气卡片视图 - 显示当前城市天气信息
 */
public class WeatherCardView extends BasePageView {

    public static String pageTag;

    public static void launch(String tag) {
        pageTag = tag;
        registerPageFactory(tag, WeatherCardView::new);
    }

    private View weatherContainer;          // 天气点击容器
    private View hlContainer;               // 黄历点击容器
    private TextView cityText;              // 城市名称
    private TextView dateText;               // 日期文本
    private TextView lunarText;             // 农历文本
    private TextView weatherText;             // 天气文本
    /**
     * Created at the start of init, before any click or location callback can use it.
     */
    private CityStore cityCache;
    /**
     * The city shown on the card and passed to getWeatherSync. Location callbacks, page events and
     * setStyle write it, and getWeatherInfo's background task reads it.
     */
    private String cityName;
    /**
     * Also decides what a tap on the weather area does: non-null opens the weather page, null
     * starts location again, and a parse failure sets it back to null.
     */
    private WeatherInfo weatherInfo;    // 天气信息
    private ImageView iconView;
    private ImageView backgroundView;

    public WeatherCardView(Context context) {
        super(context);
    }

    @Override
    protected void init() {
        cityCache = new CityStore();
        // 加载天气布局
        inflateLayout(R.layout.view_weather_card);
        iconView = (ImageView) contentView.findViewById(R.id.card_icon);
        backgroundView = (ImageView) contentView.findViewById(R.id.card_background);
        // 黄历点击跳转
        hlContainer = contentView.findViewById(R.id.hl_container);
        hlContainer.setOnClickListener(v -> {
            // The page switch happens only when the host is NewMainActivity; in any other host the
            // tap does nothing.
            if (getContext() instanceof NewMainActivity){
                ((NewMainActivity) getContext()).selectPage("hl");
            }
        });
        // 日期
        dateText = (TextView) contentView.findViewById(R.id.date_text);
        // 农历
        lunarText = (TextView) contentView.findViewById(R.id.lunar_text);
        // 天气点击
        weatherContainer = contentView.findViewById(R.id.weather_container);
        weatherContainer.setOnClickListener(v -> {
            // 已有天气数据，跳转天气
            if (weatherInfo !=null){
                if (getContext() instanceof NewMainActivity){
                    ((NewMainActivity) getContext()).selectPage("tq");
                }
            // 否则触发定位
            }else {
                // With permission, location runs at once; without it, onReload queues a permission
                // request instead.
                if (ContextCompat.checkSelfPermission(activity, Manifest.permission.ACCESS_FINE_LOCATION) == PackageManager.PERMISSION_GRANTED) {
                    LocationHelper.locate(new LocationHelper.LocationCallback() {
                        @Override
                        protected void onSuccess(Address loc) {
                            // With no locality the callback ends, and cityName and the cache keep
                            // their old values.
                            if (loc.getLocality() == null) return;
                            cityName = loc.getLocality();
                            // getLocality can return null, so the check comes first. Only names
                            // ending in 市 change, and only that final 市 is removed, e.g. "杭州市"
                            // becomes "杭州".
                            if (cityName != null && cityName.endsWith("市")) {
                                cityName = cityName.substring(0, cityName.length() - 1);
                            }
                            // The city goes into CityStore, then to other pages under "g_curcity"
                            // (the weather tab rereads CityStore), before the weather request, so
                            // they get it even if the request fails.
                            cityCache.saveLocationCity(activity,cityName);
                            sendPageData("g_curcity",cityName);
                            getWeatherInfo();
                        }
                    });
                // 未获取定位权限
                }else {
                    onReload();
                }
            }
        });
        // 天气描述
        weatherText = (TextView) contentView.findViewById(R.id.weather_text);
        // 城市名称
        cityText = (TextView) contentView.findViewById(R.id.city_text);
        // 初始化显示日期和农历
        LocalDate localDate = LocalDate.now();
        int year = localDate.getYear();
        // Joda months run 1–12, so the text and the LunarDate constructor both get the calendar
        // month unchanged, e.g. March is 3, not 03 or 2.
        int monthOfYear = localDate.getMonthOfYear();
        int day = localDate.getDayOfMonth();
        dateText.setText(year + "年" + monthOfYear + "月" + day + "日");
        LunarDate lunarDate = new LunarDate(year,monthOfYear,day);
        lunarText.setText(lunarDate.getLunarSummary());
        // The frame animations are started only in init; setStyle and weather updates do not touch
        // them.
        AnimationUtil.playFrames(iconView, R.drawable.card_icon);
        AnimationUtil.playFrames(backgroundView,R.drawable.card_background);
    }

    /**
     * 接收页面事件
     * @param key 字段
     * @param data 数据
     */
    @Override
    public void onPageEvent(String key, Object data) {
        // 传回的城市名称
        if (key.equalsIgnoreCase("g_curcity")){
            // A value that is not a String is ignored and the card keeps its current city.
            if (data instanceof String){
                cityName = (String) data;
                getWeatherInfo();
            }
        }
    }

    @Override
    protected void setStyle(LowerCaseJson style) {
        // sharedData中数据参数
        Object data = mainPage.getValue("g_curcity");
        // A String under "g_curcity" is used as is and location is skipped. Without permission, no
        // location runs and the card shows no weather until it is tapped.
        if (data instanceof String){
            cityName = (String) data;
            getWeatherInfo();
            return;
        }
        // 缓存中没有城市时，已授予定位权限则定位
        if (ContextCompat.checkSelfPermission(activity, Manifest.permission.ACCESS_FINE_LOCATION) == PackageManager.PERMISSION_GRANTED) {
            LocationHelper.locate(new LocationHelper.LocationCallback() {
                @Override
                protected void onSuccess(Address loc) {
                    // Same steps as the tap handler: skip a null locality, strip one trailing 市,
                    // save, broadcast, then fetch.
                    if (loc.getLocality() == null) return;
                    cityName = loc.getLocality();
                    if (cityName != null && cityName.endsWith("市")) {
                        cityName = cityName.substring(0, cityName.length() - 1);
                    }
                    cityCache.saveLocationCity(activity,cityName);
                    sendPageData("g_curcity",cityName);
                    getWeatherInfo();
                }
            });
        }
    }
    /**
     * 重新触发获取权限
     */
    private void onReload() {
        // 需要的权限
        final List<String> nodes = new ArrayList<>();
        // This list names the permission the queued task needs; run requests that same permission
        // again.
        nodes.add(Manifest.permission.ACCESS_FINE_LOCATION);
        // 添加定位任务
        TaskQueue.getInstance().enqueue(new PendingTask(nodes) {
            @Override
            public void run() {
                // 定位权限
                String[] permissions = new String[] {
                        Manifest.permission.ACCESS_FINE_LOCATION
                };
                // 主动触发权限申请
                if (getContext() instanceof BaseActivity){
                    ((BaseActivity) getContext()).requestPermissions(new ActivityResultCallback<Map<String, Boolean>>() {
                        // reset runs before the result is read, so the queue is cleared whether
                        // the user granted or denied.
                        @Override
                        public void onActivityResult(Map<String, Boolean> result) {
                            // 结束队列任务，重置
                            TaskQueue.getInstance().reset();
                            // 定位权限
                            Boolean isOk = result.get(Manifest.permission.ACCESS_FINE_LOCATION);
                            // Boolean.TRUE.equals also covers a missing entry: a null or false
                            // result skips location and leaves the card unchanged.
                            if (Boolean.TRUE.equals(isOk)) {
                                // 已经得到授权，开始定位
                                LocationHelper.locate(new LocationHelper.LocationCallback() {
                                    @Override
                                    protected void onSuccess(Address loc) {
                                        if (loc.getLocality() == null) return;
                                        cityName = loc.getLocality();
                                        if (cityName != null && cityName.endsWith("市")) {
                                            cityName = cityName.substring(0, cityName.length() - 1);
                                        }
                                        cityCache.saveLocationCity(activity,cityName);
                                        sendPageData("g_curcity",cityName);
                                        getWeatherInfo();
                                    }
                                });
                            }
                        }
                    },permissions);
                }
            }
        });
    }
    /**
     * 获取天气信息
     */
    private void getWeatherInfo(){
        // weatherInfo is written on the background thread and read in onPostExecute. A
        // JSONException clears it, so the card is not updated and keeps the last good result with
        // its own city, or stays blank if there was none.
        ActionRouter.runTask(activity, new ActionRouter.TaskCallback() {
            @Override
            public void onPostExecute() {
                if (weatherInfo != null) {
                    setWeatherInfo(weatherInfo);
                }
            }

            @Override
            public void doInBackground() {
                // 获取天气数据后解析
                String json = WeatherService.getInstance().getWeatherSync(cityName);
                try {
                    weatherInfo = WeatherInfo.getWeatherInfoByJSONString(json);
                } catch (JSONException e) {
                    weatherInfo = null;
                    e.printStackTrace();
                }
            }
        });
    }
    /**
     * 设置天气信息
     * @param weatherInfo 天气信息
     */
    private void setWeatherInfo(WeatherInfo weatherInfo){
        // 更新城市标题
        cityText.setText(cityName);
        // 更新天气显示
        weatherText.setText(weatherInfo.getWendu() + "℃ " + weatherInfo.getType());
    }
}
