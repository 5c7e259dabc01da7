/*
 * Holds one hour of the hourly forecast as Gson parses it, with each field bound to the JSON key
 * in its @SerializedName. It is Serializable so that an hour can be put into a Bundle, which also
 * requires the Weather field to be Serializable.
 */
package com.lorratec.hourlyweather;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;
import com.lorratec.currentweather.Weather;

import java.io.Serializable;

/**
 * One forecast hour. timestampLocal looks like "2020-05-01T13:00:00"; pop is a percentage.
 */
public class HourlyWeather implements Serializable {
    /**
     * The example format carries no zone offset, so the value reads as clock time at the place
     * itself.
     */
    @Expose
    @SerializedName("timestamp_local")
    private String timestampLocal;
    @Expose
    @SerializedName("temp")
    private double temp;
    @Expose
    @SerializedName("app_temp")
    private double appTemp;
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
     * A key missing from the reply leaves its field at 0 or null, so weather may be null.
     */
    @Expose
    @SerializedName("weather")
    private Weather weather;

    public String getTimestampLocal() {
        return timestampLocal;
    }

    public double getTemp() {
        return temp;
    }

    public double getAppTemp() {
        return appTemp;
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
