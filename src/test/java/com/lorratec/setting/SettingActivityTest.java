/*
 * Checks SettingActivity's rows for theme, units and notifications, and what each one hands back.
 * Each row opens its screen for a result with REQUEST_OPEN_SETTING. A unit change delivered back
 * updates the units row and sets RESULT_CHANGE_UNIT. Picking the light theme in the theme dialog
 * saves it, sets RESULT_CHANGE_APP_THEME and finishes the screen.
 */
package com.lorratec.setting;

import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RadioGroup;
import android.widget.TextView;


import com.lorratec.AppTestSupport;
import com.lorratec.R;
import com.lorratec.base.TinyDB;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;


import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class SettingActivityTest {

    @Before
    public void setUp() {
        AppTestSupport.enableButterKnifeClicks();
    }

    @Test
    public void rowsOpenTheirChoicesAndHandBackUnitAndThemeChanges() {
        Application application = RuntimeEnvironment.getApplication();
        Intent explicit = new Intent(application, SettingActivity.class);
        // Proves the manifest declares SettingActivity before it is built from an explicit intent.
        assertNotNull(application.getPackageManager().resolveActivity(explicit, 0));
        SettingActivity setting = Robolectric.buildActivity(SettingActivity.class, explicit).setup().get();
        // The notifications row has no visible value, so only its title is listed.
        assertEquals("Theme Dark, Units \u00b0C, km, km/h, mBar, Notifications", rows(setting));

        row(setting, 2).performClick();
        assertEquals(NotificationSettingActivity.class.getName(), nextRequest(setting).intent.getComponent().getClassName());

        row(setting, 1).performClick();
        ShadowActivity.IntentForResult request = nextRequest(setting);
        UnitSettingActivity units = Robolectric.buildActivity(UnitSettingActivity.class, request.intent).setup().get();
        // The speed group is the third child of ll_root; its second child is the RadioGroup, whose
        // second button is m/s.
        RadioGroup speeds = (RadioGroup) ((ViewGroup) ((LinearLayout) units.findViewById(R.id.ll_root)).getChildAt(2)).getChildAt(1);
        speeds.getChildAt(1).performClick();
        units.findViewById(R.id.iv_back).performClick();
        // Hands the units screen's result code back as if that screen had finished, which makes
        // SettingActivity refresh the row and set its own result.
        shadowOf(setting).receiveResult(request.intent, shadowOf(units).getResultCode(), null);
        assertEquals("Theme Dark, Units \u00b0C, km, m/s, mBar, Notifications", rows(setting));
        assertEquals(SettingActivity.RESULT_CHANGE_UNIT, shadowOf(setting).getResultCode());

        // Lets the main looper run before the next click so the theme row takes it.
        shadowOf(Looper.getMainLooper()).idle();
        row(setting, 0).performClick();
        Dialog dialog = ShadowDialog.getLatestDialog();
        dialog.findViewById(R.id.rb_light).performClick();
        // True under "appTheme" stands for the light theme chosen here.
        assertTrue(new TinyDB(application).getBoolean("appTheme"));
        assertEquals(SettingActivity.RESULT_CHANGE_APP_THEME, shadowOf(setting).getResultCode());
        assertTrue(setting.isFinishing());
    }

    private static ShadowActivity.IntentForResult nextRequest(SettingActivity setting) {
        // Pops the next for-result start and checks the request code that all rows share.
        ShadowActivity.IntentForResult request = shadowOf(setting).getNextStartedActivityForResult();
        assertEquals(SettingActivity.REQUEST_OPEN_SETTING, request.requestCode);
        return request;
    }

    private static LinearLayout row(SettingActivity setting, int index) {
        // Rows are the direct children of ll_root in display order: 0 theme, 1 units, 2
        // notifications.
        return (LinearLayout) ((LinearLayout) setting.findViewById(R.id.ll_root)).getChildAt(index);
    }

    /** "title value" of each row; a hidden value is left out. */
    private static String rows(SettingActivity setting) {
        StringBuilder sb = new StringBuilder();
        int count = ((LinearLayout) setting.findViewById(R.id.ll_root)).getChildCount();
        for (int i = 0; i < count; i++) {
            TextView title = (TextView) row(setting, i).getChildAt(0);
            TextView value = (TextView) row(setting, i).getChildAt(1);
            sb.append(i == 0 ? "" : ", ").append(title.getText())
                    .append(value.getVisibility() == TextView.VISIBLE ? " " + value.getText() : "");
        }
        return sb.toString();
    }
}
