package com.lorvidor.calendar.util;

/**
 * Backgrounds of the weather pager's styles: "i" colours the whole page by the weather, "p1" and
 * "p2" show a picture of the weather.
 */
public class Logger {
    public static int getStyleIBackground(String type) {
        return WeatherFormat.getWeatherBackground(type);
    }

    public static int getStyleP1Background(String type) {
        return WeatherFormat.getWeatherIcon(type);
    }

    public static int getStyleP2Background(String type) {
        return WeatherFormat.getWeatherIcon(type);
    }
}
