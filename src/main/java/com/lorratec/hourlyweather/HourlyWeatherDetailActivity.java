/*
 * Shows hourly weather entries passed in the starting Intent in two ways: in a vertical
 * RecyclerView, and as views grouped under today, tomorrow and day-after-tomorrow headings in
 * llContent. onCreate binds the views with ButterKnife, starts loading an interstitial ad, reads
 * the list, fills the adapter and then calls showData. The back icon, the system back key and the
 * home menu item all end in the superclass onBackPressed. The scroll listeners on the ScrollView
 * and the RecyclerView only write log lines.
 */
package com.lorratec.hourlyweather;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.MenuItem;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.InterstitialAd;
import com.lorratec.R;
import com.lorratec.base.BaseActivity;
import com.lorratec.base.TinyDB;
import com.lorratec.base.Utils;

import java.util.ArrayList;
import java.util.List;

public class HourlyWeatherDetailActivity extends BaseActivity {
    private AdRequest adRequest;
    private InterstitialAd interstitialAd;

    @BindView(R.id.rv_hourly_weather_detail)
    RecyclerView rvHourlyWeatherDetail;
    @BindView(R.id.iv_back)
    ImageView ivBack;
    @BindView(R.id.sv_hourly_weather_detail)
    ScrollView svHourlyWeatherDetail;
    @BindView(R.id.ll_content)
    LinearLayout llContent;

    private List<HourlyWeather> listHourlyWeather48;
    private HourlyWeatherDetailAdapter adapter;

    private TinyDB tinyDB;
    private Utils utils;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_hourly_weather_detail);
        // ButterKnife fills the @BindView fields in this call, so the views can only be used after
        // it.
        ButterKnife.bind(this);

        setUpInterstitialAd();

        Intent intent = getIntent();
        // Expects a Serializable List<HourlyWeather> under the key "list"; the cast is unchecked.
        listHourlyWeather48 = (List<HourlyWeather>) intent.getSerializableExtra("list");

        utils = new Utils(this);
        tinyDB = new TinyDB(this);

        // RecyclerView
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(this,
                LinearLayoutManager.VERTICAL, false);
        rvHourlyWeatherDetail.setLayoutManager(linearLayoutManager);
        adapter = new HourlyWeatherDetailAdapter(this);
        // The adapter copies this list, and the same list is also passed to showData below.
        adapter.setItems(listHourlyWeather48);
        rvHourlyWeatherDetail.setAdapter(adapter);

        showData(listHourlyWeather48);

        ivBack.setOnClickListener(view -> onBack());

        // Logs the ScrollView's vertical offset each time the view tree reports a scroll.
        svHourlyWeatherDetail.getViewTreeObserver().addOnScrollChangedListener(
                () -> Log.d("scrollY", svHourlyWeatherDetail.getScrollY() + ""));

        rvHourlyWeatherDetail.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
            }

            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
                // Logs the scroll delta and the Y position of the RecyclerView's second child.
                Log.d("scrolll", "dy " + dy);
                Log.d("scrolll", "y " + recyclerView.getChildAt(1).getY());

            }
        });
    }

    /**
     * Calls the superclass back handling directly. Calling this class's onBackPressed here would
     * loop, because that override calls onBack.
     */
    private void onBack() {
        super.onBackPressed();
    }

    private void showData(List<HourlyWeather> listHourlyWeather) {
        // The hour of the first entry's local timestamp sets where today ends, and the list is
        // read as consecutive hours from that entry.
        String date = listHourlyWeather.get(0).getTimestampLocal();

        List<HourlyWeather> listToday = new ArrayList<>();
        List<HourlyWeather> listTomorrow = new ArrayList<>();
        List<HourlyWeather> listDayAfterTomorrow = new ArrayList<>();

        // day1 is the last index still in today and day2 is the last index of tomorrow. Example: a
        // first hour of 14 gives day1 = 9, so indices 0 to 9 (hours 14 to 23) go to today, 10 to
        // 33 go to tomorrow, and the rest go to the day after. A first hour of 23 leaves only
        // index 0 in today.
        int day1 = 23 - getHour(date);
        int day2 = day1 + 24;

        for (int i = 0; i < listHourlyWeather.size(); ++i) {
            if (i <= day1) {
                listToday.add(listHourlyWeather.get(i));
            } else if (i >= (day1 + 1) && i <= day2) {
                listTomorrow.add(listHourlyWeather.get(i));
            } else {
                listDayAfterTomorrow.add(listHourlyWeather.get(i));
            }
        }

        // Today
        llContent.addView(new TextViewDate(this, getString(R.string.today), true));
        // Each entry becomes its own LayoutHourlyWeatherDetail appended after the heading, so the
        // order in llContent follows the list order.
        for (HourlyWeather hw : listToday) {
            LayoutHourlyWeatherDetail layout = new LayoutHourlyWeatherDetail(this, hw);
            llContent.addView(layout);
        }

        // Tomorrow
        llContent.addView(new TextViewDate(this, getString(R.string.tomorrow), false));
        for (HourlyWeather hw : listTomorrow) {
            LayoutHourlyWeatherDetail layout = new LayoutHourlyWeatherDetail(this, hw);
            llContent.addView(layout);
        }

        // Day after tomorrow
        llContent.addView(new TextViewDate(this, getString(R.string.the_day_after_tomorrow), false));
        for (HourlyWeather hw : listDayAfterTomorrow) {
            LayoutHourlyWeatherDetail layout = new LayoutHourlyWeatherDetail(this, hw);
            llContent.addView(layout);
        }
    }

    private int getDate(String timestamp_local) {
        String date = timestamp_local.split("T")[0];
        String s[] = date.split("-");
        return Integer.parseInt(s[2]);
    }

    private int getMonth(String timestamp_local) {
        String date = timestamp_local.split("T")[0];
        String s[] = date.split("-");
        return Integer.parseInt(s[1]);
    }

    /**
     * Reads the hour from the text between 'T' and the first ':', so a time of 14:00:00 gives 14.
     */
    private int getHour(String timestamp_local) {
        String h = timestamp_local.split("T")[1];
        String s[] = h.split(":");
        return Integer.parseInt(s[0]);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The home button runs the superclass back handling, and the superclass result is still
        // returned.
        if (item.getItemId() == android.R.id.home) {
            super.onBackPressed();
        }
        return super.onOptionsItemSelected(item);
    }

    /**
     * Creates the interstitial with the ad unit id from resources and starts loading it; the
     * device named by test_device_id is served test ads.
     */
    private void setUpInterstitialAd() {
        interstitialAd = new InterstitialAd(this);
        interstitialAd.setAdUnitId(getString(R.string.interstitial_ad_id));
        adRequest = new AdRequest.Builder()
                .addTestDevice(getString(R.string.test_device_id))
                .build();
        interstitialAd.loadAd(adRequest);
    }

    @Override
    public void onBackPressed() {
        onBack();
    }
}
