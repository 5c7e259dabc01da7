/*
 * Checks the drawer's theme dialog and links on MainActivity, and the saved theme on another
 * screen, under Robolectric with the StandInServer rule. ButterKnife clicks are re-enabled before
 * each test, and pending main-looper tasks are drained after it, because tests click several views
 * in a row. Theme checks compare the window background the activity's theme resolves with the
 * light and dark color resources. The choice is kept in TinyDB under appTheme.
 */
package com.lorratec.main;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.os.Looper;
import android.util.TypedValue;
import android.view.ViewGroup;
import android.widget.TextView;


import com.bumptech.glide.Glide;
import com.lorratec.AppTestSupport;
import com.lorratec.R;
import com.lorratec.base.TinyDB;
import com.lorratec.host.StandInServer;
import com.lorratec.setting.UnitSettingActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;


import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The theme dialog and the screens that follow it; the drawer's rate, privacy policy and more apps links. */
@RunWith(RobolectricTestRunner.class)
public class ThemeAndLinksTest {
    @Rule
    public StandInServer server = new StandInServer();

    @Before
    public void setUp() {
        // ButterKnife's click debounce is static, so an earlier test may have left it disabled.
        AppTestSupport.enableButterKnifeClicks();
    }

    @After
    public void tearDown() {
        // Runs posted tasks, such as the debounce reset, before Glide is torn down.
        shadowOf(Looper.getMainLooper()).idle();
        Glide.tearDown();
    }

    @Test
    public void choosingLightSavesRecreatesInItAndKeepsItWhileCancelLeavesIt() {
        Application application = RuntimeEnvironment.getApplication();
        AppTestSupport.deviceAt(21.03, 105.85);
        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).setup();
        // Without a saved choice, the main screen starts in the dark theme.
        MainActivity dark = loaded(controller.get());
        assertEquals(application.getColor(R.color.colorBackgroundDark), windowBackground(dark));

        dark.findViewById(R.id.iv_menu).performClick();
        // Idling after opening the drawer lets the click debounce reset before the next click.
        shadowOf(Looper.getMainLooper()).idle();
        dark.findViewById(R.id.rl_theme).performClick();
        Dialog dialog = ShadowDialog.getLatestDialog();
        dialog.findViewById(R.id.rb_light).performClick();
        // Idling runs the recreation that the choice triggers.
        shadowOf(Looper.getMainLooper()).idle();

        assertTrue(new TinyDB(application).getBoolean("appTheme"));
        assertFalse(dialog.isShowing());
        // controller.get() now returns the recreated instance, a different object in the light
        // theme.
        MainActivity light = loaded(controller.get());
        assertTrue(light != dark);
        assertEquals(application.getColor(R.color.colorBackgroundLight), windowBackground(light));

        // A newly built activity reads the saved choice, so it opens light as well.
        MainActivity next = loaded(Robolectric.buildActivity(MainActivity.class).setup().get());
        assertEquals(application.getColor(R.color.colorBackgroundLight), windowBackground(next));
        next.findViewById(R.id.rl_theme).performClick();
        dialog = ShadowDialog.getLatestDialog();
        dialog.findViewById(R.id.tv_cancel).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(dialog.isShowing());
        // Cancel closes the dialog without changing the saved value.
        assertTrue(new TinyDB(application).getBoolean("appTheme"));
    }

    @Test
    public void otherScreensOpenInTheSavedDarkTheme() {
        // false is the dark theme; true, which the light choice saves above, is light.
        new TinyDB(RuntimeEnvironment.getApplication()).putBoolean("appTheme", false);
        UnitSettingActivity units = Robolectric.buildActivity(UnitSettingActivity.class).setup().get();
        assertEquals(units.getColor(R.color.colorBackgroundDark), windowBackground(units));
        // The title is the first child of the first child of ll_root.
        TextView title = (TextView) ((ViewGroup) ((ViewGroup) units.findViewById(R.id.ll_root)).getChildAt(0)).getChildAt(0);
        assertEquals(units.getColor(R.color.colorTextBoldOnDark), title.getCurrentTextColor());
    }

    @Test
    public void rateOpensTheStoreWhenHandledAndTheOtherLinksOpenTheBrowser() {
        AppTestSupport.deviceAt(21.03, 105.85);
        MainActivity main = loaded(Robolectric.buildActivity(MainActivity.class).setup().get());
        main.findViewById(R.id.rl_rate).performClick();
        // With nothing on the device handling the store link, rate starts no activity.
        assertNull(shadowOf(main).getNextStartedActivity());

        Uri store = Uri.parse("market://details?id=com.lorratec");
        ResolveInfo storeApp = new ResolveInfo();
        storeApp.activityInfo = new ActivityInfo();
        storeApp.activityInfo.packageName = "store";
        storeApp.activityInfo.name = "store.Details";
        // Registers a handler for the store's view intent, so the next rate click finds one.
        shadowOf(main.getPackageManager()).addResolveInfoForIntent(new Intent(Intent.ACTION_VIEW, store), storeApp);
        // Idling between clicks lets the debounce reset.
        shadowOf(Looper.getMainLooper()).idle();
        main.findViewById(R.id.rl_rate).performClick();
        assertView(store, shadowOf(main).getNextStartedActivity());

        shadowOf(Looper.getMainLooper()).idle();
        main.findViewById(R.id.rl_privacy_policy).performClick();
        assertView(Uri.parse(main.getString(R.string.link_privacy_policy)), shadowOf(main).getNextStartedActivity());
        shadowOf(Looper.getMainLooper()).idle();
        main.findViewById(R.id.rl_more_app).performClick();
        assertView(Uri.parse(main.getString(R.string.link_more_apps)), shadowOf(main).getNextStartedActivity());
    }

    /**
     * Waits for a non-empty temperature, meaning the weather has loaded, and returns the same
     * activity for chaining.
     */
    private static MainActivity loaded(MainActivity main) {
        TextView temp = main.findViewById(R.id.tv_temp);
        AppTestSupport.idleUntil(() -> temp.getText().length() > 0);
        return main;
    }

    private static void assertView(Uri uri, Intent intent) {
        assertEquals(Intent.ACTION_VIEW, intent.getAction());
        assertEquals(uri, intent.getData());
    }

    private static int windowBackground(Activity activity) {
        TypedValue value = new TypedValue();
        // resolveRefs true follows the attribute to its color resource, so data holds the color
        // value.
        activity.getTheme().resolveAttribute(android.R.attr.windowBackground, value, true);
        return value.data;
    }
}
