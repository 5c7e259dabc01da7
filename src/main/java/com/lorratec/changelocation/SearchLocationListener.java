/*
 * Callbacks for a location search: start, success with LocationResult items or with Location
 * items, failure, and no connectivity.
 */
package com.lorratec.changelocation;

import com.lorratec.models.Location;
import com.lorratec.models.LocationResult;

import java.util.List;

public interface SearchLocationListener {
    void onStartSearchLocation();

    void onSearchSuccessful(List<LocationResult> listLocationResults);

    void onSearchLocationSuccessful(List<Location> listLocationSearch);

    void onSearchLocationFail();

    void onNoInternetConnection();
}
