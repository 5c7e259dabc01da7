/*
 * Builds and schedules the ongoing weather notification. getWeatherData picks a location and
 * starts the current-weather and daily-forecast requests in parallel, reporting to the caller's
 * listeners. The location is a stored marked location, else the device's last known fix, else one
 * fresh fix. A caller holding both results passes them to getNotification or updateNotification,
 * which render them into a shared RemoteViews. The alarm methods make NotificationBarReceiver
 * repeat that cycle every half hour, and the service methods start or stop NotificationBarService,
 * which keeps the notification in the foreground.
 */
package com.lorratec.setting;

import android.app.AlarmManager;
import android.app.Notification;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.location.Location;
import android.os.Build;
import android.os.Looper;
import android.support.v4.app.NotificationCompat;
import android.support.v4.app.NotificationManagerCompat;
import android.util.Log;
import android.widget.RemoteViews;
import android.widget.Toast;

import com.google.android.gms.location.FusedLocationProviderClient;
import com.google.android.gms.location.LocationCallback;
import com.google.android.gms.location.LocationRequest;
import com.google.android.gms.location.LocationServices;
import com.lorratec.R;
import com.lorratec.base.TinyDB;
import com.lorratec.base.Utils;
import com.lorratec.currentweather.CurrentWeather;
import com.lorratec.currentweather.GetCurrentWeatherListener;
import com.lorratec.currentweather.Weather;
import com.lorratec.dailyforecast.DailyForecast;
import com.lorratec.dailyforecast.GetDailyForecastListener;
import com.lorratec.main.MainActivity;
import com.lorratec.notification.App;
import com.lorratec.models.LocationResult;
import com.lorratec.retrofit.GetData;

public class NotificationBarHelper {

    /**
     * Shared by the reload-button broadcast and the repeating alarm; the two PendingIntents stay
     * distinct because only the reload intent carries the CLICK_REFRESH action, and start and
     * cancel rebuild the identical alarm intent so cancel matches what start set.
     */
    private static final int ALARM_REQUEST_CODE = 1003;
    /**
     * Used both for notify() here and for startForeground() in NotificationBarService, so either
     * call replaces the same notification rather than adding a second one.
     */
    public static final int NOTIFICATION_ID = 1;
    private TinyDB tinyDB;
    private Context context;
    /**
     * Action on the reload button's broadcast, which NotificationBarReceiver checks in onReceive.
     */
    public static final String CLICK_REFRESH = "clickRefresh";
    /**
     * Created once per helper and reused by each getNotification call, which sets the icon, both
     * text lines and the reload click again each time.
     */
    private RemoteViews remoteViews;
    private GetData getData;
    private Utils utils;
    private FusedLocationProviderClient fusedLocationClient;

    public NotificationBarHelper(Context context) {
        this.context = context;
        tinyDB = new TinyDB(context);
        utils = new Utils(context);
        getData = new GetData(context);
        remoteViews = new RemoteViews(context.getPackageName(), R.layout.layout_notification);
        fusedLocationClient = LocationServices.getFusedLocationProviderClient(context);

    }

    /**
     * A marked location with id "0" is treated as none, so the device's last known position is
     * used instead; any other id sends the stored LocationResult straight to both requests.
     * Results arrive asynchronously through the two listeners, in either order, and nothing here
     * waits for them.
     */
    public void getWeatherData(GetCurrentWeatherListener currentWeatherListener, GetDailyForecastListener dailyForecastListener) {

        LocationResult locationResult = tinyDB.getMarkedLocation("markedLocation");
        if (locationResult.getId().equals("0")) {
            fusedLocationClient.getLastLocation()
                    .addOnSuccessListener(location -> {
                        if (location != null) {
                            double latitude = location.getLatitude();
                            double longitude = location.getLongitude();
                            // Saved as "lat,lng", e.g. "12.5,-3.25", only when the last known fix
                            // is used; a fix obtained through requestLocation is not stored.
                            tinyDB.putString("lastPosition", latitude+","+longitude);
                            Log.d("notifcation_bar", latitude+"/"+longitude);
                            getData.getCurrentWeather(currentWeatherListener, latitude, longitude, "en");
                            getData.getDailyForecast(dailyForecastListener, latitude, longitude, "en");
                        }else{
                            // getLastLocation can succeed with a null location when the device has
                            // no cached fix, so a one-off fresh request is made instead.
                            requestLocation(currentWeatherListener, dailyForecastListener);
                        }
                    });

        } else {
            getData.getCurrentWeather(currentWeatherListener, locationResult, "en");
            getData.getDailyForecast(dailyForecastListener, locationResult, "en");
        }
    }

    /**
     * Asks for a single high-accuracy fix; setNumUpdates(1) makes the provider drop the request
     * after one delivery, so no removeLocationUpdates call is needed. The callback runs on the
     * main looper, which the Toast inside it needs.
     */
    private void requestLocation(GetCurrentWeatherListener currentWeatherListener, GetDailyForecastListener dailyForecastListener) {
        LocationRequest locationRequest = LocationRequest.create();
        locationRequest.setPriority(LocationRequest.PRIORITY_HIGH_ACCURACY);
        locationRequest.setNumUpdates(1);

        LocationCallback locationCallback = new LocationCallback() {
            @Override
            public void onLocationResult(com.google.android.gms.location.LocationResult locationResult) {
                Log.d("locationnn", "request location service");
                Toast.makeText(context, "request location", Toast.LENGTH_SHORT).show();
                if (locationResult == null) {
                    Log.d("locationnn", "get location fail");
                    return;
                }
                // Each non-null location in the batch starts its own pair of requests, all
                // reporting to the same two listeners.
                for (Location location : locationResult.getLocations()) {
                    if (location != null) {
                        double latitude = location.getLatitude();
                        double longitude = location.getLongitude();
                        getData.getCurrentWeather(currentWeatherListener, latitude, longitude, "en");
                        getData.getDailyForecast(dailyForecastListener, latitude, longitude, "en");
                    }
                }
            }
        };

        fusedLocationClient.requestLocationUpdates(locationRequest, locationCallback, Looper.getMainLooper());

    }

    /**
     * Both arguments must be non-null, since their fields are read without checks. tempUnit 1
     * gives Fahrenheit, 2 Kelvin and any other stored value Celsius; incoming temperatures are
     * treated as Celsius and rounded with Math.round.
     */
    public Notification getNotification(CurrentWeather weather, DailyForecast todayForecast) {
        int tempUnit = tinyDB.getInt("tempUnit");
        Weather weatherInfo = weather.getWeather();
        String iconName = weatherInfo.getIcon();
        // Maps the icon name from the weather data to a drawable of the same name; getIdentifier
        // returns 0 when no such drawable exists.
        int icon = context.getResources().getIdentifier(iconName,
                "drawable", context.getPackageName());

        remoteViews.setImageViewResource(R.id.iv_weather_icon, icon);
        StringBuilder tempBuilder = new StringBuilder();
        switch (tempUnit){
            //F
            case 1:
                // Example: 20 °C gives 20*9/5+32 = 68, shown as "68°F"; in Kelvin 20+273.15 =
                // 293.15 rounds to "293K".
                tempBuilder.append(Math.round(weather.getTemp() * 9 / 5 + 32));
                tempBuilder.append("°F");
                break;
            case 2:
                tempBuilder.append(Math.round(weather.getTemp() + 273.15));
                tempBuilder.append("K");
                break;
            default:
                tempBuilder.append(Math.round(weather.getTemp()));
                tempBuilder.append("°C");
                break;
        }

        // First line becomes "<temp> - <description>", e.g. "22°C - " followed by the text Utils
        // gives for the weather code.
        tempBuilder.append(" - ").append(utils.getWeatherDescription(weatherInfo.getCode()));

        remoteViews.setTextViewText(R.id.tv_temp, tempBuilder.toString());

        Log.d("notifcation_bar", "get weather success");
        String max, min;
        // Max and min follow the same unit rule but show a bare "°" for Celsius and Fahrenheit;
        // e.g. a max of 25.4 °C in Fahrenheit is 25.4*9/5+32 = 77.72, shown as "78°".
        switch (tempUnit){
            case 1:
                max = Math.round(todayForecast.getMaxTemp() * 9 / 5 + 32) + "°";
                min = Math.round(todayForecast.getMinTemp() * 9 / 5 + 32) + "°";
                break;
            case 2:
                max = Math.round(todayForecast.getMaxTemp() + 273.15) + "K";
                min = Math.round(todayForecast.getMinTemp() + 273.15) + "K";
                break;
            default:
                max = Math.round(todayForecast.getMaxTemp()) + "°";
                min = Math.round(todayForecast.getMinTemp()) + "°";
                break;
        }
        // Second line reads "<max label> 78°, <min label> 61°", with both labels taken from string
        // resources.
        StringBuilder maxMinBuilder = new StringBuilder(context.getString(R.string.max))
                .append(" ").append(max).append(", ")
                .append(context.getString(R.string.min)).append(" ").append(min);

        //weather temp max min
        remoteViews.setTextViewText(R.id.tv_min_max_temp, maxMinBuilder.toString());

        remoteViews.setOnClickPendingIntent(R.id.iv_reload, getPendingSelfIntent(context));

        Intent intent = new Intent(context, MainActivity.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP | Intent.FLAG_ACTIVITY_NEW_TASK);
        // FLAG_CANCEL_CURRENT replaces any earlier PendingIntent with request code 1002, so each
        // rebuilt notification carries a fresh one; SINGLE_TOP reuses MainActivity if it is
        // already on top, and NEW_TASK allows the launch from a non-activity context.
        PendingIntent pendingIntent = PendingIntent.getActivity(context, 1002, intent,
                PendingIntent.FLAG_CANCEL_CURRENT);

        // Built as ongoing and not auto-cancelled so the user cannot swipe it away, with minimum
        // priority and private visibility on the lock screen.
        Notification notification = new NotificationCompat.Builder(context, App.CHANNEL_2_ID)
                .setSmallIcon(R.mipmap.ic_launcher)
                .setCustomContentView(remoteViews)
                .setPriority(Notification.PRIORITY_MIN)
                .setContentIntent(pendingIntent)
                .setVisibility(Notification.VISIBILITY_PRIVATE)
                .setAutoCancel(false)
                .setOngoing(true)
                .build();
        // Plain assignment replaces whatever flags the builder set, leaving FLAG_ONGOING_EVENT as
        // the only one.
        notification.flags = Notification.FLAG_ONGOING_EVENT;
        return notification;
    }

    /**
     * Reposts under NOTIFICATION_ID, refreshing the notification in place; the receiver calls this
     * on alarm ticks and reload clicks.
     */
    public void updateNotification(CurrentWeather currentWeather, DailyForecast todayForecast) {
        NotificationManagerCompat notificationManager = NotificationManagerCompat.from(context);
        notificationManager.notify(NOTIFICATION_ID, getNotification(currentWeather, todayForecast));
    }

    /**
     * Fired by the reload button; it reaches NotificationBarReceiver, which runs a full fetch and
     * update.
     */
    private PendingIntent getPendingSelfIntent(Context context) {
        Intent intent = new Intent(context, NotificationBarReceiver.class);
        intent.setAction(CLICK_REFRESH);
        return PendingIntent.getBroadcast(context, ALARM_REQUEST_CODE, intent, 0);
    }


    /**
     * The first broadcast fires immediately, since the trigger time is now, then about every 30
     * minutes, waking the device; scheduling again with an equal PendingIntent replaces the
     * existing alarm rather than adding another.
     */
    public void startUpdateNotificationBarAlarm(Context context) {

        Intent intent = new Intent(context, NotificationBarReceiver.class);
        PendingIntent pendingIntent = PendingIntent.getBroadcast(context, ALARM_REQUEST_CODE, intent, 0);

        Log.d("notifcation_bar", "Start alarm");

        AlarmManager alarmManager = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
        if (alarmManager != null) {
            alarmManager.setRepeating(AlarmManager.RTC_WAKEUP, System.currentTimeMillis(), AlarmManager.INTERVAL_HALF_HOUR, pendingIntent);
        }

    }

    /**
     * Must build an intent equal to the one in startUpdateNotificationBarAlarm (same component, no
     * action, same request code) or cancel would not match the scheduled alarm.
     */
    public void cancelUpdateNotificationBarAlarm(Context context) {
        Intent intent = new Intent(context, NotificationBarReceiver.class);
        PendingIntent pendingIntent = PendingIntent.getBroadcast(context, ALARM_REQUEST_CODE, intent, 0);

        AlarmManager alarmManager = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
        if (alarmManager != null) {
            alarmManager.cancel(pendingIntent);
        }
        Log.d("notifcation_bar", "Cancel alarm");
    }


    /**
     * From API 26 on, startForegroundService is used, which obliges the service to call
     * startForeground; NotificationBarService does so in showNotificationBar.
     */
    public void startNotificationBarService() {
        Intent intent = new Intent(context, NotificationBarService.class);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            context.startForegroundService(intent);
        } else {
            context.startService(intent);
        }
    }

    /**
     * Stops through a start command carrying KEY_STOP_SERVICE rather than stopService, so the
     * service itself removes the foreground notification and cancels the alarm.
     */
    public void stopNotificationBarService() {
        Intent intent = new Intent(context, NotificationBarService.class);
        intent.putExtra(NotificationBarService.KEY_STOP_SERVICE, true);
        context.startService(intent);
    }
}
