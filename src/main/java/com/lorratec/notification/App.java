/*
 * Application subclass whose onCreate runs once per process, before any activity or receiver. It
 * first sets the static Encrypt.key from MainActivity.getHashKey. On Android O and later it then
 * registers two low-importance notification channels. Their public id constants are what
 * notification builders must pass; DailyWeatherAlarmReceiver posts on CHANNEL_1_ID.
 */
package com.lorratec.notification;

import android.app.Application;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.os.Build;

import com.lorratec.R;
import com.lorratec.base.Encrypt;
import com.lorratec.main.MainActivity;

public class App extends Application {
    /**
     * These ids must match, character for character, the channel id given to
     * NotificationCompat.Builder, or the notification has no registered channel on Android O and
     * later.
     */
    public static final String CHANNEL_1_ID = "chanel1";
    public static final String CHANNEL_2_ID = "chanel2";

    @Override
    public void onCreate() {
        super.onCreate();
        creatNotificationChanel();
    }

    private void creatNotificationChanel() {
        // Assigning the static key here means it is already set before any component that reads
        // Encrypt.key runs.
        Encrypt.key = MainActivity.getHashKey(getApplicationContext());
        // Notification channels exist only from API 26. On older versions the channel id passed to
        // the builder is ignored, so nothing is registered.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            NotificationChannel channel1 = new NotificationChannel(CHANNEL_1_ID, getString(R.string.weather), NotificationManager.IMPORTANCE_LOW);
            channel1.setDescription(getString(R.string.daily_weather));
            NotificationChannel channel2 = new NotificationChannel(CHANNEL_2_ID, getString(R.string.weather), NotificationManager.IMPORTANCE_LOW);
            channel2.setDescription(getString(R.string.notifiaction_bar));
            // Creating a channel whose id already exists on each launch updates its name and
            // description, but does not reset the importance the user may have changed.
            NotificationManager manager = getSystemService(NotificationManager.class);
            manager.createNotificationChannel(channel1);
            manager.createNotificationChannel(channel2);
        }
    }

}
