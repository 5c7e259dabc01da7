/*
 * Reports a daily forecast fetch: the list on success, or a failure.
 */
package com.lorratec.dailyforecast;

import java.util.List;

public interface GetDailyForecastListener {
    void onGetDailyForecastSuccess(List<DailyForecast> listDailyForecast);
    void onGetDailyForecastFail();
}
