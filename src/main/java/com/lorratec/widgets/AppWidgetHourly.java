/*
 * Fills a home-screen widget with five hourly slots, each showing an icon, a clock time and a
 * temperature. onUpdate pushes, for each widget id, a layout whose click opens MainActivity and
 * calls updateAppWidget, which chooses between the device's last location and the location marked
 * in TinyDB and requests hourly weather from GetData. When the listener reports success,
 * updateData fills a separate RemoteViews and merges it into the widget with a partial update. The
 * flow matches AppWidgetDaily; only the layout, the data type and the text per slot differ.
 */
package com.lorratec.widgets;

import android.app.PendingIntent;
import android.appwidget.AppWidgetManager;
import android.appwidget.AppWidgetProvider;
import android.content.ActivityNotFoundException;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.util.Log;
import android.widget.RemoteViews;
import android.widget.Toast;

import com.google.android.gms.location.FusedLocationProviderClient;
import com.google.android.gms.location.LocationServices;
import com.lorratec.R;
import com.lorratec.base.TinyDB;
import com.lorratec.hourlyweather.GetHourlyWeatherListener;
import com.lorratec.hourlyweather.HourlyWeather;
import com.lorratec.main.MainActivity;
import com.lorratec.models.LocationResult;
import com.lorratec.retrofit.GetData;

import java.util.List;

/**
 * Implementation of App Widget functionality.
 */
public class AppWidgetHourly extends AppWidgetProvider {

    /**
     * Returns before any data arrives; the views created here are only pushed from updateData, so
     * a failed location lookup or request leaves the widget's earlier content in place.
     */
    static void updateAppWidget(Context context, AppWidgetManager appWidgetManager, int appWidgetId) {
        RemoteViews views = new RemoteViews(context.getPackageName(), R.layout.app_widget_hourly);
        GetData getData = new GetData(context);
        TinyDB tinyDB = new TinyDB(context);
        FusedLocationProviderClient fusedLocationProviderClient = LocationServices.getFusedLocationProviderClient(context);
        LocationResult markedLocation = tinyDB.getMarkedLocation("markedLocation");
        // A marked id of "0" routes to the current position; any other id passes the stored
        // LocationResult to GetData directly.
        if (markedLocation.getId().equals("0")) {
            // show current position weather
            fusedLocationProviderClient.getLastLocation().addOnSuccessListener(location -> {
                // A successful location task may still yield null when no last location is
                // available; that case is only logged.
                if (location != null) {
                    double latitude = location.getLatitude();
                    double longitude = location.getLongitude();
                    // Stores the coordinates as "latitude,longitude" under "lastPosition" before
                    // the weather request, so they are kept even if it fails.
                    tinyDB.putString("lastPosition", latitude + "," + longitude);
                    Log.d("alarmmmm", latitude + "/" + longitude);
                    getData.getHourlyWeather(new GetHourlyWeatherListener() {
                        @Override
                        public void onGetHourlyWeatherSuccess(List<HourlyWeather> hourlyWeatherList) {
                            updateData(context, views, appWidgetManager, appWidgetId, hourlyWeatherList);
                        }

                        @Override
                        public void onGetHourlyWeatherFail() {
                            Log.d("alarmmmm", "get hourly weather fail");
                        }
                    }, latitude, longitude, "en");
                } else {
                    Log.d("alarmmmm", "get location fail");
                }
            });
        } else {
            // show selected location weather
            getData.getHourlyWeather(new GetHourlyWeatherListener() {
                @Override
                public void onGetHourlyWeatherSuccess(List<HourlyWeather> hourlyWeatherList) {
                    // update weather widget data
                    updateData(context, views, appWidgetManager, appWidgetId, hourlyWeatherList);
                }

                // For a marked location a failed request is neither logged nor shown.
                @Override
                public void onGetHourlyWeatherFail() {
                }
            }, markedLocation, "en");

        }
    }

    /**
     * Reads indices 0 to 4, so the list must hold at least five hours; a shorter list throws
     * IndexOutOfBoundsException inside the callback before the partial update.
     */
    private static void updateData(Context context, RemoteViews views, AppWidgetManager appWidgetManager, int appWidgetId, List<HourlyWeather> hourlyWeatherList) {
        Resources resources = context.getResources();
        HourlyWeather hourly1 = hourlyWeatherList.get(0);
        // getIdentifier maps the icon code to a drawable of the same name in this package, or
        // returns 0 if none exists.
        views.setImageViewResource(R.id.iv_icon1, resources.getIdentifier(hourly1.getWeather().getIcon(), "drawable",
                context.getPackageName()));
        // The time label is the text after the "T" of the local timestamp with its last three
        // characters removed, so "14:00:00" becomes "14:00"; a timestamp without "T", or with
        // fewer than three characters after it, throws.
        String time1 = hourly1.getTimestampLocal().split("T")[1];
        views.setTextViewText(R.id.tv_time1, time1.substring(0, time1.length() - 3));
        HourlyWeather hourly2 = hourlyWeatherList.get(1);
        views.setImageViewResource(R.id.iv_icon2, resources.getIdentifier(hourly2.getWeather().getIcon(), "drawable",
                context.getPackageName()));
        String time2 = hourly2.getTimestampLocal().split("T")[1];
        views.setTextViewText(R.id.tv_time2, time2.substring(0, time2.length() - 3));
        HourlyWeather hourly3 = hourlyWeatherList.get(2);
        views.setImageViewResource(R.id.iv_icon3, resources.getIdentifier(hourly3.getWeather().getIcon(), "drawable",
                context.getPackageName()));
        String time3 = hourly3.getTimestampLocal().split("T")[1];
        views.setTextViewText(R.id.tv_time3, time3.substring(0, time3.length() - 3));
        HourlyWeather hourly4 = hourlyWeatherList.get(3);
        views.setImageViewResource(R.id.iv_icon4, resources.getIdentifier(hourly4.getWeather().getIcon(), "drawable",
                context.getPackageName()));
        String time4 = hourly4.getTimestampLocal().split("T")[1];
        views.setTextViewText(R.id.tv_time4, time4.substring(0, time4.length() - 3));
        HourlyWeather hourly5 = hourlyWeatherList.get(4);
        views.setImageViewResource(R.id.iv_icon5, resources.getIdentifier(hourly5.getWeather().getIcon(), "drawable",
                context.getPackageName()));
        String time5 = hourly5.getTimestampLocal().split("T")[1];
        views.setTextViewText(R.id.tv_time5, time5.substring(0, time5.length() - 3));

        String temp1 = "", temp2 = "", temp3 = "", temp4 = "", temp5 = "";
        TinyDB tinyDB = new TinyDB(context);
        // The unit is read when the data arrives, so a setting changed during the fetch is already
        // applied.
        int tempUnit = tinyDB.getInt("tempUnit");
        // 1 = Fahrenheit, 2 = Kelvin, anything else = Celsius
        switch (tempUnit) {
            // Every branch ends with break, so the default placed between the cases does not fall
            // through. Fahrenheit: 20 gives 180 / 5 + 32 = 68, shown as "68°".
            case 1:
                temp1 = (int) Math.round(hourly1.getTemp() * 9 / 5 + 32) + "°";
                temp2 = (int) Math.round(hourly2.getTemp() * 9 / 5 + 32) + "°";
                temp3 = (int) Math.round(hourly3.getTemp() * 9 / 5 + 32) + "°";
                temp4 = (int) Math.round(hourly4.getTemp() * 9 / 5 + 32) + "°";
                temp5 = (int) Math.round(hourly5.getTemp() * 9 / 5 + 32) + "°";
                break;
            // Celsius values are shown as received, only rounded to a whole number.
            default:
                temp1 = (int) Math.round(hourly1.getTemp()) + "°";
                temp2 = (int) Math.round(hourly2.getTemp()) + "°";
                temp3 = (int) Math.round(hourly3.getTemp()) + "°";
                temp4 = (int) Math.round(hourly4.getTemp()) + "°";
                temp5 = (int) Math.round(hourly5.getTemp()) + "°";
                break;
            // Kelvin: 20 + 273.15 = 293.15, rounded and shown as "293K" with no degree sign.
            case 2:
                temp1 = (int) Math.round(hourly1.getTemp() + 273.15) + "K";
                temp2 = (int) Math.round(hourly2.getTemp() + 273.15) + "K";
                temp3 = (int) Math.round(hourly3.getTemp() + 273.15) + "K";
                temp4 = (int) Math.round(hourly4.getTemp() + 273.15) + "K";
                temp5 = (int) Math.round(hourly5.getTemp() + 273.15) + "K";
                break;
        }

        views.setTextViewText(R.id.tv_temp1, temp1);
        views.setTextViewText(R.id.tv_temp2, temp2);
        views.setTextViewText(R.id.tv_temp3, temp3);
        views.setTextViewText(R.id.tv_temp4, temp4);
        views.setTextViewText(R.id.tv_temp5, temp5);
        // Adds the data to the layout pushed in onUpdate, which keeps its click action.
        appWidgetManager.partiallyUpdateAppWidget(appWidgetId, views);
    }

    /**
     * For each id the full update below installs a layout with only the click action; the weather
     * data comes later from the separate views inside updateAppWidget, merged by a partial update.
     */
    @Override
    public void onUpdate(Context context, AppWidgetManager appWidgetManager, int[] appWidgetIds) {
        // There may be multiple widgets active, so update all of them
        for (int appWidgetId : appWidgetIds) {
            RemoteViews views = new RemoteViews(context.getPackageName(),
                    R.layout.app_widget_hourly);
            updateAppWidget(context, appWidgetManager, appWidgetId);
            try {
                Intent intent = new Intent(Intent.ACTION_MAIN);
                intent.addCategory(Intent.CATEGORY_LAUNCHER);
                intent.addFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);
                intent.setComponent(new ComponentName(context.getPackageName(), MainActivity.class.getName()));
                // Request code 0 and flags 0 give all widget ids the same PendingIntent, an
                // explicit launcher intent for MainActivity with no transition animation.
                PendingIntent pendingIntent = PendingIntent.getActivity(context, 0, intent, 0);
                views.setOnClickPendingIntent(R.id.ll_widget, pendingIntent);
                appWidgetManager.updateAppWidget(appWidgetId, views);
            } catch (ActivityNotFoundException e) {
                Toast.makeText(context.getApplicationContext(), "There was a problem loading the application: ", Toast.LENGTH_SHORT).show();
            }
        }
    }

    @Override
    public void onEnabled(Context context) {
        // Enter relevant functionality for when the first widget is created
    }

    @Override
    public void onDisabled(Context context) {
        // Enter relevant functionality for when the last widget is disabled
    }
}
