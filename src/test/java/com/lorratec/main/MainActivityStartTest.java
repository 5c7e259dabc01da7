/*
 * Starts MainActivity under Robolectric, with the StandInServer rule answering its network calls,
 * and checks two start paths. An offline start shows the no-internet screen, and its retry button
 * loads the device's place once the network is back. A refused location permission finishes the
 * activity. The first test keeps the original active network object so it can restore it after
 * nulling it.
 */
package com.lorratec.main;

import android.Manifest;
import android.app.Application;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.view.View;
import android.widget.TextView;

import com.lorratec.R;
import com.lorratec.host.StandInServer;
import com.lorratec.notification.App;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;

import static com.lorratec.AppTestSupport.deviceAt;
import static com.lorratec.AppTestSupport.idleUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class MainActivityStartTest {
    @Rule
    public StandInServer server = new StandInServer();

    @Test
    public void startsThroughAppAndShowsNoInternetWhenOfflineUntilRetriedOnline() {
        Application application = RuntimeEnvironment.getApplication();
        assertTrue(application instanceof App);
        deviceAt(21.0285, 105.8542);
        ConnectivityManager cm = application.getSystemService(ConnectivityManager.class);
        NetworkInfo online = cm.getActiveNetworkInfo();
        // A null active network is how the activity sees being offline; the original object is
        // kept in online so it can be put back later.
        shadowOf(cm).setActiveNetworkInfo(null);

        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();

        assertEquals(View.VISIBLE, activity.findViewById(R.id.cl_no_internet).getVisibility());
        // The network is restored before the retry click, so the reload that follows can reach the
        // server.
        shadowOf(cm).setActiveNetworkInfo(online);
        activity.findViewById(R.id.bt_no_internet_try_again).performClick();
        TextView city = activity.findViewById(R.id.tv_city);
        // Hanoi is the place shown for the coordinates set by deviceAt above; waiting for it means
        // the retried load has finished.
        idleUntil(() -> "Hanoi".equals(city.getText().toString()));
        assertEquals(View.INVISIBLE, activity.findViewById(R.id.cl_no_internet).getVisibility());
        assertEquals(View.VISIBLE, activity.findViewById(R.id.drawer_layout).getVisibility());
    }

    @Test
    public void closesWhenLocationPermissionIsRefused() {
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        // setup() has already run the activity through resume, so its permission request is
        // recorded; the first permission asked for is fine location.
        ShadowActivity.PermissionsRequest request = shadowOf(activity).getLastRequestedPermission();
        assertEquals(Manifest.permission.ACCESS_FINE_LOCATION, request.requestedPermissions[0]);

        // Answers the request as the system would, with a denial for the single requested
        // permission.
        activity.onRequestPermissionsResult(request.requestCode, request.requestedPermissions,
                new int[]{PackageManager.PERMISSION_DENIED});

        assertTrue(activity.isFinishing());
    }
}
