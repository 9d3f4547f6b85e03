package com.baidu.location;

/** Stand-in for the Baidu location SDK's options; the stand-in client uses only the scan span. */
public class LocationClientOption {
    public enum LocationMode { Hight_Accuracy, Battery_Saving, Device_Sensors }

    int scanSpan = 1000;

    public void setOpenGps(boolean open) {
    }

    public void setLocationMode(LocationMode mode) {
    }

    public void setCoorType(String type) {
    }

    public void setScanSpan(int millis) {
        scanSpan = millis;
    }

    public void setProdName(String name) {
    }

    public void setIsNeedAddress(boolean need) {
    }
}
