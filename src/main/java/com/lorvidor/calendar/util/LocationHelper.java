package com.lorvidor.calendar.util;

import android.Manifest;
import android.annotation.SuppressLint;
import android.content.Context;
import android.location.Address;
import android.location.Criteria;
import android.location.Geocoder;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;

import androidx.activity.result.ActivityResultCallback;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import app.device.DeviceInfo;
import app.device.SdkInit;

@SuppressLint("MissingPermission")
public class LocationHelper {

    private static LocationManager locationManager;

    public static Address reverseGeocode(double latitude, double longitude) {
        Geocoder geocoder = new Geocoder(SdkInit.appContext, Locale.getDefault());
        try {
            List<Address> addresses = geocoder.getFromLocation(latitude, longitude, 1);
            if (addresses != null && !addresses.isEmpty()) {
                return addresses.get(0);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    /** Every caller waiting for the running location; each gets the result. */
    private static final List<LocationCallback> callbacks = new ArrayList<>();
    private static boolean locating;
    private static int retryCount;
    private static LocationListener listener;

    public static void locate(LocationCallback cb) {
        if (cb == null) {
            return;
        }
        callbacks.add(cb);
        if (locating) {
            return;
        }

        if (locationManager == null) {
            locationManager = (LocationManager) SdkInit.appContext.getSystemService(Context.LOCATION_SERVICE);
        }
        if (locationManager == null) {
            done(null, "不支持定位");
            return;
        }

        String[] missing = getMissingPermissions();
        if (missing != null) {
            callbacks.remove(cb);
            cb.onPermissionsRequired(missing);
            return;
        }

        Criteria criteria = new Criteria();
        criteria.setAccuracy(Criteria.ACCURACY_COARSE);//低精度
        criteria.setAltitudeRequired(false);
        criteria.setBearingRequired(false);
        criteria.setCostAllowed(false);
        criteria.setPowerRequirement(Criteria.POWER_LOW); //低功耗

        String provider = locationManager.getBestProvider(criteria, true);
        if (provider == null) {
            //未开启定位
            done(null, "定位功能未打开，请检查");
            return;
        }
        locating = true;
        cb.onLocating();
        Location location = locationManager.getLastKnownLocation(provider);

        handleLocation(location, provider);
    }

    private static void done(Address address, String error) {
        List<LocationCallback> waiting = new ArrayList<>(callbacks);
        callbacks.clear();
        for (LocationCallback c : waiting) {
            if (address != null) c.onSuccess(address);
            else c.onError(error);
        }
    }

    private static void onLocationUpdate(String provider, Location location) {
        handleLocation(location, provider);
    }

    private static void handleLocation(Location location, String provider) {
        if (location != null) {
            Address address = reverseGeocode(location.getLatitude(), location.getLongitude());
            if (address != null) {
                locating = false;
                retryCount = 0;
                stopUpdates();
                done(address, null);
                return;
            }
        }
        if (retryCount >= 3) {
            locating = false;
            retryCount = 0;
            stopUpdates();
            done(null, "定位失败");
            return;
        }
        retryCount++;
        stopUpdates();
        listener = location1 -> onLocationUpdate(provider, location1);
        locationManager.requestLocationUpdates(provider, 3000L, 1.0F, listener);
    }

    private static void stopUpdates() {
        if (listener != null) {
            locationManager.removeUpdates(listener);
            listener = null;
        }
    }

    public void requestPermissions(String[] permissions, ActivityResultCallback<Map<String, Boolean>> callback) {
    }

    public static class LocationCallback {
        protected void onSuccess(Address location) {
            throw null;
        }

        protected void onLocating() {

        }

        protected void onError(String error) {

        }

        protected void onPermissionsRequired(String[] permissions) {

        }
    }

    public static String[] getMissingPermissions() {
        List<String> permissions = new ArrayList<>();
        if (!DeviceInfo.hasPermission(Manifest.permission.ACCESS_FINE_LOCATION)) {
            permissions.add(Manifest.permission.ACCESS_FINE_LOCATION);
        }
        if (permissions.isEmpty()) {
            return null;
        }
        String[] missing = new String[permissions.size()];
        permissions.toArray(missing);
        return missing;
    }
}
