/*
 * Checks the helper class Utils under Robolectric, building both Utils and TinyDB on the
 * application context. The detail-tile test writes unit choices into TinyDB before each
 * getWeatherDetailData call, so Utils has to read those choices at call time rather than once at
 * construction. The other tests call plain lookups: wind-speed conversions, date and weather-code
 * labels, the air-quality bands at every edge, and the sixteen compass points with their icons.
 */
package com.lorratec.base;

import android.content.Context;

import com.google.gson.Gson;
import com.lorratec.R;
import com.lorratec.currentweather.CurrentWeather;
import com.lorratec.models.AirQualityLevel;
import com.lorratec.models.WindDirection;
import com.lorratec.weatherdetail.WeatherDetail;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.time.LocalDate;
import java.time.format.DateTimeFormatter;
import java.util.List;
import java.util.Locale;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

@RunWith(RobolectricTestRunner.class)
public class UtilsTest {
    private final Context context = RuntimeEnvironment.getApplication();
    /**
     * One Utils serves the whole test instance and is reused across every unit case, so unit
     * changes can only reach it through TinyDB.
     */
    private final Utils utils = new Utils(context);

    @Test
    public void detailTilesShowTheChosenUnits() {
        // Gson's fromJson(String) parses leniently, so the single-quoted names are accepted;
        // fields not in the JSON keep whatever the class gives them.
        CurrentWeather weather = new Gson().fromJson(
                "{'app_temp':20,'dewpt':10,'rh':65,'uv':4.6,'vis':10,'pres':1013}", CurrentWeather.class);
        String[] titles = {"Feels like", "Humidity", "UV index", "Visibility", "Dew point", "Pressure"};
        // tempUnit, distanceUnit, pressureUnit, then feels like, visibility, dew point, pressure
        String[][] cases = {
                {"0", "0", "0", "20°C", "10 km", "10°C", "1013 mb"},
                {"1", "1", "1", "68°F", "6 mi", "50°F", "1 bar"},
                {"2", "0", "2", "293K", "10 km", "283K", "15 psi"},
                {"0", "0", "3", "20°C", "10 km", "10°C", "101 kPa"},
                {"0", "0", "4", "20°C", "10 km", "10°C", "760 mmHg"},
                {"0", "0", "5", "20°C", "10 km", "10°C", "30 inHg"}};
        // Writes go to the same preference storage Utils reads, so each loop pass switches units
        // before the tiles are built.
        TinyDB tinyDB = new TinyDB(context);
        for (String[] c : cases) {
            tinyDB.putInt("tempUnit", Integer.parseInt(c[0]));
            tinyDB.putInt("distanceUnit", Integer.parseInt(c[1]));
            tinyDB.putInt("pressureUnit", Integer.parseInt(c[2]));

            List<WeatherDetail> tiles = utils.getWeatherDetailData(weather);

            // Humidity and UV ignore the units, and UV 4.6 appears rounded as 5. Worked numbers
            // for the cases: 20 °C × 9/5 + 32 = 68 °F and 20 + 273.15 rounds to 293 K; 10 km is
            // about 6.2 mi, shown as 6; 1013 mb is 1.013 bar, about 14.7 psi, 101.3 kPa, 759.8
            // mmHg and 29.9 inHg, each rounded to a whole number.
            String[] data = {c[3], "65%", "5", c[4], c[5], c[6]};
            assertEquals(6, tiles.size());
            for (int i = 0; i < 6; i++) {
                assertEquals(titles[i], tiles.get(i).getTitle());
                assertEquals(data[i], tiles.get(i).getData());
                assertNotNull(tiles.get(i).getDrawable());
            }
        }
    }

    @Test
    public void windSpeedConversions() {
        // Expected values follow 1 m/s = 3.6 km/h ≈ 2.237 mph: 10 m/s gives 36 km/h and 22.37 mph,
        // shown as 22, and 2.5 m/s gives exactly 9 km/h.
        assertEquals(36, Utils.mpsToKph(10));
        assertEquals(22, Utils.mpsToMph(10));
        assertEquals(9, Utils.mpsToKph(2.5));
    }

    @Test
    public void mainScreenLabels() {
        // The expected string is built from today's date in the same English pattern, so this
        // holds whichever day the test runs.
        assertEquals(LocalDate.now().format(DateTimeFormatter.ofPattern("EEEE, MMMM d", Locale.ENGLISH)),
                utils.getDateFormatByLanguage());
        assertEquals("Friday", utils.getDayOfWeek("2026-12-18"));
        assertEquals("Clear sky", utils.getWeatherDescription(800));
        assertEquals("Freezing rain", utils.getWeatherDescription(511));
        // A weather code with no known description yields an empty string rather than null.
        assertEquals("", utils.getWeatherDescription(1));
    }

    @Test
    public void airQualityBandEdges() {
        String[] bands = {"Good", "Moderate", "Unhealthy for sensitive groups", "Unhealthy", "Very unhealthy",
                "Hazardous"};
        int[] icons = {R.drawable.ic_aqi1, R.drawable.ic_aqi2, R.drawable.ic_aqi3, R.drawable.ic_aqi4,
                R.drawable.ic_aqi5, R.drawable.ic_aqi6};
        int[] colors = {R.color.colorAirQuality1, R.color.colorAirQuality2, R.color.colorAirQuality3,
                R.color.colorAirQuality4, R.color.colorAirQuality5, R.color.colorAirQuality6};
        // index, band
        int[][] edges = {{0, 0}, {50, 0}, {51, 1}, {100, 1}, {101, 2}, {150, 2}, {151, 3}, {200, 3},
                {201, 4}, {300, 4}, {301, 5}, {500, 5}};
        // Each pair of edges holds the last value of one band and the first of the next, from 0 up
        // to 500; the message names the index, so a failure shows which edge broke.
        for (int[] edge : edges) {
            AirQualityLevel level = utils.getAirQuality(edge[0]);
            assertEquals(String.valueOf(edge[0]), bands[edge[1]], level.getGeneralDescription());
            assertEquals(icons[edge[1]], level.getIconId());
            assertEquals(colors[edge[1]], level.getColorId());
        }
    }

    @Test
    public void compassPoints() {
        String[] codes = {"N", "NNE", "NE", "ENE", "E", "ESE", "SE", "SSE", "S", "SSW", "SW", "WSW", "W", "WNW",
                "NW", "NNW"};
        String[] names = {"North", "North-northeast", "Northeast", "East-northeast", "East", "East-southeast",
                "Southeast", "South-southeast", "South", "South-southwest", "Southwest", "West-southwest", "West",
                "West-northwest", "Northwest", "North-northwest"};
        int[] icons = {R.drawable.ic_wind_n, R.drawable.ic_wind_nne, R.drawable.ic_wind_ne, R.drawable.ic_wind_ene,
                R.drawable.ic_wind_e, R.drawable.ic_wind_ese, R.drawable.ic_wind_se, R.drawable.ic_wind_sse,
                R.drawable.ic_wind_s, R.drawable.ic_wind_ssw, R.drawable.ic_wind_sw, R.drawable.ic_wind_wsw,
                R.drawable.ic_wind_w, R.drawable.ic_wind_wnw, R.drawable.ic_wind_nw, R.drawable.ic_wind_nnw};
        // The codes, names and icons arrays are parallel, in clockwise order from north, and the
        // failure message is the compass code.
        for (int i = 0; i < codes.length; i++) {
            WindDirection direction = utils.getWindDirection(codes[i]);
            assertEquals(names[i], direction.getDescription());
            assertEquals(codes[i], icons[i], direction.getIconId());
        }
    }
}
