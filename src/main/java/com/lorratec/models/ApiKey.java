/*
 * Serializable holder for three values that Gson maps from the JSON keys weather_key, place_key
 * and update_time. It holds no logic beyond getters and setters.
 */
package com.lorratec.models;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class ApiKey implements Serializable {
    @Expose
    @SerializedName("weather_key")
    private String weatherKey;
    @Expose
    @SerializedName("place_key")
    private String placeKey;
    /**
     * This is a boxed Integer, so it stays null when the key is absent from the JSON; unboxing it
     * without a check would throw.
     */
    @Expose
    @SerializedName("update_time")
    private Integer updateTime;

    public ApiKey(String weatherKey, String placeKey, Integer updateTime) {
        this.weatherKey = weatherKey;
        this.placeKey = placeKey;
        this.updateTime = updateTime;
    }

    /**
     * The no-argument constructor leaves all three fields null until they are set or filled in by
     * deserialization.
     */
    public ApiKey() {
    }

    public String getWeatherKey() {
        return weatherKey;
    }

    public void setWeatherKey(String weatherKey) {
        this.weatherKey = weatherKey;
    }

    public String getPlaceKey() {
        return placeKey;
    }

    public void setPlaceKey(String placeKey) {
        this.placeKey = placeKey;
    }

    public Integer getUpdateTime() {
        return updateTime;
    }

    public void setUpdateTime(Integer updateTime) {
        this.updateTime = updateTime;
    }

}
