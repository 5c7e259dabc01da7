/*
 * Two tap callbacks: one receives the chosen LocationResult, the other carries no location.
 */
package com.lorratec.main;

import com.lorratec.models.LocationResult;

public interface OnClickAddedLocationListener {
    void onOnClickAddedLocation(LocationResult addedLocation);

    void onOnClickUserLocation();
}
