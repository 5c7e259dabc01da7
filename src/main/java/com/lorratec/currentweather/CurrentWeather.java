/*
 * Holds one current-conditions reading as Gson parses it from the service's JSON, with each field
 * bound to the key named in its @SerializedName. There are only getters, so a reading cannot
 * change once parsed. A key missing from the reply leaves its field at the Java default: 0 for the
 * numbers, and null for windCdir and weather.
 */
package com.lorratec.currentweather;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/**
 * One current reading, in the service's metric units: °C, m/s, km, mb.
 */
public class CurrentWeather {
    @Expose
    @SerializedName("lat")
    private double lat;
    @Expose
    @SerializedName("lon")
    private double lon;
    @Expose
    @SerializedName("temp")
    private double temp;
    @Expose
    @SerializedName("app_temp")
    private double appTemp;
    @Expose
    @SerializedName("dewpt")
    private double dewpt;
    @Expose
    @SerializedName("rh")
    private int rh;
    @Expose
    @SerializedName("uv")
    private double uv;
    @Expose
    @SerializedName("vis")
    private double vis;
    @Expose
    @SerializedName("pres")
    private double pres;
    @Expose
    @SerializedName("wind_spd")
    private double windSpd;
    @Expose
    @SerializedName("wind_cdir")
    private String windCdir;
    @Expose
    @SerializedName("aqi")
    private float aqi;
    /**
     * weather is the nested object, the same Weather type the hourly and daily entries use. It is
     * null when the reply has no "weather" key, so anyone calling getWeather() must allow for
     * that.
     */
    @Expose
    @SerializedName("weather")
    private Weather weather;

    public double getLat() {
        return lat;
    }

    public double getLon() {
        return lon;
    }

    public double getTemp() {
        return temp;
    }

    public double getAppTemp() {
        return appTemp;
    }

    public double getDewpt() {
        return dewpt;
    }

    public int getRh() {
        return rh;
    }

    public double getUv() {
        return uv;
    }

    public double getVis() {
        return vis;
    }

    public double getPres() {
        return pres;
    }

    public double getWindSpd() {
        return windSpd;
    }

    public String getWindCdir() {
        return windCdir;
    }

    public float getAqi() {
        return aqi;
    }

    public Weather getWeather() {
        return weather;
    }
}
