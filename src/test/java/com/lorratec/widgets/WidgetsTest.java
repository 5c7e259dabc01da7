/*
 * Exercises the five AppWidgetProvider classes on Robolectric's AppWidgetManager shadow, with
 * StandInServer serving the weather and the device placed by deviceAt before each test. Each
 * widget is added through add, which first checks the manifest entry and the provider XML; the
 * test then waits until the views it reads are non-empty. Expected values come from calling
 * GetData directly for the same place, so the checks hold whatever the server returns. Taps are
 * checked by the activity or broadcast they start. Further tests cover the reload button, the
 * chosen temperature unit, a marked place and a home screen that rebuilds views on every full
 * update.
 */
package com.lorratec.widgets;

import android.app.Application;
import android.appwidget.AppWidgetManager;
import android.appwidget.AppWidgetProvider;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.content.res.XmlResourceParser;
import android.os.Looper;
import android.provider.AlarmClock;
import android.widget.ImageView;
import android.widget.RemoteViews;
import android.widget.TextClock;
import android.widget.TextView;

import com.lorratec.AppTestSupport;
import com.lorratec.R;
import com.lorratec.base.TinyDB;
import com.lorratec.currentweather.CurrentWeather;
import com.lorratec.currentweather.CurrentWeatherData;
import com.lorratec.currentweather.GetCurrentWeatherListener;
import com.lorratec.dailyforecast.DailyForecast;
import com.lorratec.dailyforecast.GetDailyForecastListener;
import com.lorratec.host.StandInServer;
import com.lorratec.hourlyweather.GetHourlyWeatherListener;
import com.lorratec.hourlyweather.HourlyWeather;
import com.lorratec.main.MainActivity;
import com.lorratec.models.LocationResult;
import com.lorratec.retrofit.GetData;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAppWidgetManager;
import org.xmlpull.v1.XmlPullParser;

import java.time.Duration;
import java.time.LocalDate;
import java.time.LocalTime;
import java.time.format.DateTimeFormatter;
import java.time.format.TextStyle;
import java.time.temporal.ChronoUnit;
import java.util.Arrays;
import java.util.List;
import java.util.Locale;
import java.util.concurrent.atomic.AtomicReference;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The five home-screen widgets on the stand-in weather service, the home screen being Robolectric's. */
@RunWith(RobolectricTestRunner.class)
public class WidgetsTest {
    /**
     * The place set as the device location before each test and asked of the server for expected
     * values.
     */
    private static final double LAT = 21.03, LON = 105.85;
    /**
     * The endpoint whose request count shows how many widgets a reload refetched.
     */
    private static final String CURRENT = "/v2.0/current";

    @Rule
    public StandInServer server = new StandInServer();

    private final Application app = RuntimeEnvironment.getApplication();
    /**
     * The shadow acts as the home screen: it creates widgets and keeps the views each update
     * produces.
     */
    private final ShadowAppWidgetManager home = shadowOf(AppWidgetManager.getInstance(app));

    @Before
    public void deviceInHanoi() {
        AppTestSupport.deviceAt(LAT, LON);
    }

    @Test
    public void weatherWidgetShowsNowAndItsReloadRefreshesEveryWeatherWidget() throws Exception {
        // The clock widget is added too, to show that the weather widget's reload does not reach
        // it.
        int first = add(AppWidgetWeather.class, R.layout.app_widget_weather);
        int second = add(AppWidgetWeather.class, R.layout.app_widget_weather);
        int clock = add(AppWidgetClock.class, R.layout.app_widget_clock);
        // tv_last_update is filled together with the weather, so a non-empty one means that widget
        // has its reply.
        waitFor(first, R.id.tv_last_update);
        waitFor(second, R.id.tv_last_update);
        waitFor(clock, R.id.tv_last_update);
        CurrentWeather now = current(LAT, LON);
        // Rounded to whole degrees with the °C label, e.g. 30.6 °C shows "31°C".
        assertEquals(Math.round(now.getTemp()) + "°C", text(first, R.id.tv_temp));
        // The drawable resource is named after the service's icon code.
        assertEquals(now.getWeather().getIcon(), icon(first, R.id.iv_weather_icon));
        assertUpdatedNow(text(first, R.id.tv_last_update));
        assertOpensApp(first, R.id.ll_widget);

        // Blanking all three lets the waits below tell which widgets the reload filled again.
        blankTemp(first, R.layout.app_widget_weather);
        blankTemp(second, R.layout.app_widget_weather);
        blankTemp(clock, R.layout.app_widget_clock);
        int requests = server.getRequestCount(CURRENT);
        click(first, R.id.iv_reload);
        waitFor(first, R.id.tv_temp);
        waitFor(second, R.id.tv_temp);
        // Two more current requests: one for each weather widget, none for the clock.
        assertEquals(requests + 2, server.getRequestCount(CURRENT));
        assertEquals("", text(clock, R.id.tv_temp));
    }

    @Test
    public void tempWidgetShowsNowTodayAndDate() throws Exception {
        int id = add(AppWidgetTemp.class, R.layout.app_widget_temp);
        waitFor(id, R.id.tv_last_update);
        // tv_min_temp comes from the daily forecast, a separate reply from the current reading.
        waitFor(id, R.id.tv_min_temp);
        CurrentWeather now = current(LAT, LON);
        DailyForecast today = daily(LAT, LON).get(0);
        assertEquals(Math.round(now.getTemp()) + "°C", text(id, R.id.tv_temp));
        assertEquals(now.getWeather().getIcon(), icon(id, R.id.iv_weather_icon));
        // The description is the string resource named "weather" plus the condition code, e.g.
        // code 800 reads string weather800.
        assertEquals(app.getString(app.getResources().getIdentifier("weather" + now.getWeather().getCode(),
                "string", app.getPackageName())), text(id, R.id.tv_description));
        assertEquals(Math.round(today.getMaxTemp()) + "°", text(id, R.id.tv_max_temp));
        assertEquals(Math.round(today.getMinTemp()) + "°", text(id, R.id.tv_min_temp));
        assertEquals(today(), text(id, R.id.tv_widget_date));
        assertUpdatedNow(text(id, R.id.tv_last_update));

        // Each tappable area is checked in turn, since each carries its own pending intent.
        assertOpensApp(id, R.id.rl_line1);
        assertOpensApp(id, R.id.tv_last_update);
        assertOpensCalendar(id);
        assertReloadRefreshes(id, R.layout.app_widget_temp, AppWidgetTemp.class);
    }

    @Test
    public void clockWidgetShowsDateAndNowBesideTheClock() throws Exception {
        int id = add(AppWidgetClock.class, R.layout.app_widget_clock);
        waitFor(id, R.id.tv_last_update);
        CurrentWeather now = current(LAT, LON);
        // The time is a live TextClock, so its type is checked rather than its text.
        assertTrue(home.getViewFor(id).findViewById(R.id.tv_widget_time) instanceof TextClock);
        assertEquals(today(), text(id, R.id.tv_widget_date));
        assertEquals(Math.round(now.getTemp()) + "°C", text(id, R.id.tv_temp));
        assertEquals(now.getWeather().getIcon(), icon(id, R.id.iv_weather_icon));
        assertUpdatedNow(text(id, R.id.tv_last_update));

        // Tapping the clock opens the alarms screen.
        assertEquals(AlarmClock.ACTION_SHOW_ALARMS, click(id, R.id.tv_widget_time).getAction());
        assertOpensCalendar(id);
        assertOpensApp(id, R.id.ll_weather);
        assertOpensApp(id, R.id.tv_last_update);
        assertReloadRefreshes(id, R.layout.app_widget_clock, AppWidgetClock.class);
    }

    @Test
    public void dailyWidgetShowsTodayAndTheNextFourDays() throws Exception {
        int id = add(AppWidgetDaily.class, R.layout.app_widget_daily);
        // Waits on the fifth slot, the last one read below.
        waitFor(id, R.id.tv_min_max_temp5);
        List<DailyForecast> days = daily(LAT, LON);
        int[] icons = {R.id.iv_icon1, R.id.iv_icon2, R.id.iv_icon3, R.id.iv_icon4, R.id.iv_icon5};
        int[] names = {R.id.tv_date1, R.id.tv_date2, R.id.tv_date3, R.id.tv_date4, R.id.tv_date5};
        int[] temps = {R.id.tv_min_max_temp1, R.id.tv_min_max_temp2, R.id.tv_min_max_temp3,
                R.id.tv_min_max_temp4, R.id.tv_min_max_temp5};
        for (int i = 0; i < 5; i++) {
            // The first slot reads "Today"; the others read the full English weekday i days ahead.
            String day = i == 0 ? "Today"
                    : LocalDate.now().plusDays(i).getDayOfWeek().getDisplayName(TextStyle.FULL, Locale.ENGLISH);
            assertEquals(day, text(id, names[i]));
            assertEquals(days.get(i).getWeather().getIcon(), icon(id, icons[i]));
            // Each slot shows "min° - max°", each rounded, e.g. 24.6 and 31.2 give "25° - 31°".
            assertEquals(Math.round(days.get(i).getMinTemp()) + "° - " + Math.round(days.get(i).getMaxTemp()) + "°",
                    text(id, temps[i]));
        }
        assertOpensApp(id, R.id.ll_widget);
    }

    @Test
    public void hourlyWidgetShowsTheFirstFiveHours() throws Exception {
        int id = add(AppWidgetHourly.class, R.layout.app_widget_hourly);
        waitFor(id, R.id.tv_temp5);
        List<HourlyWeather> hours = hourly(LAT, LON);
        int[] icons = {R.id.iv_icon1, R.id.iv_icon2, R.id.iv_icon3, R.id.iv_icon4, R.id.iv_icon5};
        int[] times = {R.id.tv_time1, R.id.tv_time2, R.id.tv_time3, R.id.tv_time4, R.id.tv_time5};
        int[] temps = {R.id.tv_temp1, R.id.tv_temp2, R.id.tv_temp3, R.id.tv_temp4, R.id.tv_temp5};
        // Slots start at the current hour: at 14:37 they read 14:00 through 18:00.
        LocalTime hour = LocalTime.now().truncatedTo(ChronoUnit.HOURS);
        for (int i = 0; i < 5; i++) {
            assertEquals(hour.plusHours(i).format(DateTimeFormatter.ofPattern("HH:mm")), text(id, times[i]));
            assertEquals(hours.get(i).getWeather().getIcon(), icon(id, icons[i]));
            assertEquals(Math.round(hours.get(i).getTemp()) + "°", text(id, temps[i]));
        }
        assertOpensApp(id, R.id.ll_widget);
    }

    /** The unit labels: °F and K, each widget converting from the service's °C. */
    @Test
    public void everyWidgetShowsTheChosenUnit() throws Exception {
        CurrentWeather now = current(LAT, LON);
        List<DailyForecast> days = daily(LAT, LON);
        List<HourlyWeather> hours = hourly(LAT, LON);
        // Unit 1 is Fahrenheit and 2 is Kelvin; the widgets are added again for each unit so they
        // draw with the value just saved.
        for (int unit = 1; unit <= 2; unit++) {
            new TinyDB(app).putInt("tempUnit", unit);
            // The current temperature carries the full label, the others only the mark, which for
            // Kelvin is the same "K".
            String label = unit == 1 ? "°F" : "K", mark = unit == 1 ? "°" : "K";
            int[] ids = addEveryWidget();
            int weather = ids[0], temp = ids[1], clock = ids[2], daily = ids[3], hourly = ids[4];
            assertEquals(in(now.getTemp(), unit) + label, text(weather, R.id.tv_temp));
            assertEquals(in(now.getTemp(), unit) + label, text(temp, R.id.tv_temp));
            assertEquals(in(days.get(0).getMaxTemp(), unit) + mark, text(temp, R.id.tv_max_temp));
            assertEquals(in(days.get(0).getMinTemp(), unit) + mark, text(temp, R.id.tv_min_temp));
            assertEquals(in(now.getTemp(), unit) + label, text(clock, R.id.tv_temp));
            // The daily widget's fifth slot is matched to days.get(4) and the hourly widget's to
            // hours.get(4).
            assertEquals(in(days.get(4).getMinTemp(), unit) + mark + " - " + in(days.get(4).getMaxTemp(), unit) + mark,
                    text(daily, R.id.tv_min_max_temp5));
            assertEquals(in(hours.get(4).getTemp(), unit) + mark, text(hourly, R.id.tv_temp5));
        }
    }

    /** A marked place wins over the device's location, which is then not even read. */
    @Test
    public void everyWidgetFetchesTheMarkedPlace() throws Exception {
        // A place far from the device location, so its readings differ from the device place's.
        double lat = 55.7558, lon = 37.6173;
        new TinyDB(app).putMarkedLocation("markedLocation", new LocationResult("Moscow", "Moscow", "Russia", "Russia",
                Arrays.asList(lat, lon), "city-town-village", "City", null, "", "urn:pds:place", "place", "19", 0));
        int[] ids = addEveryWidget();
        int weather = ids[0], temp = ids[1], clock = ids[2], daily = ids[3], hourly = ids[4];
        CurrentWeather now = current(lat, lon);
        DailyForecast today = daily(lat, lon).get(0);
        // Guards the test: if both places gave the same rounded temperature, the checks below
        // could pass on the device location.
        assertTrue(Math.round(now.getTemp()) != Math.round(current(LAT, LON).getTemp()));
        assertEquals(Math.round(now.getTemp()) + "°C", text(weather, R.id.tv_temp));
        assertEquals(Math.round(now.getTemp()) + "°C", text(temp, R.id.tv_temp));
        assertEquals(Math.round(today.getMaxTemp()) + "°", text(temp, R.id.tv_max_temp));
        assertEquals(Math.round(now.getTemp()) + "°C", text(clock, R.id.tv_temp));
        assertEquals(Math.round(today.getMinTemp()) + "° - " + Math.round(today.getMaxTemp()) + "°",
                text(daily, R.id.tv_min_max_temp1));
        assertEquals(Math.round(hourly(lat, lon).get(0).getTemp()) + "°", text(hourly, R.id.tv_temp1));
        // An empty lastPosition shows that the device location was never read and saved.
        assertEquals("", new TinyDB(app).getString("lastPosition"));
    }

    /**
     * On a home screen that rebuilds a widget from each full update, the taps still work once the
     * weather is in, and again after a reload.
     */
    @Test
    public void tapsStillWorkAfterTheWeatherArrivesAndAfterAReload() throws Exception {
        // Makes the shadow rebuild the widget view from every full update, so click handlers
        // survive only if each update sets them again.
        home.setAlwaysRecreateViewsDuringUpdate(true);
        int[] ids = addEveryWidget();
        int weather = ids[0], temp = ids[1], clock = ids[2], daily = ids[3], hourly = ids[4];
        assertOpensApp(weather, R.id.ll_widget);
        assertOpensApp(temp, R.id.rl_line1);
        assertOpensCalendar(temp);
        assertOpensApp(clock, R.id.ll_weather);
        assertEquals(AlarmClock.ACTION_SHOW_ALARMS, click(clock, R.id.tv_widget_time).getAction());
        assertOpensApp(daily, R.id.ll_widget);
        assertOpensApp(hourly, R.id.ll_widget);

        // A partial update keeps the existing views and their click handlers while blanking the
        // temperature.
        RemoteViews blank = new RemoteViews(app.getPackageName(), R.layout.app_widget_weather);
        blank.setTextViewText(R.id.tv_temp, "");
        AppWidgetManager.getInstance(app).partiallyUpdateAppWidget(weather, blank);
        // Reload starts no activity, so click returns null.
        assertNull(click(weather, R.id.iv_reload));
        // Gives the reload broadcast 200 ms of main-looper time before waiting on the refetched
        // temperature.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200));
        waitFor(weather, R.id.tv_temp);
        assertOpensApp(weather, R.id.ll_widget);
    }

    /**
     * Puts one of each widget on the home screen, in the order weather, temp, clock, daily,
     * hourly; returns their ids once each shows its weather.
     */
    private int[] addEveryWidget() throws Exception {
        // Adds all five before any wait, so their fetches can run together.
        int[] ids = {add(AppWidgetWeather.class, R.layout.app_widget_weather), add(AppWidgetTemp.class, R.layout.app_widget_temp),
                add(AppWidgetClock.class, R.layout.app_widget_clock), add(AppWidgetDaily.class, R.layout.app_widget_daily),
                add(AppWidgetHourly.class, R.layout.app_widget_hourly)};
        waitFor(ids[0], R.id.tv_temp);
        waitFor(ids[1], R.id.tv_temp);
        // The temp widget's max comes from the daily forecast, a separate reply from its current
        // temperature.
        waitFor(ids[1], R.id.tv_max_temp);
        waitFor(ids[2], R.id.tv_temp);
        waitFor(ids[3], R.id.tv_min_max_temp5);
        waitFor(ids[4], R.id.tv_temp5);
        return ids;
    }

    /** Puts the widget on the home screen, after checking the manifest lists it with its provider info. */
    private int add(Class<? extends AppWidgetProvider> provider, int layout) throws Exception {
        PackageManager pm = app.getPackageManager();
        // Lists this package's receivers for the widget update action, together with their
        // meta-data.
        List<ResolveInfo> receivers = pm.queryBroadcastReceivers(new Intent(AppWidgetManager.ACTION_APPWIDGET_UPDATE)
                .setPackage(app.getPackageName()), PackageManager.GET_META_DATA);
        ActivityInfo info = null;
        for (ResolveInfo receiver : receivers) {
            // Keeps the entry whose class is the provider; info stays null if the manifest lacks
            // it.
            if (receiver.activityInfo.name.equals(provider.getName())) {
                info = receiver.activityInfo;
            }
        }
        assertNotNull(provider.getName() + " not in the manifest", info);
        XmlResourceParser xml = info.loadXmlMetaData(pm, AppWidgetManager.META_DATA_APPWIDGET_PROVIDER);
        // Skips the XML prolog up to the root element's start tag.
        while (xml.next() != XmlPullParser.START_TAG) {
            // to the root element
        }
        assertEquals("appwidget-provider", xml.getName());
        // The provider info's initialLayout must be the layout the test is about to use.
        assertEquals(layout, xml.getAttributeResourceValue("http://schemas.android.com/apk/res/android",
                "initialLayout", 0));
        // Creates the widget as a home screen would, which runs the provider's update.
        return home.createWidget(provider, layout);
    }

    private String text(int id, int viewId) {
        return ((TextView) home.getViewFor(id).findViewById(viewId)).getText().toString();
    }

    private String icon(int id, int viewId) {
        ImageView view = home.getViewFor(id).findViewById(viewId);
        // Maps the drawable back to the resource it was created from and returns that resource's
        // entry name, which the tests compare with icon codes.
        return app.getResources().getResourceEntryName(shadowOf(view.getDrawable()).getCreatedFromResId());
    }

    private void waitFor(int id, int viewId) {
        // Waits until the view shows any text; a blank view means its data has not arrived yet.
        AppTestSupport.idleUntil(() -> !text(id, viewId).isEmpty());
    }

    /** Taps a view of the widget; returns the activity it started, if any. */
    private Intent click(int id, int viewId) {
        home.getViewFor(id).findViewById(viewId).performClick();
        // The condition is already true, so the call is used only for the idling it does.
        AppTestSupport.idleUntil(() -> true);
        // Null when the tap started no activity, as with reload.
        return shadowOf(app).getNextStartedActivity();
    }

    private void assertOpensApp(int id, int viewId) {
        Intent intent = click(id, viewId);
        assertEquals(MainActivity.class.getName(), intent.getComponent().getClassName());
    }

    private void assertOpensCalendar(int id) {
        Intent intent = click(id, R.id.tv_widget_date);
        assertEquals(Intent.ACTION_VIEW, intent.getAction());
        // The date opens the calendar at a time through the calendar provider's time URI.
        assertTrue(intent.getDataString().startsWith("content://com.android.calendar/time/"));
    }

    /** Clears the temperature, taps reload: the broadcast goes to this provider and it fills again. */
    private void assertReloadRefreshes(int id, int layout, Class<?> provider) {
        blankTemp(id, layout);
        assertNull(click(id, R.id.iv_reload));
        // The first recorded broadcast must be addressed to the widget's own provider class.
        Intent sent = shadowOf(app).getBroadcastIntents().get(0);
        assertEquals(provider.getName(), sent.getComponent().getClassName());
        waitFor(id, R.id.tv_temp);
    }

    private void blankTemp(int id, int layout) {
        // A full update from a fresh layout with only the temperature cleared.
        RemoteViews views = new RemoteViews(app.getPackageName(), layout);
        views.setTextViewText(R.id.tv_temp, "");
        AppWidgetManager.getInstance(app).updateAppWidget(id, views);
    }

    private static String today() {
        LocalDate day = LocalDate.now();
        // Full English weekday, a comma, the full month name and the day number.
        return day.getDayOfWeek().getDisplayName(TextStyle.FULL, Locale.ENGLISH) + ", "
                + day.getMonth().getDisplayName(TextStyle.FULL, Locale.ENGLISH) + " " + day.getDayOfMonth();
    }

    private static void assertUpdatedNow(String shown) {
        LocalTime now = LocalTime.now();
        DateTimeFormatter format = DateTimeFormatter.ofPattern("'Updated  'HH:mm");
        // Accepts the current minute or the one before, in case the clock rolled over between the
        // update and this check; the pattern has two spaces after "Updated".
        assertTrue(shown, shown.equals(now.format(format)) || shown.equals(now.minusMinutes(1).format(format)));
    }

    private static long in(double celsius, int unit) {
        // Converts and then rounds: 20 °C gives 68 in unit 1, and 293.15, so 293, in unit 2.
        return Math.round(unit == 1 ? celsius * 9 / 5 + 32 : celsius + 273.15);
    }

    /** What the app's own client fetches from the stand-in for a place. */
    private CurrentWeather current(double lat, double lon) {
        // Holds the reply from the callback so the test can wait on it and return it.
        AtomicReference<CurrentWeather> result = new AtomicReference<>();
        new GetData(app).getCurrentWeather(new GetCurrentWeatherListener() {
            @Override
            public void onStartGetCurrrentWeather() {
            }

            @Override
            public void onGetCurrentWeatherSuccess(CurrentWeatherData data, LocationResult place) {
                // The first entry of the current reply is the reading for the place.
                result.set(data.getData().get(0));
            }

            @Override
            public void onGetCurrrentWeatherFail() {
            }
        }, lat, lon, "en");
        AppTestSupport.idleUntil(() -> result.get() != null);
        return result.get();
    }

    private List<DailyForecast> daily(double lat, double lon) {
        // Same pattern as current, for the daily forecast list.
        AtomicReference<List<DailyForecast>> result = new AtomicReference<>();
        new GetData(app).getDailyForecast(new GetDailyForecastListener() {
            @Override
            public void onGetDailyForecastSuccess(List<DailyForecast> days) {
                result.set(days);
            }

            @Override
            public void onGetDailyForecastFail() {
            }
        }, lat, lon, "en");
        AppTestSupport.idleUntil(() -> result.get() != null);
        return result.get();
    }

    private List<HourlyWeather> hourly(double lat, double lon) {
        // Same pattern as current, for the hourly list.
        AtomicReference<List<HourlyWeather>> result = new AtomicReference<>();
        new GetData(app).getHourlyWeather(new GetHourlyWeatherListener() {
            @Override
            public void onGetHourlyWeatherSuccess(List<HourlyWeather> hours) {
                result.set(hours);
            }

            @Override
            public void onGetHourlyWeatherFail() {
            }
        }, lat, lon, "en");
        AppTestSupport.idleUntil(() -> result.get() != null);
        return result.get();
    }
}
