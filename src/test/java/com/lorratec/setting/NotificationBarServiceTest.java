/*
 * Drives the ongoing weather notification end to end. With the bar setting on, MainActivity starts
 * NotificationBarService and arms a half-hourly NotificationBarReceiver alarm. The service posts a
 * foreground notification whose remote view shows an icon, the temperature and min/max. The alarm
 * and the view's reload tap each repost it, and a stop request from NotificationBarHelper makes
 * the service stop itself and cancels the alarm. A second test checks that a marked place alone
 * lets the service fetch weather.
 */
package com.lorratec.setting;

import android.app.AlarmManager;
import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.lorratec.AppTestSupport;
import com.lorratec.R;
import com.lorratec.base.TinyDB;
import com.lorratec.host.StandInServer;
import com.lorratec.main.MainActivity;
import com.lorratec.models.LocationResult;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowNotificationManager;

import java.util.Arrays;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class NotificationBarServiceTest {
    @Rule
    public StandInServer server = new StandInServer();

    private final Application app = RuntimeEnvironment.getApplication();
    /**
     * Shadows are kept as fields so the helpers can inspect scheduled alarms and posted
     * notifications.
     */
    private final ShadowAlarmManager alarms = shadowOf(app.getSystemService(AlarmManager.class));
    private final ShadowNotificationManager notifications = shadowOf(app.getSystemService(NotificationManager.class));

    @Test
    public void mainStartsTheBarWhichTheAlarmAndTheRefreshTapUpdateAndTheStopExtraEnds() {
        AppTestSupport.deviceAt(21.03, 105.85);
        // Value 1 switches the bar on; MainActivity reads it on start.
        new TinyDB(app).putInt(SettingActivity.SETTING_NOTIFICATION_BAR, 1);
        // Offline, so the main screen itself fetches nothing.
        shadowOf(app.getSystemService(ConnectivityManager.class)).setActiveNetworkInfo(null);
        Robolectric.buildActivity(MainActivity.class).setup();
        // The intent MainActivity started is reused to build the service, so the service sees the
        // same extras.
        Intent start = shadowOf(app).getNextStartedService();
        assertEquals(NotificationBarService.class.getName(), start.getComponent().getClassName());
        assertNotNull(barAlarm());

        ServiceController<NotificationBarService> controller =
                Robolectric.buildService(NotificationBarService.class, start).create().startCommand(0, 1);
        NotificationBarService service = controller.get();
        // The notification appears only after the weather reply, hence the wait.
        AppTestSupport.idleUntil(() -> shadowOf(service).getLastForegroundNotification() != null);
        Notification notification = shadowOf(service).getLastForegroundNotification();
        assertEquals("chanel2", notification.getChannelId());
        assertTrue((notification.flags & Notification.FLAG_ONGOING_EVENT) != 0);
        // Inflates the notification's RemoteViews so its texts can be read and its reload view
        // clicked.
        View view = notification.contentView.apply(app, null);
        assertNotNull(((ImageView) view.findViewById(R.id.iv_weather_icon)).getDrawable());
        // Matches text such as "31°C - Clear": a possibly negative whole number, °C, then a
        // description.
        assertTrue(text(view, R.id.tv_temp).matches("-?\\d+°C - \\S.*"));
        assertTrue(text(view, R.id.tv_min_max_temp).matches("Max -?\\d+°, Min -?\\d+°"));

        // The half-hourly alarm and the refresh tap each post the notification again.
        app.getSystemService(NotificationManager.class).cancelAll();
        alarms.fireAlarm(barAlarm());
        AppTestSupport.idleUntil(() -> notifications.getNotification(NotificationBarHelper.NOTIFICATION_ID) != null);
        app.getSystemService(NotificationManager.class).cancelAll();
        // Clicking the reload view of the inflated layout fires the pending intent set on it.
        view.findViewById(R.id.iv_reload).performClick();
        AppTestSupport.idleUntil(() -> notifications.getNotification(NotificationBarHelper.NOTIFICATION_ID) != null);
        assertTrue(text(notifications.getNotification(NotificationBarHelper.NOTIFICATION_ID).contentView.apply(app, null),
                R.id.tv_temp).matches("-?\\d+°C - \\S.*"));

        // The helper's stop request arrives as a started-service intent, which is handed to the
        // running service as a second start command.
        new NotificationBarHelper(app).stopNotificationBarService();
        controller.withIntent(shadowOf(app).getNextStartedService()).startCommand(0, 2);
        assertTrue(shadowOf(service).isStoppedBySelf());
        assertTrue(shadowOf(service).isForegroundStopped());
        // Stopping also removes the repeating alarm.
        assertNull(barAlarm());
    }

    @Test
    public void fetchesTheMarkedPlaceWhenOneIsMarked() {
        // No device location: only the marked place can give the weather.
        new TinyDB(app).putMarkedLocation("markedLocation", new LocationResult("Tokyo", "Tokyo", "Japan", "Japan",
                Arrays.asList(35.6762, 139.6503), "city", "City", null, "", "", "", "12", 0));
        // With no deviceAt call, the notification can only appear if the service uses the marked
        // Tokyo place.
        NotificationBarService service = Robolectric.buildService(NotificationBarService.class,
                new Intent(app, NotificationBarService.class)).create().startCommand(0, 1).get();
        AppTestSupport.idleUntil(() -> shadowOf(service).getLastForegroundNotification() != null);
    }

    /**
     * Finds the repeating alarm whose pending intent targets NotificationBarReceiver and asserts
     * its half-hour interval on the way; returns null when the bar is off.
     */
    private ShadowAlarmManager.ScheduledAlarm barAlarm() {
        for (ShadowAlarmManager.ScheduledAlarm alarm : alarms.getScheduledAlarms()) {
            if (NotificationBarReceiver.class.getName().equals(shadowOf(alarm.operation).getSavedIntent().getComponent().getClassName())) {
                assertEquals(AlarmManager.INTERVAL_HALF_HOUR, alarm.interval);
                return alarm;
            }
        }
        return null;
    }

    /**
     * Reads the text of a TextView in an inflated layout.
     */
    private static String text(View view, int id) {
        return ((TextView) view.findViewById(id)).getText().toString();
    }
}
