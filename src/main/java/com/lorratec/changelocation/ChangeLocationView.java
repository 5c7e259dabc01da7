/*
 * Screen states the presenter drives (loading, results, failure, no connection), plus returning
 * the location a row picked.
 */
package com.lorratec.changelocation;

import com.lorratec.models.LocationResult;

import java.util.List;

public interface ChangeLocationView {
    void showLoadingView();

    void showSearchLocationResult(List<LocationResult> list);

    void onSearchFail();

    void showNoInternetConnectionScreen();

    void chooseLocation(LocationResult location);
}
