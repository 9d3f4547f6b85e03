package com.baidu.location;

import android.content.Context;
import android.location.Address;
import android.location.Geocoder;
import android.location.Location;
import android.location.LocationManager;
import android.os.Handler;
import android.os.Looper;

import java.util.List;

/**
 * Stand-in for the Baidu location SDK's client (a service that can't be had): while started, every scan span
 * it reports the device's last known network or GPS position, named by the platform Geocoder, as a
 * network result with its city; without a position or a city it reports TypeNone.
 */
public class LocationClient {
    private final Context context;
    private final LocationClientOption option;
    private final Handler handler = new Handler(Looper.getMainLooper());
    private BDLocationListener listener;
    private boolean started;

    public LocationClient(Context context, LocationClientOption option) {
        this.context = context.getApplicationContext();
        this.option = option;
    }

    public static void setAgreePrivacy(boolean agree) {
    }

    public void registerLocationListener(BDLocationListener listener) {
        this.listener = listener;
    }

    public boolean isStarted() {
        return started;
    }

    public void start() {
        if (started) return;
        started = true;
        handler.post(tick);
    }

    public void stop() {
        started = false;
        handler.removeCallbacks(tick);
    }

    private final Runnable tick = new Runnable() {
        @Override
        public void run() {
            if (!started) return;
            BDLocation result = locate();
            if (listener != null) listener.onReceiveLocation(result);
            if (started) handler.postDelayed(this, option.scanSpan);
        }
    };

    @SuppressWarnings("MissingPermission")
    private BDLocation locate() {
        try {
            LocationManager manager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
            for (String provider : new String[]{LocationManager.NETWORK_PROVIDER, LocationManager.GPS_PROVIDER}) {
                Location location = manager.getLastKnownLocation(provider);
                if (location == null) continue;
                List<Address> list = new Geocoder(context).getFromLocation(location.getLatitude(), location.getLongitude(), 1);
                if (list != null && !list.isEmpty() && list.get(0).getLocality() != null) {
                    return new BDLocation(BDLocation.TypeNetWorkLocation, list.get(0).getLocality());
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return new BDLocation(BDLocation.TypeNone, null);
    }
}
