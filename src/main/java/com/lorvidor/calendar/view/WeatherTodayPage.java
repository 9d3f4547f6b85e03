/*
 * Shows today's weather for one city: the current temperature, air quality, a high/low range, a
 * tip and a weather icon. Unlike the other weather pages, it keeps no WeatherInfo field.
 * loadWeather calls WeatherService.requestWeather with a callback, parses the result there and
 * posts setData. The city comes from the shared "g_curcity" value, a location lookup or later
 * "g_curcity" events, and only when the style contains autoGetWeather.
 */
package com.lorvidor.calendar.view;

import android.Manifest;
import android.content.Context;
import android.content.pm.PackageManager;
import android.location.Address;
import android.view.View;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.lorvidor.calendar.R;
import com.lorvidor.calendar.model.WeatherInfo;
import com.lorvidor.calendar.ui.ScaleImageView;
import com.lorvidor.calendar.util.LocationHelper;
import com.lorvidor.calendar.util.ResultCallback;
import com.lorvidor.calendar.util.WeatherFormat;
import com.lorvidor.calendar.util.WeatherService;
import com.lorvidor.storelib.base.BasePageView;

import app.device.LowerCaseJson;

import org.json.JSONException;

public class WeatherTodayPage extends BasePageView {
    /**
     * Static and shared by every instance; each call to open overwrites it.
     */
    public static String pageKey;
    /**
     * 当前温度
     */
    private TextView temperatureText;
    /**
     * 空气质量
     */
    private TextView airText;
    /**
     * 最低温度，最高温度
     */
    private TextView highLowText;
    /**
     * 建议
     */
    private TextView tipText;
    /**
     * 天气图标
     */
    private ScaleImageView weatherIcon;
    /**
     * 是否自动获取天气
     */
    private boolean autoGetWeather;
    private com.lorvidor.calendar.util.CityStore cityCache;

    public static void open(String key) {
        pageKey = key;
        registerPageFactory(key, WeatherTodayPage::new);
    }

    public WeatherTodayPage(Context context) {
        super(context);
    }

    @Override
    protected void init() {
        cityCache = new com.lorvidor.calendar.util.CityStore();
        inflateLayout(R.layout.view_weather_today);
        findView();
    }

    @Override
    public void onPageEvent(String key, Object value) {
        if (!autoGetWeather) return;
        if (key.equalsIgnoreCase("g_curcity")) {
            if (value instanceof String) {
                // Each accepted event starts a new request, with no check against the city already
                // shown.
                loadWeather((String) value);
            }
        }
    }

    @Override
    protected void setStyle(LowerCaseJson json) {
        // The base setStyle runs first, before the icon visibility and the city are decided here.
        super.setStyle(json);

        if (null != mainPage.getCallBack()) {
            Object objb = mainPage.getCallBack().invokeJson("showWeatherPic", null, "");

            // invokeJson is called twice, once for the type check and again for the value. The
            // icon is hidden only when the callback returns Boolean false, and INVISIBLE keeps its
            // space in the layout.
            if (objb instanceof Boolean && !((Boolean) mainPage.getCallBack().invokeJson("showWeatherPic", null, ""))) {
                weatherIcon.setVisibility(View.INVISIBLE);
            }
        }

        // Presence of the key enables fetching. The stored city wins over location, which needs
        // permission already granted.
        autoGetWeather = json.hasKeys("autoGetWeather");
        if (autoGetWeather) {
            Object obj = mainPage.getValue("g_curcity");
            if (obj instanceof String) {
                loadWeather((String) obj);
            } else if (ContextCompat.checkSelfPermission(activity, Manifest.permission.ACCESS_FINE_LOCATION) == PackageManager.PERMISSION_GRANTED) {
                LocationHelper.locate(new LocationHelper.LocationCallback() {
                    @Override
                    protected void onSuccess(Address address) {
                        if (address.getLocality() == null) return;
                        // The city stays local here because this page keeps no cityName field. A
                        // trailing "市" is removed before the name is broadcast, cached and loaded.
                        String cityName = address.getLocality();
                        if (cityName != null && cityName.endsWith("市")) {
                            cityName = cityName.substring(0, cityName.length() - 1);
                        }
                        sendPageData("g_curcity", cityName);
                        cityCache.saveLocationCity(activity, cityName);
                        loadWeather(cityName);
                    }
                });
            }
        }
    }

    /**
     * 实例化控件
     */
    private void findView() {
        temperatureText = (TextView) findViewById(R.id.temperature_text);
        airText = (TextView) findViewById(R.id.air_quality_text);
        highLowText = (TextView) findViewById(R.id.temperature_range_text);
        tipText = (TextView) findViewById(R.id.tip_text);
        weatherIcon = (ScaleImageView) findViewById(R.id.weather_icon);
    }

    /**
     * 设置数据
     */
    public void setData(WeatherInfo weatherInfo) {
        // A null argument, which is what a failed parse produces, leaves all views unchanged.
        if (weatherInfo == null) return;
        temperatureText.setText(weatherInfo.getWendu() + "℃");
        airText.setText("空气" + WeatherFormat.getAirQuality(weatherInfo));
        highLowText.setText(WeatherFormat.formatTemperatureRange(weatherInfo.getHigh(), weatherInfo.getLow()));
        // The tip comes from WeatherFormat.getTip() alone and does not depend on the parsed
        // weather.
        tipText.setText(WeatherFormat.getTip());
        weatherIcon.setBackgroundResource(WeatherFormat.getWeatherIcon(weatherInfo.getType()));
    }

    private void loadWeather(String cityName) {
        // The request is asynchronous and the page acts only when its callback fires.
        WeatherService.getInstance().requestWeather(cityName, new ResultCallback<String>() {
            @Override
            public void onSuccess(final String result) {
                WeatherInfo info = null;
                try {
                    info = WeatherInfo.getWeatherInfoByJSONString(result);
                } catch (JSONException e) {
                }
                // The result is copied into a final local so the posted lambda can capture it,
                // because info is reassigned and cannot be captured.
                final WeatherInfo parsed = info;
                post(() -> setData(parsed));
            }

            // Errors are ignored, so the previously shown values remain.
            @Override
            public void onError(String err) {
            }
        });
    }
}
