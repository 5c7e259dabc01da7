/*
 * Reports an hourly weather fetch: the list on success, or a failure.
 */
package com.lorratec.hourlyweather;

import java.util.List;

public interface GetHourlyWeatherListener {
    void onGetHourlyWeatherSuccess(List<HourlyWeather> listHourlyWeather);
    void onGetHourlyWeatherFail();
}
