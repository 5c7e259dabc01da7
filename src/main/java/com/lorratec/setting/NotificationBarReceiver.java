/*
 * Reacts to the half-hourly alarm and to the notification's reload button by fetching fresh
 * weather and reposting the notification. onReceive resets both result fields and asks
 * NotificationBarHelper to fetch. Each success callback stores its result and updates the
 * notification only when both are present, so the update happens after whichever response arrives
 * second. Failures are only logged, leaving the previous notification as it was.
 */
package com.lorratec.setting;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.util.Log;
import android.widget.RemoteViews;

import com.lorratec.R;
import com.lorratec.base.Utils;
import com.lorratec.currentweather.CurrentWeather;
import com.lorratec.currentweather.CurrentWeatherData;
import com.lorratec.currentweather.GetCurrentWeatherListener;
import com.lorratec.dailyforecast.DailyForecast;
import com.lorratec.dailyforecast.GetDailyForecastListener;
import com.lorratec.models.LocationResult;
import com.lorratec.retrofit.GetData;

import java.util.List;

public class NotificationBarReceiver extends BroadcastReceiver implements GetCurrentWeatherListener, GetDailyForecastListener {


    /**
     * Recreated on every onReceive from the context passed in.
     */
    NotificationBarHelper notificationHelper;
    GetData getData;
    Utils utils;
    Context context;
    CurrentWeather currentWeather;
    DailyForecast todayForecast;
    @Override
    public void onReceive(Context context, Intent intent) {

        this.context = context;
        notificationHelper = new NotificationBarHelper(context);
        getData = new GetData(context);
        utils = new Utils(context);

        if (NotificationBarHelper.CLICK_REFRESH.equals(intent.getAction())) {
            RemoteViews remoteViews = new RemoteViews(context.getPackageName(), R.layout.layout_notification);
            remoteViews.setImageViewResource(R.id.iv_reload, R.drawable.ic_reload_light);
        }

        // Cleared before each fetch so a result left from an earlier broadcast cannot pair with a
        // new one.
        currentWeather = null;
        todayForecast = null;
        notificationHelper.getWeatherData(this, this);
    }


    @Override
    public void onGetCurrentWeatherSuccess(CurrentWeatherData currentWeatherData, LocationResult locationResult) {
        // Takes the first entry of the response as the current conditions.
        currentWeather = currentWeatherData.getData().get(0);
        if (currentWeather != null && todayForecast != null) {
            notificationHelper.updateNotification(currentWeather, todayForecast);
        }
        Log.d("notifcation_bar", utils.isMyServiceRunning(NotificationBarService.class) + "");

    }

    @Override
    public void onGetCurrrentWeatherFail() {
        Log.d("notifcation_bar", "get weather fail");
    }

    @Override
    public void onStartGetCurrrentWeather() {

    }

    @Override
    public void onGetDailyForecastSuccess(List<DailyForecast> dailyForecastList) {
        // The first forecast entry is taken as today's.
        todayForecast = dailyForecastList.get(0);
        if (currentWeather != null && todayForecast != null) {
            notificationHelper.updateNotification(currentWeather, todayForecast);
        }
    }

    @Override
    public void onGetDailyForecastFail() {
        Log.d("notifcation_bar", "get daily forecast fail");
    }
}
