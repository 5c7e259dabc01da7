/*
 * Shows the saved locations as a vertical stack of row views, with the user-location row first,
 * and lets those rows and an add screen change them. Rows call back through
 * ManageLocationListener. Each change rebuilds the whole stack from TinyDB and sets a result code
 * for the caller, and the latest setResult wins. An add returned from ChangeLocationActivity is
 * passed on with its data, and the screen closes.
 */
package com.lorratec.changelocation;

import android.content.Intent;
import android.os.Bundle;
import android.widget.LinearLayout;
import android.widget.ScrollView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.InterstitialAd;
import com.lorratec.R;
import com.lorratec.base.BaseActivity;
import com.lorratec.base.TinyDB;
import com.lorratec.base.Utils;
import com.lorratec.models.LocationResult;
import com.lorratec.setting.ManageLocationListener;

import java.util.List;

public class ManageLocationsActivity extends BaseActivity implements ManageLocationListener {
    public static final String KEY_PASS_LOCATION = "location";
    public static final int RESULT_ADD_LOCATION = 103;
    public static final int RESULT_DELETE_CURRENT_LOCATION = 104;
    public static final int RESULT_DELETE_LOCATION = 105;

    /**
     * Request code for ChangeLocationActivity; onActivityResult acts only on this code.
     */
    private final int REQUEST_CHANGE_LOCATION_MANAGE = 1003; // Add location
    private final int RESULT_MARK_LOCATION = 102;

    private TinyDB tinyDB;
    private Utils utils;
    private LocationResult currentLocation;


    @BindView(R.id.sv_list_location)
    ScrollView svListLocation;
    @BindView(R.id.ll_list_location)
    LinearLayout llListLocation;

    private InterstitialAd interstitialAd;
    private AdRequest adRequest;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_manage_locations);
        // Binding must follow setContentView and come before showListLocation, which writes into
        // llListLocation; tinyDB must also exist before that call.
        ButterKnife.bind(this);
        setUpInterstitialAd();
        tinyDB = new TinyDB(ManageLocationsActivity.this);
        utils = new Utils(ManageLocationsActivity.this);
        // Must be read before showListLocation, which hands it to each added-location row.
        currentLocation = (LocationResult) getIntent().getSerializableExtra("currentLocation");

        showListLocation();
    }

    public void showListLocation() {
        List<LocationResult> listLocationResult = tinyDB.getListAddedLocation("selectedLocation");
        LayoutUserLocation crrLocation = new LayoutUserLocation(this, this);
        llListLocation.addView(crrLocation);

        for (LocationResult locationResult : listLocationResult) {
            LayoutAddedLocation addedLocation = new LayoutAddedLocation(this, locationResult, currentLocation, this);
            llListLocation.addView(addedLocation);
        }
    }

    @OnClick(R.id.iv_back)
    public void onBack() {
        super.onBackPressed();
    }

    @OnClick(R.id.iv_add_location)
    public void addLocation() {
        Intent intent = new Intent(ManageLocationsActivity.this, ChangeLocationActivity.class);
        startActivityForResult(intent, REQUEST_CHANGE_LOCATION_MANAGE);
    }

    @Override
    public void refreshListLocation() {
        // Without clearing, the rebuild would append a second copy of every row.
        llListLocation.removeAllViews();
        showListLocation();
    }

    @Override
    public void markLocation() {
        // Only sets the code, which is delivered when the activity finishes. A later delete
        // replaces it: mark, then delete, returns RESULT_DELETE_LOCATION.
        setResult(RESULT_MARK_LOCATION);
    }

    @Override
    public void deleteCurrentLocation() {
        refreshListLocation();
        setResult(RESULT_DELETE_CURRENT_LOCATION);
    }

    @Override
    public void deleteLocation() {
        refreshListLocation();
        setResult(RESULT_DELETE_LOCATION);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == REQUEST_CHANGE_LOCATION_MANAGE
                && resultCode == ChangeLocationActivity.RESULT_CHANGE_LOCATION) {
            refreshListLocation();
            // The add screen's data Intent is handed on unchanged under RESULT_ADD_LOCATION, and
            // this screen closes at once.
            setResult(RESULT_ADD_LOCATION, data);
            finish();
        }
    }

    private void setUpInterstitialAd() {
        interstitialAd = new InterstitialAd(this);
        interstitialAd.setAdUnitId(getString(R.string.interstitial_ad_id));
        adRequest = new AdRequest.Builder().addTestDevice(getString(R.string.test_device_id)).build();
        interstitialAd.loadAd(adRequest);
    }

    @Override
    public void onBackPressed() {
        // System back and the back icon both go through onBack, which calls super.onBackPressed
        // directly. Calling this override instead would recurse.
        onBack();
    }

}
