/*
 * Tests the 16-day forecast screen, both opened from MainActivity with forecasts from the server
 * rule and built directly from a two-day list. The first test checks each row's date label,
 * rounded max and min in °C and the wind line against the list passed in the intent. It then
 * checks that a day in the main strip opens the same screen and that back finishes it. The second
 * test sets unit choices in TinyDB, binds rows through the adapter and checks °F, K, m/s and mph
 * output, plus the date order under a Vietnamese default locale.
 */
package com.lorratec.dailyforecast;

import android.content.Intent;
import android.support.v7.widget.RecyclerView;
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
import java.time.LocalDate;
import java.time.format.TextStyle;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class DailyForecastDetailActivityTest {
    @Rule
    public StandInServer server = new StandInServer();

    @After
    public void tearDown() {
        // Releases Glide's global instance, so image loading from one test does not carry into the
        // next.
        Glide.tearDown();
    }

    @Test
    public void dailyCardAndDayOpenThe16DaysAndBackReturns() {
        AppTestSupport.deviceAt(21.03, 105.85);
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        RecyclerView days = main.findViewById(R.id.rv_daily_forecast);
        // The main screen's strip shows 7 days once data arrives, while the detail screen receives
        // 16.
        AppTestSupport.idleUntil(() -> days.getAdapter().getItemCount() == 7);

        main.findViewById(R.id.layout_daily_forecast).performClick();
        Intent intent = shadowOf(main).getNextStartedActivity();
        DailyForecastDetailActivity detail = Robolectric.buildActivity(DailyForecastDetailActivity.class, intent)
                .setup().get();

        List<DailyForecast> list = (List<DailyForecast>) intent.getSerializableExtra("list");
        assertEquals(16, list.size());
        for (int i = 0; i < 16; i++) {
            LocalDate date = LocalDate.parse(list.get(i).getValidDate());
            // Position 0 is labelled Today; every other row uses the English full weekday name.
            String day = i == 0 ? "Today" : date.getDayOfWeek().getDisplayName(TextStyle.FULL, Locale.ENGLISH);
            String[] row = row(detail, i);
            assertEquals(day + ", " + date.getMonth().getDisplayName(TextStyle.FULL, Locale.ENGLISH)
                    + " " + date.getDayOfMonth(), row[0]);
            assertEquals("Max: " + Math.round(list.get(i).getMaxTemp()) + "\u00b0C - Min: "
                    + Math.round(list.get(i).getMinTemp()) + "\u00b0C", row[1]);
            // Description and wind are joined with a bar; the wind must read in km/h with a
            // direction after the dash, the units in effect here.
            assertTrue(row[2] + row[3], (row[2] + "|" + row[3]).matches(".+\\|Wind: \\d+ km/h - \\S.*"));
        }

        // Lets the strip lay out, so findViewHolderForAdapterPosition returns a holder instead of
        // null.
        shadowOf(main.getMainLooper()).idle();
        days.findViewHolderForAdapterPosition(3).itemView.performClick();
        assertEquals(DailyForecastDetailActivity.class.getName(),
                shadowOf(main).getNextStartedActivity().getComponent().getClassName());

        detail.findViewById(R.id.iv_back).performClick();
        assertTrue(detail.isFinishing());
    }

    /** The date label (today, weekday, the Vietnamese order) and max/min and wind in each chosen unit. */
    @Test
    public void rowsLabelTheDateAndShowTheChosenUnits() {
        TinyDB tinyDB = new TinyDB(RuntimeEnvironment.getApplication());
        tinyDB.putInt("tempUnit", 1);
        tinyDB.putInt("speedUnit", 1);
        DailyForecastDetailActivity detail = open();
        // Row 0 says Today even though its date is long past, so the label follows the position,
        // not the calendar. 20 °C is 68 °F, 10 °C is 50 °F, and speedUnit 1 leaves the wind in
        // m/s.
        assertEquals("Today, March 9 | Max: 68\u00b0F - Min: 50\u00b0F | Clear sky | Wind: 5 m/s - North",
                String.join(" | ", row(detail, 0)));
        assertEquals("Sunday, March 10", row(detail, 1)[0]);

        // The screen is not reopened: row() binds again, so the new units are read at bind time.
        // 20 °C rounds to 293 K, 10 °C to 283 K, and 5 m/s is about 11.2 mph.
        tinyDB.putInt("tempUnit", 2);
        tinyDB.putInt("speedUnit", 2);
        assertEquals("Max: 293K - Min: 283K | Wind: 11 mph - North", row(detail, 1)[1] + " | " + row(detail, 1)[3]);

        Locale locale = Locale.getDefault();
        // Under Vietnamese the day comes before the month word while the weekday stays English;
        // the default is restored in finally, so later tests are unaffected.
        Locale.setDefault(new Locale("vi"));
        try {
            assertEquals("Sunday, 10 th\u00e1ng 3", row(detail, 1)[0]);
        } finally {
            Locale.setDefault(locale);
        }
    }

    /** 2024-03-09 and 2024-03-10: max 20 °C, min 10 °C, wind 5 m/s from the north, clear. */
    private static DailyForecastDetailActivity open() {
        // The %d fills the day of month, 9 or 10.
        String day = "{\"valid_date\":\"2024-03-%d\",\"max_temp\":20,\"min_temp\":10,\"wind_spd\":5,"
                + "\"wind_cdir\":\"N\",\"weather\":{\"icon\":\"c01d\",\"code\":800}}";
        List<DailyForecast> days = new Gson().fromJson("[" + String.format(day, 9) + "," + String.format(day, 10) + "]",
                new TypeToken<ArrayList<DailyForecast>>() { }.getType());
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), DailyForecastDetailActivity.class)
                .putExtra("list", (Serializable) days);
        return Robolectric.buildActivity(DailyForecastDetailActivity.class, intent).setup().get();
    }

    /** Binds the adapter's row for a position: date, max/min, description, wind. */
    private static String[] row(DailyForecastDetailActivity detail, int position) {
        RecyclerView list = detail.findViewById(R.id.rv_daily_forecast_detail);
        RecyclerView.Adapter adapter = list.getAdapter();
        // Creates and binds a holder directly, skipping layout, so any position can be read
        // whatever the screen size.
        RecyclerView.ViewHolder holder = adapter.createViewHolder(list, 0);
        adapter.bindViewHolder(holder, position);
        String[] texts = new String[4];
        int[] ids = {R.id.tv_hour, R.id.tv_temp, R.id.tv_description, R.id.tv_wind};
        for (int i = 0; i < 4; i++) {
            texts[i] = ((TextView) holder.itemView.findViewById(ids[i])).getText().toString();
        }
        return texts;
    }
}
