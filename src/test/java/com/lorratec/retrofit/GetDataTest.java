/*
 * Checks how GetData recovers when StandInServer refuses a weather key: a refusal triggers a fetch
 * of /key/config.json and one retry with the keys found there, and a second refusal ends in the
 * failure callback. Each test sends the current, hourly and daily requests together on one Results
 * listener and waits until three reports arrive. The reports are sorted because the replies may
 * finish in any order. A shared count check then shows each endpoint was hit exactly twice and the
 * key config three times.
 */
package com.lorratec.retrofit;

import android.content.Context;

import com.google.gson.Gson;
import com.lorratec.base.TinyDB;
import com.lorratec.currentweather.CurrentWeatherData;
import com.lorratec.currentweather.GetCurrentWeatherListener;
import com.lorratec.dailyforecast.DailyForecast;
import com.lorratec.dailyforecast.GetDailyForecastListener;
import com.lorratec.hourlyweather.GetHourlyWeatherListener;
import com.lorratec.hourlyweather.HourlyWeather;
import com.lorratec.host.StandInServer;
import com.lorratec.models.LocationResult;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import static com.lorratec.AppTestSupport.idleUntil;
import static org.junit.Assert.assertEquals;

@RunWith(RobolectricTestRunner.class)
public class GetDataTest {
    /** The weather key the app ships with (Encrypt hands it back unchanged). */
    private static final String DEFAULT_WEATHER_KEY = "cGdsF4aA9LAujxkkhmtjOlgbiXYAJOYSs/qeeBv6HKHLvdsnjKfVUc3JIv3ij9g8";
    /**
     * The three endpoints GetData calls; the count check walks them to prove each was tried once
     * with the refused key and once after the swap.
     */
    private static final String[] PATHS = {"/v2.0/current", "/v2.0/forecast/hourly", "/v2.0/forecast/daily"};

    @Rule
    public StandInServer server = new StandInServer();

    /**
     * Robolectric's application, which also backs the TinyDB where GetData saves the replacement
     * keys.
     */
    private final Context context = RuntimeEnvironment.getApplication();

    /** What the three requests report, in order. */
    private static class Results implements GetCurrentWeatherListener, GetHourlyWeatherListener,
            GetDailyForecastListener {
        /**
         * Synchronized because the test polls its size while callbacks may add to it; each entry
         * is a label plus the list size, e.g. "hourly 48" for a 48-item reply.
         */
        final List<String> reports = Collections.synchronizedList(new ArrayList<>());

        @Override
        public void onStartGetCurrrentWeather() {
        }

        @Override
        public void onGetCurrentWeatherSuccess(CurrentWeatherData data, LocationResult location) {
            reports.add("current " + data.getData().size());
        }

        @Override
        public void onGetCurrrentWeatherFail() {
            reports.add("current failed");
        }

        @Override
        public void onGetHourlyWeatherSuccess(List<HourlyWeather> list) {
            reports.add("hourly " + list.size());
        }

        @Override
        public void onGetHourlyWeatherFail() {
            reports.add("hourly failed");
        }

        @Override
        public void onGetDailyForecastSuccess(List<DailyForecast> list) {
            reports.add("daily " + list.size());
        }

        @Override
        public void onGetDailyForecastFail() {
            reports.add("daily failed");
        }
    }

    /**
     * With three requests in flight, two hits per path means the refused try plus exactly one
     * retry, and three config fetches means one per request rather than one shared fetch.
     */
    private void assertEachRequestedTwiceAndKeysFetchedThrice() {
        for (String path : PATHS) {
            assertEquals(path, 2, server.getRequestCount(path));
        }
        assertEquals(3, server.getRequestCount("/key/config.json"));
    }

    @Test
    public void aRefusedKeyIsReplacedFromTheKeyConfigAndRetriedOnce() {
        server.refuseKey(DEFAULT_WEATHER_KEY);
        Results results = new Results();
        GetData getData = new GetData(context);

        getData.getCurrentWeather(results, 21.0285, 105.8542, "en");
        getData.getHourlyWeather(results, 21.0285, 105.8542, "en");
        getData.getDailyForecast(results, 21.0285, 105.8542, "en");

        // Waits for one report per request, success or failure, before asserting.
        idleUntil(() -> results.reports.size() == 3);
        Collections.sort(results.reports);
        // The sizes are what StandInServer returns: one current observation, 16 days and 48 hours.
        assertEquals(Arrays.asList("current 1", "daily 16", "hourly 48"), results.reports);
        assertEachRequestedTwiceAndKeysFetchedThrice();
        // The saved key is the whole comma-separated WEATHER_KEYS string, which the second test
        // splits to refuse each key one by one.
        assertEquals(StandInServer.WEATHER_KEYS, new TinyDB(context).getString("weatherApiKey"));
    }

    @Test
    public void aSecondRefusalIsReportedWithoutAnotherKeyFetch() {
        // Refusing the shipped key and every configured key makes the retry fail too.
        server.refuseKey(DEFAULT_WEATHER_KEY);
        for (String key : StandInServer.WEATHER_KEYS.split(",")) {
            server.refuseKey(key);
        }
        Results results = new Results();
        GetData getData = new GetData(context);
        // This test uses the LocationResult overloads, built from a Gson-parsed place.
        LocationResult hanoi = new Gson().fromJson("{'id':'1','title':'Hanoi','position':[21.0285,105.8542]}",
                LocationResult.class);

        getData.getCurrentWeather(results, hanoi, "en");
        getData.getHourlyWeather(results, hanoi, "en");
        getData.getDailyForecast(results, hanoi, "en");

        idleUntil(() -> results.reports.size() == 3);
        Collections.sort(results.reports);
        assertEquals(Arrays.asList("current failed", "daily failed", "hourly failed"), results.reports);
        // Same counts as the first test: once the retry is refused, no further config fetch or
        // request happens.
        assertEachRequestedTwiceAndKeysFetchedThrice();
    }
}
