/*
 * Takes one location reading and hands it to a gesture callback as onMove(latitude, longitude), or
 * signals onRelease when no reading is possible. Delivering a reading unregisters the listener, so
 * updates stop after the first fix.
 */
package ad.interaction;

import android.Manifest;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;

import sensor.gesture.GestureListener;

public final class LocationFinder implements LocationListener {

    public final GestureListener callback;
    public final LocationManager locationManager;
    public LocationFinder(TouchListener callback, LocationManager locationManager) {
        this.callback = callback;
        this.locationManager = locationManager;
    }

    @Override
    public void onLocationChanged(Location location) {
        float longitude = (float) location.getLongitude();
        float latitude = (float) location.getLatitude();
        callback.onMove(latitude, longitude);
        locationManager.removeUpdates(this);
    }

    @Override
    public void onProviderDisabled(String provider) {
        callback.onRelease();
        locationManager.removeUpdates(this);
    }

    @Override
    public void onProviderEnabled(String provider) {
        if (app.device.DeviceInfo.hasPermission(Manifest.permission.ACCESS_FINE_LOCATION)
                && app.device.DeviceInfo.hasPermission(Manifest.permission.ACCESS_COARSE_LOCATION)) {
            Location location = locationManager.getLastKnownLocation(provider);
            // With no cached fix the listener stays registered and waits for onLocationChanged.
            if (location == null) return;
            callback.onMove((float) location.getLatitude(), (float) location.getLongitude());
            locationManager.removeUpdates(this);
        } else {
            // Without both location permissions it reports release but stays registered.
            callback.onRelease();
        }
    }
}
