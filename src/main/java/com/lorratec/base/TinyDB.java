package com.lorratec.base;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.lorratec.R;
import com.lorratec.models.LocationResult;

import java.util.ArrayList;

/**
 * Key-value store over the app's default SharedPreferences. Absent numbers read as 0 (or the
 * given default), absent strings as "" and absent booleans as false. Locations are kept as JSON.
 */
public class TinyDB {
    private Context context;
    private SharedPreferences preferences;
    private Gson gson = new Gson();

    public TinyDB(Context context) {
        this.context = context;
        this.preferences = PreferenceManager.getDefaultSharedPreferences(context);
    }

    public int getInt(String key) {
        return preferences.getInt(key, 0);
    }

    public int getInt(String key, int defaultValue) {
        return preferences.getInt(key, defaultValue);
    }

    public long getLong(String key, long defaultValue) {
        return preferences.getLong(key, defaultValue);
    }

    public String getString(String key) {
        return preferences.getString(key, "");
    }

    public boolean getBoolean(String key) {
        return preferences.getBoolean(key, false);
    }

    public boolean getBoolean(String key, boolean defaultValue) {
        return preferences.getBoolean(key, defaultValue);
    }

    /**
     * With nothing stored this is the "your location" entry with id "0", which callers take as
     * "use the device position".
     */
    public LocationResult getMarkedLocation(String key) {
        String json = preferences.getString(key, "");
        if (json.isEmpty()) {
            return new LocationResult(context.getResources().getString(R.string.your_location), "0", "0", "0", null,
                    "0", "0", null, "0", "0", "0", "0", 0);
        }
        return gson.fromJson(json, LocationResult.class);
    }

    /**
     * With nothing stored this is a new empty list.
     */
    public ArrayList<LocationResult> getListAddedLocation(String key) {
        String json = preferences.getString(key, "");
        if (json.isEmpty()) {
            return new ArrayList<>();
        }
        return gson.fromJson(json, new TypeToken<ArrayList<LocationResult>>() {
        }.getType());
    }

    public void putInt(String key, int value) {
        preferences.edit().putInt(key, value).apply();
    }

    public void putLong(String key, long value) {
        preferences.edit().putLong(key, value).apply();
    }

    public void putString(String key, String value) {
        preferences.edit().putString(key, value).apply();
    }

    public void putBoolean(String key, boolean value) {
        preferences.edit().putBoolean(key, value).apply();
    }

    public void putMarkedLocation(String key, LocationResult location) {
        putString(key, gson.toJson(location));
    }

    public void putListAddedLocation(String key, ArrayList<LocationResult> list) {
        putString(key, gson.toJson(list));
    }
}
