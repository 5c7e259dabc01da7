/*
 * Gson fills data from the reply's "data" array, one CurrentWeather per element; without that key
 * getData() returns null.
 */
package com.lorratec.currentweather;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.List;

/**
 * Reply of the current-weather request.
 */
public class CurrentWeatherData {
    @Expose
    @SerializedName("data")
    private List<CurrentWeather> data;

    public List<CurrentWeather> getData() {
        return data;
    }
}
