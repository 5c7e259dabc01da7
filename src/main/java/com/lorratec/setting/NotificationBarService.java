/*
 * Foreground service that keeps the weather notification showing. Each start command either stops
 * it, when KEY_STOP_SERVICE is set, or resets the two result fields and asks NotificationBarHelper
 * for fresh data. The two listeners store their results and call showNotificationBar once both are
 * present, which promotes the service with startForeground and schedules the half-hourly alarm
 * again. The stopped flag, written in onStartCommand, gates showNotificationBar.
 */
package com.lorratec.setting;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;
import android.util.Log;
import android.widget.RemoteViews;

import com.lorratec.R;
import com.lorratec.base.TinyDB;
import com.lorratec.base.Utils;
import com.lorratec.currentweather.CurrentWeather;
import com.lorratec.currentweather.CurrentWeatherData;
import com.lorratec.currentweather.GetCurrentWeatherListener;
import com.lorratec.dailyforecast.DailyForecast;
import com.lorratec.dailyforecast.GetDailyForecastListener;
import com.lorratec.models.LocationResult;
import com.lorratec.retrofit.GetData;

import java.util.List;

public class NotificationBarService extends Service {


    public static String KEY_STOP_SERVICE = "stopService";


    GetData getData;
    Utils utils;
    TinyDB tinyDB;
    RemoteViews remoteViews;
    CurrentWeather currentWeather;
    DailyForecast todayForecast;
    /**
     * Set by each start command, true for a stop request and false for a refresh; read only in
     * showNotificationBar.
     */
    boolean stopped;

    NotificationBarHelper notificationHelper;

    @Override
    public IBinder onBind(Intent intent) {
        throw new UnsupportedOperationException("Not yet implemented");

    }

    @Override
    public void onCreate() {
        super.onCreate();

        getData = new GetData(this);
        utils = new Utils(this);
        tinyDB = new TinyDB(this);
        remoteViews = new RemoteViews(getPackageName(), R.layout.layout_notification);

        notificationHelper = new NotificationBarHelper(this);
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {

        // The system passes a null intent when it recreates this sticky service; nothing happens
        // then, so no notification appears until the next start command.
        if (intent != null) {
            boolean isStop = intent.getBooleanExtra(KEY_STOP_SERVICE, false);
            if (isStop){
                // Removes the notification, stops the service, then cancels the alarm so that no
                // further ticks refresh the notification. A fetch still in flight shows nothing.
                stopped = true;
                stopForeground(true);
                stopSelf();
                notificationHelper.cancelUpdateNotificationBarAlarm(this);
                Log.d("notifcation_bar", "stop service");
            }else {
                stopped = false;
                currentWeather = null;
                todayForecast = null;
                // Each refresh command restarts the fetch, and the helper delivers results to the
                // two listener fields below.
                notificationHelper.getWeatherData(currentWeatherListener, dailyForecastListener);
            }
        }

        // START_STICKY asks the system to recreate the service after it is killed, without
        // redelivering the last intent.
        return START_STICKY;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }


    /**
     * startForeground with the helper's NOTIFICATION_ID posts or replaces the notification; the
     * alarm is set again on every successful update, which replaces rather than duplicates it.
     */
    private void showNotificationBar(CurrentWeather currentWeather, DailyForecast todayForecast) {
        if (stopped) {
            return;
        }
        startForeground(NotificationBarHelper.NOTIFICATION_ID,
                notificationHelper.getNotification(currentWeather, todayForecast));
        notificationHelper.startUpdateNotificationBarAlarm(this);
        Log.d("notifcation_bar", utils.isMyServiceRunning(NotificationBarService.class) + "");
    }

    GetCurrentWeatherListener currentWeatherListener = new GetCurrentWeatherListener() {
        @Override
        public void onStartGetCurrrentWeather() {
        }


        @Override
        public void onGetCurrentWeatherSuccess(CurrentWeatherData currentWeatherData, LocationResult locationResult) {
            currentWeather = currentWeatherData.getData().get(0);
            if (currentWeather != null && todayForecast != null) {
                showNotificationBar(currentWeather, todayForecast);
            }
        }

        @Override
        public void onGetCurrrentWeatherFail() {
            Log.d("notifcation_bar", "get weather fail");
        }
    };

    GetDailyForecastListener dailyForecastListener = new GetDailyForecastListener() {
        @Override
        public void onGetDailyForecastSuccess(List<DailyForecast> dailyForecastList) {
            todayForecast = dailyForecastList.get(0);
            if (currentWeather != null && todayForecast != null) {
                showNotificationBar(currentWeather, todayForecast);
            }
        }

        @Override
        public void onGetDailyForecastFail() {
            Log.d("notifcation_bar", "get daily forecast fail");
        }
    };
}
