/*
 * Links the search screen to its model. The presenter forwards keywords to the model and turns the
 * model's listener callbacks into view updates. Before results reach the view, it removes any
 * entry that has no position.
 */
package com.lorratec.changelocation;

import android.content.Context;

import com.lorratec.models.Location;
import com.lorratec.models.LocationResult;

import java.util.ArrayList;
import java.util.List;

public class ChangeLocationPresenter implements SearchLocationListener {
    Context context;
    ChangeLocationModel model;
    ChangeLocationView view;

    public ChangeLocationPresenter(Context context, ChangeLocationView view) {
        this.context = context;
        this.view = view;

        model = new ChangeLocationModel(context, this);
    }

    public void requestData(String keyWord) {
        model.getData(keyWord);
    }


    @Override
    public void onStartSearchLocation() {
        view.showLoadingView();
    }

    @Override
    public void onSearchSuccessful(List<LocationResult> list) {
        List<LocationResult> tmp = new ArrayList<>();
        // Entries with a null position are collected first and then removed in a second step.
        // Removing them inside this for-each loop would throw ConcurrentModificationException. For
        // example, three results where the second has no position produce two rows.
        for (LocationResult result : list) {
            if (result.getPosition() == null) {
                tmp.add(result);
            }
        }
        // This changes the caller's list in place instead of making a filtered copy.
        list.removeAll(tmp);
        view.showSearchLocationResult(list);
    }

    @Override
    public void onSearchLocationSuccessful(List<Location> list) {
    }

    @Override
    public void onSearchLocationFail() {
        view.onSearchFail();
    }

    @Override
    public void onNoInternetConnection() {
        view.showNoInternetConnectionScreen();
    }
}
