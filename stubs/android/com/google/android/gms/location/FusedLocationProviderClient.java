// Stand-in for Google Play services' fused location client
// (com.google.android.gms.location.FusedLocationProviderClient). The served client needs the
// Google Play services app; this one reads the device's LocationManager instead.
package com.google.android.gms.location;

import android.content.Context;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;

import java.util.Collections;

public class FusedLocationProviderClient {

    /** A request that has had no fix for this long ends with a null result. */
    static final long REQUEST_TIMEOUT_MILLIS = 30 * 1000;

    private final LocationManager locationManager;

    FusedLocationProviderClient(Context context) {
        locationManager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
    }

    /** The newest last known fix over the enabled providers, or null when there is none. */
    public Task<Location> getLastLocation() {
        try {
            Location newest = null;
            for (String provider : locationManager.getProviders(true)) {
                Location location = locationManager.getLastKnownLocation(provider);
                if (location != null && (newest == null || location.getTime() > newest.getTime())) {
                    newest = location;
                }
            }
            return Tasks.forResult(newest);
        } catch (SecurityException e) {
            return Tasks.forException(e);
        }
    }

    /**
     * Listens to the GPS or network provider (GPS first for high accuracy) and hands each fix to
     * the callback on the given looper, until the request's number of updates is reached.
     */
    public Task<Void> requestLocationUpdates(LocationRequest request, LocationCallback callback, Looper looper) {
        boolean gpsFirst = request.getPriority() == LocationRequest.PRIORITY_HIGH_ACCURACY;
        String provider = enabledProvider(gpsFirst ? LocationManager.GPS_PROVIDER : LocationManager.NETWORK_PROVIDER,
                gpsFirst ? LocationManager.NETWORK_PROVIDER : LocationManager.GPS_PROVIDER);
        Handler handler = new Handler(looper);
        Listener listener = new Listener(request.getNumUpdates(), callback, handler);
        try {
            if (provider != null) {
                locationManager.requestLocationUpdates(provider, 0L, 0f, listener, looper);
            }
        } catch (SecurityException e) {
            return Tasks.forException(e);
        }
        handler.postDelayed(listener::timeOut, provider == null ? 0L : REQUEST_TIMEOUT_MILLIS);
        return Tasks.forResult(null);
    }

    private String enabledProvider(String first, String second) {
        if (locationManager.isProviderEnabled(first)) {
            return first;
        }
        return locationManager.isProviderEnabled(second) ? second : null;
    }

    /** One request: counts the fixes handed on and ends it after the last or on time-out. */
    private class Listener implements LocationListener {
        private final LocationCallback callback;
        private final Handler handler;
        private int updatesLeft;
        private boolean gotFix;

        Listener(int numUpdates, LocationCallback callback, Handler handler) {
            this.updatesLeft = numUpdates;
            this.callback = callback;
            this.handler = handler;
        }

        @Override
        public void onLocationChanged(Location location) {
            if (updatesLeft <= 0) {
                return;
            }
            gotFix = true;
            if (--updatesLeft == 0) {
                end();
            }
            callback.onLocationResult(new LocationResult(Collections.singletonList(location)));
        }

        void timeOut() {
            if (!gotFix && updatesLeft > 0) {
                updatesLeft = 0;
                end();
                callback.onLocationResult(null);
            }
        }

        private void end() {
            locationManager.removeUpdates(this);
            handler.removeCallbacksAndMessages(null);
        }

        @Override
        public void onStatusChanged(String provider, int status, Bundle extras) {
        }

        @Override
        public void onProviderEnabled(String provider) {
        }

        @Override
        public void onProviderDisabled(String provider) {
        }
    }
}
