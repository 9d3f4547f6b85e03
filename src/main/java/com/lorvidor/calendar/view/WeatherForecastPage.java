/*
 * Fills three day panels for one city with an icon, a weather type, air-quality text and a
 * temperature range, labelled today, tomorrow and the day after. The city comes from the shared
 * "g_curcity" value, a location lookup or later "g_curcity" events, in the same way as the other
 * weather pages, but only when the style contains autoGetWeather. getWeatherInfo fetches and
 * parses in the background, then setWeatherInfo calls fillDay for indexes 0, 1 and 2 and makes the
 * content view visible. Tapping the page opens RecentWeatherTrendActivity for the current city.
 */
package com.lorvidor.calendar.view;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.location.Address;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.lorvidor.calendar.R;
import com.lorvidor.calendar.activity.RecentWeatherTrendActivity;
import com.lorvidor.calendar.model.WeatherInfo;
import com.lorvidor.calendar.util.AnimationUtil;
import com.lorvidor.calendar.util.LocationHelper;
import com.lorvidor.calendar.util.WeatherFormat;
import com.lorvidor.calendar.util.WeatherService;
import com.lorvidor.storelib.base.BasePageView;

import app.device.LowerCaseJson;

import app.action.ActionRouter;

import org.json.JSONException;

public class WeatherForecastPage extends BasePageView {
    /**
     * Static and shared by every instance; each call to open overwrites it.
     */
    public static String pageKey;

    public static void open(String key) {
        pageKey = key;
        registerPageFactory(key, WeatherForecastPage::new);
    }

    public WeatherForecastPage(Context context) {
        super(context);
    }

    /**
     * 城市名称
     */
    private String cityName;
    /**
     * 城市ID
     */
    private String cityPosId;
    /**
     * 今天、明天、后天的布局
     */
    private LinearLayout dayOneLayout, dayTwoLayout, dayThreeLayout;
    /**
     * 详情提示文本
     */
    private TextView detailText;
    /**
     * 天气信息对象
     */
    private WeatherInfo weatherInfo;
    /**
     * 是否自动获取天气
     */
    private boolean autoGetWeather;
    private com.lorvidor.calendar.util.CityStore cityCache;

    @Override
    protected void init() {
        cityCache = new com.lorvidor.calendar.util.CityStore();
        inflateLayout(R.layout.view_weather_forecast);
        findView();
    }

    @Override
    public void onPageEvent(String key, Object value) {
        // Ignored unless setStyle found the autoGetWeather key. A String value under "g_curcity"
        // replaces the city and triggers a fetch.
        if (!autoGetWeather) return;
        if (key.equalsIgnoreCase("g_curcity")) {
            if (value instanceof String) {
                cityName = (String) value;
                getWeatherInfo();
            }
        }
    }

    /**
     * This only stores the name; unlike a "g_curcity" event, it starts no fetch.
     */
    public void setCityName(String cityName) {
        this.cityName = cityName;
    }

    /**
     * cityPosId is assigned only through this setter. openTrend forwards it as the "postID" extra,
     * so it is null if the setter was never called.
     */
    public void setCityPosId(String cityPosId) {
        this.cityPosId = cityPosId;
    }

    @Override
    protected void setStyle(LowerCaseJson json) {
        // The key's presence alone enables fetching. The stored city is preferred, and location is
        // tried only with fine-location permission already granted.
        autoGetWeather = json.hasKeys("autoGetWeather");
        if (autoGetWeather) {
            Object obj = mainPage.getValue("g_curcity");
            if (obj instanceof String) {
                cityName = (String) obj;
                getWeatherInfo();
            } else if (ContextCompat.checkSelfPermission(activity, Manifest.permission.ACCESS_FINE_LOCATION) == PackageManager.PERMISSION_GRANTED) {
                LocationHelper.locate(new LocationHelper.LocationCallback() {
                    @Override
                    protected void onSuccess(Address address) {
                        // A trailing "市" is removed, so "杭州市" becomes "杭州", before the name is
                        // broadcast, cached and fetched.
                        if (address.getLocality() == null) return;
                        cityName = address.getLocality();
                        if (cityName != null && cityName.endsWith("市")) {
                            cityName = cityName.substring(0, cityName.length() - 1);
                        }
                        sendPageData("g_curcity", cityName);
                        cityCache.saveLocationCity(activity, cityName);
                        getWeatherInfo();
                    }
                });
            }
        }
    }

    /**
     * The background step fetches synchronously and parses the response. A parse failure sets
     * weatherInfo to null, so onPostExecute changes nothing.
     */
    private void getWeatherInfo() {
        final Activity activity = (Activity) mainPage.getContext();
        ActionRouter.runTask(activity, new ActionRouter.TaskCallback() {
            @Override
            public void onPostExecute() {
                if (weatherInfo != null) {
                    setWeatherInfo(weatherInfo);
                    // The content view is made visible only after a result has been applied.
                    contentView.setVisibility(View.VISIBLE);
                }
            }

            @Override
            public void doInBackground() {
                String s = WeatherService.getInstance().getWeatherSync(cityName);
                try {
                    weatherInfo = WeatherInfo.getWeatherInfoByJSONString(s);
                } catch (JSONException e) {
                    weatherInfo = null;
                    e.printStackTrace();
                }
            }
        });
    }

    /**
     * 实例化控件
     */
    private void findView() {
        dayOneLayout = (LinearLayout) contentView.findViewById(R.id.day_one_layout);
        dayTwoLayout = (LinearLayout) contentView.findViewById(R.id.day_two_layout);
        dayThreeLayout = (LinearLayout) contentView.findViewById(R.id.day_three_layout);

        detailText = (TextView) contentView.findViewById(R.id.detail_text);
        // The whole content view is the tap target, not just detailText.
        contentView.setOnClickListener(v -> openTrend(v));

        AnimationUtil.pulse(detailText, 800L, 5000L);
    }

    private void openTrend(View v) {
        // Tapping before any city is known does nothing.
        if (app.device.Strings.isEmpty(cityName)) return;
        Intent intent = new Intent(mainPage.getContext(),
                RecentWeatherTrendActivity.class);
        // pageType is always 0 from this page; the activity also receives the postID and the city
        // name.
        intent.putExtra("postID", cityPosId);
        intent.putExtra("pageType", 0);
        intent.putExtra("name", cityName);
        mainPage.getContext().startActivity(intent);
    }

    /**
     * 填充某一天的数据
     */
    private void fillDay(int i, WeatherInfo weatherInfo) {
        // Index 0 selects the first layout and 1 the second; any other index, not just 2, selects
        // the third.
        View layout;
        if (i == 0) {
            layout = dayOneLayout;
        } else if (i == 1) {
            layout = dayTwoLayout;
        } else {
            layout = dayThreeLayout;
        }

        TextView dateText = (TextView) layout.findViewById(R.id.day_text);
        ImageView weatherIcon = (ImageView) layout.findViewById(R.id.day_weather_icon);
        TextView weatherText = (TextView) layout.findViewById(R.id.day_weather_text);
        TextView windDirectionText = (TextView) layout.findViewById(R.id.air_quality_text);
        TextView temperatureText = (TextView) layout.findViewById(R.id.temperature_range_text);
        // Today's panel is filled from the top-level WeatherInfo fields. Tomorrow and the day
        // after read forecast entries 0 and 1, so the forecast list is expected to start with
        // tomorrow.
        if (i == 0) {
            dateText.setText("今天");
            weatherIcon.setBackgroundResource(WeatherFormat.getWeatherIcon(weatherInfo.getType()));
            weatherText.setText(weatherInfo.getType());
            windDirectionText.setText(WeatherFormat.getAirQuality(weatherInfo));
            windDirectionText.setBackgroundResource(WeatherFormat.getAirQualityBackground(weatherInfo));
            temperatureText.setText(WeatherFormat.formatTemperatureRange(weatherInfo.getHigh(), weatherInfo.getLow()));
        } else if (i == 1) {
            dateText.setText("明天");
            setDayIcon(weatherIcon, weatherInfo, 0);
            setDayWeather(weatherText, weatherInfo, 0);
            setDayWind(windDirectionText, weatherInfo, 0);
            setDayRange(temperatureText, weatherInfo, 0);
        } else {
            dateText.setText("后天");
            setDayIcon(weatherIcon, weatherInfo, 1);
            setDayWeather(weatherText, weatherInfo, 1);
            setDayWind(windDirectionText, weatherInfo, 1);
            setDayRange(temperatureText, weatherInfo, 1);
        }
    }

    /**
     * 设置某天的天气图标
     */
    private void setDayIcon(ImageView weatherIcon, WeatherInfo weatherInfo, int day) {
        // With no forecast or too few entries, the icon keeps whatever background it already had.
        if (weatherInfo.getForecast() == null || weatherInfo.getForecast().size() <= day) {
        } else {
            weatherIcon.setBackgroundResource(WeatherFormat.getWeatherIcon(weatherInfo.getForecast().get(day).getType()));
        }
    }

    /**
     * A missing entry leaves the previous weather text in place.
     */
    private void setDayWeather(TextView weatherText, WeatherInfo weatherInfo, int day) {
        if (weatherInfo.getForecast() == null || weatherInfo.getForecast().size() <= day) {

        } else {
            weatherText.setText(weatherInfo.getForecast().get(day).getType());
        }
    }

    /**
     * A missing entry shows "--" but keeps the current background. Despite the parameter name, the
     * text shown is air quality, not wind direction.
     */
    private void setDayWind(final TextView windDirectionText, WeatherInfo weatherInfo, int day) {
        if (weatherInfo.getForecast() == null || weatherInfo.getForecast().size() <= day) {
            windDirectionText.setText("--");
        } else {
            WeatherInfo weatherInfo1 = weatherInfo.getForecast().get(day);
            windDirectionText.setBackgroundResource(WeatherFormat.getAirQualityBackground(weatherInfo1));
            windDirectionText.setText(WeatherFormat.getAirQuality(weatherInfo1));
        }
    }

    /**
     * A missing entry passes nulls to formatTemperatureRange, so that formatter decides what
     * placeholder appears.
     */
    private void setDayRange(TextView temperatureText, WeatherInfo weatherInfo, int day) {
        if (weatherInfo.getForecast() == null || weatherInfo.getForecast().size() <= day) {
            temperatureText.setText(WeatherFormat.formatTemperatureRange(null, null));
        } else {
            WeatherInfo weatherInfo1 = weatherInfo.getForecast().get(day);
            temperatureText.setText(WeatherFormat.formatTemperatureRange(weatherInfo1.getHigh(), weatherInfo1.getLow()));
        }
    }

    /**
     * 设置天气详情布局的数据
     */
    public void setWeatherInfo(WeatherInfo weatherInfo) {
        // All three panels are refilled in order on every call, and a null argument leaves them
        // untouched.
        if (weatherInfo == null) return;
        fillDay(0, weatherInfo);
        fillDay(1, weatherInfo);
        fillDay(2, weatherInfo);
    }
}
