package com.lorvidor.calendar.util;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.location.Address;
import android.location.Location;
import android.location.LocationManager;
import android.os.Looper;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import app.device.SdkInit;

@RunWith(RobolectricTestRunner.class)
public class LocationHelperTest {
    private Application app;
    private final List<String> results = new ArrayList<>();

    @Before
    public void start() {
        app = RuntimeEnvironment.getApplication();
        SdkInit.init(app, true);
    }

    private LocationHelper.LocationCallback callback(String who) {
        return new LocationHelper.LocationCallback() {
            @Override
            protected void onSuccess(Address address) {
                results.add(who + ":" + address.getLocality());
            }

            @Override
            protected void onError(String error) {
                results.add(who + ":error " + error);
            }

            @Override
            protected void onPermissionsRequired(String[] permissions) {
                results.add(who + ":ask " + permissions[0]);
            }
        };
    }

    @Test
    public void deniedAsksThenGrantedLocatesEveryWaitingCaller() {
        LocationHelper.locate(callback("a"));
        assertEquals(Collections.singletonList("a:ask " + Manifest.permission.ACCESS_FINE_LOCATION), results);
        results.clear();
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION);
        LocationManager manager = app.getSystemService(LocationManager.class);
        LocationHelper.locate(callback("card"));
        LocationHelper.locate(callback("pager"));
        assertTrue(results.isEmpty());
        // positions keep coming; none can be named here (no geocoder data), so the helper gives up after its retries
        for (int i = 0; i < 5 && results.isEmpty(); i++) {
            for (String provider : manager.getAllProviders()) {
                Location location = new Location(provider);
                location.setLatitude(30.27 + i);
                location.setLongitude(120.15);
                location.setTime(System.currentTimeMillis());
                shadowOf(manager).simulateLocation(location);
            }
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(4));
        }
        assertEquals(Arrays.asList("card:error 定位失败", "pager:error 定位失败"), results);
    }
}
