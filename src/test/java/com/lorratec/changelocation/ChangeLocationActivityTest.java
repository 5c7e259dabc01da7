/*
 * Drives the place search screen from MainActivity, with the StandInServer rule answering requests
 * and counting those sent to the autosuggest path. The first test checks the two-character
 * threshold, the dropped suggestion and the result sent back. It also checks that a second tap
 * saves nothing more, and how the main screen and its drawer follow. The second test starts
 * without a location fix and walks the no-result, no-internet and server-error panels, checking
 * that each retry button sends the search again and how many requests that costs.
 */
package com.lorratec.changelocation;

import android.Manifest;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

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
import org.robolectric.shadows.ShadowActivity;

import java.time.Duration;

import static com.lorratec.AppTestSupport.deviceAt;
import static com.lorratec.AppTestSupport.idleUntil;
import static com.lorratec.main.DrawerTest.drawer;
import static com.lorratec.main.DrawerTest.waitForCity;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Job 5: the place search, its panels and retries, and saving the chosen place once. */
@RunWith(RobolectricTestRunner.class)
public class ChangeLocationActivityTest {
    /**
     * Path used to count search requests on the server rule.
     */
    private static final String SEARCH = "/places/v1/autosuggest";

    @Rule
    public StandInServer server = new StandInServer();

    @Test
    public void searchesFromTwoCharactersAndTheChosenPlaceIsSavedOnceAndShown() {
        // Coordinates the main screen resolves to Berlin, as the next wait shows.
        deviceAt(52.52, 13.405);
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        waitForCity(main, "Berlin");
        main.findViewById(R.id.iv_add_location_main).performClick();
        Intent request = shadowOf(main).getNextStartedActivity();
        ChangeLocationActivity search = Robolectric.buildActivity(ChangeLocationActivity.class, request).setup().get();

        type(search, "T");
        // A full second of idle time passes with one character typed, yet no search is sent, so a
        // single character does not trigger one.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertEquals(0, server.getRequestCount(SEARCH));
        // The stand-in answers Toronto, Tokyo and a suggestion without a position, which is dropped
        type(search, "To");
        ViewGroup rows = search.findViewById(R.id.ll_search_result);
        idleUntil(() -> rows.getChildCount() > 0);
        assertEquals("Toronto|Tokyo|", titles(rows));

        // Row 1 is Tokyo; the tap sets RESULT_CHANGE_LOCATION with the chosen LocationResult under
        // the extra "location" and finishes the screen.
        rows.getChildAt(1).performClick();
        ShadowActivity shadow = shadowOf(search);
        assertEquals(ChangeLocationActivity.RESULT_CHANGE_LOCATION, shadow.getResultCode());
        assertEquals("Tokyo", ((LocationResult) shadow.getResultIntent().getSerializableExtra("location")).getTitle());
        assertTrue(search.isFinishing());
        // A second tap on the finishing screen must not add another entry, so the saved list under
        // "selectedLocation" still holds one place.
        rows.getChildAt(1).performClick();
        assertEquals(1, new TinyDB(search).getListAddedLocation("selectedLocation").size());

        // Hands the search's result back to MainActivity as if it had returned; the drawer then
        // keeps home on the device location and moves the check to Tokyo.
        shadowOf(main).receiveResult(request, shadow.getResultCode(), shadow.getResultIntent());
        waitForCity(main, "Tokyo");
        assertEquals("Your location home|Tokyo, Japan check|", drawer(main));
    }

    @Test
    public void showsNoResultNoInternetAndServerErrorPanelsAndEachRetrySearchesAgain() {
        // No fix arrives, so the main screen offers the search from its location-not-found panel
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        // Permission is granted but no position is ever set, so after 31 simulated seconds the
        // main screen shows its location-not-found panel.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(31));
        assertEquals(View.VISIBLE, main.findViewById(R.id.cl_location_not_found).getVisibility());
        main.findViewById(R.id.bt_manual_location).performClick();
        Intent request = shadowOf(main).getNextStartedActivity();
        ChangeLocationActivity search = Robolectric.buildActivity(ChangeLocationActivity.class, request).setup().get();
        ViewGroup rows = search.findViewById(R.id.ll_search_result);

        type(search, "Atlantis");
        View noResult = search.findViewById(R.id.cl_no_result);
        idleUntil(() -> noResult.getVisibility() == View.VISIBLE);

        ConnectivityManager cm = search.getSystemService(ConnectivityManager.class);
        NetworkInfo online = cm.getActiveNetworkInfo();
        // With no active network, typing shows the no-internet panel at once and sends nothing:
        // the count stays at 1, the Atlantis search.
        shadowOf(cm).setActiveNetworkInfo(null);
        type(search, "Paris");
        assertEquals(View.VISIBLE, search.findViewById(R.id.cl_no_internet).getVisibility());
        assertEquals(1, server.getRequestCount(SEARCH));
        shadowOf(cm).setActiveNetworkInfo(online);
        search.findViewById(R.id.bt_no_internet_try_again).performClick();
        // The retry repeats the last search, Paris, which yields one row and hides the no-internet
        // panel.
        idleUntil(() -> rows.getChildCount() == 1);
        assertEquals(View.GONE, search.findViewById(R.id.cl_no_internet).getVisibility());

        // The bundled place key and both served ones refused: the search and its key retry fail
        server.refuseKey("9IpgpFHD6WVQlUwqLwqJ9szEhFFoUfpThdU4IJ3u9pO1+Q1noEEdw91B3CqB+2FW");
        // PLACE_KEYS is a comma-separated list, and each key in it is refused in turn.
        for (String key : StandInServer.PLACE_KEYS.split(",")) {
            server.refuseKey(key);
        }
        type(search, "Rome");
        View serverError = search.findViewById(R.id.cl_server_error);
        idleUntil(() -> serverError.getVisibility() == View.VISIBLE);
        int searches = server.getRequestCount(SEARCH);
        // One tap hides the error panel at once; then the failed search and its key retry show it
        // again, so the count grows by exactly 2.
        search.findViewById(R.id.bt_server_error_try_again).performClick();
        assertEquals(View.GONE, serverError.getVisibility());
        idleUntil(() -> serverError.getVisibility() == View.VISIBLE);
        assertEquals(searches + 2, server.getRequestCount(SEARCH));
    }

    private static void type(ChangeLocationActivity search, String text) {
        ((EditText) search.findViewById(R.id.et_location)).setText(text);
    }

    /**
     * Joins the first child of each result row, its title text, adding a bar after each row.
     */
    private static String titles(ViewGroup rows) {
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < rows.getChildCount(); i++) {
            sb.append(((TextView) ((ViewGroup) rows.getChildAt(i)).getChildAt(0)).getText()).append('|');
        }
        return sb.toString();
    }
}
