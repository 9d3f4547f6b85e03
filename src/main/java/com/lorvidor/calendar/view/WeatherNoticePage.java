/*
 * Shows two text fields, a notice and a cold-risk line, from the parsed weather for one city. The
 * city is chosen in setStyle from the shared "g_curcity" value or, with fine-location permission,
 * from a location lookup whose cleaned name is broadcast and cached. Later "g_curcity" events
 * refetch when the style contains autoGetWeather. getWeatherInfo parses in the background and
 * passes the stored result to setWeatherInfo.
 */
package com.lorvidor.calendar.view;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.pm.PackageManager;
import android.location.Address;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.lorvidor.calendar.R;
import com.lorvidor.calendar.model.WeatherInfo;
import com.lorvidor.calendar.util.LocationHelper;
import com.lorvidor.calendar.util.WeatherService;
import com.lorvidor.storelib.base.BasePageView;

import app.device.LowerCaseJson;

import app.action.ActionRouter;

import org.json.JSONException;

public class WeatherNoticePage extends BasePageView {
    public static String pageKey;

    public static void open(String key) {
        pageKey = key;
        registerPageFactory(key, WeatherNoticePage::new);
    }

    public WeatherNoticePage(Context context) {
        super(context);
    }

    /**
     * 温馨提示
     */
    private TextView noticeText;
    /**
     * 感冒指数
     */
    private TextView ganmaoText;
    /**
     * 城市名
     */
    private String cityName;
    /**
     * 是否自动获取天气
     */
    private boolean autoGetWeather;
    /**
     * Created in init and used to save the located city name.
     */
    private com.lorvidor.calendar.util.CityStore cityCache;
    /**
     * 天气信息对象
     */
    private WeatherInfo weatherInfo;

    @Override
    protected void init() {
        cityCache = new com.lorvidor.calendar.util.CityStore();
        inflateLayout(R.layout.view_weather_notice);
        findView();
    }

    @Override
    public void onPageCreated() {
        super.onPageCreated();
        if (null != cityCache) {
            cityCache.close();
        }
    }

    @Override
    public void onPageEvent(String key, Object value) {
        // Events do nothing unless autoGetWeather was set by setStyle. Only String values under
        // "g_curcity" count.
        if (!autoGetWeather) return;
        if (key.equalsIgnoreCase("g_curcity")) {
            if (value instanceof String) {
                cityName = (String) value;
                getWeatherInfo();
            }
        }
    }

    @Override
    protected void setStyle(LowerCaseJson json) {
        // Presence of the autoGetWeather key enables fetching. A stored String city is used first,
        // and location is tried only when permission is already granted.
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
                        if (address.getLocality() == null) return;
                        cityName = address.getLocality();
                        // Only a trailing "市" is stripped, so "杭州市" becomes "杭州".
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

    private void getWeatherInfo() {
        final Activity activity = (Activity) mainPage.getContext();
        ActionRouter.runTask(activity, new ActionRouter.TaskCallback() {
            @Override
            public void onPostExecute() {
                if (weatherInfo != null) {
                    setWeatherInfo(weatherInfo);
                }
            }

            @Override
            public void doInBackground() {
                // cityName is read when the background step runs.
                String s = WeatherService.getInstance().getWeatherSync(cityName);
                try {
                    weatherInfo = WeatherInfo.getWeatherInfoByJSONString(s);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        });
    }

    /**
     * 实例化控件
     */
    private void findView() {
        noticeText = (TextView) contentView.findViewById(R.id.notice_text);
        ganmaoText = (TextView) contentView.findViewById(R.id.ganmao_text);
    }

    /**
     * 设置数据
     */
    public void setWeatherInfo(WeatherInfo weatherInfo) {
        // A null argument leaves both texts unchanged.
        if (weatherInfo == null) return;
        noticeText.setText(weatherInfo.getNotice());
        ganmaoText.setText(weatherInfo.getGanmao());
    }
}
