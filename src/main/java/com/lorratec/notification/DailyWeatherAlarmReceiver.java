/*
 * On each broadcast, looks up the device's last known location and saves it to TinyDB as "lat,lon"
 * under lastPosition. It then starts two GetData requests in English, one for current weather and
 * one for the daily forecast. Each success callback stores its result in a field, and whichever
 * response arrives second finds both fields set and calls pushNotification. That method formats a
 * temperature title and a detail line using the temperature and speed units stored in TinyDB. It
 * then posts a single notification on App.CHANNEL_1_ID that opens MainActivity when tapped.
 */
package com.lorratec.notification;

import android.app.Notification;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.location.Location;
import android.support.v4.app.NotificationCompat;
import android.support.v4.app.NotificationManagerCompat;
import android.util.Log;

import com.google.android.gms.location.FusedLocationProviderClient;
import com.google.android.gms.location.LocationServices;
import com.lorratec.R;
import com.lorratec.base.TinyDB;
import com.lorratec.base.Utils;
import com.lorratec.currentweather.CurrentWeather;
import com.lorratec.currentweather.CurrentWeatherData;
import com.lorratec.currentweather.GetCurrentWeatherListener;
import com.lorratec.dailyforecast.DailyForecast;
import com.lorratec.dailyforecast.GetDailyForecastListener;
import com.lorratec.main.MainActivity;
import com.lorratec.models.LocationResult;
import com.lorratec.models.WindDirection;
import com.lorratec.retrofit.GetData;

import java.util.List;

public class DailyWeatherAlarmReceiver extends BroadcastReceiver implements GetCurrentWeatherListener, GetDailyForecastListener {
    private double lat;
    private double lon;
    /**
     * The context is kept from onReceive because the weather callbacks and pushNotification run
     * later and need it for TinyDB, Utils, strings and the notification manager.
     */
    private Context context;
    private GetData getData;
    private CurrentWeather currentWeather;
    private DailyForecast todayForecast;
    private NotificationManagerCompat notificationManagerCompat;

    @Override
    public void onReceive(Context context, Intent intent) {
        this.context = context;
        getData = new GetData(context);
        TinyDB tinyDB = new TinyDB(context);
        FusedLocationProviderClient fusedLocationProviderClient = LocationServices.getFusedLocationProviderClient(context);
        // The location task completes after onReceive has returned, so the weather requests start
        // from this success listener. A null location means no fix is cached, and then no request
        // or notification follows.
        fusedLocationProviderClient.getLastLocation().addOnSuccessListener(location -> {
            if (location != null) {
                tinyDB.putString("lastPosition", location.getLatitude() + "," + location.getLongitude());
                getCurrentWeather(location);
            } else {
                Log.d("notifyyyyy", "get location fail");
            }
        });

        Log.d("notifyyyyy", "getNotify");
    }

    private void getCurrentWeather(Location location) {
        lat = location.getLatitude();
        lon = location.getLongitude();
        Log.d("notifyyyyy", "get location successful");
        getData.getCurrentWeather(this, lat, lon, "en");
        getData.getDailyForecast(this, lat, lon, "en");
    }


    @Override
    public void onStartGetCurrrentWeather() {

    }

    @Override
    public void onGetCurrentWeatherSuccess(CurrentWeatherData currentWeatherData, LocationResult locationResult) {
        // Only the first entry of the response data is used. An empty data list throws here,
        // before any notification is attempted.
        currentWeather = currentWeatherData.getData().get(0);
        // The two requests finish in either order. This check and the one in
        // onGetDailyForecastSuccess make sure the notification is posted only once both results
        // are present.
        if (currentWeather != null && todayForecast != null) {
            pushNotification(currentWeather, todayForecast);
        }
        Log.d("notifyyyyy", "get current weather success");
    }

    @Override
    public void onGetCurrrentWeatherFail() {
        Log.d("notifyyyyy", "get current weather fail");
    }

    @Override
    public void onGetDailyForecastSuccess(List<DailyForecast> forecastList) {
        // Index 0 is taken as today's forecast, and an empty list throws here.
        todayForecast = forecastList.get(0);
        if (currentWeather != null && todayForecast != null) {
            pushNotification(currentWeather, todayForecast);
        }
        Log.d("notifyyyyy", "get daily forecast success");
    }

    @Override
    public void onGetDailyForecastFail() {
        Log.d("notifyyyyy", "get daily forecast fail");
    }

    private void pushNotification(CurrentWeather currentWeather, DailyForecast dailyForecast) {
        TinyDB tinyDB = new TinyDB(context);
        Utils utils = new Utils(context);

        int tempUnit = tinyDB.getInt("tempUnit");
        int wSpeedUnit = tinyDB.getInt("speedUnit");

        StringBuilder title = new StringBuilder();
        int temp;
        // 1 = Fahrenheit, 2 = Kelvin, anything else = Celsius
        switch (tempUnit) {
            case 1:
                // For example, 20.4 °C gives 20.4 * 9 / 5 + 32 = 68.72, which rounds to 69°F.
                // Math.round returns a long, so the value is cast to int.
                temp = (int) Math.round(currentWeather.getTemp() * 9 / 5 + 32);
                title.append(temp);
                title.append("°F");
                break;
            case 2:
                // For example, 20.4 + 273.15 = 293.55, which rounds to 294 K.
                temp = (int) Math.round(currentWeather.getTemp() + 273.15);
                title.append(temp);
                title.append("K");
                break;
            default:
                temp = (int) Math.round(currentWeather.getTemp());
                title.append(temp);
                title.append("°C");
                break;
        }
        title.append(" - ");
        String weatherDescription = utils.getWeatherDescription(currentWeather.getWeather().getCode());
        title.append(weatherDescription);


        StringBuilder contentText = new StringBuilder();
        contentText.append(context.getString(R.string.today)).append(" - ");
        // The same unit choice as the title is applied to the day's max and min. Here the rounded
        // long is appended directly, without an int cast.
        switch (tempUnit) {
            case 1:
                contentText.append(context.getString(R.string.max))
                        .append(" ").append(Math.round(dailyForecast.getMaxTemp() * 9 / 5 + 32));
                contentText.append("°F");
                contentText.append(", ")
                        .append(context.getString(R.string.min))
                        .append(" ").append(Math.round(dailyForecast.getMinTemp() * 9 / 5 + 32));
                contentText.append("°F");
                break;
            case 2:
                contentText.append(context.getString(R.string.max))
                        .append(" ").append(Math.round(dailyForecast.getMaxTemp() + 273.15));
                contentText.append("K");
                contentText.append(", ")
                        .append(context.getString(R.string.min))
                        .append(" ").append(Math.round(dailyForecast.getMinTemp() + 273.15));
                contentText.append("K");
                break;
            default:
                contentText.append(context.getString(R.string.max))
                        .append(" ").append(Math.round(dailyForecast.getMaxTemp()));
                contentText.append("°C");
                contentText.append(", ")
                        .append(context.getString(R.string.min))
                        .append(" ").append(Math.round(dailyForecast.getMinTemp()));
                contentText.append("°C");
                break;
        }

        // Wind direction text comes from Utils, mapped from the current weather's
        // cardinal-direction value.
        WindDirection windDirection = utils.getWindDirection(currentWeather.getWindCdir());
        contentText.append(". ").append(context.getString(R.string.wind_direction))
                .append(" ").append(windDirection.getDescription())
                .append(", ").append(context.getString(R.string.speed)).append(" ");
        Double speed = currentWeather.getWindSpd();
        // 1 = m/s, 2 = mph, anything else = km/h
        switch (wSpeedUnit) {
            case 1:
                // The m/s branch only rounds the raw speed, so the stored wind speed is treated as
                // metres per second. The other two branches convert it through the Utils helpers.
                contentText.append(Math.round(speed)).append(" m/s");
                break;
            case 2:
                contentText.append(Utils.mpsToMph(speed)).append(" mph");
                break;
            default:
                contentText.append(Utils.mpsToKph(speed)).append(" km/h");
                break;
        }

        // The chance of rain is rounded to a whole percent, so 37.6 is shown as 38%.
        int pop = (int) Math.round(dailyForecast.getPop());
        contentText.append(". ").append(context.getString(R.string.chance_of_rain))
                .append(" ").append(pop).append("%");

        notificationManagerCompat = NotificationManagerCompat.from(context);
        Intent intent = new Intent(context, MainActivity.class);
        // NEW_TASK is required to start an activity from a receiver's non-activity context.
        // SINGLE_TOP reuses MainActivity if it is already on top.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_SINGLE_TOP);
        // Request code 1001 with FLAG_UPDATE_CURRENT reuses one PendingIntent across broadcasts
        // and refreshes it, instead of creating a new one each time.
        PendingIntent pendingIntent = PendingIntent.getActivity(context, 1001, intent, PendingIntent.FLAG_UPDATE_CURRENT);

        // From Android O the channel's low importance decides how the notification is shown, and
        // the HIGH priority set below applies only on older versions. BigTextStyle lets the long
        // detail line expand past one line.
        Notification notification = new NotificationCompat.Builder(context, App.CHANNEL_1_ID)
                .setSmallIcon(R.drawable.ic_cloud)
                .setContentTitle(title.toString())
                .setContentText(contentText.toString())
                .setPriority(NotificationCompat.PRIORITY_HIGH)
                .setContentIntent(pendingIntent)
                .setStyle(new NotificationCompat.BigTextStyle().bigText(contentText.toString()))
                .setDefaults(NotificationCompat.DEFAULT_ALL)
                .setAutoCancel(true)
                .build();

        // The fixed id 10001 makes each new daily notification replace the previous one instead of
        // stacking.
        notificationManagerCompat.notify(10001, notification);
    }
}
