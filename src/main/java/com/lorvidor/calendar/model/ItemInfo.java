/*
 * Groups a City, its WeatherInfo and an added flag in public fields.
 */
package com.lorvidor.calendar.model;

public class ItemInfo {

    public City city;

    public boolean isAdded;

    public WeatherInfo weatherInfo;

}
