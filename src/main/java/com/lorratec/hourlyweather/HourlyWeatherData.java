/*
 * Gson fills data from the reply's "data" array, one HourlyWeather per element; without that key
 * getData() returns null.
 */
package com.lorratec.hourlyweather;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.List;

/**
 * Reply of the hourly forecast request.
 */
public class HourlyWeatherData {
    @Expose
    @SerializedName("data")
    private List<HourlyWeather> data;

    public List<HourlyWeather> getData() {
        return data;
    }
}
