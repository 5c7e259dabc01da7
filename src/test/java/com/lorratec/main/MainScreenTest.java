/*
 * Drives MainActivity end to end under Robolectric against the StandInServer rule. Each test
 * places the device with deviceAt or a simulated location, builds the activity and waits with
 * idleUntil until the screen is filled. It then checks views, saved TinyDB values and the server's
 * request counts. The helpers text, visible and items read views by id, and startAt combines
 * placing, building and waiting. One test skips the network path and calls showCurrentWeather and
 * showDailyForecast directly to check unit formatting.
 */
package com.lorratec.main;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.location.Location;
import android.location.LocationManager;
import android.os.SystemClock;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.SeekBar;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.google.gson.Gson;
import com.lorratec.R;
import com.lorratec.base.TinyDB;
import com.lorratec.changelocation.ChangeLocationActivity;
import com.lorratec.currentweather.CurrentWeatherData;
import com.lorratec.dailyforecast.DailyForecastData;
import com.lorratec.dailyforecast.DailyForecastDetailActivity;
import com.lorratec.hourlyweather.HourlyWeatherDetailActivity;
import com.lorratec.host.StandInServer;
import com.lorratec.models.LocationResult;

import org.junit.After;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import java.lang.reflect.Method;
import java.time.Duration;
import java.util.Collections;
import java.util.List;

import static android.os.Looper.getMainLooper;
import static com.lorratec.AppTestSupport.deviceAt;
import static com.lorratec.AppTestSupport.idleUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class MainScreenTest {
    @Rule
    public StandInServer server = new StandInServer();

    /**
     * Taken from the shared application, so tests can switch location services off and on and feed
     * positions through its shadow.
     */
    private final LocationManager locationManager =
            RuntimeEnvironment.getApplication().getSystemService(LocationManager.class);

    @After
    public void tearDown() {
        // Glide keeps a process-wide instance; tearing it down keeps image loads from one test out
        // of the next.
        Glide.tearDown();
    }

    private static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    private static boolean visible(Activity activity, int id) {
        return activity.findViewById(id).getVisibility() == View.VISIBLE;
    }

    private static int items(Activity activity, int id) {
        // Counts the adapter's items rather than laid-out rows, so the check does not depend on
        // layout.
        return ((RecyclerView) activity.findViewById(id)).getAdapter().getItemCount();
    }

    /** Waits until the current weather, the 24 hours and the 7 days all show. */
    private static void waitForWeather(Activity activity) {
        // 24 and 7 are the row counts of the main screen's lists once loaded; the detail screens
        // later receive longer lists.
        idleUntil(() -> text(activity, R.id.tv_city).length() > 0 && items(activity, R.id.rv_hourly_weather) == 24
                && items(activity, R.id.rv_daily_forecast) == 7);
    }

    /**
     * Chains deviceAt, full activity setup and waitForWeather, so the returned activity already
     * shows a loaded place.
     */
    private MainActivity startAt(double lat, double lon) {
        deviceAt(lat, lon);
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        waitForWeather(activity);
        return activity;
    }

    @Test
    public void startShowsTheWeatherOfTheDeviceLocation() {
        MainActivity activity = startAt(21.0285, 105.8542);

        assertEquals("Hanoi", text(activity, R.id.tv_city));
        // Temperature reads like 25°C or -3°C; the date is a weekday, a month name and a day
        // number.
        assertTrue(text(activity, R.id.tv_temp).matches("-?\\d+°C"));
        assertTrue(text(activity, R.id.tv_date).matches("\\w+, \\w+ \\d+"));
        assertTrue(text(activity, R.id.tv_description).length() > 0);
        assertNotNull(((ImageView) activity.findViewById(R.id.iv_icon)).getDrawable());
        assertTrue(text(activity, R.id.tv_max_temp).matches("-?\\d+°"));
        assertTrue(text(activity, R.id.tv_min_temp).matches("-?\\d+°"));
        // Six detail cells, and one rain-chance view for each of the 24 hours.
        assertEquals(6, ((ViewGroup) activity.findViewById(R.id.fl_weather_detail)).getChildCount());
        assertEquals(24, ((ViewGroup) activity.findViewById(R.id.ll_probability_of_rain)).getChildCount());
        assertTrue(text(activity, R.id.tv_wind_speed).matches("\\d+ km/h"));
        assertTrue(text(activity, R.id.tv_wind_direction).length() > 0);
        assertNotNull(((ImageView) activity.findViewById(R.id.iv_wind_direction)).getDrawable());
        // The wind image is awaited rather than asserted straight away, unlike the direction icon
        // above.
        idleUntil(() -> ((ImageView) activity.findViewById(R.id.iv_wind)).getDrawable() != null);
        SeekBar aqiBar = activity.findViewById(R.id.sb_air_quality_index);
        // The air quality bar spans 0 to 500, and its progress is written out as the index text.
        assertEquals(500, aqiBar.getMax());
        assertEquals(String.valueOf(aqiBar.getProgress()), text(activity, R.id.tv_air_quality_index));
        assertTrue(text(activity, R.id.tv_air_quality_general).length() > 0);
        assertNotNull(((ImageView) activity.findViewById(R.id.iv_air_quality_icon)).getDrawable());
        assertTrue(visible(activity, R.id.layout_radar));
        // Exactly one radar image request shows the radar loaded once for a place inside its area.
        idleUntil(() -> server.getRequestCount("/radar.png") == 1);
        assertEquals(View.GONE, activity.findViewById(R.id.fl_ad_placeholder).getVisibility());
        assertEquals(View.GONE, activity.findViewById(R.id.fl_ad_placeholder2).getVisibility());
        TinyDB tinyDB = new TinyDB(activity);
        // updateKey's fetch runs beside the weather calls; its time is saved last.
        idleUntil(() -> tinyDB.getLong("lastTimeGetKey", 0) > 0);
        // The stored key list and refresh interval must be the ones the server rule serves from
        // its key config.
        assertEquals(StandInServer.WEATHER_KEYS, tinyDB.getString("weatherApiKey"));
        assertEquals(StandInServer.UPDATE_TIME, tinyDB.getInt("updateKeyTime"));
        assertTrue(tinyDB.getLong("lastTimeGetKey", 0) > 0);
    }

    @Test
    public void radarIsHiddenOutsideVietnam() {
        MainActivity activity = startAt(51.5074, -0.1278);

        assertEquals("London", text(activity, R.id.tv_city));
        // London is outside the radar area, so the section is removed from layout (GONE, not
        // INVISIBLE).
        assertEquals(View.GONE, activity.findViewById(R.id.layout_radar).getVisibility());
    }

    @Test
    public void atSeaWhereTheGeocoderFindsNoPlaceTheWeatherShowsWithoutAName() {
        // Open Pacific coordinates, for which the geocoder returns no address.
        deviceAt(0.0, -140.0);
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        // waitForWeather cannot be used because it needs a non-empty city; this waits on the
        // temperature and the 7 days instead.
        idleUntil(() -> text(activity, R.id.tv_temp).length() > 0 && items(activity, R.id.rv_daily_forecast) == 7);

        assertEquals("", text(activity, R.id.tv_city));
        assertEquals(View.GONE, activity.findViewById(R.id.layout_radar).getVisibility());
    }

    @Test
    public void locationServicesOffShowTheDialogUntilTheyAreOn() {
        deviceAt(21.0285, 105.8542);
        // With location services off, the activity shows a dialog instead of loading, even though
        // permission and place are set.
        shadowOf(locationManager).setLocationEnabled(false);
        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).setup();
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());

        shadowOf(locationManager).setLocationEnabled(true);
        // Pausing and resuming makes the activity check the location setting again, which closes
        // the dialog and starts the load.
        controller.pause().resume();

        assertFalse(dialog.isShowing());
        waitForWeather(controller.get());
    }

    @Test
    public void serverErrorScreenRetriesToTheFullScreen() {
        server.setWeatherFailing(true);
        deviceAt(21.0285, 105.8542);
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        // The first load ends when each weather call and its retry failed, after one key fetch each
        // (and updateKey's): a late failure would hide its section again after the retry's success.
        idleUntil(() -> visible(activity, R.id.cl_server_error) && server.getRequestCount("/key/config.json") == 4
                && server.getRequestCount("/v2.0/current") == 2 && server.getRequestCount("/v2.0/forecast/hourly") == 2
                && server.getRequestCount("/v2.0/forecast/daily") == 2 && !visible(activity, R.id.layout_hourly_weather)
                && !visible(activity, R.id.layout_daily_forecast));

        // The failing flag is cleared before the retry click so that every section can load.
        server.setWeatherFailing(false);
        activity.findViewById(R.id.bt_server_error_try_again).performClick();

        waitForWeather(activity);
        assertFalse(visible(activity, R.id.cl_server_error));
        // All five sections must come back after the retry, not only the ones whose calls failed.
        for (int id : new int[]{R.id.layout_current_weather, R.id.layout_hourly_weather,
                R.id.layout_daily_forecast, R.id.layout_wind, R.id.layout_air_quality}) {
            assertTrue(visible(activity, id));
        }
    }

    @Test
    public void noLastLocationAsksForOneFixThatLoadsTheWeather() {
        // Permission is granted, but no device place is set, so the activity has no last known
        // location and must ask for one.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(android.Manifest.permission.ACCESS_FINE_LOCATION);
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        // Exactly one GPS request, for a single location reading.
        assertEquals(1, shadowOf(locationManager).getLocationRequests(LocationManager.GPS_PROVIDER).size());

        Location fix = new Location(LocationManager.GPS_PROVIDER);
        fix.setLatitude(51.5074);
        fix.setLongitude(-0.1278);
        fix.setTime(System.currentTimeMillis());
        shadowOf(locationManager).simulateLocation(fix);

        waitForWeather(activity);
        assertEquals("London", text(activity, R.id.tv_city));
        // One current-weather request shows that the reading started a single load.
        assertEquals(1, server.getRequestCount("/v2.0/current"));
    }

    @Test
    public void noFixShowsLocationNotFoundWhoseButtonOpensThePlaceSearch() {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(android.Manifest.permission.ACCESS_FINE_LOCATION);
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();

        // Advances the main looper 31 seconds with no location simulated; by then the not-found
        // screen is expected.
        shadowOf(getMainLooper()).idleFor(Duration.ofSeconds(31));

        assertTrue(visible(activity, R.id.cl_location_not_found));
        activity.findViewById(R.id.bt_manual_location).performClick();
        assertEquals(ChangeLocationActivity.class.getName(),
                shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void pullToRefreshReloadsTheCurrentPlace() throws Exception {
        MainActivity activity = startAt(21.0285, 105.8542);
        SwipeRefreshLayout refresh = activity.findViewById(R.id.swipe_refresh_layout);

        // All events share one timestamp; the drag runs from y=100 to y=1500 in 50 px steps, 28
        // moves, far past the distance that arms a refresh.
        long time = SystemClock.uptimeMillis();
        refresh.dispatchTouchEvent(MotionEvent.obtain(time, time, MotionEvent.ACTION_DOWN, 100, 100, 0));
        for (int y = 150; y <= 1500; y += 50) {
            refresh.dispatchTouchEvent(MotionEvent.obtain(time, time, MotionEvent.ACTION_MOVE, 100, y, 0));
        }
        refresh.dispatchTouchEvent(MotionEvent.obtain(time, time, MotionEvent.ACTION_UP, 100, 1500, 0));
        // Lets the spinner's animation run before its end is forced below.
        shadowOf(getMainLooper()).idleFor(Duration.ofSeconds(1));
        // Robolectric runs the spinner's animation but not the view's onAnimationEnd, where the
        // layout calls its refresh listener: end it as a device does.
        Method onAnimationEnd = View.class.getDeclaredMethod("onAnimationEnd");
        onAnimationEnd.setAccessible(true);
        onAnimationEnd.invoke(refresh.getChildAt(1)); // the spinner

        // Two current-weather requests are the start load and the refresh.
        idleUntil(() -> server.getRequestCount("/v2.0/current") == 2 && !refresh.isRefreshing());
        assertEquals("Hanoi", text(activity, R.id.tv_city));
    }

    @Test
    public void mainScreenShowsTheChosenUnits() {
        // Gson's fromJson reads leniently, which lets these single-quoted literals parse.
        Gson gson = new Gson();
        CurrentWeatherData current = gson.fromJson("{'data':[{'lat':51.5,'lon':-0.13,'temp':20,'wind_spd':10,"
                + "'wind_cdir':'SSW','aqi':42.6,'weather':{'icon':'c01d','code':800}}]}", CurrentWeatherData.class);
        String day = "{'valid_date':'2026-12-18','max_temp':20,'min_temp':-10,'weather':{'icon':'c01d','code':800}}";
        // Seven equal days, the number the main list shows; today's max 20 and min -10 feed the
        // max and min expectations.
        DailyForecastData days = gson.fromJson("{'data':[" + String.join(",", Collections.nCopies(7, day))
                + "]}", DailyForecastData.class);
        LocationResult london = gson.fromJson("{'id':'22','title':'London'}", LocationResult.class);
        // tempUnit, speedUnit, then temperature, wind speed, today's max and min
        String[][] cases = {{"1", "2", "68°F", "22 mph", "68°", "14°"}, {"2", "1", "293K", "10 m/s", "293K", "263K"}};
        for (String[] c : cases) {
            // Units are written before the activity is built, and each case builds its own
            // activity.
            TinyDB tinyDB = new TinyDB(RuntimeEnvironment.getApplication());
            tinyDB.putInt("tempUnit", Integer.parseInt(c[0]));
            tinyDB.putInt("speedUnit", Integer.parseInt(c[1]));
            MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();

            // Called directly with parsed data, bypassing location and network, so only the
            // formatting is checked.
            activity.showCurrentWeather(current, london);
            activity.showDailyForecast(days.getData());

            assertEquals(c[2], text(activity, R.id.tv_temp));
            assertEquals(c[3], text(activity, R.id.tv_wind_speed));
            assertEquals(c[4], text(activity, R.id.tv_max_temp));
            assertEquals(c[5], text(activity, R.id.tv_min_temp));
            assertEquals("London", text(activity, R.id.tv_city));
            // The SSW abbreviation is shown as the full compass name.
            assertEquals("South-southwest", text(activity, R.id.tv_wind_direction));
            // aqi 42.6 is rounded to 43, both in the text and on the bar.
            assertEquals("43", text(activity, R.id.tv_air_quality_index));
            assertEquals(43, ((SeekBar) activity.findViewById(R.id.sb_air_quality_index)).getProgress());
            assertEquals("Good", text(activity, R.id.tv_air_quality_general));
            assertEquals("Clear sky", text(activity, R.id.tv_description));
        }
    }

    @Test
    public void withNoInterstitialTheNextScreensOpenAtOnce() {
        MainActivity activity = startAt(21.0285, 105.8542);

        // With no interstitial ad loaded, the click starts the detail screen straight away.
        activity.findViewById(R.id.layout_hourly_weather).performClick();
        Intent hourly = shadowOf(activity).getNextStartedActivity();
        assertEquals(HourlyWeatherDetailActivity.class.getName(), hourly.getComponent().getClassName());
        // The hourly detail screen gets the full 48 hours, twice the main list's 24 rows; the
        // daily one below gets 16 days against 7.
        assertEquals(48, ((List<?>) hourly.getSerializableExtra("list")).size());
        activity.findViewById(R.id.layout_daily_forecast).performClick();
        Intent daily = shadowOf(activity).getNextStartedActivity();
        assertEquals(DailyForecastDetailActivity.class.getName(), daily.getComponent().getClassName());
        assertEquals(16, ((List<?>) daily.getSerializableExtra("list")).size());
        activity.findViewById(R.id.iv_add_location_main).performClick();
        // ButterKnife's click debounce is static and re-enabled by a posted task: let it run.
        shadowOf(getMainLooper()).idle();
        assertEquals(ChangeLocationActivity.class.getName(),
                shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
    }
}
