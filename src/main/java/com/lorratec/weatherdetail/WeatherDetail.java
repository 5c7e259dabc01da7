package com.lorratec.weatherdetail;

import android.graphics.drawable.Drawable;

/**
 * One tile of the weather details: an icon, a title and the value shown under it.
 */
public class WeatherDetail {
    private int id;
    private Drawable drawable;
    private String title;
    private String data;

    public WeatherDetail(int id, Drawable drawable, String title, String data) {
        this.id = id;
        this.drawable = drawable;
        this.title = title;
        this.data = data;
    }

    public Drawable getDrawable() {
        return drawable;
    }

    public String getTitle() {
        return title;
    }

    public String getData() {
        return data;
    }
}
