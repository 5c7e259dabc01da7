/*
 * Sits between MainView and MainModel. View calls go into the requestData methods, which forward
 * to the model. The presenter registers itself as all four model listeners, so every result comes
 * back here and becomes a view call. A null or empty hourly or daily list counts as a failure,
 * while a null current-weather result is simply ignored.
 */
package com.lorratec.main;

import android.content.Context;

import com.lorratec.currentweather.CurrentWeatherData;
import com.lorratec.currentweather.GetCurrentWeatherListener;
import com.lorratec.dailyforecast.DailyForecast;
import com.lorratec.dailyforecast.GetDailyForecastListener;
import com.lorratec.hourlyweather.GetHourlyWeatherListener;
import com.lorratec.hourlyweather.HourlyWeather;
import com.lorratec.models.LocationResult;

import java.util.List;

public class MainPresenter implements GetCurrentWeatherListener, GetHourlyWeatherListener,
        GetDailyForecastListener, ExceptionListener {
    private MainView view;
    private MainModel model;
    private Context context;

    /**
     * The model is created here with this presenter as every listener, so the view passed in must
     * be ready before any request is made.
     */
    public MainPresenter(Context context, MainView view) {
        this.context = context;
        this.view = view;
        this.model = new MainModel(context, this, this, this, this);
    }

    public void requestData() {
        model.getData();
    }

    public void requestData(LocationResult locationResult) {
        model.getData(locationResult);
    }

    public void requestData(double latitude, double longitude) {
        model.getData(latitude, longitude);
    }

    public void requestDataUserLocation() {
        model.getDataUserLocation();
    }

    @Override
    public void onStartGetCurrrentWeather() {
        // Only the start of the current-weather request shows the loading view; hourly and daily
        // have no start callback here.
        view.showLoadingView();
    }

    @Override
    public void onGetCurrentWeatherSuccess(CurrentWeatherData currentWeatherData, LocationResult markedLocation) {
        // A null result shows nothing and reports no failure, leaving the view as it was.
        if (currentWeatherData != null) {
            view.showCurrentWeather(currentWeatherData, markedLocation);
        }
    }

    @Override
    public void onGetCurrrentWeatherFail() {
        view.onLoadCurrentWeatherFailed();
    }

    @Override
    public void onGetHourlyWeatherSuccess(List<HourlyWeather> hourlyWeathers) {
        // An empty list goes to onLoadHourlyWeatherFailed, the same as a failed request.
        if (hourlyWeathers != null && hourlyWeathers.size() > 0) {
            view.showHourlyWeather(hourlyWeathers);
        } else {
            view.onLoadHourlyWeatherFailed();
        }
    }

    @Override
    public void onGetHourlyWeatherFail() {
        view.onLoadHourlyWeatherFailed();
    }

    @Override
    public void onGetDailyForecastSuccess(List<DailyForecast> dailyForecasts) {
        if (dailyForecasts != null && dailyForecasts.size() > 0) {
            view.showDailyForecast(dailyForecasts);
        } else {
            view.onLoadDailyForecastFailed();
        }
    }

    @Override
    public void onGetDailyForecastFail() {
        view.onLoadDailyForecastFailed();
    }

    @Override
    public void onNoInternetConnection() {
        view.showNoInternetScreen();
    }

    @Override
    public void onConnectToServerFail() {
    }

    @Override
    public void onLocationNotFound() {
        view.showLocationNotFoundScreen();
    }

    @Override
    public void onDisableLocationAccess() {
        view.showRequestLocationAccessDialog();
    }
}
