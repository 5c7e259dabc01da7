package com.lorratec.setting;

/**
 * Told by the rows of the managed-locations list when the stored list or the marked location
 * changes.
 */
public interface ManageLocationListener {

    void refreshListLocation();

    void markLocation();

    void deleteCurrentLocation();

    void deleteLocation();
}
