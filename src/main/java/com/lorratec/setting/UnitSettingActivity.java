/*
 * Builds a settings screen of four unit pickers (temperature, distance, speed and pressure) and
 * tells the calling screen whether any unit changed. Each picker is a LayoutListUnit that gets a
 * title, a storage key, its unit options and this activity as its ChangeUnitListener. Picker
 * callbacks set a flag. Leaving through the back arrow or the system back button turns that flag
 * into the result code. An interstitial ad is also requested when the screen is created.
 */
package com.lorratec.setting;

import android.os.Bundle;
import android.widget.LinearLayout;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.InterstitialAd;
import com.lorratec.R;
import com.lorratec.base.BaseActivity;
import com.lorratec.base.TinyDB;
import com.lorratec.base.Utils;

import java.util.ArrayList;
import java.util.List;

public class UnitSettingActivity extends BaseActivity implements ChangeUnitListener {

    @BindView(R.id.ll_root)
    LinearLayout llRoot;

    private Utils utils;
    private TinyDB tinyDB;
    /**
     * Set only through onChangeUnit and read when the screen closes to choose the result code.
     */
    private boolean isChangeUnit = false;

    private AdRequest adRequest;
    private InterstitialAd interstitialAd;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_unit_setting);
        // Binding must follow setContentView so that llRoot exists before the pickers are added to
        // it.
        ButterKnife.bind(this);

        tinyDB = new TinyDB(this);
        utils = new Utils(this);

        setUpInterstitialAd();

        //init layout list unit
        //temp unit
        List<Unit> temps = new ArrayList<>();
        // The widget reads the tempUnit key as 1 for °F, 2 for K and any other value as °C, which
        // matches the positions of the options in this list.
        temps.add(new Unit("°C"));
        temps.add(new Unit("°F"));
        temps.add(new Unit("K"));
        LayoutListUnit tempUnitView = new LayoutListUnit(this, getResources().getString(R.string.temp), "tempUnit", temps, this);
        // Pickers appear in llRoot in the order they are added.
        llRoot.addView(tempUnitView);

        //distance unit
        List<Unit> distances = new ArrayList<>();
        distances.add(new Unit("km"));
        distances.add(new Unit("mi"));
        LayoutListUnit distanceUnitView = new LayoutListUnit(this, getResources().getString(R.string.distance), "distanceUnit", distances, this);
        llRoot.addView(distanceUnitView);

        //speed unit
        List<Unit> speeds = new ArrayList<>();
        speeds.add(new Unit("km/h"));
        speeds.add(new Unit("m/s"));
        speeds.add(new Unit("mph"));
        LayoutListUnit speedUnitView = new LayoutListUnit(this, getResources().getString(R.string.speed_unit), "speedUnit", speeds, this);
        llRoot.addView(speedUnitView);

        //pressure unit
        List<Unit> pressures = new ArrayList<>();
        pressures.add(new Unit("mBar"));
        pressures.add(new Unit("bar"));
        pressures.add(new Unit("psi"));
        pressures.add(new Unit("kPa"));
        pressures.add(new Unit("mmHg"));
        pressures.add(new Unit("inHg"));
        LayoutListUnit pressureUnitView = new LayoutListUnit(this, getResources().getString(R.string.pressure), "pressureUnit", pressures, this);
        llRoot.addView(pressureUnitView);
    }

    @OnClick(R.id.iv_back)
    public void onBack() {
        // Without a reported change the result stays the activity default, so the caller never
        // sees RESULT_CHANGE_UNIT.
        if (isChangeUnit) {
            setResult(SettingActivity.RESULT_CHANGE_UNIT);
        }
        // Calls the superclass directly because this class's onBackPressed calls onBack, so
        // calling it here would recurse without end.
        super.onBackPressed();
    }

    @Override
    public void onChangeUnit(boolean isChangeUnit) {
        // The latest report wins, so a later false clears an earlier true.
        this.isChangeUnit = isChangeUnit;
    }

    private void setUpInterstitialAd() {
        interstitialAd = new InterstitialAd(this);
        interstitialAd.setAdUnitId(getString(R.string.interstitial_ad_id));
        // The device id from resources is registered as a test device, so that device receives
        // test ads.
        adRequest = new AdRequest.Builder().addTestDevice(getString(R.string.test_device_id)).build();
        interstitialAd.loadAd(adRequest);
    }

    @Override
    public void onBackPressed() {
        onBack();
    }
}
