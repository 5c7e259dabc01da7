/*
 * Walks NotificationSettingActivity from the MainActivity drawer through each control and checks
 * what each one writes to TinyDB and AlarmManager. The daily switch arms or cancels a
 * DailyWeatherAlarmReceiver alarm at the saved hour and minute, and the time picker saves a new
 * time and reschedules. The bar switch starts NotificationBarService with or without its stop
 * extra while setting or removing the half-hourly bar alarm. The test ends by checking that a
 * fresh MainActivity start re-arms the daily alarm only while that switch is on.
 */
package com.lorratec.setting;

import android.app.AlarmManager;
import android.app.Application;
import android.app.TimePickerDialog;
import android.content.ComponentName;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.os.Looper;
import android.support.v7.widget.SwitchCompat;
import android.widget.TextView;

import com.lorratec.R;
import com.lorratec.base.TinyDB;
import com.lorratec.main.MainActivity;
import com.lorratec.notification.DailyWeatherAlarmReceiver;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowBuild;
import org.robolectric.shadows.ShadowDialog;

import java.util.Calendar;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class NotificationSettingActivityTest {
    private final Application app = RuntimeEnvironment.getApplication();
    private final ShadowAlarmManager alarms = shadowOf(app.getSystemService(AlarmManager.class));

    @Test
    public void switchesAndTimeDriveTheAlarmsAndTheBar() {
        TinyDB tinyDB = new TinyDB(app);
        // Daily notification off, bar on, time 07:30; the screen must show these before any click.
        tinyDB.putInt(SettingActivity.SETTING_NOTIFICATION, 0);
        tinyDB.putInt(SettingActivity.SETTING_NOTIFICATION_BAR, 1);
        tinyDB.putInt("notifyHour", 7);
        tinyDB.putInt("notifyMinute", 30);
        // No network, so the main screen starts without fetching weather.
        shadowOf(app.getSystemService(ConnectivityManager.class)).setActiveNetworkInfo(null);
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        // Drains the bar service start from MainActivity so later reads see only the intents from
        // the bar switch.
        shadowOf(app).getNextStartedService();
        assertNull(alarm(DailyWeatherAlarmReceiver.class));
        main.findViewById(R.id.rl_notifications).performClick();
        Intent open = shadowOf(main).getNextStartedActivity();
        NotificationSettingActivity activity = Robolectric.buildActivity(NotificationSettingActivity.class, open).setup().get();
        SwitchCompat daily = activity.findViewById(R.id.switch_daily_notification);
        SwitchCompat bar = activity.findViewById(R.id.switch_notification_bar);
        assertFalse(daily.isChecked());
        assertTrue(bar.isChecked());
        // Hour and minute are each zero-padded to two digits.
        assertEquals("07:30", text(activity, R.id.tv_notification_time));

        // On, off, on: off cancels the daily alarm, on arms it again at the saved time.
        daily.performClick();
        daily.performClick();
        assertNull(alarm(DailyWeatherAlarmReceiver.class));
        daily.performClick();
        // Only the hour is checked: the saved 7:30 gives an alarm whose trigger time falls in hour
        // 7.
        assertEquals(7, alarmHour());
        activity.findViewById(R.id.cl_notification_time).performClick();
        TimePickerDialog picker = (TimePickerDialog) ShadowDialog.getLatestDialog();
        // updateTime sets the picker as a user would, and the positive button then applies it.
        picker.updateTime(21, 15);
        picker.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        assertEquals(21, tinyDB.getInt("notifyHour"));
        assertEquals(15, tinyDB.getInt("notifyMinute"));
        assertEquals("21:15", text(activity, R.id.tv_notification_time));
        assertEquals("Every day at 21:15", text(activity, R.id.tv_current_setting));
        // Changing the time while the switch is on moves the existing daily alarm.
        assertEquals(21, alarmHour());

        // Switching the bar off starts the service with the stop extra set and removes the bar
        // alarm.
        bar.performClick();
        assertTrue(shadowOf(app).getNextStartedService().getBooleanExtra(NotificationBarService.KEY_STOP_SERVICE, false));
        assertNull(alarm(NotificationBarReceiver.class));
        // Switching it back on starts the service without that extra and re-arms the half-hourly
        // alarm.
        bar.performClick();
        assertEquals(NotificationBarService.class.getName(), shadowOf(app).getNextStartedService().getComponent().getClassName());
        assertEquals(AlarmManager.INTERVAL_HALF_HOUR, alarm(NotificationBarReceiver.class).interval);

        // With this manufacturer set and its auto-start settings screen registered, the help text
        // opens that screen.
        ShadowBuild.setManufacturer("xiaomi");
        // The component must resolve in the package manager, or the tap has nothing to open.
        ComponentName autoStart = new ComponentName("com.miui.securitycenter", "com.miui.permcenter.autostart.AutoStartManagementActivity");
        shadowOf(app.getPackageManager()).addActivityIfNotPresent(autoStart);
        activity.findViewById(R.id.tv_fix_notification_bar).performClick();
        assertEquals(autoStart, shadowOf(activity).getNextStartedActivity().getComponent());

        // Butter Knife takes the next click once the main looper has run.
        shadowOf(Looper.getMainLooper()).idle();
        activity.findViewById(R.id.iv_back).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(activity.isFinishing());

        // A start arms the daily alarm again (a reboot clears it) only while the switch is on.
        app.getSystemService(AlarmManager.class).cancel(alarm(DailyWeatherAlarmReceiver.class).operation);
        Robolectric.buildActivity(MainActivity.class).setup();
        // The re-armed alarm uses the saved 21:15, not the original time.
        assertEquals(21, alarmHour());
        // Turns the daily switch off, which the next start then honours by arming nothing.
        daily.performClick();
        Robolectric.buildActivity(MainActivity.class).setup();
        assertNull(alarm(DailyWeatherAlarmReceiver.class));
    }

    /**
     * Returns the first scheduled alarm whose saved pending intent targets the given receiver, or
     * null.
     */
    private ShadowAlarmManager.ScheduledAlarm alarm(Class<?> receiver) {
        for (ShadowAlarmManager.ScheduledAlarm alarm : alarms.getScheduledAlarms()) {
            if (receiver.getName().equals(shadowOf(alarm.operation).getSavedIntent().getComponent().getClassName())) {
                return alarm;
            }
        }
        return null;
    }

    /**
     * Reads the daily alarm's trigger time in the default time zone and returns its hour of day,
     * e.g. a trigger at 21:15 gives 21; fails if no daily alarm is set.
     */
    private int alarmHour() {
        ShadowAlarmManager.ScheduledAlarm alarm = alarm(DailyWeatherAlarmReceiver.class);
        assertNotNull(alarm);
        Calendar at = Calendar.getInstance();
        at.setTimeInMillis(alarm.triggerAtTime);
        return at.get(Calendar.HOUR_OF_DAY);
    }

    private static String text(NotificationSettingActivity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }
}
