// Stand-in for Google Play services' location update callback
// (com.google.android.gms.location.LocationCallback).
package com.google.android.gms.location;

public abstract class LocationCallback {

    /** Called with each fix, or with null when a request ends without one. */
    public void onLocationResult(LocationResult locationResult) {
    }
}
