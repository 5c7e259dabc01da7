/*
 * Keeps a home-screen widget showing the date, the current temperature with an icon and a
 * description, the day's maximum and minimum, and the time of the last refresh. onUpdate wires the
 * click targets and starts a refresh for each placed instance. onReceive answers the reload
 * button's broadcast by refreshing every instance. updateAppWidget picks either the location
 * marked in TinyDB or the device's last known position. It then starts two requests whose
 * callbacks fill one shared RemoteViews and push it as partial updates. The temperature unit comes
 * from the TinyDB key "tempUnit": 1 is Fahrenheit, 2 is Kelvin, and any other value is Celsius.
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
import com.lorratec.currentweather.Weather;
import com.lorratec.dailyforecast.DailyForecast;
import com.lorratec.dailyforecast.GetDailyForecastListener;
import com.lorratec.main.MainActivity;
import com.lorratec.models.LocationResult;
import com.lorratec.retrofit.GetData;

import java.util.Calendar;
import java.util.List;
import java.util.Locale;

/**
 * Implementation of App Widget functionality.
 */
public class AppWidgetTemp extends AppWidgetProvider {
    /**
     * Action of the reload broadcast. getPendingSelfIntent sends it to this class, and onReceive
     * matches on it, so both must use this same value.
     */
    private static final String SYNC_CLICKED = "widgetSyncButtonClick";

    /**
     * Refreshes one widget instance asynchronously. Current weather and the daily forecast are
     * requested separately. Both write into the same RemoteViews and then push it as a partial
     * update that keeps the click handlers of onUpdate, so whichever callback finishes later
     * pushes text from both. If the location or either request fails, only a log line is written
     * and the widget keeps what it showed before.
     */
    static void updateAppWidget(Context context, AppWidgetManager appWidgetManager,
                                int appWidgetId) {
        // Construct the RemoteViews object
        RemoteViews views = new RemoteViews(context.getPackageName(), R.layout.app_widget_temp);
        TinyDB tinyDB = new TinyDB(context);
        Utils utils = new Utils(context);
        // Read once and captured by both callbacks, so a unit change made while a request is
        // running only shows on the next refresh.
        final int tempUnit = tinyDB.getInt("tempUnit");
        // The date is only set on the RemoteViews here. It reaches the screen with the first
        // partial update pushed by a callback, so if both requests fail it is not shown.
        views.setTextViewText(R.id.tv_widget_date, utils.getDateFormatByLanguage());
        GetData getData = new GetData(context);
        FusedLocationProviderClient client = LocationServices.getFusedLocationProviderClient(context);
        // Marked location saved under "markedLocation"; its id decides which of the two request
        // paths below is taken.
        LocationResult result = tinyDB.getMarkedLocation("markedLocation");
        // Id "0" means no marked location: use the device's last known position
        if (result.getId().equals("0")) {
            // The last known position can be null, for example when the device has no fix yet; the
            // else branch below only logs that case.
            client.getLastLocation().addOnSuccessListener(location -> {
                if (location != null) {
                    final double latitude = location.getLatitude();
                    final double longitude = location.getLongitude();
                    // Saved as "latitude,longitude", so 48.13 and 11.57 are stored as
                    // "48.13,11.57".
                    tinyDB.putString("lastPosition", latitude + "," + longitude);
                    Log.d("alarmmmm", latitude + "/" + longitude);
                    getData.getCurrentWeather(new GetCurrentWeatherListener() {
                        @Override
                        public void onStartGetCurrrentWeather() {

                        }

                        @Override
                        public void onGetCurrentWeatherSuccess(CurrentWeatherData currentWeatherData, LocationResult marker) {


                            AppWidgetTemp.updateData(context, views, appWidgetManager, appWidgetId, currentWeatherData, tempUnit);
                        }

                        @Override
                        public void onGetCurrrentWeatherFail() {
                            Log.d("alarmmmm", "get weather fail");

                        }
                    }, latitude, longitude, "en");
                    getData.getDailyForecast(new GetDailyForecastListener() {
                        @Override
                        public void onGetDailyForecastSuccess(List<DailyForecast> dailyForecasts) {
                            // Only the first day is used; an empty list would throw
                            // IndexOutOfBoundsException inside this callback, and nothing would be
                            // pushed.
                            DailyForecast forecast = dailyForecasts.get(0);
                            String maxTemp, minTemp;
                            // For a maximum of 20: unit 1 gives 20 * 9 / 5 + 32 = 68, shown as
                            // "68°"; unit 2 gives 293.15, rounded to "293K"; otherwise "20°".
                            // Fahrenheit and Celsius both carry a bare "°" here, while tv_temp
                            // adds F or C.
                            switch (tempUnit) {
                                case 1:
                                    maxTemp = Math.round(forecast.getMaxTemp() * 9 / 5 + 32) + "°";
                                    minTemp = Math.round(forecast.getMinTemp() * 9 / 5 + 32) + "°";
                                    break;
                                case 2:
                                    maxTemp = Math.round(forecast.getMaxTemp() + 273.15) + "K";
                                    minTemp = Math.round(forecast.getMinTemp() + 273.15) + "K";
                                    break;
                                default:
                                    maxTemp = Math.round(forecast.getMaxTemp()) + "°";
                                    minTemp = Math.round(forecast.getMinTemp()) + "°";
                                    break;
                            }

                            views.setTextViewText(R.id.tv_max_temp, maxTemp);
                            views.setTextViewText(R.id.tv_min_temp, minTemp);
                            // Pushes the whole shared RemoteViews, including whatever updateData
                            // has already set, as a partial update that keeps the click handlers.
                            appWidgetManager.partiallyUpdateAppWidget(appWidgetId, views);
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
            // The marked-location branch passes the LocationResult straight to the requests. It
            // skips the device lookup and leaves "lastPosition" unchanged.
            getData.getCurrentWeather(new GetCurrentWeatherListener() {
                @Override
                public void onStartGetCurrrentWeather() {

                }

                @Override
                public void onGetCurrentWeatherSuccess(CurrentWeatherData currentWeatherData, LocationResult marker) {
                    AppWidgetTemp.updateData(context, views, appWidgetManager, appWidgetId, currentWeatherData, tempUnit);
                }

                @Override
                public void onGetCurrrentWeatherFail() {
                    Log.d("alarmmmm", "get weather fail");

                }
            }, result, "en");
            getData.getDailyForecast(new GetDailyForecastListener() {
                @Override
                public void onGetDailyForecastSuccess(List<DailyForecast> dailyForecasts) {
                    // Same conversion and output as the forecast callback in the device-location
                    // branch above.
                    DailyForecast forecast = dailyForecasts.get(0);
                    String maxTemp, minTemp;
                    switch (tempUnit) {
                        case 1:
                            maxTemp = Math.round(forecast.getMaxTemp() * 9 / 5 + 32) + "°";
                            minTemp = Math.round(forecast.getMinTemp() * 9 / 5 + 32) + "°";
                            break;
                        case 2:
                            maxTemp = Math.round(forecast.getMaxTemp() + 273.15) + "K";
                            minTemp = Math.round(forecast.getMinTemp() + 273.15) + "K";
                            break;
                        default:
                            maxTemp = Math.round(forecast.getMaxTemp()) + "°";
                            minTemp = Math.round(forecast.getMinTemp()) + "°";
                            break;
                    }

                    views.setTextViewText(R.id.tv_max_temp, maxTemp);
                    views.setTextViewText(R.id.tv_min_temp, minTemp);
                    appWidgetManager.partiallyUpdateAppWidget(appWidgetId, views);
                }

                @Override
                public void onGetDailyForecastFail() {
                    Log.d("alarmmmm", "get daily forecast fail");

                }
            }, result, "en");

        }
    }

    /**
     * Fills the icon, temperature, description and last-update time from the first entry of the
     * current-weather list, then pushes the shared RemoteViews. If the forecast callback has
     * already run, its max and min go out with this push too.
     */
    private static void updateData(Context context, RemoteViews views, AppWidgetManager appWidgetManager, int appWidgetId, CurrentWeatherData data, int tempUnit) {
        Utils utils = new Utils(context);

        // Only the first entry is read; an empty list would throw here and nothing would be
        // pushed.
        CurrentWeather currentWeather = data.getData().get(0);
        Weather weather = currentWeather.getWeather();
        String icon = weather.getIcon();
        // The icon string is used as a drawable resource name; getIdentifier returns 0 when the
        // app has no drawable with that name.
        views.setImageViewResource(R.id.iv_weather_icon, context.getResources().getIdentifier(icon, "drawable", context.getPackageName()));
        StringBuilder temp = new StringBuilder();
        // For a temperature of 20: unit 1 gives "68°F", unit 2 gives 293.15 rounded to "293K", and
        // any other value gives "20°C".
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
        // Utils turns the weather code into display text.
        views.setTextViewText(R.id.tv_description, utils.getWeatherDescription(weather.getCode()));
        Log.d("alarmmmm", "get weather success");

        Calendar calendar = Calendar.getInstance();
        int hour = calendar.get(Calendar.HOUR_OF_DAY);
        int minute = calendar.get(Calendar.MINUTE);
        // Zero-padded, so 9:05 becomes "09:05".
        String lastHour = String.format(Locale.getDefault(), "%02d", hour);
        String lastMinute = String.format(Locale.getDefault(), "%02d", minute);
        // Shows the device clock time when this response arrived, for example the updated label,
        // two spaces, then "09:05".
        views.setTextViewText(R.id.tv_last_update, context.getString(R.string.updated) + "  " + lastHour + ":" + lastMinute);
        appWidgetManager.partiallyUpdateAppWidget(appWidgetId, views);
    }

    /**
     * For each instance, builds a fresh layout with its click targets and starts an asynchronous
     * data refresh. It then replaces the widget with that layout in one full update.
     */
    @Override
    public void onUpdate(Context context, AppWidgetManager appWidgetManager, int[] appWidgetIds) {
        // There may be multiple widgets active, so update all of them
        for (int appWidgetId : appWidgetIds) {
            RemoteViews views = new RemoteViews(context.getPackageName(), R.layout.app_widget_temp);
            views.setOnClickPendingIntent(R.id.iv_reload, getPendingSelfIntent(context,
                    SYNC_CLICKED));
            // The refresh works on its own RemoteViews, not on the views being built here; its
            // results arrive later as partial updates.
            updateAppWidget(context, appWidgetManager, appWidgetId);

            try {
                // Builds CalendarContract's content URI plus "/time/<millis>", which asks the
                // calendar app to open at that moment. The millis are taken now, so a tap opens
                // the time of the last onUpdate.
                Uri.Builder builder = CalendarContract.CONTENT_URI.buildUpon();
                builder.appendPath("time");
                ContentUris.appendId(builder, Calendar.getInstance().getTimeInMillis());
                Intent intent = new Intent(Intent.ACTION_VIEW)
                        .setData(builder.build());
                views.setOnClickPendingIntent(R.id.tv_widget_date, PendingIntent.getActivity(context, 0, intent, 0));
                // Explicit launcher intent for MainActivity; the top row and the last-update text
                // share it.
                final Intent launchIntent = new Intent(Intent.ACTION_MAIN);
                launchIntent.addCategory(Intent.CATEGORY_LAUNCHER);
                launchIntent.addFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);

                launchIntent.setComponent(new ComponentName(context.getPackageName(), MainActivity.class.getName()));
                final PendingIntent pendingIntentLaunchApp = PendingIntent.getActivity(context, 0, launchIntent, 0);
                views.setOnClickPendingIntent(R.id.rl_line1, pendingIntentLaunchApp);
                views.setOnClickPendingIntent(R.id.tv_last_update, pendingIntentLaunchApp);

                // Full update: replaces the widget's layout with one that carries only the click
                // targets set above.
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
     * super.onReceive dispatches the standard widget broadcasts, such as an update request
     * reaching onUpdate; only the reload action is handled here as well.
     */
    @Override
    public void onReceive(Context context, Intent intent) {
        super.onReceive(context, intent);
        Log.d("alarmmmm", intent.getAction());
        if (SYNC_CLICKED.equals(intent.getAction())) {
            Log.d("alarmmmm", "receive");
            AppWidgetManager appWidgetManager = AppWidgetManager.getInstance(context);
            // Looks up every placed instance of this provider, so one tap on any reload button
            // refreshes all of them.
            int[] ids = appWidgetManager.getAppWidgetIds(new ComponentName(context.getPackageName(), getClass().getName()));
            Utils utils = new Utils(context);
            // The refresh animation starts before the data requests are sent.
            utils.animateOnClickRefreshWidget(AppWidgetTemp.class, R.layout.app_widget_temp);
            for (int appWidgetId : ids) {
                updateAppWidget(context, appWidgetManager, appWidgetId);
            }
        }


    }

    /**
     * Explicit broadcast back to this provider class carrying the given action. Request code 0 and
     * flags 0 mean every instance's button gets an equivalent PendingIntent.
     */
    protected PendingIntent getPendingSelfIntent(Context context, String action) {
        Intent intent = new Intent(context, getClass());
        intent.setAction(action);
        return PendingIntent.getBroadcast(context, 0, intent, 0);
    }
}
