/*
 * Home-screen widget showing the date, the current temperature in the chosen unit, a weather icon
 * and the time of the last update. onUpdate installs click actions and starts a weather fetch for
 * each widget. onReceive runs the same fetch for every instance when the reload button's broadcast
 * arrives. The fetch is asynchronous: updateAppWidget returns at once, and updateData later
 * applies the result with a partial update that keeps the click actions from the full update. The
 * location is either a saved marked place or the device's last known position.
 */
package com.lorratec.widgets;

import android.app.PendingIntent;
import android.appwidget.AppWidgetManager;
import android.appwidget.AppWidgetProvider;
import android.content.ActivityNotFoundException;
import android.content.ComponentName;
import android.content.ContentUris;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.provider.AlarmClock;
import android.provider.CalendarContract;
import android.util.Log;
import android.widget.RemoteViews;
import android.widget.Toast;

import com.google.android.gms.location.FusedLocationProviderClient;
import com.google.android.gms.location.LocationServices;
import com.lorratec.R;
import com.lorratec.base.TinyDB;
import com.lorratec.base.Utils;
import com.lorratec.currentweather.CurrentWeather;
import com.lorratec.currentweather.CurrentWeatherData;
import com.lorratec.currentweather.GetCurrentWeatherListener;
import com.lorratec.main.MainActivity;
import com.lorratec.models.LocationResult;
import com.lorratec.retrofit.GetData;

import java.util.Calendar;
import java.util.Locale;

/**
 * Implementation of App Widget functionality.
 */
public class AppWidgetClock extends AppWidgetProvider {

    /**
     * Action of the reload button's broadcast; onReceive matches on it to start a refresh.
     */
    private static final String SYNC_CLICKED = "widgetSyncButtonClick";

    /**
     * Builds its own RemoteViews, which the callbacks capture. Nothing is pushed to the widget
     * here, only later in updateData after a successful fetch.
     */
    static void updateAppWidget(Context context, AppWidgetManager appWidgetManager, int appWidgetId) {

        // Construct the RemoteViews object
        final RemoteViews views = new RemoteViews(context.getPackageName(), R.layout.app_widget_clock);

        //get tinydb
        final TinyDB tinyDB = new TinyDB(context);

        //set date text
        final Utils utils = new Utils(context);
        // The date text lives in these views, so it reaches the widget only with the partial
        // update after a successful fetch.
        views.setTextViewText(R.id.tv_widget_date, utils.getDateFormatByLanguage());

        //call api and set data
        final GetData getData = new GetData(context);
        final FusedLocationProviderClient fusedLocationProviderClient = LocationServices.getFusedLocationProviderClient(context);
        final LocationResult mark = tinyDB.getMarkedLocation("markedLocation");
        // An id of "0" means no marked place, so the device's last known location is used instead.
        if (mark.getId().equals("0")) {
            fusedLocationProviderClient.
                    getLastLocation()
                    .addOnSuccessListener(location -> {
                        // Got last known location. In some rare situations this can be null.
                        if (location != null) {
                            double latitude = location.getLatitude();
                            double longitude = location.getLongitude();

                            Log.d("alarmmmm", "" + latitude + "/" + longitude);
                            // Saves the position as "latitude,longitude", for example
                            // "48.8566,2.3522".
                            tinyDB.putString("lastPosition", latitude + "," + longitude);

                            // update
                            getData.getCurrentWeather(new GetCurrentWeatherListener() {
                                @Override
                                public void onStartGetCurrrentWeather() {

                                }

                                @Override
                                public void onGetCurrentWeatherSuccess(CurrentWeatherData currentWeatherData, LocationResult locationResult) {
                                    updateData(context, views, appWidgetManager, appWidgetId, currentWeatherData);
                                }

                                @Override
                                public void onGetCurrrentWeatherFail() {
                                    Log.d("alarmmmm", "get weather fail");
                                }
                            }, latitude, longitude, "en");
                        } else {
                            //get location fail
                            Log.d("alarmmmm", "get location fail");
                        }
                    });
        } else {
            // For a marked place the fetch uses the stored LocationResult. On failure nothing is
            // updated, so the widget keeps showing its previous data.
            getData.getCurrentWeather(new GetCurrentWeatherListener() {
                @Override
                public void onStartGetCurrrentWeather() {

                }

                @Override
                public void onGetCurrentWeatherSuccess(CurrentWeatherData currentWeatherData, LocationResult locationResult) {
                    updateData(context,views,appWidgetManager,appWidgetId,currentWeatherData);
                }

                @Override
                public void onGetCurrrentWeatherFail() {

                }
            }, mark, "en");
        }
    }

    private static void updateData(Context context, RemoteViews views, AppWidgetManager appWidgetManager,
                                   int appWidgetId, CurrentWeatherData currentWeatherData) {
        //bind data
        CurrentWeather currentWeather = currentWeatherData.getData().get(0);
        // Only the first entry of the data list is used. The icon string is treated as a drawable
        // resource name, and getIdentifier returns 0 when no drawable has that name.
        String icon = currentWeather.getWeather().getIcon();
        views.setImageViewResource(R.id.iv_weather_icon, context.getResources().getIdentifier(icon, "drawable", context.getPackageName()));

        //temp and unit
        TinyDB tinyDB = new TinyDB(context);
        // 1 selects °F and 2 selects K. 0 and any other value fall to the default °C branch, which
        // runs only when no case matches even though it is written first.
        int tempUnitId = tinyDB.getInt("tempUnit");
        StringBuilder temp = new StringBuilder();
        switch (tempUnitId) {
            default:
                temp.append(Math.round(currentWeather.getTemp()));
                temp.append("\u00b0C");
                break;
            case 1:
                // Example: 20.4 °C gives 20.4 * 9 / 5 + 32 = 68.72, which rounds to 69 °F. The
                // Kelvin branch would give 293.55, which rounds to 294 K.
                temp.append(Math.round(currentWeather.getTemp() * 9 / 5 + 32));
                temp.append("\u00b0F");
                break;
            case 2:
                temp.append(Math.round(currentWeather.getTemp() + 273.15));
                temp.append("K");
                break;
        }
        views.setTextViewText(R.id.tv_temp, temp.toString());


        //get current hour and min
        Calendar cal = Calendar.getInstance();
        int hour = cal.get(Calendar.HOUR_OF_DAY);
        int min = cal.get(Calendar.MINUTE);
        // Two-digit padding turns 9:05 into "09:05". The time is read when the data arrives, not
        // when the fetch started.
        String lastHour = String.format(Locale.getDefault(), "%02d", hour);
        String lastMinute = String.format(Locale.getDefault(), "%02d", min);
        views.setTextViewText(R.id.tv_last_update, new StringBuilder(context.getString(R.string.updated)).append("  ")
                .append(lastHour).append(":").append(lastMinute).toString());

        Log.d("alarmmmm", "get weather success");
        // Instruct the widget manager to update the widget, keeping the click handlers of onUpdate
        appWidgetManager.partiallyUpdateAppWidget(appWidgetId, views);
    }

    /**
     * Called to initialize and update the widget UI when
     * it is instantiated.
     * INTENT.ACTION_APPWIDGET_UPDATE is triggered,
     * Occurs for the first widget and every subsequence update of widget.
     */
    @Override
    public void onUpdate(Context context, AppWidgetManager appWidgetManager, int[] appWidgetIds) {
        // There may be multiple widgets active, so update all of them
        for (int appWidgetId : appWidgetIds) {
            // Construct the RemoteViews object
            RemoteViews views = new RemoteViews(context.getPackageName(), R.layout.app_widget_clock);
            // The reload button sends SYNC_CLICKED back to this provider, where onReceive handles
            // it.
            views.setOnClickPendingIntent(R.id.iv_reload,
                    getPendingSelfIntent(context, SYNC_CLICKED));
            // Starts the asynchronous fetch. Its result is applied with a partial update, which
            // leaves in place the click actions set by the full update below.
            updateAppWidget(context, appWidgetManager, appWidgetId);

            // on click open alarm
            try {
                // Open the alarms page in the clock app
                Intent openClockAppIntent = new Intent(AlarmClock.ACTION_SHOW_ALARMS);
                openClockAppIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                // All three activity PendingIntents use request code 0 but stay distinct because
                // their intents differ in action and data.
                PendingIntent openClockAppPendingIntent = PendingIntent.getActivity(context, 0, openClockAppIntent, 0);
                // Associate the pending intent with the time view.
                views.setOnClickPendingIntent(R.id.tv_widget_time, openClockAppPendingIntent);

                //openCalendar app
                Uri.Builder builder = CalendarContract.CONTENT_URI.buildUpon();
                // Builds the calendar content URI plus "/time/<milliseconds>", which opens the
                // calendar at the moment of this update, not the moment of the click.
                builder.appendPath("time");
                ContentUris.appendId(builder, Calendar.getInstance()
                        .getTimeInMillis());
                Intent openCalendarIntent = new Intent(Intent.ACTION_VIEW)
                        .setData(builder.build());
                PendingIntent pendingIntent = PendingIntent.getActivity(context, 0, openCalendarIntent, 0);
                // Associate the pending intent with the date view.
                views.setOnClickPendingIntent(R.id.tv_widget_date, pendingIntent);

                //open app
                Intent launchIntent = new Intent(Intent.ACTION_MAIN);
                launchIntent.addCategory(Intent.CATEGORY_LAUNCHER);
                launchIntent.addFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);
                // The explicit component makes the launch intent open MainActivity directly.
                launchIntent.setComponent(new ComponentName(context.getPackageName(), MainActivity.class.getName()));
                PendingIntent appPendingIntent = PendingIntent.getActivity(context, 0, launchIntent, 0);
                // Associate the pending intent with the weather and last update views.
                views.setOnClickPendingIntent(R.id.ll_weather, appPendingIntent);
                views.setOnClickPendingIntent(R.id.tv_last_update, appPendingIntent);

                // Tell the AppWidgetManager to perform an update on the current widget
                appWidgetManager.updateAppWidget(appWidgetId, views);
            } catch (ActivityNotFoundException e) {
                // Trigger an error
                Toast.makeText(context.getApplicationContext(),
                        "There was a problem loading the application: ",
                        Toast.LENGTH_SHORT).show();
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

    @Override
    public void onReceive(Context context, Intent intent) {
        // Calling super first lets the standard widget broadcasts still reach onUpdate.
        super.onReceive(context, intent);

        Log.d("alarmmmm", intent.getAction());
        if (SYNC_CLICKED.equals(intent.getAction())) {
            //update weather on refresh clicked
            Log.d("alarmmmm", "receive");
            final AppWidgetManager mgr = AppWidgetManager.getInstance(context);
            final ComponentName cn = new ComponentName(context.getPackageName(), getClass().getName());
            // Refreshes every instance of this widget, not only the one whose button was pressed.
            int[] appWidgetIds = mgr.getAppWidgetIds(cn);
            Utils utils = new Utils(context);
            utils.animateOnClickRefreshWidget(AppWidgetClock.class, R.layout.app_widget_clock);
            for (int appWidgetId : appWidgetIds) {
                updateAppWidget(context, mgr, appWidgetId);
            }
        }
    }

    protected PendingIntent getPendingSelfIntent(Context context, String action) {
        // Explicit intent to this provider class. With request code 0 and no flags, repeated calls
        // with the same action return the same PendingIntent.
        Intent intent = new Intent(context, getClass());
        intent.setAction(action);
        return PendingIntent.getBroadcast(context, 0, intent, 0);
    }

}
