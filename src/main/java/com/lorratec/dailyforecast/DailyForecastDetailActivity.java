/*
 * Shows a full list of daily forecasts, received in the launching Intent under "list", in a
 * vertical RecyclerView through DailyForecastDetailAdapter. The list is given to the adapter
 * before the adapter is attached. The back icon and the system back key both leave through onBack.
 * An interstitial ad is requested when the screen is created.
 */
package com.lorratec.dailyforecast;

import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.widget.ImageView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.InterstitialAd;
import com.lorratec.R;
import com.lorratec.base.BaseActivity;
import com.lorratec.base.TinyDB;
import com.lorratec.base.Utils;

import java.util.List;

public class DailyForecastDetailActivity extends BaseActivity {
    private Utils utils;
    private TinyDB tinyDB;

    private List<DailyForecast> list16Days;
    private DailyForecastDetailAdapter adapter;
    @BindView(R.id.rv_daily_forecast_detail)
    RecyclerView rvDailyForecastDetail;
    @BindView(R.id.iv_back)
    ImageView ivBack;

    private InterstitialAd interstitialAd;
    private AdRequest adRequest;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_daily_forecast_detail);

        // Must follow setContentView, because the bound views come from the inflated layout.
        ButterKnife.bind(this);
        setUpInterstitialAd();
        // Unchecked cast: the extra must be a serializable List of DailyForecast.
        list16Days = (List<DailyForecast>) getIntent().getSerializableExtra("list");
        utils = new Utils(DailyForecastDetailActivity.this);
        tinyDB = new TinyDB(DailyForecastDetailActivity.this);

        LinearLayoutManager layoutManager = new LinearLayoutManager(this,
                LinearLayoutManager.VERTICAL, false);
        rvDailyForecastDetail.setLayoutManager(layoutManager);
        adapter = new DailyForecastDetailAdapter(this);
        adapter.setItems(list16Days);
        rvDailyForecastDetail.setAdapter(adapter);
        ivBack.setOnClickListener(v -> onBack());
    }

    private void onBack() {
        // Calls the superclass directly, since onBackPressed below is overridden to call onBack;
        // going through the override would loop.
        super.onBackPressed();
    }

    private void setUpInterstitialAd() {
        interstitialAd = new InterstitialAd(this);
        interstitialAd.setAdUnitId(getString(R.string.interstitial_ad_id));
        adRequest = new AdRequest.Builder().addTestDevice(getString(R.string.test_device_id)).build();
        interstitialAd.loadAd(adRequest);
    }

    @Override
    public void onBackPressed() {
        onBack();
    }
}
