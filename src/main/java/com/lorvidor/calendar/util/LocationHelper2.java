/*
 * Wraps the location SDK client to find the device's city once and report it through
 * LocationCallback. The constructor builds a client that scans every second and registers the
 * listener. start() begins scanning and signals onLocating. The listener then either delivers the
 * city or, after repeated unusable fixes, reports failure, and it stops the client in both cases.
 */
package com.lorvidor.calendar.util;

import android.content.Context;
import android.text.TextUtils;

import com.baidu.location.BDLocation;
import com.baidu.location.BDLocationListener;
import com.baidu.location.LocationClient;
import com.baidu.location.LocationClientOption;

public class LocationHelper2 {

    private LocationClient client = null;

    /**
     * Counts consecutive unusable fixes since the last start or stop; both of those reset it to
     * zero.
     */
    private int retryCount;

    private LocationCallback callback;

    public LocationHelper2(Context context,LocationCallback callback) {
        this.callback = callback;
        // Any exception here leaves client null, after which start, stop and isRunning do nothing
        // and the callback never fires.
        try {
            LocationClient.setAgreePrivacy(true);
            client = new LocationClient(context, createOption(context));
            client.registerLocationListener(listener);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private LocationClientOption createOption(Context context) {
        LocationClientOption option = new LocationClientOption();
        option.setOpenGps(true);
        option.setLocationMode(LocationClientOption.LocationMode.Hight_Accuracy);
        option.setCoorType("gcj02");
        // A 1000 ms scan span makes the client deliver a fix about every second until it is
        // stopped, which is what drives retryCount.
        option.setScanSpan(1000);
        option.setProdName(context.getPackageName());
        option.setIsNeedAddress(true);
        return option;
    }

    public boolean isRunning() {
        if (null != client) {
            return client.isStarted();
        }
        return false;
    }

    public void start() {
        if (null != client) {
            client.start();
            callback.onLocating();
            retryCount = 0;
        }
    }

    public void stop() {
        if (null != client) {
            client.stop();
            retryCount = 0;
        }
    }

    BDLocationListener listener = new BDLocationListener() {
        @Override
        public void onReceiveLocation(BDLocation bdLocation) {
            // Only network-based fixes with a non-empty city are accepted; a GPS fix counts as
            // unusable even if it carries an address.
            if (null != bdLocation &&bdLocation.getLocType()==BDLocation.TypeNetWorkLocation && !TextUtils.isEmpty(bdLocation.getCity())) {
                // Removes every occurrence of one fixed character from the city name before
                // reporting it.
                String city = bdLocation.getCity().replace("市","");
                callback.onCityReceived(city);
                stop();
            } else {
                // give up after five unusable results
                retryCount++;
                if (retryCount >= 5) {
                    callback.onLocateFailed();
                    stop();
                }
            }
        }
    };

    public interface LocationCallback {
        void onCityReceived(String city);

        void onLocateFailed();

        void onLocating();
    }
}
