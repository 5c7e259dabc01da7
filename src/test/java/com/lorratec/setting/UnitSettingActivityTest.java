/*
 * Checks UnitSettingActivity from two sides. The first test opens it from MainActivity's drawer
 * and hands its result back. Leaving without a change must fetch nothing, while a change must
 * redraw temperature, distance, wind and pressure in the new units, and when a saved place is
 * shown the reload keeps that place. The second test clicks every option of the four radio groups
 * and reads the values Utils and LayoutHourlyWeatherDetail produce after each click. It then
 * reopens the screen to check that the saved choices come back checked.
 */
package com.lorratec.setting;

import android.content.Intent;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RadioGroup;
import android.widget.TextView;


import com.bumptech.glide.Glide;
import com.google.gson.Gson;
import com.lorratec.AppTestSupport;
import com.lorratec.R;
import com.lorratec.base.TinyDB;
import com.lorratec.base.Utils;
import com.lorratec.currentweather.CurrentWeather;
import com.lorratec.dailyforecast.DailyForecast;
import com.lorratec.host.StandInServer;
import com.lorratec.hourlyweather.HourlyWeather;
import com.lorratec.hourlyweather.LayoutHourlyWeatherDetail;
import com.lorratec.main.DrawerTest;
import com.lorratec.main.MainActivity;
import com.lorratec.weatherdetail.WeatherDetail;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;

import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class UnitSettingActivityTest {
    @Rule
    public StandInServer server = new StandInServer();

    @Before
    public void setUp() {
        AppTestSupport.enableButterKnifeClicks();
    }

    @After
    public void tearDown() {
        // Clears Glide's process-wide state so image loads from this test's activities do not
        // reach the next test.
        Glide.tearDown();
    }

    @Test
    public void aChangedUnitReloadsTheMainScreenInItAndNoChangeReloadsNothing() {
        AppTestSupport.deviceAt(21.03, 105.85);
        // Saves Tokyo as a place so the drawer has a second row to open later.
        new TinyDB(RuntimeEnvironment.getApplication()).putString("selectedLocation", "[" + DrawerTest.TOKYO + "]");
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        RecyclerView days = main.findViewById(R.id.rv_daily_forecast);
        // Seven daily rows and a filled temperature show the first load has finished before any
        // counts are taken.
        AppTestSupport.idleUntil(() -> days.getAdapter().getItemCount() == 7 && text(main, R.id.tv_temp).length() > 0);

        UnitSettingActivity units = openFromDrawer(main);
        assertEquals("Temperature \u00b0C, Distance km, Wind speed km/h, Pressure mBar", choices(units));
        // Request count before leaving; it must not grow when nothing changed.
        int requests = server.getRequestCount("/v2.0/current");
        back(main, units);
        // Idles for a full second so any reload the result might start would have reached the
        // server.
        long until = System.currentTimeMillis() + 1000;
        AppTestSupport.idleUntil(() -> System.currentTimeMillis() > until);
        assertEquals(requests, server.getRequestCount("/v2.0/current"));

        units = openFromDrawer(main);
        // Group order is temperature, distance, wind speed, pressure; these clicks pick °F, mi,
        // mph and inHg.
        choose(units, 0, 1);
        choose(units, 1, 1);
        choose(units, 2, 2);
        choose(units, 3, 5);
        ViewGroup rainBars = main.findViewById(R.id.ll_probability_of_rain);
        // Kept to tell when the hourly reply has rebuilt the rain bars.
        View firstBar = rainBars.getChildAt(0);
        back(main, units);
        // The hourly reply replaces the rain bars; the strip is read below.
        AppTestSupport.idleUntil(() -> text(main, R.id.tv_temp).endsWith("\u00b0F") && rainBars.getChildAt(0) != firstBar
                && days.findViewHolderForAdapterPosition(0) != null && text(days, 0, R.id.tv_max_temp).endsWith("\u00b0F"));

        ViewGroup tiles = main.findViewById(R.id.fl_weather_detail);
        // Tiles 0, 3, 4 and 5 join into text such as "31°F6 mi24°F30 inHg"; either temperature
        // tile may be negative.
        assertTrue((text(tiles, 0) + text(tiles, 3) + text(tiles, 4) + text(tiles, 5)).matches("-?\\d+\u00b0F\\d+ mi-?\\d+\u00b0F\\d+ inHg"));
        assertTrue(text(main, R.id.tv_wind_speed).endsWith(" mph"));

        main.findViewById(R.id.layout_daily_forecast).performClick();
        // The daily list the main screen passes to its detail screen supplies the °C values that
        // the shown °F must match.
        List<DailyForecast> daily = (List<DailyForecast>) shadowOf(main).getNextStartedActivity().getSerializableExtra("list");
        // fahrenheit converts and then rounds, e.g. 30.4 °C gives 86.72 and is shown as 87°.
        assertEquals(fahrenheit(daily.get(0).getMaxTemp()) + "\u00b0", text(main, R.id.tv_max_temp));
        assertEquals(fahrenheit(daily.get(0).getMinTemp()) + "\u00b0", text(main, R.id.tv_min_temp));
        assertEquals(fahrenheit(daily.get(1).getMinTemp()) + "\u00b0F", text(days, 1, R.id.tv_min_temp));

        main.findViewById(R.id.layout_hourly_weather).performClick();
        List<HourlyWeather> hourly = (List<HourlyWeather>) shadowOf(main).getNextStartedActivity().getSerializableExtra("list");
        RecyclerView strip = main.findViewById(R.id.rv_hourly_weather);
        // Position 1 of the strip is checked against item 1 of the hourly list.
        assertEquals(fahrenheit(hourly.get(1).getTemp()) + "\u00b0", text(strip, 1, R.id.tv_temp));

        // A saved place shown: the change reloads that place, not the device's.
        DrawerTest.row(main, 1).performClick();
        DrawerTest.waitForCity(main, "Tokyo");
        units = openFromDrawer(main);
        choose(units, 0, 2);
        back(main, units);
        // Kelvin text ends in "K" with no degree sign.
        AppTestSupport.idleUntil(() -> text(main, R.id.tv_temp).endsWith("K"));
        assertEquals("Tokyo", text(main, R.id.tv_city));
    }

    /** Each choice saves its index under the key the app reads, which shows that unit; reopening shows it. */
    @Test
    public void eachChoiceSavesTheIndexThatTheReadersOfItsKeyShowAsThatUnit() {
        // A fixed reading parsed from JSON, so this test needs no server reply.
        CurrentWeather current = new Gson().fromJson("{\"temp\":20,\"app_temp\":18,\"dewpt\":10,\"rh\":50,"
                + "\"uv\":3,\"vis\":10,\"pres\":1013,\"weather\":{\"icon\":\"c01d\",\"code\":800}}", CurrentWeather.class);
        HourlyWeather hour = new Gson().fromJson("{\"timestamp_local\":\"2024-03-09T20:00:00\",\"temp\":20,"
                + "\"wind_spd\":5,\"wind_cdir\":\"N\",\"weather\":{\"icon\":\"c01d\",\"code\":800}}", HourlyWeather.class);
        // Preference keys in group order; shown holds the suffix each index must produce, e.g.
        // tempUnit 1 gives °F.
        String[] keys = {"tempUnit", "distanceUnit", "speedUnit", "pressureUnit"};
        String[][] shown = {{"\u00b0C", "\u00b0F", "K"}, {" km", " mi"}, {" km/h", " m/s", " mph"},
                {" mb", " bar", " psi", " kPa", " mmHg", " inHg"}};
        UnitSettingActivity units = Robolectric.buildActivity(UnitSettingActivity.class).setup().get();
        TinyDB tinyDB = new TinyDB(units);
        for (int group = 0; group < 4; group++) {
            // Walks each group from its last option down to 0, so each group ends on its first
            // option before the next group is tested.
            for (int i = shown[group].length - 1; i >= 0; i--) {
                choose(units, group, i);
                assertEquals(i, tinyDB.getInt(keys[group]));
                List<WeatherDetail> details = new Utils(units).getWeatherDetailData(current);
                // Index 0 of the detail list is the temperature, 3 the distance and 5 the
                // pressure; wind speed comes from child 4 of the hourly detail layout instead.
                String value = group != 2 ? details.get(new int[]{0, 3, 0, 5}[group]).getData()
                        : ((TextView) new LayoutHourlyWeatherDetail(units, hour).getChildAt(4)).getText().toString();
                // The optional " - North" covers the wind text, which adds the direction from
                // wind_cdir after the speed.
                assertTrue(value, value.matches(".*\\d" + shown[group][i] + "( - North)?"));
            }
        }
        // Leaves Kelvin and mmHg saved; distance and speed stay on index 0 from the loop.
        choose(units, 0, 2);
        choose(units, 3, 4);
        // A new instance must read the saved indices back as its checked buttons.
        units = Robolectric.buildActivity(UnitSettingActivity.class).setup().get();
        assertEquals("Temperature K, Distance km, Wind speed km/h, Pressure mmHg", choices(units));
    }

    private static UnitSettingActivity openFromDrawer(MainActivity main) {
        // Lets the main looper run first so the drawer row accepts the click.
        shadowOf(Looper.getMainLooper()).idle();
        main.findViewById(R.id.rl_unit).performClick();
        // Peeks rather than pops so back() can still take this request when it passes the result.
        ShadowActivity.IntentForResult request = shadowOf(main).peekNextStartedActivityForResult();
        assertEquals(UnitSettingActivity.class.getName(), request.intent.getComponent().getClassName());
        return Robolectric.buildActivity(UnitSettingActivity.class, request.intent).setup().get();
    }

    /** The back arrow, then the result handed to the main screen. */
    private static void back(MainActivity main, UnitSettingActivity units) {
        units.findViewById(R.id.iv_back).performClick();
        assertTrue(units.isFinishing());
        Intent request = shadowOf(main).getNextStartedActivityForResult().intent;
        // Delivers the units screen's result code and intent to MainActivity, which decides from
        // them whether to reload.
        shadowOf(main).receiveResult(request, shadowOf(units).getResultCode(), shadowOf(units).getResultIntent());
    }

    private static void choose(UnitSettingActivity units, int group, int index) {
        group(units, group).getChildAt(index).performClick();
    }

    private static RadioGroup group(UnitSettingActivity units, int group) {
        // Each group row holds a title TextView at child 0 and the RadioGroup at child 1.
        return (RadioGroup) ((ViewGroup) ((LinearLayout) units.findViewById(R.id.ll_root)).getChildAt(group)).getChildAt(1);
    }

    /** "title checked, ..." for the four groups. */
    private static String choices(UnitSettingActivity units) {
        LinearLayout root = units.findViewById(R.id.ll_root);
        assertEquals(4, root.getChildCount());
        StringBuilder sb = new StringBuilder();
        for (int g = 0; g < 4; g++) {
            RadioGroup group = group(units, g);
            sb.append(g == 0 ? "" : ", ").append(((TextView) ((ViewGroup) root.getChildAt(g)).getChildAt(0)).getText())
                    .append(' ').append(((TextView) group.findViewById(group.getCheckedRadioButtonId())).getText());
        }
        return sb.toString();
    }

    private static long fahrenheit(double celsius) {
        return Math.round(celsius * 9 / 5 + 32);
    }

    private static String text(MainActivity main, int id) {
        return ((TextView) main.findViewById(id)).getText().toString();
    }

    private static String text(RecyclerView list, int position, int id) {
        return ((TextView) list.findViewHolderForAdapterPosition(position).itemView.findViewById(id)).getText().toString();
    }

    private static String text(ViewGroup tiles, int index) {
        // The value of a detail tile is its third child.
        return ((TextView) ((ViewGroup) tiles.getChildAt(index)).getChildAt(2)).getText().toString();
    }
}
