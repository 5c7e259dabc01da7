/*
 * Holds one day of the daily forecast as Gson parses it, with each field bound to the JSON key in
 * its @SerializedName. Being Serializable lets a whole day go into a Bundle or Intent extra. That
 * works only because its one non-primitive, non-String field, Weather, is Serializable too.
 */
package com.lorratec.dailyforecast;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;
import com.lorratec.currentweather.Weather;

import java.io.Serializable;

/**
 * One forecast day. validDate looks like "2020-05-01"; pop is a percentage.
 */
public class DailyForecast implements Serializable {
    @Expose
    @SerializedName("valid_date")
    private String validDate;
    @Expose
    @SerializedName("max_temp")
    private double maxTemp;
    @Expose
    @SerializedName("min_temp")
    private double minTemp;
    @Expose
    @SerializedName("wind_spd")
    private double windSpd;
    @Expose
    @SerializedName("wind_cdir")
    private String windCdir;
    @Expose
    @SerializedName("pop")
    private double pop;
    /**
     * A key missing from the reply leaves its field at 0 or null, so weather and windCdir may be
     * null here.
     */
    @Expose
    @SerializedName("weather")
    private Weather weather;

    public String getValidDate() {
        return validDate;
    }

    public double getMaxTemp() {
        return maxTemp;
    }

    public double getMinTemp() {
        return minTemp;
    }

    public double getWindSpd() {
        return windSpd;
    }

    public String getWindCdir() {
        return windCdir;
    }

    public double getPop() {
        return pop;
    }

    public Weather getWeather() {
        return weather;
    }
}
