package com.lorratec.host;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.location.Location;
import android.location.LocationManager;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.lorratec.R;
import com.lorratec.main.MainActivity;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;

import static org.robolectric.Shadows.shadowOf;

/**
 * The start: launches the app as a device does, on a 1080 x 2340 px phone, at the location given
 * by -Dlat and -Dlon (default Hanoi), waits for the main screen to settle, prints its visible texts
 * and saves a screenshot to target/main-screen.png. It is not a test of anything.
 * Run: mvn test -Dtest=StartApp -Dsurefire.failIfNoSpecifiedTests=false -Dlat=21.03 -Dlon=105.85
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h780dp-xxhdpi")
public class StartApp {
    private static final long TIMEOUT_MILLIS = 20000;
    private static final long STABLE_MILLIS = 1000;

    @Rule
    public StandInServer server = new StandInServer();

    @Test
    public void start() throws Exception {
        double lat = Double.parseDouble(System.getProperty("lat", "21.0285"));
        double lon = Double.parseDouble(System.getProperty("lon", "105.8542"));

        Application application = RuntimeEnvironment.getApplication();
        shadowOf(application).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
        Location location = new Location(LocationManager.GPS_PROVIDER);
        location.setLatitude(lat);
        location.setLongitude(lon);
        location.setAccuracy(10);
        location.setTime(System.currentTimeMillis());
        LocationManager locationManager = application.getSystemService(LocationManager.class);
        shadowOf(locationManager).setLastKnownLocation(LocationManager.GPS_PROVIDER, location);

        Intent launcher = new Intent(Intent.ACTION_MAIN)
                .addCategory(Intent.CATEGORY_LAUNCHER)
                .setClass(application, MainActivity.class);
        Activity activity = Robolectric.buildActivity(MainActivity.class, launcher).setup().get();
        View decor = activity.getWindow().getDecorView();

        // Settled: the loading view is gone (or an error panel shows), the radar image (if shown) is
        // in and the texts stopped changing.
        String texts = null;
        long stableSince = 0;
        long deadline = System.currentTimeMillis() + TIMEOUT_MILLIS;
        while (System.currentTimeMillis() < deadline) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
            if (!isSettled(activity)) {
                continue;
            }
            String now = visibleTexts(decor);
            if (!now.equals(texts)) {
                texts = now;
                stableSince = System.currentTimeMillis();
            } else if (System.currentTimeMillis() - stableSince >= STABLE_MILLIS) {
                break;
            }
        }
        if (texts == null) {
            texts = visibleTexts(decor);
            System.out.println("The main screen did not settle within " + TIMEOUT_MILLIS / 1000 + " s.");
        }

        System.out.println("Main screen at " + lat + "," + lon + ":");
        System.out.print(texts);
        File png = new File("target", "main-screen.png").getAbsoluteFile();
        saveScreenshot(activity, decor, png);
        System.out.println("Screenshot: " + png);
    }

    private static boolean isSettled(Activity activity) {
        boolean loading = activity.findViewById(R.id.rl_loading_view).isShown()
                && !activity.findViewById(R.id.cl_server_error).isShown()
                && !activity.findViewById(R.id.cl_no_internet).isShown()
                && !activity.findViewById(R.id.cl_location_not_found).isShown();
        // The radar image arrives after the texts; it has no placeholder of its own.
        ImageView radar = activity.findViewById(R.id.iv_radar);
        return !loading && (!radar.isShown() || radar.getDrawable() != null);
    }

    /** One line per visible TextView with text: its id name and its text. */
    private static String visibleTexts(View decor) {
        StringBuilder sb = new StringBuilder();
        appendTexts(decor, sb);
        return sb.toString();
    }

    private static void appendTexts(View view, StringBuilder sb) {
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        if (view instanceof TextView) {
            CharSequence text = ((TextView) view).getText();
            if (text != null && text.toString().trim().length() > 0) {
                sb.append("  ").append(idName(view)).append(": ")
                        .append(text.toString().replace("\n", " | ")).append('\n');
            }
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                appendTexts(group.getChildAt(i), sb);
            }
        }
    }

    private static String idName(View view) {
        // Ids made by View.generateViewId() are not resource ids (no package byte).
        if (view.getId() == View.NO_ID || (view.getId() >>> 24) == 0) {
            return "(no id)";
        }
        try {
            return view.getResources().getResourceEntryName(view.getId());
        } catch (Resources.NotFoundException e) {
            return "(no id)";
        }
    }

    /**
     * Draws the whole screen into a bitmap. The window is made as tall as the scrolling content
     * needs, so everything below the fold is in the picture too.
     */
    private static void saveScreenshot(Activity activity, View decor, File png) throws IOException {
        int width = decor.getWidth();
        int height = decor.getHeight();
        View scroll = activity.findViewById(R.id.sv_content);
        if (scroll != null && scroll.isShown() && ((ViewGroup) scroll).getChildCount() > 0) {
            View content = ((ViewGroup) scroll).getChildAt(0);
            int needed = content.getHeight() + scroll.getPaddingTop() + scroll.getPaddingBottom();
            height += Math.max(0, needed - scroll.getHeight());
        }
        decor.measure(View.MeasureSpec.makeMeasureSpec(width, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(height, View.MeasureSpec.EXACTLY));
        decor.layout(0, 0, width, height);
        Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        decor.draw(new Canvas(bitmap));
        png.getParentFile().mkdirs();
        try (OutputStream out = new FileOutputStream(png)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
    }
}
