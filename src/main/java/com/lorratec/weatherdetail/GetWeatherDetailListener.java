/*
 * Callback pair for loading weather details: a WeatherDetail list on success, or a failure signal
 * with no data.
 */
package com.lorratec.weatherdetail;

import java.util.List;

public interface GetWeatherDetailListener {
    void onSuccess(List<WeatherDetail> weatherDetails);

    void onFailuare();
}
