/*
 * Shows wind, a wind-direction graphic, PM10, PM2.5, humidity and sunrise and sunset times for one
 * city, together with a sun-arc view positioned from the current hour. When the style contains
 * autoGetWeather, setStyle picks the city from the shared "g_curcity" value or, failing that and
 * with location permission granted, from a location lookup. Later "g_curcity" page events switch
 * the city. Each city change runs getWeatherInfo, which stores the parsed result in weatherInfo
 * and hands it to setWeatherInfo.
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
import com.lorvidor.calendar.ui.ParabolaView;
import com.lorvidor.calendar.ui.WindDirectionView;
import com.lorvidor.calendar.util.LocationHelper;
import com.lorvidor.calendar.util.WeatherService;
import com.lorvidor.storelib.base.BasePageView;

import app.device.LowerCaseJson;

import java.text.SimpleDateFormat;
import java.util.Date;

import app.action.ActionRouter;

import org.json.JSONException;

public class WeatherDetailPage extends BasePageView {
    /**
     * Static and shared by every instance; each call to open overwrites it.
     */
    public static String pageKey;

    public static void open(String key) {
        WeatherDetailPage.pageKey = key;
        registerPageFactory(key, WeatherDetailPage::new);
    }

    public WeatherDetailPage(Context context) {
        super(context);
    }

    /**
     * 风向、风力
     */
    TextView windText, windLevelText;
    /**
     * 风向控件
     */
    WindDirectionView windDirectionView;
    /**
     * PM2.5, PM10, 湿度
     */
    TextView pm10Text, pm25Text, humidityText;
    /**
     * 日出
     */
    TextView sunriseText;
    /**
     * 日落
     */
    TextView sunsetText;
    /**
     * 抛物线布局
     */
    ParabolaView parabolaView;
    /**
     * 天气信息对象
     */
    private WeatherInfo weatherInfo;
    /**
     * 城市名
     */
    private String cityName;
    /**
     * 是否自动获取天气
     */
    private boolean autoGetWeather;
    /**
     * Created in init and used only to store the located city name.
     */
    private com.lorvidor.calendar.util.CityStore cityCache;

    @Override
    protected void init() {
        cityCache = new com.lorvidor.calendar.util.CityStore();
        inflateLayout(R.layout.view_weather_detail);
        findView();
    }

    @Override
    public void onPageEvent(String key, Object value) {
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
                        // A trailing "市" is stripped, so a locality of "杭州市" becomes "杭州". The
                        // cleaned name is then broadcast under "g_curcity" for other pages, saved
                        // in cityCache, and used for this page's own fetch.
                        if (address.getLocality() == null) return;
                        cityName = address.getLocality();
                        if (cityName != null && cityName.endsWith("市")) {
                            // Only the trailing 市 is removed.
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
     * The fetch and parse run in doInBackground and the views are updated in onPostExecute. If
     * parsing fails, weatherInfo is cleared, so the last result is not shown again.
     */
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
                // cityName is read when the background step runs, so it uses the latest value
                // assigned before that point.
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
        windText = (TextView) contentView.findViewById(R.id.wind_text);
        windLevelText = (TextView) contentView.findViewById(R.id.wind_level_text);
        windDirectionView = (WindDirectionView) contentView.findViewById(R.id.wind_direction_view);
        pm10Text = (TextView) contentView.findViewById(R.id.pm10_text);
        pm25Text = (TextView) contentView.findViewById(R.id.pm25_text);
        humidityText = (TextView) contentView.findViewById(R.id.humidity_text);
        sunriseText = (TextView) contentView.findViewById(R.id.sunrise_text);
        sunsetText = (TextView) contentView.findViewById(R.id.sunset_text);
        parabolaView = (ParabolaView) contentView.findViewById(R.id.parabola_view);
    }

    /**
     * 设置天气详情布局的数据
     */
    public void setWeatherInfo(WeatherInfo weatherInfo) {
        // A null argument leaves every view as it was.
        if (weatherInfo == null) return;
        windText.setText(weatherInfo.getFx());//东南风
        windLevelText.setText(weatherInfo.getFl());

        // The same wind-direction text shown above also drives the direction graphic.
        windDirectionView.setDirection(weatherInfo.getFx());

        pm10Text.setText("PM10  " + weatherInfo.getPm10());
        pm25Text.setText("PM2.5  " + weatherInfo.getPm25());
        humidityText.setText("湿度  " + weatherInfo.getShidu());

        sunriseText.setText("日出: " + weatherInfo.getSunrise());
        sunsetText.setText("日落: " + weatherInfo.getSunset());

        // 取日出和日落的小时数
        int sunrise = parseHourOfTime(weatherInfo.getSunrise());
        // An unparseable time gives -1, which is passed to parabolaView unchanged.
        int sunset = parseHourOfTime(weatherInfo.getSunset());

        // 获取当前小时
        SimpleDateFormat df = new SimpleDateFormat("HH");
        // The "HH" pattern yields the local hour from 0 to 23. For example, sunrise "06:15",
        // sunset "18:40" and a current time of 14:20 give setProgress(6, 18, 14).
        String dateStr = df.format(new Date());
        int dateTime = Integer.parseInt(dateStr);
        // 根据上面得来的日出日落时间和当前时间，设置给抛物线布局
        parabolaView.setProgress(sunrise, sunset, dateTime);
    }

    /**
     * "06:15" gives 6, and a non-numeric hour part gives -1. A null string or one without ':'
     * also gives -1.
     */
    private int parseHourOfTime(String timeStr) {
        try {
            // substring throws if indexOf returns -1 or timeStr is null, and the catch below turns
            // that into -1.
            String timeStr1 = timeStr.substring(0, timeStr.indexOf(":"));
            return Integer.parseInt(timeStr1);
        } catch (Exception e) {
            return -1;
        }
    }
}
