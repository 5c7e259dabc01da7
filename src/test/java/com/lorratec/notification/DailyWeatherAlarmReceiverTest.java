/*
 * Tests DailyWeatherAlarmReceiver and its scheduling through Robolectric's alarm and notification
 * shadows. MainActivity's start, or Utils.startAlarmDailyNotification, schedules one repeating
 * alarm at the saved notifyHour and notifyMinute. Firing that alarm makes the receiver fetch
 * current weather and the daily forecast and post one notification that combines both. The text
 * tests skip the fetch: receiver() runs onReceive without a device location and then hands parsed
 * results to the callbacks. Posting waits for both callbacks, and nothing is posted when the
 * forecast fails.
 */
package com.lorratec.notification;

import android.app.AlarmManager;
import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Intent;
import android.net.ConnectivityManager;

import com.google.gson.Gson;
import com.lorratec.AppTestSupport;
import com.lorratec.base.TinyDB;
import com.lorratec.base.Utils;
import com.lorratec.currentweather.CurrentWeatherData;
import com.lorratec.dailyforecast.DailyForecast;
import com.lorratec.host.StandInServer;
import com.lorratec.main.MainActivity;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowNotificationManager;

import java.util.Calendar;
import java.util.Collections;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class DailyWeatherAlarmReceiverTest {
    /**
     * 86,400,000 ms: the repeat interval, and the furthest ahead the next trigger may lie.
     */
    private static final long DAY = 24 * 60 * 60 * 1000L;

    @Rule
    public StandInServer server = new StandInServer();

    private final Application app = RuntimeEnvironment.getApplication();
    private final ShadowAlarmManager alarms = shadowOf(app.getSystemService(AlarmManager.class));
    private final ShadowNotificationManager notifications = shadowOf(app.getSystemService(NotificationManager.class));

    @Test
    public void mainStartArmsTheAlarmWhoseFiringPostsTodaysWeather() {
        AppTestSupport.deviceAt(21.03, 105.85);
        // Offline, so the main screen itself fetches nothing.
        shadowOf(app.getSystemService(ConnectivityManager.class)).setActiveNetworkInfo(null);
        Robolectric.buildActivity(MainActivity.class).setup();
        ShadowAlarmManager.ScheduledAlarm alarm = dailyAlarm();
        // With no saved time, the alarm is set for 08:00.
        assertNextAt(alarm, 8, 0);

        // Firing runs the receiver, which fetches from the server rule and then posts.
        alarms.fireAlarm(alarm);
        AppTestSupport.idleUntil(() -> notifications.size() == 1);
        Notification notification = notifications.getAllNotifications().get(0);
        assertEquals("chanel1", notification.getChannelId());
        // The title is the temperature followed by a description; the text lists max, min, wind
        // and chance of rain.
        assertTrue(title(notification).matches("-?\\d+°C - \\S.*"));
        assertTrue(text(notification).matches("Today - Max -?\\d+°C, Min -?\\d+°C\\. Wind direction \\S+, "
                + "speed \\d+ km/h\\. Chance of rain \\d+%"));
    }

    @Test
    public void alarmGoesToTheNextSavedTimeTodayOrTomorrow() {
        Calendar now = Calendar.getInstance();
        TinyDB tinyDB = new TinyDB(app);
        // An hour before now has passed (tomorrow), an hour after has not (today); near midnight
        // the two swap, and the rule holds either way.
        for (int shift : new int[]{-1, 1}) {
            // Adding 24 keeps the modulo non-negative: at 00:15 with shift -1, (0+24-1)%24 = 23
            // rather than -1.
            int hour = (now.get(Calendar.HOUR_OF_DAY) + 24 + shift) % 24;
            tinyDB.putInt("notifyHour", hour);
            tinyDB.putInt("notifyMinute", now.get(Calendar.MINUTE));
            // Each call schedules again; dailyAlarm then checks that only one alarm still targets
            // the receiver.
            new Utils(app).startAlarmDailyNotification(app);
            assertNextAt(dailyAlarm(), hour, now.get(Calendar.MINUTE));
        }
    }

    @Test
    public void textsFollowTheChosenUnits() {
        // From temp 20.4, max 25.5, min 14.2, pop 37.6 and wind_spd 10: °C rounds to 20, 26 and
        // 14; °F is 68.72, 77.9 and 57.56, giving 69, 78 and 58; kelvin is 293.55, 298.65 and
        // 287.35, giving 294, 299 and 287; 10 m/s is 36 km/h or 22.37 mph; pop rounds to 38%.
        String[][] expected = {
                {"20°C - Clear sky", "Today - Max 26°C, Min 14°C. Wind direction Southwest, speed 36 km/h. Chance of rain 38%"},
                {"69°F - Clear sky", "Today - Max 78°F, Min 58°F. Wind direction Southwest, speed 10 m/s. Chance of rain 38%"},
                {"294K - Clear sky", "Today - Max 299K, Min 287K. Wind direction Southwest, speed 22 mph. Chance of rain 38%"}};
        // Unit indexes 0, 1 and 2 map to °C with km/h, °F with m/s, and K with mph, as the
        // expected rows show.
        for (int unit = 0; unit < 3; unit++) {
            new TinyDB(app).putInt("tempUnit", unit);
            new TinyDB(app).putInt("speedUnit", unit);
            DailyWeatherAlarmReceiver receiver = receiver();
            receiver.onGetCurrentWeatherSuccess(current(), null);
            receiver.onGetDailyForecastSuccess(Collections.singletonList(today()));
            // The test reads back the notification posted under id 10001.
            Notification notification = notifications.getNotification(10001);
            assertEquals(expected[unit][0], title(notification));
            assertEquals(expected[unit][1], text(notification));
        }
    }

    @Test
    public void postsOnlyOnceBothResultsHaveArrived() {
        DailyWeatherAlarmReceiver receiver = receiver();
        receiver.onGetDailyForecastSuccess(Collections.singletonList(today()));
        // The forecast alone posts nothing.
        assertEquals(0, notifications.size());
        receiver.onGetCurrentWeatherSuccess(current(), null);
        assertEquals(1, notifications.size());

        // Cleared so that the second half counts only its own posts.
        app.getSystemService(NotificationManager.class).cancelAll();
        receiver = receiver();
        receiver.onGetCurrentWeatherSuccess(current(), null);
        // A failed forecast after a successful current result still posts nothing.
        receiver.onGetDailyForecastFail();
        assertEquals(0, notifications.size());
    }

    /** A receiver run with no device location: it fetches nothing, the test hands it the results. */
    private DailyWeatherAlarmReceiver receiver() {
        DailyWeatherAlarmReceiver receiver = new DailyWeatherAlarmReceiver();
        receiver.onReceive(app, new Intent(app, DailyWeatherAlarmReceiver.class));
        return receiver;
    }

    private static CurrentWeatherData current() {
        return new Gson().fromJson("{\"data\":[{\"temp\":20.4,\"wind_spd\":10,\"wind_cdir\":\"SW\","
                + "\"weather\":{\"icon\":\"c01d\",\"code\":800}}]}", CurrentWeatherData.class);
    }

    private static DailyForecast today() {
        return new Gson().fromJson("{\"max_temp\":25.5,\"min_temp\":14.2,\"pop\":37.6}", DailyForecast.class);
    }

    private ShadowAlarmManager.ScheduledAlarm dailyAlarm() {
        ShadowAlarmManager.ScheduledAlarm found = null;
        for (ShadowAlarmManager.ScheduledAlarm alarm : alarms.getScheduledAlarms()) {
            // Matches on the target component of each alarm's PendingIntent. The assertNull fails
            // if two alarms target the receiver, so scheduling again must replace the alarm rather
            // than add one. The method returns null when no alarm is scheduled.
            if (DailyWeatherAlarmReceiver.class.getName().equals(shadowOf(alarm.operation).getSavedIntent().getComponent().getClassName())) {
                assertNull("one daily alarm", found);
                found = alarm;
            }
        }
        return found;
    }

    /** The alarm repeats daily from the next hour:minute after now. */
    private static void assertNextAt(ShadowAlarmManager.ScheduledAlarm alarm, int hour, int minute) {
        long now = System.currentTimeMillis();
        assertEquals(DAY, alarm.interval);
        // The trigger must lie in (now, now+DAY], so a time already passed today moves to
        // tomorrow.
        assertTrue(alarm.triggerAtTime > now && alarm.triggerAtTime <= now + DAY);
        Calendar at = Calendar.getInstance();
        at.setTimeInMillis(alarm.triggerAtTime);
        assertEquals(hour, at.get(Calendar.HOUR_OF_DAY));
        assertEquals(minute, at.get(Calendar.MINUTE));
        // Zero seconds means the trigger is set on the minute.
        assertEquals(0, at.get(Calendar.SECOND));
    }

    private static String title(Notification notification) {
        return notification.extras.getCharSequence(Notification.EXTRA_TITLE).toString();
    }

    private static String text(Notification notification) {
        return notification.extras.getCharSequence(Notification.EXTRA_TEXT).toString();
    }
}
