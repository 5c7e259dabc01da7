/*
 * Fills a five-day forecast home-screen widget with an icon, a day label and a min–max temperature
 * for each day. onUpdate pushes, for each widget id, a fresh layout whose click opens
 * MainActivity, and also calls updateAppWidget, which picks a location from TinyDB and asks
 * GetData for the daily forecast. The forecast arrives through a listener callback, and updateData
 * then writes it into a separate RemoteViews and merges it into the widget with a partial update.
 * The temperature unit is read from the "tempUnit" key each time data is rendered, so a changed
 * setting shows at the next refresh.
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
import com.lorratec.base.Utils;
import com.lorratec.dailyforecast.DailyForecast;
import com.lorratec.dailyforecast.GetDailyForecastListener;
import com.lorratec.main.MainActivity;
import com.lorratec.models.LocationResult;
import com.lorratec.retrofit.GetData;

import java.util.List;

/**
 * Implementation of App Widget functionality.
 */
public class AppWidgetDaily extends AppWidgetProvider {

    /**
     * Starts the asynchronous fetch for one widget id and returns at once; the RemoteViews built
     * here is captured by the callbacks and only pushed from updateData, so nothing reaches the
     * screen if the location lookup or the request fails.
     */
    static void updateAppWidget(Context context, AppWidgetManager appWidgetManager, int appWidgetId) {
        RemoteViews views = new RemoteViews(context.getPackageName(), R.layout.app_widget_daily);
        GetData getData = new GetData(context);
        TinyDB tinyDB = new TinyDB(context);
        FusedLocationProviderClient fusedLocationProviderClient = LocationServices.getFusedLocationProviderClient(context);
        LocationResult markedLocation = tinyDB.getMarkedLocation("markedLocation");
        // A marked location id of "0" routes to the device's last known position; any other id
        // sends the stored LocationResult itself to GetData.
        if (markedLocation.getId().equals("0")) {
            // show current position weather
            fusedLocationProviderClient.getLastLocation().addOnSuccessListener(location -> {
                // The location task can succeed with a null result when no last location is
                // available; then only a log line is written and the widget keeps what it showed
                // before.
                if (location != null) {
                    double latitude = location.getLatitude();
                    double longitude = location.getLongitude();
                    // Saves the position as "latitude,longitude" under "lastPosition", e.g.
                    // "51.5,-0.12", before the forecast request, so it is stored even when the
                    // request fails.
                    tinyDB.putString("lastPosition", latitude + "," + longitude);
                    Log.d("alarmmmm", latitude + "/" + longitude);
                    getData.getDailyForecast(new GetDailyForecastListener() {
                        @Override
                        public void onGetDailyForecastSuccess(List<DailyForecast> dailyForecastList) {
                            updateData(context,views,appWidgetManager,appWidgetId,dailyForecastList);
                        }

                        @Override
                        public void onGetDailyForecastFail() {
                            Log.d("alarmmmm", "get daily forecast fail");
                        }
                    }, latitude, longitude, "en");
                } else {
                    Log.d("alarmmmm", "get location fail");
                }
            });
        } else {
            // show selected location weather
            getData.getDailyForecast(new GetDailyForecastListener() {
                @Override
                public void onGetDailyForecastSuccess(List<DailyForecast> dailyForecastList) {
                    updateData(context,views,appWidgetManager,appWidgetId,dailyForecastList);
                }

                // For a marked location a failed request is neither logged nor shown, and the
                // widget content is left unchanged.
                @Override
                public void onGetDailyForecastFail() {
                }
            }, markedLocation, "en");
        }
    }
    /**
     * Requires at least five entries: index 0 is labelled with the localized "today" string and
     * indices 1 to 4 with utils.getDayOfWeek of their valid date. A shorter list throws
     * IndexOutOfBoundsException inside the callback before anything is pushed.
     */
    private static void updateData(Context context, RemoteViews views, AppWidgetManager appWidgetManager, int appWidgetId, List<DailyForecast> dailyForecastList) {
        Resources resources = context.getResources();
        Utils utils = new Utils(context);
        DailyForecast today = dailyForecastList.get(0);
        // The icon code is used as a drawable resource name in this package; getIdentifier returns
        // 0 when no drawable has that name.
        views.setImageViewResource(R.id.iv_icon1, resources.getIdentifier(today.getWeather().getIcon(), "drawable",
                context.getPackageName()));
        views.setTextViewText(R.id.tv_date1, context.getString(R.string.today));
        DailyForecast tomorrow = dailyForecastList.get(1);
        views.setImageViewResource(R.id.iv_icon2, resources.getIdentifier(tomorrow.getWeather().getIcon(), "drawable",
                context.getPackageName()));
        views.setTextViewText(R.id.tv_date2, utils.getDayOfWeek(tomorrow.getValidDate()));
        DailyForecast day3 = dailyForecastList.get(2);
        views.setImageViewResource(R.id.iv_icon3, resources.getIdentifier(day3.getWeather().getIcon(), "drawable",
                context.getPackageName()));
        views.setTextViewText(R.id.tv_date3, utils.getDayOfWeek(day3.getValidDate()));
        DailyForecast day4 = dailyForecastList.get(3);
        views.setImageViewResource(R.id.iv_icon4, resources.getIdentifier(day4.getWeather().getIcon(), "drawable",
                context.getPackageName()));
        views.setTextViewText(R.id.tv_date4, utils.getDayOfWeek(day4.getValidDate()));
        DailyForecast day5 = dailyForecastList.get(4);
        views.setImageViewResource(R.id.iv_icon5, resources.getIdentifier(day5.getWeather().getIcon(), "drawable",
                context.getPackageName()));
        views.setTextViewText(R.id.tv_date5, utils.getDayOfWeek(day5.getValidDate()));

        String maxTemp1 = "", maxTemp2 = "", maxTemp3 = "", maxTemp4 = "", maxTemp5 = "";
        String minTemp1 = "", minTemp2 = "", minTemp3 = "", minTemp4 = "", minTemp5 = "";

        TinyDB tinyDB = new TinyDB(context);
        // The unit is read when the forecast arrives, not when the fetch started.
        int tempUnit = tinyDB.getInt("tempUnit");
        // 1 = Fahrenheit, 2 = Kelvin, anything else = Celsius
        switch (tempUnit) {
            // Each branch ends with break, so placing default between the cases causes no
            // fall-through. Fahrenheit uses x * 9 / 5 + 32: a value of 20 gives 180 / 5 + 32 = 68,
            // shown as "68°".
            case 1:
                maxTemp1 = (Math.round(today.getMaxTemp() * 9 / 5 + 32)) + "°";
                minTemp1 = (Math.round(today.getMinTemp() * 9 / 5 + 32)) + "°";

                maxTemp2 = (Math.round(tomorrow.getMaxTemp() * 9 / 5 + 32)) + "°";
                minTemp2 = (Math.round(tomorrow.getMinTemp() * 9 / 5 + 32)) + "°";

                maxTemp3 = (Math.round(day3.getMaxTemp() * 9 / 5 + 32)) + "°";
                minTemp3 = (Math.round(day3.getMinTemp() * 9 / 5 + 32)) + "°";

                maxTemp4 = (Math.round(day4.getMaxTemp() * 9 / 5 + 32)) + "°";
                minTemp4 = (Math.round(day4.getMinTemp() * 9 / 5 + 32)) + "°";

                maxTemp5 = (Math.round(day5.getMaxTemp() * 9 / 5 + 32)) + "°";
                minTemp5 = (Math.round(day5.getMinTemp() * 9 / 5 + 32)) + "°";
                break;
            // Celsius values are shown as received, only rounded to a whole number with a degree
            // sign.
            default:
                maxTemp1 = (Math.round(today.getMaxTemp())) + "°";
                minTemp1 = (Math.round(today.getMinTemp())) + "°";

                maxTemp2 = (Math.round(tomorrow.getMaxTemp())) + "°";
                minTemp2 = (Math.round(tomorrow.getMinTemp())) + "°";

                maxTemp3 = (Math.round(day3.getMaxTemp())) + "°";
                minTemp3 = (Math.round(day3.getMinTemp())) + "°";

                maxTemp4 = (Math.round(day4.getMaxTemp())) + "°";
                minTemp4 = (Math.round(day4.getMinTemp())) + "°";

                maxTemp5 = (Math.round(day5.getMaxTemp())) + "°";
                minTemp5 = (Math.round(day5.getMinTemp())) + "°";
                break;
            // Kelvin adds 273.15 before rounding, so 20 becomes 293.15 and shows as "293K", with a
            // K suffix in place of the degree sign.
            case 2:
                maxTemp1 = (Math.round(today.getMaxTemp() + 273.15)) + "K";
                minTemp1 = (Math.round(today.getMinTemp() + 273.15)) + "K";

                maxTemp2 = (Math.round(tomorrow.getMaxTemp() + 273.15)) + "K";
                minTemp2 = (Math.round(tomorrow.getMinTemp() + 273.15)) + "K";

                maxTemp3 = (Math.round(day3.getMaxTemp() + 273.15)) + "K";
                minTemp3 = (Math.round(day3.getMinTemp() + 273.15)) + "K";

                maxTemp4 = (Math.round(day4.getMaxTemp() + 273.15)) + "K";
                minTemp4 = (Math.round(day4.getMinTemp() + 273.15)) + "K";

                maxTemp5 = (Math.round(day5.getMaxTemp() + 273.15)) + "K";
                minTemp5 = (Math.round(day5.getMinTemp() + 273.15)) + "K";
                break;
        }
        // Each label reads low first, e.g. "12° - 20°".
        String minMax1 = minTemp1 + " - " + maxTemp1;
        String minMax2 = minTemp2 + " - " + maxTemp2;
        String minMax3 = minTemp3 + " - " + maxTemp3;
        String minMax4 = minTemp4 + " - " + maxTemp4;
        String minMax5 = minTemp5 + " - " + maxTemp5;
        views.setTextViewText(R.id.tv_min_max_temp1, minMax1);
        views.setTextViewText(R.id.tv_min_max_temp2, minMax2);
        views.setTextViewText(R.id.tv_min_max_temp3, minMax3);
        views.setTextViewText(R.id.tv_min_max_temp4, minMax4);
        views.setTextViewText(R.id.tv_min_max_temp5, minMax5);

        // Adds the forecast to the layout pushed in onUpdate, which keeps its click action. This
        // runs later than the push in onUpdate, once the forecast has arrived.
        appWidgetManager.partiallyUpdateAppWidget(appWidgetId, views);
    }

    /**
     * For each id, the full update below replaces the widget with a layout that carries only the
     * click action; the forecast views are a different RemoteViews object built inside
     * updateAppWidget and merged in when the callback fires.
     */
    @Override
    public void onUpdate(Context context, AppWidgetManager appWidgetManager, int[] appWidgetIds) {
        // There may be multiple widgets active, so update all of them
        for (int appWidgetId : appWidgetIds) {
            RemoteViews views = new RemoteViews(context.getPackageName(),
                    R.layout.app_widget_daily);
            updateAppWidget(context, appWidgetManager, appWidgetId);
            try {
                Intent intent = new Intent(Intent.ACTION_MAIN);
                intent.addCategory(Intent.CATEGORY_LAUNCHER);
                intent.addFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);
                intent.setComponent(new ComponentName(context.getPackageName(), MainActivity.class.getName()));
                // Request code 0 and flags 0 give every widget id the same PendingIntent for this
                // explicit launcher intent, which opens MainActivity without a transition
                // animation.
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
