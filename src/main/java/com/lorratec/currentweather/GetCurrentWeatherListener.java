/*
 * Callbacks for fetching current weather: start, success with the data and its location, and
 * failure.
 */
package com.lorratec.currentweather;

import com.lorratec.models.LocationResult;

public interface GetCurrentWeatherListener {
    void onStartGetCurrrentWeather();

    void onGetCurrentWeatherSuccess(CurrentWeatherData currentWeatherData,
                                    LocationResult locationResult);

    void onGetCurrrentWeatherFail();
}
