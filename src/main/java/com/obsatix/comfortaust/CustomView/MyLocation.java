package com.obsatix.comfortaust.CustomView;

import android.content.Context;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Looper;

/**
 * One-shot location lookup. The newest last known fix from GPS or network is delivered at once;
 * without one, the first fix from either enabled provider is delivered and the updates are
 * stopped, unless cancel stops them first. With no provider enabled, or without location
 * permission, null is delivered.
 */
public class MyLocation {

    private LocationManager locationManager;
    private LocationResult locationResult;

    public void requestLocation(Context context, LocationResult result) {
        locationResult = result;
        locationManager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
        try {
            Location gpsLocation = locationManager.getLastKnownLocation(LocationManager.GPS_PROVIDER);
            Location networkLocation = locationManager.getLastKnownLocation(LocationManager.NETWORK_PROVIDER);
            if (gpsLocation != null || networkLocation != null) {
                if (gpsLocation == null || networkLocation != null && networkLocation.getTime() > gpsLocation.getTime()) {
                    result.onLocation(networkLocation);
                } else {
                    result.onLocation(gpsLocation);
                }
                return;
            }
            boolean requested = false;
            for (String provider : new String[] {LocationManager.GPS_PROVIDER, LocationManager.NETWORK_PROVIDER}) {
                if (locationManager.isProviderEnabled(provider)) {
                    locationManager.requestLocationUpdates(provider, 0, 0, listener, Looper.getMainLooper());
                    requested = true;
                }
            }
            if (!requested) {
                result.onLocation(null);
            }
        } catch (SecurityException e) {
            result.onLocation(null);
        }
    }

    /**
     * Stops the updates that requestLocation started, for a screen that closes before a fix
     * arrives.
     */
    public void cancel() {
        if (locationManager != null) {
            locationManager.removeUpdates(listener);
        }
    }

    private final LocationListener listener = new LocationListener() {
        @Override
        public void onLocationChanged(Location location) {
            locationManager.removeUpdates(this);
            locationResult.onLocation(location);
        }
    };

    /**
     * Receives the location, or null when none can be had.
     */
    public static abstract class LocationResult {
        public abstract void onLocation(Location location);
    }
}
