package com.lorvidor.calendar.util;

import com.lorvidor.calendar.model.City;
import com.lorvidor.calendar.model.WeatherInfo;

public class CityWeather {
    private City city;
    private WeatherInfo weather;
    public City getCity() {
        return city;
    }

    public WeatherInfo getWeather() {
        return weather;
    }

    public void setCity(City city) {
        this.city = city;
    }

    public void setWeather(WeatherInfo weather) {
        this.weather = weather;
    }

}
