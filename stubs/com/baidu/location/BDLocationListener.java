package com.baidu.location;

/** Stand-in for the Baidu location SDK: receives each result of a LocationClient. */
public interface BDLocationListener {
    void onReceiveLocation(BDLocation location);
}
