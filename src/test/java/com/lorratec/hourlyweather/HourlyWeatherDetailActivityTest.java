/*
 * Tests the hourly forecast screen, both opened from MainActivity and built directly from 48
 * generated hours. The screen fills a RecyclerView and also lays rows into ll_content under date
 * headers. It splits the 48 hours into today, tomorrow and the day after by the first hour's clock
 * time. The tests check the header counts, each row's time, temperature, description and wind in
 * the units set in TinyDB, and that a tapped hour in the main strip opens the same screen.
 */
package com.lorratec.hourlyweather;

import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.lorratec.AppTestSupport;
import com.lorratec.R;
import com.lorratec.base.TinyDB;
import com.lorratec.host.StandInServer;
import com.lorratec.main.MainActivity;

import org.junit.After;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class HourlyWeatherDetailActivityTest {
    @Rule
    public StandInServer server = new StandInServer();

    @After
    public void tearDown() {
        // Releases Glide's global instance, so image loading from one test does not carry into the
        // next.
        Glide.tearDown();
    }

    @Test
    public void hourlyCardAndItemOpenTheGroupedHoursAndBackReturns() {
        AppTestSupport.deviceAt(21.03, 105.85);
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        RecyclerView strip = main.findViewById(R.id.rv_hourly_weather);
        // The main strip holds 24 hours; the detail screen gets 48.
        AppTestSupport.idleUntil(() -> strip.getAdapter().getItemCount() == 24);

        main.findViewById(R.id.layout_hourly_weather).performClick();
        Intent intent = shadowOf(main).getNextStartedActivity();
        HourlyWeatherDetailActivity detail = Robolectric.buildActivity(HourlyWeatherDetailActivity.class, intent)
                .setup().get();
        assertEquals(48, detail.<RecyclerView>findViewById(R.id.rv_hourly_weather_detail).getAdapter().getItemCount());
        List<HourlyWeather> hours = (List<HourlyWeather>) intent.getSerializableExtra("list");
        // Characters 11 to 13 of the local timestamp are the hour, for example 20 in a value
        // ending T20:00:00.
        int hour = Integer.parseInt(hours.get(0).getTimestampLocal().substring(11, 13));
        // With first hour h, today holds 24 - h rows, tomorrow 24 and the day after h, which adds
        // up to 48.
        assertEquals("Today " + (24 - hour) + ", Tomorrow 24, The day after tomorrow " + hour, groups(detail));

        shadowOf(main.getMainLooper()).idle();
        strip.findViewHolderForAdapterPosition(2).itemView.performClick();
        assertEquals(HourlyWeatherDetailActivity.class.getName(),
                shadowOf(main).getNextStartedActivity().getComponent().getClassName());

        detail.findViewById(R.id.iv_back).performClick();
        assertTrue(detail.isFinishing());
    }

    /** showData's split by the first hour; each row's time, temperature and wind in the chosen units. */
    @Test
    public void showDataSplitsByTheFirstHourAndRowsShowTheUnits() {
        TinyDB tinyDB = new TinyDB(RuntimeEnvironment.getApplication());
        tinyDB.putInt("tempUnit", 2);
        tinyDB.putInt("speedUnit", 1);
        // First hour 20: today gets hours 20 to 23, so 4 rows; tomorrow gets 24 and the day after
        // the remaining 20.
        HourlyWeatherDetailActivity detail = open(20);
        assertEquals("Today 4, Tomorrow 24, The day after tomorrow 20", groups(detail));
        // Index 1 is the first row after the Today header. 20 °C is 293 K and feels-like 18 °C is
        // 291 K; speedUnit 1 keeps 5 m/s.
        assertEquals("20:00 | 293K - Feels like: 291K | Clear sky | Wind: 5 m/s - North",
                rowText(detail, 1));
        assertEquals("293K - Feels like: 291K", listRowTemp(detail, 1));

        tinyDB.putInt("tempUnit", 1);
        tinyDB.putInt("speedUnit", 2);
        // First hour 0 fills today with 24 rows, leaving 0 for the third header, which is still
        // shown.
        detail = open(0);
        assertEquals("Today 24, Tomorrow 24, The day after tomorrow 0", groups(detail));
        // With tempUnit 1 the rows show only the degree sign: 18 °C is 64.4 °F, shown as 64, and 5
        // m/s is about 11.2 mph, shown as 11.
        assertEquals("00:00 | 68\u00b0 - Feels like: 64\u00b0 | Clear sky | Wind: 11 mph - North",
                rowText(detail, 1));
        assertEquals("68\u00b0 - Feels like: 64\u00b0", listRowTemp(detail, 1));
    }

    /** 48 hours from firstHour on 2024-03-09: 20 °C (feels like 18), wind 5 m/s from the north. */
    private static HourlyWeatherDetailActivity open(int firstHour) {
        List<String> json = new ArrayList<>();
        for (int i = 0; i < 48; i++) {
            // h counts hours from midnight of the first day, so the day of month is 9 + h / 24 and
            // the hour is h % 24; firstHour 20 with i = 4 gives h = 24, the next day at 00.
            int h = firstHour + i;
            json.add(String.format("{\"timestamp_local\":\"2024-03-%02dT%02d:00:00\",\"temp\":20,\"app_temp\":18,"
                    + "\"wind_spd\":5,\"wind_cdir\":\"N\",\"weather\":{\"icon\":\"c01d\",\"code\":800}}",
                    9 + h / 24, h % 24));
        }
        List<HourlyWeather> hours = new Gson().fromJson("[" + String.join(",", json) + "]",
                new TypeToken<ArrayList<HourlyWeather>>() { }.getType());
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), HourlyWeatherDetailActivity.class)
                .putExtra("list", (Serializable) hours);
        return Robolectric.buildActivity(HourlyWeatherDetailActivity.class, intent).setup().get();
    }

    /** "header count, ..." for the headers of ll_content and the rows under each. */
    private static String groups(HourlyWeatherDetailActivity detail) {
        LinearLayout content = detail.findViewById(R.id.ll_content);
        StringBuilder sb = new StringBuilder();
        int rows = 0;
        for (int i = 0; i < content.getChildCount(); i++) {
            View child = content.getChildAt(i);
            if (child instanceof TextViewDate) {
                // Before each header after the first, writes the row count of the previous group;
                // the last group's count is added after the loop.
                sb.append(sb.length() == 0 ? "" : " " + rows + ", ").append(((TextView) child).getText());
                rows = 0;
            } else {
                // Anything between headers must be an hour row.
                assertTrue(child instanceof LayoutHourlyWeatherDetail);
                rows++;
            }
        }
        return sb.append(" ").append(rows).toString();
    }

    /** The temperature line of the list's row at position, bound by the screen's adapter. */
    private static String listRowTemp(HourlyWeatherDetailActivity detail, int position) {
        RecyclerView list = detail.findViewById(R.id.rv_hourly_weather_detail);
        RecyclerView.Adapter<RecyclerView.ViewHolder> adapter = list.getAdapter();
        // Binds a holder directly instead of laying out the list, so any position can be read.
        RecyclerView.ViewHolder holder = adapter.createViewHolder(list, 0);
        adapter.bindViewHolder(holder, position);
        return ((TextView) holder.itemView.findViewById(R.id.tv_temp)).getText().toString();
    }

    private static String rowText(HourlyWeatherDetailActivity detail, int index) {
        ViewGroup row = (ViewGroup) ((LinearLayout) detail.findViewById(R.id.ll_content)).getChildAt(index);
        List<String> texts = new ArrayList<>();
        // Starts at the second child and reads the rest as text views: time, temperature,
        // description and wind.
        for (int i = 1; i < row.getChildCount(); i++) {
            texts.add(((TextView) row.getChildAt(i)).getText().toString());
        }
        return String.join(" | ", texts);
    }
}
