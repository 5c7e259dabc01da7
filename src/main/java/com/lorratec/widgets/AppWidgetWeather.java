/*
 * Keeps a simpler home-screen widget showing the current weather icon, temperature and last-update
 * time. onUpdate sets the reload button to broadcast back to this provider and the whole widget to
 * open MainActivity, then starts a refresh. onReceive answers the reload broadcast by refreshing
 * every instance. updateAppWidget chooses the marked location or the device's last known position
 * and makes one current-weather request. On success, its callback fills the RemoteViews and pushes
 * a partial update; on failure it only logs.
 */
package com.lorratec.widgets;

import android.app.PendingIntent;
import android.appwidget.AppWidgetManager;
import android.appwidget.AppWidgetProvider;
import android.content.ActivityNotFoundException;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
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
public class AppWidgetWeather extends AppWidgetProvider {
    /**
     * Same string as in AppWidgetTemp, but getPendingSelfIntent names this class, so each provider
     * only receives its own reload taps.
     */
    private static final String SYNC_CLICKED = "widgetSyncButtonClick";

    /**
     * Starts one asynchronous current-weather request for this instance. A failed location lookup
     * or request is only logged, and the widget keeps its old content.
     */
    static void updateAppWidget(Context context, AppWidgetManager appWidgetManager,
                                int appWidgetId) {
        // Construct the RemoteViews object
        RemoteViews views = new RemoteViews(context.getPackageName(), R.layout.app_widget_weather);
        TinyDB tinyDB = new TinyDB(context);
        GetData getData = new GetData(context);
        FusedLocationProviderClient client = LocationServices.getFusedLocationProviderClient(context);
        LocationResult result = tinyDB.getMarkedLocation("markedLocation");
        // Id "0" means no marked location: use the device's last known position
        if (result.getId().equals("0")) {

            client.getLastLocation().addOnSuccessListener(location -> {
                // A null last known position is only logged, and no request is made.
                if (location != null) {
                    final double latitude = location.getLatitude();
                    final double longitude = location.getLongitude();
                    // Written under the same key string that AppWidgetTemp writes, as
                    // "latitude,longitude".
                    tinyDB.putString("lastPosition", latitude + "," + longitude);
                    Log.d("alarmmmm", latitude + "/" + longitude);
                    getData.getCurrentWeather(new GetCurrentWeatherListener() {
                        @Override
                        public void onStartGetCurrrentWeather() {

                        }

                        @Override
                        public void onGetCurrentWeatherSuccess(CurrentWeatherData currentWeatherData, LocationResult marker) {


                            AppWidgetWeather.updateData(context, views, appWidgetManager, appWidgetId, currentWeatherData);
                        }

                        @Override
                        public void onGetCurrrentWeatherFail() {
                            Log.d("alarmmmm", "get weather fail");

                        }
                    }, latitude, longitude, "en");


                } else {
                    Log.d("alarmmmm", "get location fail");
                }
            });
        } else {
            // The marked location is passed straight to the request, and "lastPosition" is left
            // unchanged.
            getData.getCurrentWeather(new GetCurrentWeatherListener() {
                @Override
                public void onStartGetCurrrentWeather() {

                }

                @Override
                public void onGetCurrentWeatherSuccess(CurrentWeatherData currentWeatherData, LocationResult marker) {
                    AppWidgetWeather.updateData(context, views, appWidgetManager, appWidgetId, currentWeatherData);
                }

                @Override
                public void onGetCurrrentWeatherFail() {
                    Log.d("alarmmmm", "get weather fail");

                }
            }, result, "en");
        }
    }

    /**
     * Writes the first entry's icon and temperature and the refresh time into the views, then
     * pushes them. An empty data list would throw at the first line.
     */
    private static void updateData(Context context, RemoteViews views, AppWidgetManager appWidgetManager, int appWidgetId, CurrentWeatherData data) {
        CurrentWeather currentWeather = data.getData().get(0);
        String icon = currentWeather.getWeather().getIcon();

        // getIdentifier returns 0 when no drawable has the icon's name.
        views.setImageViewResource(R.id.iv_weather_icon, context.getResources().getIdentifier(icon, "drawable", context.getPackageName()));
        // Read when the response arrives, so a unit change made during the request is already
        // used.
        final int tempUnit = new TinyDB(context).getInt("tempUnit");
        StringBuilder temp = new StringBuilder();
        // For 20: unit 1 gives "68°F", unit 2 gives 293.15 rounded to "293K", and any other value
        // gives "20°C".
        switch (tempUnit) {
            case 1:
                temp.append(Math.round(currentWeather.getTemp() * 9 / 5 + 32));
                temp.append("°F");
                break;
            case 2:
                temp.append(Math.round(currentWeather.getTemp() + 273.15));
                temp.append("K");
                break;
            default:
                temp.append(Math.round(currentWeather.getTemp()));
                temp.append("°C");
                break;
        }
        views.setTextViewText(R.id.tv_temp, temp.toString());
        Calendar calendar = Calendar.getInstance();
        int hour = calendar.get(Calendar.HOUR_OF_DAY);
        int minute = calendar.get(Calendar.MINUTE);
        // Zero-padded, so 9:05 shows as "09:05".
        String lastHour = String.format(Locale.getDefault(), "%02d", hour);
        String lastMinute = String.format(Locale.getDefault(), "%02d", minute);
        views.setTextViewText(R.id.tv_last_update, context.getString(R.string.updated) + "  " + lastHour + ":" + lastMinute);
        Log.d("alarmmmm", "get weather success");
        // A partial update keeps the click handlers pushed in onUpdate.
        appWidgetManager.partiallyUpdateAppWidget(appWidgetId, views);
    }

    /**
     * For each instance, starts the asynchronous refresh, then pushes a full layout that carries
     * only the two click targets.
     */
    @Override
    public void onUpdate(Context context, AppWidgetManager appWidgetManager, int[] appWidgetIds) {
        // There may be multiple widgets active, so update all of them
        for (int appWidgetId : appWidgetIds) {
            RemoteViews views = new RemoteViews(context.getPackageName(), R.layout.app_widget_weather);
            views.setOnClickPendingIntent(R.id.iv_reload, getPendingSelfIntent(context,
                    SYNC_CLICKED));
            updateAppWidget(context, appWidgetManager, appWidgetId);


            try {

                final Intent launchIntent = new Intent(Intent.ACTION_MAIN);
                launchIntent.addCategory(Intent.CATEGORY_LAUNCHER);
                launchIntent.addFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);

                launchIntent.setComponent(new ComponentName(context.getPackageName(), MainActivity.class.getName()));
                final PendingIntent pendingIntentLaunchApp = PendingIntent.getActivity(context, 0, launchIntent, 0);
                // The whole ll_widget container opens MainActivity.
                views.setOnClickPendingIntent(R.id.ll_widget, pendingIntentLaunchApp);
                appWidgetManager.updateAppWidget(appWidgetId, views);
            } catch (ActivityNotFoundException anfe) {
                Toast.makeText(context.getApplicationContext(),
                        "There was a problem loading the application: ", Toast.LENGTH_SHORT)
                        .show();
            }


        }
    }

    @Override
    public void onEnabled(Context context) {
    }

    @Override
    public void onDisabled(Context context) {
    }

    /**
     * super.onReceive routes the standard widget broadcasts; only the reload action is handled
     * here.
     */
    @Override
    public void onReceive(Context context, Intent intent) {
        super.onReceive(context, intent);
        Log.d("alarmmmm", intent.getAction());
        if (SYNC_CLICKED.equals(intent.getAction())) {
            Log.d("alarmmmm", "receive");
            AppWidgetManager appWidgetManager = AppWidgetManager.getInstance(context);
            // Every placed instance of this provider is refreshed, not just the one that was
            // tapped.
            int[] ids = appWidgetManager.getAppWidgetIds(new ComponentName(context.getPackageName(), getClass().getName()));
            Utils utils = new Utils(context);
            utils.animateOnClickRefreshWidget(AppWidgetWeather.class, R.layout.app_widget_weather);
            for (int appWidgetId : ids) {
                updateAppWidget(context, appWidgetManager, appWidgetId);
            }
        }


    }

    /**
     * Explicit broadcast to this class with the given action; request code and flags are 0.
     */
    protected PendingIntent getPendingSelfIntent(Context context, String action) {
        Intent intent = new Intent(context, getClass());
        intent.setAction(action);
        return PendingIntent.getBroadcast(context, 0, intent, 0);
    }
}
