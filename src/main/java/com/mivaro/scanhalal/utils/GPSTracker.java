/*
 * The constructor registers this object for updates from each enabled provider, then fills the
 * cache through getLocation. onLocationChanged overwrites the cached location with every fix.
 * getLatitude and getLongitude read the cache only.
 */
package com.mivaro.scanhalal.utils;

import android.Manifest;
import android.content.Context;
import android.content.pm.PackageManager;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Bundle;
import android.os.Looper;
import android.support.v4.content.ContextCompat;

import timber.log.Timber;

/**
 * The device's location from the LocationManager: the GPS fix if there is one, else the network
 * one. Updates are requested (on the main looper) when the location permission is granted.
 */
public class GPSTracker implements LocationListener {

    /**
     * Updates come at most every 60 * 1000 = 60000 ms and only after a move of at least 10 metres.
     */
    private static final long MIN_TIME_BW_UPDATES = 60 * 1000;
    private static final float MIN_DISTANCE_CHANGE_FOR_UPDATES = 10;
    /**
     * The array's order gives GPS priority over network in getLocation.
     */
    private static final String[] kProviders = { LocationManager.GPS_PROVIDER, LocationManager.NETWORK_PROVIDER };

    private final LocationManager locationManager;
    private Location location;

    public GPSTracker(Context context) {
        locationManager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
        // Either the fine or the coarse location permission is enough to try registering.
        if (ContextCompat.checkSelfPermission(context, Manifest.permission.ACCESS_FINE_LOCATION) == PackageManager.PERMISSION_GRANTED
                || ContextCompat.checkSelfPermission(context, Manifest.permission.ACCESS_COARSE_LOCATION) == PackageManager.PERMISSION_GRANTED) {
            try {
                for (String provider : kProviders) {
                    if (locationManager.isProviderEnabled(provider)) {
                        // Callbacks run on the main looper, so the constructor works even on a
                        // thread without a looper.
                        locationManager.requestLocationUpdates(provider, MIN_TIME_BW_UPDATES,
                                MIN_DISTANCE_CHANGE_FOR_UPDATES, this, Looper.getMainLooper());
                    }
                }
            } catch (SecurityException e) {
                Timber.e(e, "requestLocationUpdates");
            }
        }
        // Seeding the cache here means a last known fix can be read before the first update
        // arrives.
        getLocation();
    }

    /**
     * The last location reported, else the last known one of the GPS or network provider; null
     * when there is none or the permission is missing.
     */
    public Location getLocation() {
        // Once a location is cached, it is returned as is and the last known fixes are not read
        // again.
        if (location == null) {
            try {
                for (String provider : kProviders) {
                    // The loop stops at the first provider with a fix; when both have none,
                    // location stays null.
                    location = locationManager.getLastKnownLocation(provider);
                    if (location != null) {
                        break;
                    }
                }
            } catch (SecurityException e) {
                Timber.e(e, "getLastKnownLocation");
            }
        }
        return location;
    }

    public double getLatitude() {
        // Before any fix this returns 0, so a position of (0, 0) means the location is unknown.
        return location != null ? location.getLatitude() : 0;
    }

    public double getLongitude() {
        return location != null ? location.getLongitude() : 0;
    }

    @Override
    public void onLocationChanged(Location newLocation) {
        location = newLocation;
    }

    @Override
    public void onStatusChanged(String provider, int status, Bundle extras) {
    }

    @Override
    public void onProviderEnabled(String provider) {
    }

    /**
     * Disabling a provider does not clear the cached location.
     */
    @Override
    public void onProviderDisabled(String provider) {
    }
}
