/*
 * Turns the device's coarse position into a postal Address and hands it to listeners.
 * startLocating queues a listener and, if no lookup is running, checks for a location service, the
 * coarse-location permission and an enabled provider, then tries the last known fix;
 * handleLocation reverse-geocodes it and, on failure, registers for updates and retries. When a
 * lookup ends, done passes the same address or error to every queued listener and clears the
 * queue. All state is static, so one lookup is shared by all callers.
 */
package app.device;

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

@SuppressLint("MissingPermission")
public class LocationHelper {

    private static LocationManager locationManager;
    private static boolean locating;

    /** Every listener waiting for the running locate (the weather cards of one page); each gets its result. */
    private static final List<LocationListener2> listeners = new ArrayList<>();

    /**
     * Returns the first geocoder match, or null when there is none or the geocoder throws.
     */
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

    public static void startLocating(LocationListener2 listener) {
        if (listener == null) {
            return;
        }
        // Queued before the locating check so a caller arriving mid-lookup still receives that
        // lookup's result.
        listeners.add(listener);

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
        String[] missingPermissions = getMissingPermissions();
        // The caller is removed before it is notified, so it does not also receive a later result.
        if (missingPermissions != null) {
            listeners.remove(listener);
            listener.onPermissionsMissing(missingPermissions);
            return;
        }
        Criteria criteria = new Criteria();
        criteria.setAccuracy(Criteria.ACCURACY_COARSE);
        criteria.setAltitudeRequired(false);
        criteria.setBearingRequired(false);
        criteria.setCostAllowed(false);
        criteria.setPowerRequirement(Criteria.POWER_LOW);

        // With enabledOnly true only providers that are switched on are considered, so null means
        // none is on.
        String locationProvider = locationManager.getBestProvider(criteria, true);
        if (locationProvider == null) {
            done(null, "定位功能未打开，请检查");
            return;
        }
        // Set before handleLocation, which may finish synchronously and clear it again.
        locating = true;
        listener.onLocating();
        // The cached fix may be null; handleLocation then falls back to live updates.
        Location location = locationManager.getLastKnownLocation(locationProvider);
        handleLocation(location, locationProvider);
    }

    private static void done(Address address, String error) {
        // Copies and clears first, so a listener that calls startLocating from its callback joins
        // a fresh queue instead of this loop.
        List<LocationListener2> waiting = new ArrayList<>(listeners);
        listeners.clear();
        for (LocationListener2 l : waiting) {
            if (address != null) l.onAddress(address);
            else l.onError(error);
        }
    }

    private static void onLocationChanged(String locationProvider, Location location) {
        handleLocation(location, locationProvider);
    }

    /**
     * Counts failed attempts of the current lookup; reset whenever a lookup ends.
     */
    private static int retryCount;

    private static LocationListener updateListener;

    private static void stopUpdates() {
        if (updateListener != null) {
            locationManager.removeUpdates(updateListener);
            updateListener = null;
        }
    }

    /**
     * The first failure plus three retries makes four failed attempts before onError. The first failed
     * attempt registers one update listener with a 3000 ms minimum interval and a 1 m minimum
     * distance; it is removed when locating ends.
     */
    private static void handleLocation(Location location, String locationProvider) {
        // A fix that cannot be geocoded counts as a failure just like a missing fix.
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

        // Registered only once per lookup; later fixes arrive through the same listener and
        // re-enter this method with the provider captured at registration.
        if (updateListener == null) {
            updateListener = loc -> onLocationChanged(locationProvider, loc);
            locationManager.requestLocationUpdates(locationProvider, 3000L, 1.0F, updateListener);
        }
    }

    public void requestPermissions(String[] missingPermissions, ActivityResultCallback<Map<String, Boolean>> resultCallback) {
    }

    /**
     * Callback base class with empty defaults, so callers override only the events they need;
     * onLocating reaches only the caller that starts a lookup, not callers who join one in
     * progress.
     */
    public static class LocationListener2 {
        protected void onLocating() {
        }

        protected void onAddress(Address addr) {
        }

        protected void onError(String msg) {

        }

        protected void onPermissionsMissing(String[] missingPermissions) {

        }
    }

    /**
     * Returns null rather than an empty array when nothing is missing; startLocating relies on
     * that null check.
     */
    public static String[] getMissingPermissions() {
        List<String> missingPermissions = new ArrayList<>();
        if (!DeviceInfo.hasPermission(Manifest.permission.ACCESS_COARSE_LOCATION)) {
            missingPermissions.add(Manifest.permission.ACCESS_COARSE_LOCATION);
        }
        if (missingPermissions.isEmpty()) {
            return null;
        }
        String[] result = new String[missingPermissions.size()];
        missingPermissions.toArray(result);
        return result;
    }
}
