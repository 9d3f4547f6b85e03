package com.lorvidor.calendar.util;

import com.lorvidor.calendar.R;
import com.lorvidor.calendar.model.WeatherInfo;

import java.util.Calendar;

/**
 * Display helpers for weather: the icon and background of a weather type, the temperature range
 * text, the air-quality label and its colour, and the tip of the day.
 */
public class WeatherFormat {
    private static final String[] TIPS = {"出门记得看看天气", "天气多变，注意增减衣物", "多喝水，保持好心情"};

    /** 0 sunny, 1 cloudy, 2 overcast, 3 rain, 4 snow, 5 fog, haze or dust. */
    private static int kind(String type) {
        if (type == null) return 0;
        if (type.contains("雪")) return 4;
        if (type.contains("雨")) return 3;
        if (type.contains("雾") || type.contains("霾") || type.contains("沙") || type.contains("尘")) return 5;
        if (type.contains("多云")) return 1;
        if (type.contains("阴")) return 2;
        return 0;
    }

    public static int getWeatherIcon(String type) {
        int[] icons = {R.drawable.weather_icon_sunny, R.drawable.weather_icon_cloudy, R.drawable.weather_icon_overcast,
                R.drawable.weather_icon_rain, R.drawable.weather_icon_snow, R.drawable.weather_icon_fog};
        return icons[kind(type)];
    }

    public static int getWeatherBackground(String type) {
        int[] colors = {R.color.weather_bg_sunny, R.color.weather_bg_cloudy, R.color.weather_bg_overcast,
                R.color.weather_bg_rain, R.color.weather_bg_snow, R.color.weather_bg_fog};
        return colors[kind(type)];
    }

    /** "高温 21.0℃" and "低温 3.0℃" give "3~21℃"; a missing value gives "--". */
    public static String formatTemperatureRange(String high, String low) {
        if (high == null || low == null) return "--";
        return degrees(low) + "~" + degrees(high) + "℃";
    }

    private static String degrees(String text) {
        return text.replaceAll("[^0-9.\\-]", "").replaceAll("\\.0$", "");
    }

    private static int level(WeatherInfo info) {
        double aqi;
        try {
            aqi = Double.parseDouble(info.getAqi());
        } catch (RuntimeException e) {
            return -1;
        }
        int[] limits = {50, 100, 150, 200, 300};
        for (int i = 0; i < limits.length; i++) {
            if (aqi <= limits[i]) return i;
        }
        return 5;
    }

    /** The air-quality label of the entry's AQI: 优, 良, 轻度污染 ... 严重污染. */
    public static String getAirQuality(WeatherInfo info) {
        String[] labels = {"优", "良", "轻度污染", "中度污染", "重度污染", "严重污染"};
        int level = level(info);
        return level < 0 ? "--" : labels[level];
    }

    public static int getAirQualityBackground(WeatherInfo info) {
        int[] colors = {R.color.weather_aqi_1, R.color.weather_aqi_2, R.color.weather_aqi_3,
                R.color.weather_aqi_4, R.color.weather_aqi_5, R.color.weather_aqi_6};
        int level = level(info);
        return level < 0 ? android.R.color.transparent : colors[level];
    }

    public static String getTip() {
        return TIPS[Calendar.getInstance().get(Calendar.DAY_OF_YEAR) % TIPS.length];
    }
}
