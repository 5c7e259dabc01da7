package com.lorratec.base;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;

import com.lorratec.R;

/**
 * Parent of every screen of the app.
 */
public class BaseActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        loadAppTheme();
        super.onCreate(savedInstanceState);
    }

    /**
     * Applies the theme chosen in settings: light when "appTheme" is true, dark otherwise (also
     * when nothing was chosen yet). Call it before super.onCreate so that views use the theme.
     */
    protected void loadAppTheme() {
        if (new TinyDB(this).getBoolean("appTheme")) {
            setTheme(R.style.AppTheme_Light);
        } else {
            setTheme(R.style.AppTheme_Dark);
        }
    }
}
