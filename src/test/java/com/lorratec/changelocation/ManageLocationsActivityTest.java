/*
 * Tests the saved-places screen opened from MainActivity: marking a place as home, deleting the
 * current or the marked place, and adding one through the search screen. Each test seeds TinyDB
 * with a JSON array under "selectedLocation" and an optional "markedLocation", starts MainActivity
 * at the Berlin coordinates and waits for the expected city. Results are passed by hand from the
 * finished screen back to its caller with returnTo, after which the main screen must load the
 * place that result implies. Rows are read by position: child 0 is the title, child 2 the menu
 * button and child 3 the home icon.
 */
package com.lorratec.changelocation;

import android.app.Activity;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.lorratec.R;
import com.lorratec.base.TinyDB;
import com.lorratec.host.StandInServer;
import com.lorratec.main.MainActivity;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowPopupMenu;

import static com.lorratec.AppTestSupport.deviceAt;
import static com.lorratec.AppTestSupport.idleUntil;
import static com.lorratec.main.DrawerTest.PARIS;
import static com.lorratec.main.DrawerTest.TOKYO;
import static com.lorratec.main.DrawerTest.drawer;
import static com.lorratec.main.DrawerTest.row;
import static com.lorratec.main.DrawerTest.waitForCity;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Job 6: marking and deleting saved places, adding one, and the main screen following each result. */
@RunWith(RobolectricTestRunner.class)
public class ManageLocationsActivityTest {
    /**
     * Third saved place, used as the marked place in the delete test.
     */
    private static final String LONDON = "{\"title\":\"London\",\"vicinity\":\"UK\",\"position\":[51.5074,-0.1278],\"id\":\"22\"}";
    /**
     * Result code the screen is expected to set after a mark, asserted as a number.
     */
    private static final int RESULT_MARK_LOCATION = 102;

    @Rule
    public StandInServer server = new StandInServer();

    @Test
    public void markMakesAPlaceHomeForTheMainScreenAndTheNextStart() {
        // Nothing is marked, so the main screen starts on the device location.
        MainActivity main = start("[" + TOKYO + "," + PARIS + "]", null, "Berlin");
        ManageLocationsActivity manage = openManage(main);
        assertEquals("Your location home|Tokyo|Paris|", list(manage));

        // Row 0 is the device location, so row 1 is Tokyo; the home icon moves from row 0 to
        // Tokyo.
        menu(manage, 1, R.id.item_mark);
        assertEquals("Your location|Tokyo home|Paris|", list(manage));
        assertEquals(RESULT_MARK_LOCATION, shadowOf(manage).getResultCode());
        returnTo(main, manage);
        waitForCity(main, "Tokyo");

        // A fresh MainActivity loads Tokyo at start, showing the mark was stored and not only kept
        // in memory.
        main = Robolectric.buildActivity(MainActivity.class).setup().get();
        waitForCity(main, "Tokyo");
        manage = openManage(main);
        // Marking row 0 returns home to the device location, and the main screen goes back to
        // Berlin.
        menu(manage, 0, R.id.item_mark);
        assertEquals("Your location home|Tokyo|Paris|", list(manage));
        assertEquals(RESULT_MARK_LOCATION, shadowOf(manage).getResultCode());
        returnTo(main, manage);
        waitForCity(main, "Berlin");
    }

    @Test
    public void deletingTheCurrentOrTheMarkedPlaceMovesTheMainScreen() {
        // London is marked, so the main screen opens on London; tapping drawer row 1 then makes
        // Tokyo the current place.
        MainActivity main = start("[" + TOKYO + "," + PARIS + "," + LONDON + "]", LONDON, "London");
        row(main, 1).performClick();
        waitForCity(main, "Tokyo");

        // The current place: the main screen loads the marked one
        ManageLocationsActivity manage = openManage(main);
        // Row 1 is Tokyo, the current place; after it is deleted, London keeps its home icon and
        // the main screen moves to London.
        menu(manage, 1, R.id.item_delete);
        assertEquals("Your location|Paris|London home|", list(manage));
        assertEquals(ManageLocationsActivity.RESULT_DELETE_CURRENT_LOCATION, shadowOf(manage).getResultCode());
        returnTo(main, manage);
        waitForCity(main, "London");

        // The marked place: the mark goes back to the device location, which the main screen loads
        row(main, 1).performClick();
        waitForCity(main, "Paris");
        manage = openManage(main);
        // Row 2 is London, the marked place; deleting it sends the same delete-current result
        // although Paris was current, and the main screen loads the device location.
        menu(manage, 2, R.id.item_delete);
        assertEquals("Your location home|Paris|", list(manage));
        assertEquals(ManageLocationsActivity.RESULT_DELETE_CURRENT_LOCATION, shadowOf(manage).getResultCode());
        returnTo(main, manage);
        waitForCity(main, "Berlin");

        // Any other place only leaves the drawer
        manage = openManage(main);
        // Row 1 is Paris, now neither current nor marked; no result code is checked here, the
        // drawer only loses the row and the saved list ends empty.
        menu(manage, 1, R.id.item_delete);
        returnTo(main, manage);
        assertEquals("Your location check home|", drawer(main));
        assertEquals(0, new TinyDB(main).getListAddedLocation("selectedLocation").size());
    }

    @Test
    public void addButtonOpensTheSearchAndTheMainScreenShowsTheChosenPlace() {
        MainActivity main = start("[]", null, "Berlin");
        ManageLocationsActivity manage = openManage(main);
        // Starts the search from the manage screen; the search's result goes back to manage, which
        // then sets RESULT_ADD_LOCATION for the main screen and finishes.
        manage.findViewById(R.id.iv_add_location).performClick();
        ChangeLocationActivity search = Robolectric.buildActivity(ChangeLocationActivity.class,
                shadowOf(manage).getNextStartedActivity()).setup().get();
        ((EditText) search.findViewById(R.id.et_location)).setText("Paris");
        ViewGroup rows = search.findViewById(R.id.ll_search_result);
        idleUntil(() -> rows.getChildCount() > 0);
        // Row 0 is the first suggestion for Paris, which the main screen later shows as "Paris,
        // France".
        rows.getChildAt(0).performClick();

        returnTo(manage, search);
        assertEquals(ManageLocationsActivity.RESULT_ADD_LOCATION, shadowOf(manage).getResultCode());
        assertTrue(manage.isFinishing());
        returnTo(main, manage);
        waitForCity(main, "Paris");
        assertEquals("Your location home|Paris, France check|", drawer(main));
    }

    /**
     * Seeds storage before MainActivity is built, because the activity reads the saved and marked
     * places while it starts.
     */
    private static MainActivity start(String places, String marked, String city) {
        deviceAt(52.52, 13.405);
        TinyDB tinyDB = new TinyDB(RuntimeEnvironment.getApplication());
        tinyDB.putString("selectedLocation", places);
        if (marked != null) {
            tinyDB.putString("markedLocation", marked);
        }
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        waitForCity(main, city);
        return main;
    }

    private static ManageLocationsActivity openManage(MainActivity main) {
        main.findViewById(R.id.iv_manage_location).performClick();
        return Robolectric.buildActivity(ManageLocationsActivity.class,
                shadowOf(main).getNextStartedActivity()).setup().get();
    }

    /** Taps a row's menu button and the menu item. */
    private static void menu(ManageLocationsActivity manage, int row, int item) {
        ViewGroup rows = manage.findViewById(R.id.ll_list_location);
        ((ViewGroup) rows.getChildAt(row)).getChildAt(2).performClick();
        // The menu button opens a PopupMenu; Robolectric keeps the latest one, and the item is
        // triggered through its menu by id.
        ShadowPopupMenu.getLatestPopupMenu().getMenu().performIdentifierAction(item, 0);
    }

    private static void returnTo(Activity caller, Activity done) {
        ShadowActivity shadow = shadowOf(done);
        // Uses the finished screen's own starting intent as the request, so Robolectric matches it
        // to the caller's start for a result.
        shadowOf(caller).receiveResult(done.getIntent(), shadow.getResultCode(), shadow.getResultIntent());
    }

    /** Each row as its title, " home" when marked. */
    private static String list(ManageLocationsActivity manage) {
        ViewGroup rows = manage.findViewById(R.id.ll_list_location);
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < rows.getChildCount(); i++) {
            ViewGroup row = (ViewGroup) rows.getChildAt(i);
            sb.append(((TextView) row.getChildAt(0)).getText())
                    .append(row.getChildAt(3).getVisibility() == 0 ? " home" : "").append('|');
        }
        return sb.toString();
    }
}
