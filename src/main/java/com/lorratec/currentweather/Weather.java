package com.lorratec.currentweather;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

/**
 * The "weather" part of a reading: icon is a drawable name, code the condition code.
 */
public class Weather implements Serializable {
    @Expose
    @SerializedName("icon")
    private String icon;
    @Expose
    @SerializedName("code")
    private int code;

    public String getIcon() {
        return icon;
    }

    public int getCode() {
        return code;
    }
}
