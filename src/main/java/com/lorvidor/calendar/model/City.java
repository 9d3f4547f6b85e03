package com.lorvidor.calendar.model;

import android.text.TextUtils;

/**
 * A city: a row of the city list (name, province, city, weather postID) or a saved city (with its
 * located flag and last weather JSON). Two cities are the same when their postIDs are.
 */
public class City {
    private String name;
    private String postID;
    private String province;
    private String city;
    private boolean isLocation;
    private String weatherInfoStr;

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getPostID() {
        return postID;
    }

    public void setPostID(String postID) {
        this.postID = postID;
    }

    public String getProvince() {
        return province;
    }

    public String getCity() {
        return city;
    }

    public boolean getIsLocation() {
        return isLocation;
    }

    public String getWeatherInfoStr() {
        return weatherInfoStr;
    }

    /** Filled by util/CityCursorParser from a row; absent columns give null and false. */
    public void setFromRow(String province, String city, boolean isLocation, String weatherInfoStr) {
        this.province = province;
        this.city = city;
        this.isLocation = isLocation;
        this.weatherInfoStr = weatherInfoStr;
    }

    @Override
    public boolean equals(Object o) {
        return o instanceof City && TextUtils.equals(postID, ((City) o).postID);
    }

    @Override
    public int hashCode() {
        return postID == null ? 0 : postID.hashCode();
    }
}
