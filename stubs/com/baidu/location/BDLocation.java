package com.baidu.location;

/** Stand-in for the Baidu location SDK (a service that can't be had): one located result, called members only. */
public class BDLocation {
    public static final int TypeNone = 0;
    public static final int TypeNetWorkLocation = 161;

    private final int locType;
    private final String city;

    BDLocation(int locType, String city) {
        this.locType = locType;
        this.city = city;
    }

    public int getLocType() {
        return locType;
    }

    public String getCity() {
        return city;
    }
}
