/*
 * Gson fills data from the reply's "data" array, one DailyForecast per element; without that key
 * getData() returns null.
 */
package com.lorratec.dailyforecast;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.List;

/**
 * Reply of the daily forecast request.
 */
public class DailyForecastData {
    @Expose
    @SerializedName("data")
    private List<DailyForecast> data;

    public List<DailyForecast> getData() {
        return data;
    }
}
