/*
 * Tests the navigation drawer of MainActivity and provides helpers that the other screen tests
 * import: the Tokyo and Paris place JSON, waitForCity, row and drawer. The test seeds two saved
 * places with Paris marked and checks that the main screen starts on the marked place. It then
 * opens the drawer, taps rows and checks which row carries the check for the current place and
 * which the home icon for the marked one. Each tap must close the drawer and load the chosen
 * place.
 */
package com.lorratec.main;

import android.os.Looper;
import android.support.v4.widget.DrawerLayout;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.lorratec.R;
import com.lorratec.base.TinyDB;
import com.lorratec.host.StandInServer;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.time.Duration;

import static com.lorratec.AppTestSupport.deviceAt;
import static com.lorratec.AppTestSupport.idleUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Job 4: the drawer lists "your location" and the saved places, and a tap loads one. */
@RunWith(RobolectricTestRunner.class)
public class DrawerTest {
    /**
     * Place JSON in the shape stored under "selectedLocation"; other tests build their saved lists
     * from these.
     */
    public static final String TOKYO = "{\"title\":\"Tokyo\",\"vicinity\":\"Japan\",\"position\":[35.6762,139.6503],\"id\":\"12\"}";
    public static final String PARIS = "{\"title\":\"Paris\",\"vicinity\":\"France\",\"position\":[48.8566,2.3522],\"id\":\"21\"}";

    @Rule
    public StandInServer server = new StandInServer();

    @Test
    public void listsPlacesWithCheckAndHomeAndLoadsTheTappedOne() {
        deviceAt(52.52, 13.405);
        TinyDB tinyDB = new TinyDB(RuntimeEnvironment.getApplication());
        tinyDB.putString("selectedLocation", "[" + TOKYO + "," + PARIS + "]");
        tinyDB.putString("markedLocation", PARIS);
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        // Paris is marked, so it is loaded at start instead of the device location.
        waitForCity(activity, "Paris");
        assertEquals("Your location|Tokyo, Japan|Paris, France check home|", drawer(activity));

        DrawerLayout drawerLayout = activity.findViewById(R.id.drawer_layout);
        activity.findViewById(R.id.iv_menu).performClick();
        // The drawer opens by animation, so frames must run before isDrawerOpen turns true.
        slide(drawerLayout);
        assertTrue(drawerLayout.isDrawerOpen(Gravity.START));
        row(activity, 1).performClick();
        slide(drawerLayout);
        assertFalse(drawerLayout.isDrawerOpen(Gravity.START));
        waitForCity(activity, "Tokyo");
        assertEquals("Your location|Tokyo, Japan check|Paris, France home|", drawer(activity));

        row(activity, 0).performClick();
        waitForCity(activity, "Berlin");
        assertEquals("Your location check|Tokyo, Japan|Paris, France home|", drawer(activity));
    }

    public static void waitForCity(MainActivity activity, String city) {
        TextView tvCity = activity.findViewById(R.id.tv_city);
        View loading = activity.findViewById(R.id.rl_loading_view);
        // Waits until the city name matches and the loading view is gone; contentEquals compares
        // the string against the TextView's CharSequence.
        idleUntil(() -> city.contentEquals(tvCity.getText()) && loading.getVisibility() == View.GONE);
    }

    /** Runs the drawer's slide as the screen's frames would. */
    public static void slide(DrawerLayout drawerLayout) {
        // Sixty steps of 16 ms cover about one second; calling computeScroll after each step
        // advances the drawer's settle as a drawn frame would.
        for (int i = 0; i < 60; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(16));
            drawerLayout.computeScroll();
        }
    }

    public static ViewGroup row(MainActivity activity, int index) {
        // Row 0 is the device location, and the saved places follow in stored order.
        return (ViewGroup) ((ViewGroup) activity.findViewById(R.id.ll_added_location)).getChildAt(index);
    }

    /** Each drawer row as its title, " check" when current and " home" when marked. */
    public static String drawer(MainActivity activity) {
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < ((ViewGroup) activity.findViewById(R.id.ll_added_location)).getChildCount(); i++) {
            ViewGroup row = row(activity, i);
            // Child 2 holds the title, child 1 the check icon and child 0 the home icon.
            sb.append(((TextView) row.getChildAt(2)).getText())
                    .append(row.getChildAt(1).getVisibility() == View.VISIBLE ? " check" : "")
                    .append(row.getChildAt(0).getVisibility() == View.VISIBLE ? " home" : "").append('|');
        }
        return sb.toString();
    }
}
