/*
 * Screen operations the presenter calls, one for each outcome: loading, each section's data or
 * failure, and full-screen error states.
 */
package com.lorratec.main;

import com.lorratec.currentweather.CurrentWeatherData;
import com.lorratec.dailyforecast.DailyForecast;
import com.lorratec.hourlyweather.HourlyWeather;
import com.lorratec.models.LocationResult;

import java.util.List;

public interface MainView {
    void showLoadingView();

    /**
     * markedLocation is passed through as received from the current-weather listener.
     */
    void showCurrentWeather(CurrentWeatherData currentWeatherData, LocationResult markedLocation);

    void showHourlyWeather(List<HourlyWeather> hourlyWeathers);

    void showDailyForecast(List<DailyForecast> dailyForecasts);

    void onLoadCurrentWeatherFailed();

    void onLoadDailyForecastFailed();

    void onLoadHourlyWeatherFailed();

    void showNoInternetScreen();

    void showLocationNotFoundScreen();

    void showRequestLocationAccessDialog();

    void showServerErrorScreen();
}
