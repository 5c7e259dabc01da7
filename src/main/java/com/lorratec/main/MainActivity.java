/*
 * Runs the main weather screen. It binds the views, asks a MainPresenter for data and draws what
 * comes back: current conditions, a 24-hour strip with rain bars, a 7-day list, wind, air quality
 * and, when the coordinates geocode to VN, a radar image. The presenter answers through the
 * MainView methods, which either show the weather or one of three error panels. The shown
 * location, its coordinates and the two unit choices are fields that later reloads read again. A
 * navigation drawer lists locations and opens other screens whose results return through
 * onActivityResult; opening some screens may first show an interstitial ad, spaced out by
 * timestamps kept in TinyDB.
 */
package com.lorratec.main;

import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.Signature;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.ColorDrawable;
import android.location.Address;
import android.location.Geocoder;
import android.net.Uri;
import android.os.Bundle;
import android.provider.Settings;
import android.support.constraint.ConstraintLayout;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.support.v4.widget.DrawerLayout;
import android.support.v4.widget.NestedScrollView;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.app.ActionBarDrawerToggle;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Base64;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RadioButton;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.resource.bitmap.RoundedCorners;
import com.bumptech.glide.request.RequestOptions;
import com.bumptech.glide.signature.ObjectKey;
import com.google.android.flexbox.FlexboxLayout;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdLoader;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.InterstitialAd;
import com.google.android.gms.ads.MobileAds;
import com.google.android.gms.ads.VideoController;
import com.google.android.gms.ads.VideoOptions;
import com.google.android.gms.ads.formats.MediaView;
import com.google.android.gms.ads.formats.NativeAdOptions;
import com.google.android.gms.ads.formats.UnifiedNativeAd;
import com.google.android.gms.ads.formats.UnifiedNativeAdView;
import com.lorratec.R;
import com.lorratec.base.BaseActivity;
import com.lorratec.base.Encrypt;
import com.lorratec.base.TinyDB;
import com.lorratec.base.Utils;
import com.lorratec.changelocation.ChangeLocationActivity;
import com.lorratec.changelocation.ManageLocationsActivity;
import com.lorratec.currentweather.CurrentWeather;
import com.lorratec.currentweather.CurrentWeatherData;
import com.lorratec.currentweather.Weather;
import com.lorratec.dailyforecast.DailyForecast;
import com.lorratec.dailyforecast.DailyForecastAdapter;
import com.lorratec.dailyforecast.DailyForecastDetailActivity;
import com.lorratec.hourlyweather.HourlyWeather;
import com.lorratec.hourlyweather.HourlyWeatherAdapter;
import com.lorratec.hourlyweather.HourlyWeatherDetailActivity;
import com.lorratec.models.AirQualityLevel;
import com.lorratec.models.ApiKey;
import com.lorratec.models.LocationResult;
import com.lorratec.models.WindDirection;
import com.lorratec.probabilityofrain.LayoutProbabilityOfRain;
import com.lorratec.retrofit.GetKey;
import com.lorratec.retrofit.GetKeyListener;
import com.lorratec.setting.NotificationBarHelper;
import com.lorratec.setting.NotificationSettingActivity;
import com.lorratec.setting.SettingActivity;
import com.lorratec.setting.UnitSettingActivity;
import com.lorratec.weatherdetail.LayoutWeatherDetail;
import com.lorratec.weatherdetail.WeatherDetail;

import java.io.IOException;
import java.io.Serializable;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

/**
 * Implements MainView so the presenter can push data and error states into it, the two adapters'
 * click listeners so a tapped row opens its detail screen, and OnClickAddedLocationListener so
 * drawer rows can switch the shown location.
 */
public class MainActivity extends BaseActivity implements MainView,
        HourlyWeatherAdapter.ItemClickListener,
        DailyForecastAdapter.ItemClickListener, OnClickAddedLocationListener {
    /**
     * A pull calls reloadCurrentLocation. The gesture is turned off while the drawer is open and
     * while an error panel is shown, and showLoadingView checks isRefreshing so that two spinners
     * are not shown at once.
     */
    @BindView(R.id.swipe_refresh_layout)
    SwipeRefreshLayout swipeRefreshLayout;
    @BindView(R.id.tv_city)
    TextView tvCity;
    @BindView(R.id.tv_date)
    TextView tvDate;

    @BindView(R.id.tv_temp)
    TextView tvTemp;
    @BindView(R.id.iv_icon)
    ImageView ivIcon;

    @BindView(R.id.rv_hourly_weather)
    RecyclerView rvHourlyWeather;
    @BindView(R.id.pb_loading_view)
    ProgressBar pbLoadingView;

    @BindView(R.id.rv_daily_forecast)
    RecyclerView rvDailyForecast;

    @BindView(R.id.ll_aqi_bar)
    LinearLayout llAqiBar;
    @BindView(R.id.iv_air_quality_icon)
    ImageView ivAirQualityIcon;
    @BindView(R.id.tv_air_quality_general)
    TextView tvAirQualityGeneral;
    @BindView(R.id.tv_air_quality_detail)
    TextView tvAirQualityDetail;
    @BindView(R.id.tv_air_quality_index)
    TextView tvAirQualityIndex;
    @BindView(R.id.sb_air_quality_index)
    SeekBar sbAirQualityIndex;
    @BindView(R.id.ll_air_quality_bar)
    LinearLayout llAirQualityBar;

    @BindView(R.id.tv_wind_speed)
    TextView tvWindSpeed;
    @BindView(R.id.tv_wind_direction)
    TextView tvWindirection;
    @BindView(R.id.iv_wind_direction)
    ImageView ivWindirection;
    @BindView(R.id.iv_wind)
    ImageView ivWind;

    @BindView(R.id.layout_air_quality)
    ConstraintLayout clAirQuality;
    @BindView(R.id.layout_hourly_weather)
    ConstraintLayout clHourlyWeather;
    @BindView(R.id.layout_current_weather)
    ConstraintLayout clCurrentWeather;
    @BindView(R.id.layout_weather_detail)
    ConstraintLayout clWeatherDetail;
    @BindView(R.id.layout_daily_forecast)
    ConstraintLayout clDailyForecast;
    @BindView(R.id.layout_wind)
    ConstraintLayout clWind;
    @BindView(R.id.cl_content)
    ConstraintLayout clContent;
    @BindView(R.id.layout_radar)
    ConstraintLayout clRadar;

    @BindView(R.id.iv_radar)
    ImageView ivRadar;
    @BindView(R.id.tv_radar)
    TextView tvRadar;

    @BindView(R.id.bt_manual_location)
    Button btManualLocation;
    /**
     * One of three error panels. The show...Screen methods and showWeatherScreen make at most one
     * of them visible at a time.
     */
    @BindView(R.id.cl_location_not_found)
    ConstraintLayout clLocationNotFound;

    @BindView(R.id.bt_no_internet_try_again)
    Button btNoInternetTryAgain;
    @BindView(R.id.cl_no_internet)
    ConstraintLayout clNoInternet;

    @BindView(R.id.bt_server_error_try_again)
    Button btServerErrorTryAgain;
    @BindView(R.id.cl_server_error)
    ConstraintLayout clServerError;

    @BindView(R.id.sv_content)
    NestedScrollView svContent;
    @BindView(R.id.rl_loading_view)
    RelativeLayout rlLoadingView;
    /**
     * Holds the whole weather content, so hiding it on an error screen leaves only the error panel
     * in view.
     */
    @BindView(R.id.drawer_layout)
    DrawerLayout drawerLayout;
    /**
     * Cleared and refilled by loadListAddedLocation each time the shown location changes.
     */
    @BindView(R.id.ll_added_location)
    LinearLayout llSelectedLocation;
    @BindView(R.id.layout_probability_of_rain)
    ConstraintLayout layoutProbabilityOfRain;
    @BindView(R.id.ll_probability_of_rain)
    LinearLayout llProbabilityOfRain;
    @BindView(R.id.tv_probability_of_rain)
    TextView tvProbabilityOfRain;
    @BindView(R.id.iv_hourly_weather_detail)
    ImageView ivHourlyWeatherDetail;
    @BindView(R.id.iv_daily_forecast_detail)
    ImageView ivDailyForecastDetail;
    /**
     * Filled by refreshAd when its native ad loads and set to GONE if the load fails;
     * fl_ad_placeholder2 below is handled the same way by refreshAd2.
     */
    @BindView(R.id.fl_ad_placeholder)
    FrameLayout flAdPlaceholder;
    @BindView(R.id.fl_ad_placeholder2)
    FrameLayout flAdPlaceholder2;


    /**
     * Looked up with findViewById in onCreate instead of through an annotation. showWeatherDetail
     * fills it with one LayoutWeatherDetail per item.
     */
    FlexboxLayout flWeatherDetail;
    @BindView(R.id.tv_air_quality)
    TextView tvAirQuality;
    @BindView(R.id.tv_description)
    TextView tvDescription;
    @BindView(R.id.tv_min_temp)
    TextView tvMinTemp;
    @BindView(R.id.tv_max_temp)
    TextView tvMaxTemp;
    @BindView(R.id.tv_detail)
    TextView tvDetail;
    @BindView(R.id.tv_next_24h)
    TextView tvNext24h;
    @BindView(R.id.tv_wind)
    TextView tvWind;
    @BindView(R.id.tv_next_7days)
    TextView tvNext7Days;
    /**
     * Request code checked in onRequestPermissionsResult to recognise the answer to the location
     * permission prompt.
     */
    private final int MY_PERMISSIONS_REQUEST = 999;
    /**
     * An id of "0" marks the device-location entry: it is reloaded by lat and lon and its name
     * comes from the geocoder. Any other id is reloaded by passing the object itself. Set first
     * from the stored marked location and replaced each time showCurrentWeather runs.
     */
    private LocationResult currentLocation;
    private TinyDB tinyDB;
    /**
     * Taken from the first CurrentWeather in each result. Used for reloads of the "0" entry and
     * for both geocoder lookups.
     */
    private double lat;
    private double lon;
    /**
     * 1 means Fahrenheit and 2 Kelvin; any other value falls to Celsius in both temperature
     * switches. Read in onCreate and read again after a unit change.
     */
    private int tempUnit;
    /**
     * 1 means m/s and 2 mph; any other value falls to km/h.
     */
    private int speedUnit;
    private Utils utils;
    /**
     * Holds the whole list given to showDailyForecast, which is passed to the daily detail screen,
     * while the card shows only the first seven entries. It is cleared and refilled, never
     * replaced, so it stays the same list object.
     */
    private List<DailyForecast> list16Days;
    HourlyWeatherAdapter adapter;
    /**
     * Holds the whole hourly list for the detail screen; the strip shows only its first 24
     * entries. It is cleared and refilled in place.
     */
    List<HourlyWeather> listWeather48;
    private DailyForecastAdapter dailyForecastAdapter;
    private GetKey getKey;
    /**
     * Built once and reused to reload the interstitial after each close.
     */
    private AdRequest adRequest;
    private InterstitialAd interstitialAd;
    /**
     * Kept so that a newly loaded ad can destroy the one it replaces, and so both ads can be
     * destroyed in onDestroy.
     */
    private UnifiedNativeAd nativeAd;
    private UnifiedNativeAd nativeAd2;
    /**
     * Pixel sizes worked out in onCreate from 175 dp, 15 dp and 3 dp. They are used to lay out the
     * native ad media view and to round the ad icon.
     */
    private int mediaViewHeight;
    private int mediaViewMargin;
    private int adsLogoCornerRadius;
    /**
     * Shared by the unit and notification settings screens, so onActivityResult tells them apart
     * only by their result codes.
     */
    private final int REQUEST_OPEN_SETTING = 1001;
    private final int REQUEST_CHECK_SETTINGS = 101;
    private final int REQUEST_MANAGE_LOCATIONS = 1002;
    /**
     * Result code compared against what ManageLocationsActivity returns when a location has been
     * marked.
     */
    private final int RESULT_MARK_LOCATION = 102;
    private final int REQUEST_CHANGE_LOCATION_MAIN = 141;
    private ActionBarDrawerToggle drawerToggle;
    private MainPresenter presenter;

    /**
     * Set when the location access dialog is shown. onResume checks it so that the dialog is
     * dismissed once the user comes back with location turned on.
     */
    private boolean isDialogLocationAccessOpen = false;
    private AlertDialog locationAccessDialog;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // BaseActivity.onCreate applies the theme before setContentView, so the inflated views
        // pick up the chosen theme's attributes.
        super.onCreate(savedInstanceState);
        this.setContentView(R.layout.activity_main);
        // Must follow setContentView so that the annotated fields find their views in the inflated
        // layout.
        ButterKnife.bind(this);
        flWeatherDetail = findViewById(R.id.fl_weather_detail);
        // Starts the ads SDK before any interstitial or native ad is built further down.
        MobileAds.initialize(this);
        utils = new Utils(this);
        // The presenter and tinyDB must exist before checkPermissions and setUpNavigationDrawer,
        // which call and read them.
        presenter = new MainPresenter(this, this);
        tinyDB = new TinyDB(this);
        getKey = new GetKey(this);
        // dpToPx turns density-independent sizes into pixels; for example, 175 dp on a screen with
        // a density of 3 becomes 525 px.
        mediaViewHeight = utils.dpToPx(175);
        mediaViewMargin = utils.dpToPx(15);
        adsLogoCornerRadius = utils.dpToPx(3);
        utils.setUpLoadingView(pbLoadingView, R.color.colorTextLight);
        // One animation is shared by the three buttons below; each click plays it on the button
        // that was pressed.
        Animation buttonAnim = AnimationUtils.loadAnimation(this, R.anim.button_click);
        // May fetch a new key before the first data request goes out.
        updateKey();
        // Either asks for the location permission or, if it is already granted, makes the first
        // data request and loads both native ads.
        checkPermissions();
        setUpNavigationDrawer();
        setUpHourlyWeather();
        setUpDailyForecast();
        setUpAirQuality();
        setUpNotificationBar();
        setUpInterstitialAd();
        // The unit values are read after the first request has started, and the show methods read
        // them when they run.
        tempUnit = tinyDB.getInt("tempUnit");
        speedUnit = tinyDB.getInt("speedUnit");
        // The default of 1 means the daily notification alarm starts unless the setting has been
        // stored with another value.
        if (tinyDB.getInt(SettingActivity.SETTING_NOTIFICATION, 1) == 1) {
            utils.startAlarmDailyNotification(this);
        }
        // Pulling down reloads whatever location is shown at that moment, not the marked one.
        swipeRefreshLayout.setOnRefreshListener(this::reloadCurrentLocation);
        btManualLocation.setOnClickListener(v -> {
            btManualLocation.startAnimation(buttonAnim);
            // Opens the same flow as the drawer's add-location row, with the same ad gating.
            onAddLocation();

        });
        // Both retry buttons make the no-argument request rather than reloading currentLocation.
        btNoInternetTryAgain.setOnClickListener(v -> {
            btNoInternetTryAgain.startAnimation(buttonAnim);
            presenter.requestData();
        });
        btServerErrorTryAgain.setOnClickListener(v -> {
            btServerErrorTryAgain.startAnimation(buttonAnim);
            presenter.requestData();
        });
    }

    private void reloadCurrentLocation() {
        // Relies on currentLocation being set, either from storage in setUpNavigationDrawer or by
        // an earlier result. The "0" entry reloads from the coordinates shown last.
        if (currentLocation.getId().equals("0")) {
            presenter.requestData(lat, lon);
        } else {
            presenter.requestData(currentLocation);
        }
    }

    private void updateKey() {
        // updateKeyTime: hours
        long updateKeyTimeMills = tinyDB.getInt("updateKeyTime") * 60 * 60 * 1000;
        long lastTimeGetKey = tinyDB.getLong("lastTimeGetKey", 0L);
        long currentTime = System.currentTimeMillis();
        // Fetches when no time has been stored (0) or when the interval has passed. With a 24-hour
        // interval, a gap of exactly 86,400,000 ms already counts as passed, and a stored interval
        // of 0 fetches on every launch.
        if (lastTimeGetKey == 0 || currentTime - lastTimeGetKey >= updateKeyTimeMills) {
            getKey.getKeyFromApi(new GetKeyListener() {
                @Override
                public void onGetKeySuccessful(ApiKey apiKey) {
                }

                @Override
                public void onGetKeyFail() {

                }
            });
        }

    }

    /**
     * Only one interstitial is loaded here at start-up. Each of the three gated screen launches
     * loads a new one in its close callback.
     */
    private void setUpInterstitialAd() {
        interstitialAd = new InterstitialAd(this);
        interstitialAd.setAdUnitId(getString(R.string.interstitial_ad_id));
        // The test device id from resources is added to every ad request in this class.
        adRequest = new AdRequest.Builder()
                .addTestDevice(getString(R.string.test_device_id))
                .build();
        interstitialAd.loadAd(adRequest);
    }

    private void showRadar() {
        clRadar.setVisibility(View.VISIBLE);
        tvRadar.setVisibility(View.VISIBLE);
        // The link is kept in a string resource and passed through Encrypt.Decrypt before it is
        // loaded.
        String link = Encrypt.Decrypt(getString(R.string.link_radar));
        // A signature made from the current time gives each call a new cache key, so Glide fetches
        // the image again each time. The current drawable is kept as placeholder so the old radar
        // image stays on screen while the new one loads.
        RequestOptions requestOptions = new RequestOptions()
                .placeholder(ivRadar.getDrawable())
                .signature(new ObjectKey(String.valueOf(System.currentTimeMillis())));
        // Loads through the application context rather than the activity.
        Glide.with(getApplicationContext())
                .load(link)
                .apply(requestOptions)
                .into(ivRadar);
        Log.d("radarrr", "show");
    }


    private void setUpNotificationBar() {
        int isNotificationBar = tinyDB.getInt("notificationBar");

        // Only a stored value of 1 starts the notification bar service and its update alarm. Any
        // other value, including one that was never set, leaves both off.
        if (isNotificationBar == 1) {

            NotificationBarHelper notificationBarHelper = new NotificationBarHelper(this);
            notificationBarHelper.startNotificationBarService();
            notificationBarHelper.startUpdateNotificationBarAlarm(this);
        }
    }

    @OnClick(R.id.bt_add_location)
    public void openDrawer() {
        drawerLayout.openDrawer(Gravity.START);
    }

    /**
     * The marked location must be read before loadListAddedLocation, because every row is built
     * with currentLocation.
     */
    private void setUpNavigationDrawer() {

        handlingDrawerLayoutEvents();
        currentLocation = tinyDB.getMarkedLocation("markedLocation");
        loadListAddedLocation();

    }

    /**
     * Rebuilds the drawer list from scratch: the user-location row first, then one
     * LayoutAddedLocation for each stored entry, each given the current location. With no stored
     * entries only the user-location row remains.
     */
    private void loadListAddedLocation() {
        Log.d("check_location", "load list location");
        // Without this step, each rebuild would add the rows a second time below the old ones.
        if (llSelectedLocation.getChildCount() > 0) {
            llSelectedLocation.removeAllViews();
        }

        LayoutUserLocation layoutUserLocation = new LayoutUserLocation(this, currentLocation, this);
        llSelectedLocation.addView(layoutUserLocation);
        List<LocationResult> results = tinyDB.getListAddedLocation("selectedLocation");

        for (LocationResult result : results) {
            LayoutAddedLocation row = new LayoutAddedLocation(this, result, currentLocation, this);
            llSelectedLocation.addView(row);

        }
    }

    /**
     * Opening the drawer turns off pull to refresh and closing it turns it back on, so the pull
     * gesture cannot start a reload while the drawer is open.
     */
    private void handlingDrawerLayoutEvents() {
        drawerToggle = new ActionBarDrawerToggle(this, drawerLayout, R.string.navigation_drawer_open, R.string.navigation_drawer_close) {
            public void onDrawerClosed(View view) {
                supportInvalidateOptionsMenu();
                swipeRefreshLayout.setEnabled(true);
            }

            public void onDrawerOpened(View drawerView) {
                supportInvalidateOptionsMenu();
                swipeRefreshLayout.setEnabled(false);
            }

            @Override
            public void onDrawerSlide(View drawerView, float slideOffset) {
                super.onDrawerSlide(drawerView, slideOffset);
                // Moves the content with the drawer; for example, an offset of 0.5 on a 600 px
                // drawer shifts it by 300 px, and a fully open drawer shifts it by the drawer's
                // full width.
                clContent.setTranslationX(slideOffset * drawerView.getWidth());
                // Bring the drawer to the front

                drawerLayout.bringChildToFront(drawerView);
                drawerLayout.requestLayout();
            }
        };

        drawerLayout.addDrawerListener(drawerToggle);
    }

    @Override
    protected void onPostCreate(Bundle savedInstanceState) {
        super.onPostCreate(savedInstanceState);
        // Matches the toggle's indicator to the drawer's open or closed state once the activity
        // has restored its state.
        drawerToggle.syncState();
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        drawerToggle.onConfigurationChanged(newConfig);
    }

    @OnClick(R.id.ll_manage_locations)
    public void manageLocations() {
        // The result comes back under REQUEST_MANAGE_LOCATIONS. The current location is added as
        // an extra only when it is set.
        Intent intent = new Intent(MainActivity.this, ManageLocationsActivity.class);
        if (currentLocation != null) {
            intent.putExtra("currentLocation", currentLocation);
        }
        startActivityForResult(intent, REQUEST_MANAGE_LOCATIONS);
    }

    @OnClick(R.id.ll_add_location)
    public void onAddLocation() {
        Intent intent = new Intent(MainActivity.this, ChangeLocationActivity.class);

        // The same three-way ad gate is used here and in both detail launchers. If the ad is not
        // loaded, the screen opens at once. On a first launch (flag default true) the ad is shown,
        // the flag is cleared and the time stored. After that it is shown only when
        // utils.isEnoughTimeShowAd agrees; otherwise the screen opens at once.
        if (interstitialAd.isLoaded()) {
            if (tinyDB.getBoolean("firstTimeShowFullScreenAd", true)) {
                interstitialAd.show();
                tinyDB.putBoolean("firstTimeShowFullScreenAd", false);
                tinyDB.putLong("lastTimeShowFullScreenAd", System.currentTimeMillis());
                Log.d("full_screen_ad", "first time");

            } else {
                if (utils.isEnoughTimeShowAd()) {
                    interstitialAd.show();
                    tinyDB.putLong("lastTimeShowFullScreenAd", System.currentTimeMillis());
                    Log.d("full_screen_ad", "enough time");
                } else {
                    // This branch shows no ad, so the screen is started here rather than from the
                    // close callback.
                    startActivityForResult(intent, REQUEST_CHANGE_LOCATION_MAIN);
                    Log.d("full_screen_ad", "not enough time");
                }
            }

            // When the shown ad is closed, a new ad is loaded and the screen is opened then. Each
            // call replaces the listener, so the intent it opens is the one from the latest call.
            interstitialAd.setAdListener(new AdListener() {
                @Override
                public void onAdClosed() {
                    interstitialAd.loadAd(adRequest);
                    startActivityForResult(intent, REQUEST_CHANGE_LOCATION_MAIN);
                    Log.d("full_screen_ad", "ad closed");
                }
            });
        } else {
            Log.d("full_screen_ad", "ad load fail");
            startActivityForResult(intent, REQUEST_CHANGE_LOCATION_MAIN);
        }
    }

    @OnClick(R.id.ll_change_theme)
    public void openChooseThemeDalog() {

        // Shows a two-choice theme dialog with a cancel action and a transparent window
        // background, set to 80% of the screen width.
        LayoutInflater inflater = getLayoutInflater();
        View dialogView = inflater.inflate(R.layout.dialog_choose_theme, null);
        AlertDialog alertDialog = new AlertDialog.Builder(this).create();
        if (alertDialog.getWindow() != null) {
            alertDialog.getWindow().getAttributes().windowAnimations = R.style.DialogAnimationSlideUp;
            alertDialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        }
        TextView tvCancel = dialogView.findViewById(R.id.tv_cancel);
        RadioButton rbLightTheme = dialogView.findViewById(R.id.rb_light);
        RadioButton rbDarkTheme = dialogView.findViewById(R.id.rb_dark);
        // A stored true means the light theme; false, including the unset case, checks the dark
        // button.
        if (tinyDB.getBoolean("appTheme")) {
            rbLightTheme.setChecked(true);
        } else {
            rbDarkTheme.setChecked(true);
        }
        // Checking a button before the listeners are attached fires no listener, so opening the
        // dialog does not trigger recreate.
        rbLightTheme.setOnCheckedChangeListener((v, checked) -> {
            if (checked) {
                tinyDB.putBoolean("appTheme", true);
                drawerLayout.closeDrawer(Gravity.START);
                // recreate runs onCreate again, so the stored choice is applied as the theme
                // before the layout is inflated.
                recreate();
                alertDialog.dismiss();
            }
        });
        rbDarkTheme.setOnCheckedChangeListener((v, checked) -> {
            if (checked) {
                tinyDB.putBoolean("appTheme", false);
                drawerLayout.closeDrawer(Gravity.START);
                recreate();
                alertDialog.dismiss();
            }
        });

        tvCancel.setOnClickListener(v -> alertDialog.dismiss());
        alertDialog.setView(dialogView);
        alertDialog.setCancelable(true);
        alertDialog.show();
        DisplayMetrics displayMetrics = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(displayMetrics);
        int width = displayMetrics.widthPixels;
        WindowManager.LayoutParams layoutParams = new WindowManager.LayoutParams();
        layoutParams.copyFrom(alertDialog.getWindow().getAttributes());
        // For example, a screen 1080 px wide gives a dialog 864 px wide. The width is set after
        // show().
        layoutParams.width = (int) (width * 0.8f);
        alertDialog.getWindow().setAttributes(layoutParams);
    }

    @OnClick(R.id.ll_unit_setting)
    public void onOpenUnitSetting() {
        // Both settings screens report back under REQUEST_OPEN_SETTING.
        Intent intent = new Intent(this, UnitSettingActivity.class);
        startActivityForResult(intent, REQUEST_OPEN_SETTING);
    }

    @OnClick(R.id.ll_notification_setting)
    public void onOpenNotificationSetting() {
        Intent intent = new Intent(this, NotificationSettingActivity.class);
        startActivityForResult(intent, REQUEST_OPEN_SETTING);
    }

    @OnClick(R.id.ll_rate)
    public void rate() {
        Utils.openPlayStore(this);
    }

    @OnClick(R.id.ll_privacy_policy)
    public void openPrivacyPolicy() {
        Intent browserIntent = new Intent(Intent.ACTION_VIEW, Uri.parse(getString(R.string.link_privacy_policy)));
        startActivity(browserIntent);
    }

    @OnClick(R.id.ll_more_apps)
    public void openMoreApps() {
        Intent browserIntent = new Intent(Intent.ACTION_VIEW, Uri.parse(getString(R.string.link_more_apps)));
        startActivity(browserIntent);
    }

    @Override
    public void onOnClickAddedLocation(LocationResult location) {
        drawerLayout.closeDrawer(Gravity.START);
        // currentLocation is set before the request, so a pull to refresh made before the result
        // arrives reloads this location.
        currentLocation = location;
        presenter.requestData(location);
    }

    @Override
    public void onOnClickUserLocation() {
        // The user-location row asks the presenter for the device position rather than a stored
        // location.
        drawerLayout.closeDrawer(Gravity.START);
        presenter.requestDataUserLocation();
    }

    @Override
    public void onBackPressed() {
        // Back closes an open drawer first and leaves the activity only when the drawer is already
        // closed.
        if (drawerLayout.isDrawerOpen(Gravity.START)) {
            drawerLayout.closeDrawer(Gravity.START);
        } else {
            super.onBackPressed();
        }
    }

    @Override
    public void showLoadingView() {
        // A pull to refresh already shows the swipe spinner, so the full-screen loader is shown
        // only for other loads.
        if (!swipeRefreshLayout.isRefreshing()) {
            rlLoadingView.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void showCurrentWeather(CurrentWeatherData data, LocationResult location) {
        // Each successful load hides the loader, stops the pull spinner and swaps any error panel
        // out for the weather screen before filling it in.
        if (rlLoadingView.getVisibility() != View.GONE) {
            rlLoadingView.setVisibility(View.GONE);
        }
        swipeRefreshLayout.setRefreshing(false);
        showWeatherScreen();
        clCurrentWeather.setVisibility(View.VISIBLE);
        // Only the first entry of the data list is used.
        CurrentWeather currentWeather = data.getData().get(0);
        // These coordinates are used again below by both geocoder lookups and later by reloads of
        // the "0" entry.
        this.lat = currentWeather.getLat();
        this.lon = currentWeather.getLon();
        showWeatherDetail(utils.getWeatherDetailData(currentWeather));
        // The location sent back by the presenter becomes the current one, and the drawer is
        // rebuilt to match it.
        this.currentLocation = location;
        loadListAddedLocation();
        // The device-location entry gets its name from the geocoder; if the geocoder returns null,
        // the label is left empty.
        if (this.currentLocation.getId().equals("0")) {
            tvCity.setText(getLocationNameFromCoordinates(lat, lon));
        } else {
            tvCity.setText(this.currentLocation.getTitle());
        }
        String temp;
        switch (tempUnit) {
            case 1:
                // For example, 20 °C × 9 / 5 + 32 = 68, shown as "68°F".
                temp = (int) Math.round((currentWeather.getTemp() * 9 / 5) + 32) + "°F";
                break;
            case 2:
                // For example, 20 °C + 273.15 = 293.15, which rounds to "293K".
                temp = (int) Math.round(273.15 + currentWeather.getTemp()) + "K";
                break;
            default:
                temp = (int) Math.round(currentWeather.getTemp()) + "°C";
                break;
        }
        tvTemp.setText(temp);
        tvDate.setText(utils.getDateFormatByLanguage());

        Weather weather = currentWeather.getWeather();
        tvDescription.setText(utils.getWeatherDescription(weather.getCode()));
        String iconCode = weather.getIcon();
        Resources resources = getResources();
        // The icon code from the API is used as a drawable resource name in this package; a code
        // with no matching drawable gives id 0.
        final int resourceId = resources.getIdentifier(iconCode, "drawable",
                getPackageName());
        ivIcon.setImageDrawable(resources.getDrawable(resourceId));

        tvWind.setVisibility(View.VISIBLE);
        clWind.setVisibility(View.VISIBLE);
        Double windSpeed = currentWeather.getWindSpd();
        String strWindSpeed;
        // m/s is shown only rounded, so the API speed is in m/s; the other two units are converted
        // by Utils.
        switch (speedUnit) {
            case 1:
                strWindSpeed = Math.round(windSpeed) + " m/s";
                break;
            case 2:
                strWindSpeed = Utils.mpsToMph(windSpeed) + " mph";
                break;
            default:
                strWindSpeed = Utils.mpsToKph(windSpeed) + " km/h";
                break;
        }
        tvWindSpeed.setText(strWindSpeed);
        // Maps the API's cardinal direction code to a description and an arrow icon.
        WindDirection windDirection = utils.getWindDirection(currentWeather.getWindCdir());
        String direction = windDirection.getDescription();
        tvWindirection.setText(direction);
        ivWindirection.setImageDrawable(getResources().getDrawable(windDirection.getIconId()));
        // The thresholds apply to the raw m/s value, whatever unit is shown: up to 10 is slow,
        // above 10 up to 20 is normal and above 20 is fast. For example, 12.5 m/s gets the normal
        // GIF. Each GIF is taken from a theme attribute, so it follows the active theme.
        if (windSpeed <= 10) {


            Glide.with(this).asGif().load(utils.getDrawableIdAttrs(R.attr.windSlow)).into(ivWind);
        } else if (10 < windSpeed && windSpeed <= 20) {

            Glide.with(this).asGif().load(utils.getDrawableIdAttrs(R.attr.windNormal)).into(ivWind);
        } else {

            Glide.with(this).asGif().load(utils.getDrawableIdAttrs(R.attr.windFast)).into(ivWind);
        }
        tvAirQuality.setVisibility(View.VISIBLE);
        clAirQuality.setVisibility(View.VISIBLE);
        llAqiBar.setVisibility(View.VISIBLE);

        // The index is rounded first, and the same whole number drives the level, the label and
        // the bar.
        int airQualityIndex = Math.round(currentWeather.getAqi());
        AirQualityLevel airQualityLevel = utils.getAirQuality(airQualityIndex);
        ivAirQualityIcon.setImageDrawable(getResources().getDrawable(airQualityLevel.getIconId()));
        tvAirQualityGeneral.setText(airQualityLevel.getGeneralDescription());
        tvAirQualityDetail.setText(airQualityLevel.getDetailDescription());
        tvAirQualityIndex.setText(String.valueOf(airQualityIndex));
        // The bar covers 0 to 500; an index of 75 sits 15% along it. setUpAirQuality makes the bar
        // ignore touches.
        sbAirQualityIndex.setMax(500);
        sbAirQualityIndex.setProgress(airQualityIndex);
        // A second geocoder lookup on the same coordinates decides the radar. Any code but "VN",
        // including the "US" fallback, hides the radar.
        if (getCountryCodeFromCoordinates(lat, lon).equals("VN")) {
            showRadar();
        } else {
            clRadar.setVisibility(View.GONE);
        }

    }

    private void showWeatherScreen() {
        // The reverse of the three error screens: it turns the refresh gesture back on, shows the
        // content and hides every error panel.
        swipeRefreshLayout.setEnabled(true);
        drawerLayout.setVisibility(View.VISIBLE);
        clLocationNotFound.setVisibility(View.INVISIBLE);
        clNoInternet.setVisibility(View.INVISIBLE);
        clServerError.setVisibility(View.INVISIBLE);
    }

    /**
     * Returns the sub-admin area of the first geocoder match, falling back to the admin area. With
     * no match it returns null. On IOException it shows the message as a toast and returns null.
     */
    public String getLocationNameFromCoordinates(double lat, double lon) {
        // Locale.getDefault returns place names in the device's language.
        Geocoder geocoder = new Geocoder(MainActivity.this, Locale.getDefault());
        String place = null;
        List<Address> addresses = null;
        try {
            addresses = geocoder.getFromLocation(lat, lon, 1);
            if (addresses == null || addresses.isEmpty()) {
                return place;
            }
            Address obj = addresses.get(0);
            String subAdminArea = obj.getSubAdminArea();
            if (subAdminArea == null) {
                place = obj.getAdminArea();
            } else {
                place = obj.getSubAdminArea();
            }
        } catch (IOException e) {
            e.printStackTrace();
            Toast.makeText(this, e.getMessage(), Toast.LENGTH_SHORT).show();
        }
        return place;
    }

    /**
     * Returns the ISO country code of the first geocoder match. "US" is the default when there is
     * no match, the match has no code or the lookup throws IOException.
     */
    public String getCountryCodeFromCoordinates(double lat, double lon) {
        // Builds its own Geocoder, so each call makes a separate lookup from the one for the place
        // name.
        Geocoder geocoder = new Geocoder(MainActivity.this, Locale.getDefault());
        List<Address> addressList;
        try {
            addressList = geocoder.getFromLocation(lat, lon, 1);
            if (addressList == null || addressList.isEmpty()) {
                return "US";
            }
            Address address = addressList.get(0);
            return address.getCountryCode() == null ? "US" : address.getCountryCode();
        } catch (IOException e) {
            e.printStackTrace();
        }
        return "US";
    }

    @Override
    public void onLoadCurrentWeatherFailed() {
        // Hides the three blocks filled from current weather before the server error panel covers
        // the screen.
        clCurrentWeather.setVisibility(View.GONE);
        clWind.setVisibility(View.GONE);
        clAirQuality.setVisibility(View.GONE);
        showServerErrorScreen();
    }

    public void showWeatherDetail(List<WeatherDetail> list) {
        clWeatherDetail.setVisibility(View.VISIBLE);
        tvDetail.setVisibility(View.VISIBLE);
        // Clears the old tiles so each call shows only the new list; an empty list leaves the
        // section visible but empty.
        if (flWeatherDetail.getChildCount() > 0) {
            flWeatherDetail.removeAllViews();
        }
        for (WeatherDetail item : list) {
            flWeatherDetail.addView(new LayoutWeatherDetail(this, item));
        }
    }

    private void setUpHourlyWeather() {
        // A horizontal list for the hourly strip. listWeather48 is created here, before any data
        // arrives, because showHourlyWeather fills it in place and the detail launcher passes it
        // on.
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, false);
        rvHourlyWeather.setLayoutManager(linearLayoutManager);
        adapter = new HourlyWeatherAdapter(this, this);
        rvHourlyWeather.setAdapter(adapter);
        // The card and each row both open the same detail screen.
        listWeather48 = new ArrayList<>();
        clHourlyWeather.setOnClickListener(v -> openHourlyWeatherDetail());
    }

    @Override
    public void onHourlyWeatherItemClick(View view, int position) {
        openHourlyWeatherDetail();
    }

    private void openHourlyWeatherDetail() {
        Intent intent = new Intent(MainActivity.this, HourlyWeatherDetailActivity.class);
        // The whole stored list goes as a Serializable extra; the ArrayList made in
        // setUpHourlyWeather is what makes the cast valid.
        intent.putExtra("list", (Serializable) listWeather48);
        // Same ad gate as onAddLocation, except that the detail screen is started without waiting
        // for a result.
        if (interstitialAd.isLoaded()) {
            if (tinyDB.getBoolean("firstTimeShowFullScreenAd", true)) {
                interstitialAd.show();
                tinyDB.putBoolean("firstTimeShowFullScreenAd", false);
                tinyDB.putLong("lastTimeShowFullScreenAd", System.currentTimeMillis());
                Log.d("full_screen_ad", "first time");
            } else {
                if (utils.isEnoughTimeShowAd()) {
                    interstitialAd.show();
                    tinyDB.putLong("lastTimeShowFullScreenAd", System.currentTimeMillis());
                    Log.d("full_screen_ad", "enough time");
                } else {
                    startActivity(intent);
                    Log.d("full_screen_ad", "not enough time");
                }
            }


            interstitialAd.setAdListener(new AdListener() {
                @Override
                public void onAdClosed() {
                    Log.d("full_screen_ad", "ad closed");
                    interstitialAd.loadAd(adRequest);
                    startActivity(intent);
                }
            });
        } else {
            Log.d("full_screen_ad", "ad load fail");
            startActivity(intent);
        }

    }

    @Override
    public void showHourlyWeather(List<HourlyWeather> list) {
        tvNext24h.setVisibility(View.VISIBLE);
        clHourlyWeather.setVisibility(View.VISIBLE);
        ivHourlyWeatherDetail.setVisibility(View.VISIBLE);
        // Copies into the existing list instead of replacing it, so the object the detail launcher
        // passes stays the same.
        listWeather48.clear();
        listWeather48.addAll(list);
        List<HourlyWeather> list24 = new ArrayList<>();
        // Indexes 0 to 23 are taken, so the list must hold at least 24 entries; a shorter list
        // throws IndexOutOfBoundsException.
        for (int i = 0; i <= 23; i++) {
            list24.add(list.get(i));

        }
        adapter.setItems(list24);


        layoutProbabilityOfRain.setVisibility(View.VISIBLE);
        tvProbabilityOfRain.setVisibility(View.VISIBLE);
        // The rain bars are rebuilt from the same 24 entries as the strip, one
        // LayoutProbabilityOfRain per hour.
        if (llProbabilityOfRain.getChildCount() > 0) {
            llProbabilityOfRain.removeAllViews();
        }
        for (HourlyWeather obj : list24) {
            llProbabilityOfRain.addView(new LayoutProbabilityOfRain(this, obj));
        }

    }

    @Override
    public void onLoadHourlyWeatherFailed() {
        clHourlyWeather.setVisibility(View.GONE);
    }

    private void setUpDailyForecast() {
        list16Days = new ArrayList<>();
        // The layout manager refuses vertical scrolling, so the list does not scroll by itself and
        // the page's NestedScrollView scrolls the whole screen.
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false) {
            @Override
            public boolean canScrollVertically() {
                return false;
            }
        };
        rvDailyForecast.setLayoutManager(linearLayoutManager);
        dailyForecastAdapter = new DailyForecastAdapter(this, this);
        rvDailyForecast.setAdapter(dailyForecastAdapter);
        clDailyForecast.setOnClickListener(v -> openDailyForecastDetail());
    }

    private void openDailyForecastDetail() {
        Intent intent = new Intent(MainActivity.this, DailyForecastDetailActivity.class);
        // Passes the whole daily list; the gate below matches the hourly launcher.
        intent.putExtra("list", (Serializable) list16Days);
        if (interstitialAd.isLoaded()) {
            if (tinyDB.getBoolean("firstTimeShowFullScreenAd", true)) {
                interstitialAd.show();
                tinyDB.putBoolean("firstTimeShowFullScreenAd", false);
                tinyDB.putLong("lastTimeShowFullScreenAd", System.currentTimeMillis());
                Log.d("full_screen_ad", "first time");

            } else {
                if (utils.isEnoughTimeShowAd()) {
                    interstitialAd.show();
                    tinyDB.putLong("lastTimeShowFullScreenAd", System.currentTimeMillis());
                    Log.d("full_screen_ad", "enough time");
                } else {
                    startActivity(intent);
                    Log.d("full_screen_ad", "not enough time");
                }
            }

            interstitialAd.setAdListener(new AdListener() {
                @Override
                public void onAdClosed() {
                    Log.d("full_screen_ad", "ad closed");
                    interstitialAd.loadAd(adRequest);
                    startActivity(intent);
                }
            });
        } else {
            Log.d("full_screen_ad", "ad load fail");
            startActivity(intent);
        }

    }

    @Override
    public void onDailyForecastItemClick(View view, int position) {
        openDailyForecastDetail();
    }

    @Override
    public void showDailyForecast(List<DailyForecast> list) {
        tvNext7Days.setVisibility(View.VISIBLE);
        clDailyForecast.setVisibility(View.VISIBLE);
        ivDailyForecastDetail.setVisibility(View.VISIBLE);
        tvMaxTemp.setVisibility(View.VISIBLE);
        tvMinTemp.setVisibility(View.VISIBLE);
        // The first entry supplies today's high and low for the current weather card.
        DailyForecast current = list.get(0);
        String tempMax, tempMin;
        switch (tempUnit) {
            case 1:
                // Fahrenheit shows only "°" with no letter; for example, a high of 30.4 becomes
                // 30.4 × 9 / 5 + 32 = 86.72, shown as "87°".
                tempMax = Math.round(current.getMaxTemp() * 9 / 5 + 32) + "°";
                tempMin = Math.round(current.getMinTemp() * 9 / 5 + 32) + "°";
                break;
            case 2:
                // For example, a low of 10.0 becomes 283.15, which rounds to "283K".
                tempMax = Math.round(current.getMaxTemp() + 273.15) + "K";
                tempMin = Math.round(current.getMinTemp() + 273.15) + "K";
                break;
            default:
                tempMax = Math.round(current.getMaxTemp()) + "°";
                tempMin = Math.round(current.getMinTemp()) + "°";
                break;
        }

        tvMaxTemp.setText(tempMax);
        tvMinTemp.setText(tempMin);
        list16Days.clear();
        list16Days.addAll(list);
        List<DailyForecast> list7days = new ArrayList<>();
        // Indexes 0 to 6 are taken, so the list must hold at least seven entries; a shorter list
        // throws IndexOutOfBoundsException.
        for (int i = 0; i <= 6; i++) {
            list7days.add(list.get(i));
        }
        Log.d("sizeeeee", list7days.size() + "");
        dailyForecastAdapter.setItems(list7days);
    }

    @Override
    public void onLoadDailyForecastFailed() {
        clDailyForecast.setVisibility(View.GONE);
    }

    private void setUpAirQuality() {
        // Removes the bar's padding.
        sbAirQualityIndex.setPadding(0, 0, 0, 0);
        // Returning true uses up every touch, so the bar only displays the index and cannot be
        // dragged.
        sbAirQualityIndex.setOnTouchListener((v, event) -> true);
    }

    private void checkPermissions() {
        // When the permission is already held, the first data request and both native ad loads
        // start here. Otherwise they wait for onRequestPermissionsResult.
        if (ContextCompat.checkSelfPermission(MainActivity.this,
                Manifest.permission.ACCESS_FINE_LOCATION) !=
                PackageManager.PERMISSION_GRANTED) {
            ActivityCompat.requestPermissions(MainActivity.this,
                    new String[]{Manifest.permission.ACCESS_FINE_LOCATION},
                    MY_PERMISSIONS_REQUEST);
        } else {
            presenter.requestData();
            refreshAd();
            refreshAd2();
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        switch (requestCode) {
            case MY_PERMISSIONS_REQUEST: {
                // An empty result counts as a refusal.
                if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    // Checks the permission again before making the same three calls as the
                    // granted branch of checkPermissions.
                    if (ActivityCompat.checkSelfPermission(MainActivity.this, Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED) {

                        return;
                    }
                    presenter.requestData();
                    refreshAd();
                    refreshAd2();

                } else {

                    // Refusing the permission closes the screen instead of showing any error
                    // panel.
                    finish();
                }
            }
        }
    }


    @Override
    public void showNoInternetScreen() {
        // Each error screen turns off refresh and hides the content, then shows just one panel, so
        // only that panel's button can lead back to the weather.
        swipeRefreshLayout.setEnabled(false);
        drawerLayout.setVisibility(View.INVISIBLE);
        clLocationNotFound.setVisibility(View.INVISIBLE);
        clNoInternet.setVisibility(View.VISIBLE);
        clServerError.setVisibility(View.INVISIBLE);
    }

    @Override
    public void showLocationNotFoundScreen() {
        swipeRefreshLayout.setEnabled(false);
        drawerLayout.setVisibility(View.INVISIBLE);
        clLocationNotFound.setVisibility(View.VISIBLE);
        clNoInternet.setVisibility(View.INVISIBLE);
        clServerError.setVisibility(View.INVISIBLE);
    }

    @Override
    public void showServerErrorScreen() {
        swipeRefreshLayout.setEnabled(false);
        drawerLayout.setVisibility(View.INVISIBLE);
        clLocationNotFound.setVisibility(View.INVISIBLE);
        clNoInternet.setVisibility(View.INVISIBLE);
        clServerError.setVisibility(View.VISIBLE);
    }

    @Override
    public void showRequestLocationAccessDialog() {
        // The flag is set before the dialog is built so that onResume, run on return from
        // Settings, knows to check location access again.
        isDialogLocationAccessOpen = true;
        LayoutInflater inflater = getLayoutInflater();
        View dialogView = inflater.inflate(R.layout.dialog_enable_location_access, null);
        locationAccessDialog = new AlertDialog.Builder(MainActivity.this).create();
        if (locationAccessDialog.getWindow() != null) {
            locationAccessDialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        }
        Button btUpdateSetting = dialogView.findViewById(R.id.bt_update_setting);

        // Opens the system location settings. The dialog cannot be cancelled, so onResume is the
        // only place it is closed.
        btUpdateSetting.setOnClickListener(v -> startActivity(new Intent(Settings.ACTION_LOCATION_SOURCE_SETTINGS)));

        locationAccessDialog.setView(dialogView);
        locationAccessDialog.setCancelable(false);
        locationAccessDialog.show();
        DisplayMetrics displayMetrics = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(displayMetrics);
        int width = displayMetrics.widthPixels;
        WindowManager.LayoutParams layoutParams = new WindowManager.LayoutParams();
        layoutParams.copyFrom(locationAccessDialog.getWindow().getAttributes());
        // The dialog is made 90% of the screen width, against 80% for the theme dialog.
        layoutParams.width = (int) (width * 0.9f);
        locationAccessDialog.getWindow().setAttributes(layoutParams);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Acts only when the dialog was opened and location access is now on. It then clears the
        // flag, closes the dialog and requests the device location.
        if (isDialogLocationAccessOpen && utils.checkEnableLocationAccess()) {
            isDialogLocationAccessOpen = false;
            locationAccessDialog.dismiss();
            presenter.requestDataUserLocation();
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    @Override
    protected void onDestroy() {
        // Both native ads are destroyed before the activity is torn down; either one may still be
        // null if it never loaded.
        if (nativeAd != null) {
            nativeAd.destroy();
        }
        if (nativeAd2 != null) {
            nativeAd2.destroy();
        }
        super.onDestroy();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        Log.d("change_location", "onActivityResult");
        switch (requestCode) {
            case REQUEST_CHANGE_LOCATION_MAIN: {
                Log.d("change_location", "request ");
                // Success from ChangeLocationActivity is signalled by RESULT_CHANGE_LOCATION (141),
                // the same number as the request code. The chosen location comes back as the
                // "location" extra.
                if (resultCode == ChangeLocationActivity.RESULT_CHANGE_LOCATION) {
                    currentLocation = (LocationResult) data.getSerializableExtra("location");
                    loadListAddedLocation();
                    presenter.requestData(currentLocation);
                    Log.d("change_location", "main ");
                }
                break;
            }
            case REQUEST_OPEN_SETTING: {
                // Settings results close the drawer first, whatever the result code.
                drawerLayout.closeDrawer(Gravity.START);
                if (resultCode == SettingActivity.RESULT_CHANGE_UNIT) {
                    // The units are read again, and the current location is reloaded so the new
                    // units apply to fresh data.
                    tempUnit = tinyDB.getInt("tempUnit");
                    speedUnit = tinyDB.getInt("speedUnit");
                    // The place shown is reloaded, as pull to refresh does.
                    reloadCurrentLocation();
                } else if (resultCode == SettingActivity.RESULT_CHANGE_APP_THEME) {
                    // A theme change rebuilds the activity so that onCreate applies the stored
                    // theme.
                    recreate();
                }
                break;
            }
            case REQUEST_MANAGE_LOCATIONS: {

                if (resultCode == RESULT_MARK_LOCATION) {
                    currentLocation = tinyDB.getMarkedLocation("markedLocation");
                    // A marked location with no position is reloaded through the no-argument
                    // request; one with a position is reloaded by the object.
                    if (currentLocation.getPosition() == null) {
                        presenter.requestData();

                    } else {
                        presenter.requestData(currentLocation);

                    }

                } else if (resultCode == ManageLocationsActivity.RESULT_ADD_LOCATION) {
                    // Added locations are read only when the result carries data.
                    if (data != null) {
                        currentLocation = (LocationResult) data.getSerializableExtra("location");
                        presenter.requestData(currentLocation);

                    }

                } else if (resultCode == ManageLocationsActivity.RESULT_DELETE_CURRENT_LOCATION) {
                    // Deleting the current location restores the marked location from storage and
                    // then makes the no-argument request.
                    currentLocation = tinyDB.getMarkedLocation("markedLocation");
                    presenter.requestData();


                }
                // The drawer list is rebuilt after every result from the manage screen, including
                // unrecognised codes, because entries may have changed there.
                loadListAddedLocation();
            }
        }

    }

    private void refreshAd() {

        // Loads the first native ad unit. On success it destroys any earlier ad, inflates
        // ad_unified, fills it and puts it in flAdPlaceholder in place of any view already there;
        // on failure the placeholder is hidden.
        AdLoader.Builder builder = new AdLoader.Builder(this, getString(R.string.native_fluid_a));
        builder.forUnifiedNativeAd(
                new UnifiedNativeAd.OnUnifiedNativeAdLoadedListener() {
                    @Override
                    public void onUnifiedNativeAdLoaded(UnifiedNativeAd unifiedNativeAd) {
                        // Only the latest ad is kept; the one it replaces is destroyed first.
                        if (nativeAd != null) {
                            nativeAd.destroy();
                        }
                        nativeAd = unifiedNativeAd;

                        flAdPlaceholder.setVisibility(View.VISIBLE);
                        LayoutInflater inflater = getLayoutInflater();
                        // Inflated without a parent; it is attached after removeAllViews clears
                        // the placeholder.
                        UnifiedNativeAdView adView = (UnifiedNativeAdView) inflater.inflate(R.layout.ad_unified, null);
                        populateUnifiedNativeAdView(unifiedNativeAd, adView);
                        flAdPlaceholder.removeAllViews();
                        flAdPlaceholder.addView(adView);

                    }

                });

        // Video ads start muted.
        VideoOptions videoOptions = new VideoOptions.Builder()
                .setStartMuted(true)
                .build();

        NativeAdOptions adOptions = new NativeAdOptions.Builder()
                .setVideoOptions(videoOptions)
                .build();

        builder.withNativeAdOptions(adOptions);

        AdLoader adLoader = builder.withAdListener(new AdListener() {
            @Override
            public void onAdFailedToLoad(int errorCode) {
                // A failed load removes the placeholder from the layout.
                flAdPlaceholder.setVisibility(View.GONE);

            }
        }).build();
        adLoader.loadAd(new AdRequest.Builder().addTestDevice(getString(R.string.test_device_id)).build());

    }

    public static String getHashKey(Context context) {
        // Computes a SHA digest of the first signing certificate, Base64-encodes it and returns
        // the text reversed, or "" if the package or the algorithm cannot be found.
        Context applicationContext = context.getApplicationContext();
        PackageInfo packageInfo = null;
        try {
            // GET_SIGNATURES fills packageInfo.signatures, of which only index 0 is hashed.
            packageInfo = applicationContext.getPackageManager().getPackageInfo(applicationContext.getPackageName(), PackageManager.GET_SIGNATURES);

            Signature[] signatures = packageInfo.signatures;
            Signature signature = signatures[0];
            // "SHA" gives SHA-1, a 20-byte digest.
            MessageDigest messageDigest = MessageDigest.getInstance("SHA");
            messageDigest.update(signature.toByteArray());
            // 20 bytes encode to 28 Base64 characters, the last one an "=" pad, and the DEFAULT
            // flags add a trailing newline.
            String hasCode = Base64.encodeToString(messageDigest.digest(), Base64.DEFAULT);
            StringBuffer sb = new StringBuffer(hasCode);
            // After the reversal the newline comes first, followed by the "=" pad.
            sb.reverse();
            return sb.toString();
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        } catch (NoSuchAlgorithmException e) {
            e.printStackTrace();
        }
        return "";
    }

    private void refreshAd2() {

        // The same steps as refreshAd, for the second ad unit and the second placeholder, with
        // nativeAd2 tracking the ad shown.
        AdLoader.Builder builder = new AdLoader.Builder(this, getString(R.string.native_fluid_b));
        builder.forUnifiedNativeAd(
                new UnifiedNativeAd.OnUnifiedNativeAdLoadedListener() {
                    @Override
                    public void onUnifiedNativeAdLoaded(UnifiedNativeAd unifiedNativeAd) {
                        if (nativeAd2 != null) {
                            nativeAd2.destroy();
                        }
                        nativeAd2 = unifiedNativeAd;

                        flAdPlaceholder2.setVisibility(View.VISIBLE);
                        LayoutInflater inflater = getLayoutInflater();
                        UnifiedNativeAdView adView = (UnifiedNativeAdView) inflater.inflate(R.layout.ad_unified, null);
                        populateUnifiedNativeAdView(unifiedNativeAd, adView);
                        flAdPlaceholder2.removeAllViews();
                        flAdPlaceholder2.addView(adView);

                    }

                });

        VideoOptions videoOptions = new VideoOptions.Builder()
                .setStartMuted(true)
                .build();

        NativeAdOptions adOptions = new NativeAdOptions.Builder()
                .setVideoOptions(videoOptions)
                .build();

        builder.withNativeAdOptions(adOptions);

        AdLoader adLoader = builder.withAdListener(new AdListener() {
            @Override
            public void onAdFailedToLoad(int errorCode) {
                // A failed second ad hides only its own placeholder.
                flAdPlaceholder2.setVisibility(View.GONE);

            }
        }).build();
        adLoader.loadAd(new AdRequest.Builder().addTestDevice(getString(R.string.test_device_id)).build());

    }


    /**
     * Populates a {@link UnifiedNativeAdView} object with data from a given
     * {@link UnifiedNativeAd}.
     *
     * @param nativeAd         the object containing the ad's assets
     * @param unifiedNativeAdView the view to be populated
     */
    private void populateUnifiedNativeAdView(UnifiedNativeAd nativeAd, final UnifiedNativeAdView unifiedNativeAdView) {
        // Each asset view is registered with the ad view before setNativeAd binds the ad to it
        // further down.
        unifiedNativeAdView.setMediaView((MediaView) unifiedNativeAdView.findViewById(R.id.ad_media));

        // Register the view used for each individual asset.
        unifiedNativeAdView.setHeadlineView(unifiedNativeAdView.findViewById(R.id.ad_headline));
        unifiedNativeAdView.setBodyView(unifiedNativeAdView.findViewById(R.id.ad_body));
        unifiedNativeAdView.setCallToActionView(unifiedNativeAdView.findViewById(R.id.ad_call_to_action));
        unifiedNativeAdView.setIconView(unifiedNativeAdView.findViewById(R.id.ad_app_icon));

        // Size the media view by the orientation of the image it receives.
        unifiedNativeAdView.getMediaView().setOnHierarchyChangeListener(new ViewGroup.OnHierarchyChangeListener() {
            @Override
            public void onChildViewAdded(View parent, View child) {
                // When the SDK adds an image, a landscape bitmap is shown at full width with its
                // height following the image. A portrait or square one gets the fixed height and
                // margins. For example, a 1200×628 image takes the landscape branch and 600×600
                // takes the other.
                if (child instanceof ImageView) {
                    ImageView imageview = (ImageView) child;
                    Bitmap bitmap = ((BitmapDrawable) imageview.getDrawable()).getBitmap();
                    // The comparison is strict, so a square bitmap goes to the fixed-height
                    // branch.
                    if (bitmap.getWidth() > bitmap.getHeight()) {
                        Log.d("native_ads", "landscape");
                        FrameLayout.LayoutParams viewLayoutParams = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                                ViewGroup.LayoutParams.WRAP_CONTENT);
                        viewLayoutParams.setMargins(0, 0, 0, 0);
                        unifiedNativeAdView.getMediaView().setLayoutParams(viewLayoutParams);
                        imageview.setAdjustViewBounds(true);
                    } else {
                        Log.d("native_ads", "portrait");
                        // A fixed 175 dp height with 15 dp above and below; adjustViewBounds is
                        // turned off so the image does not resize the view.
                        FrameLayout.LayoutParams viewLayoutParams = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, mediaViewHeight);
                        viewLayoutParams.setMargins(0, mediaViewMargin, 0, mediaViewMargin);
                        unifiedNativeAdView.getMediaView().setLayoutParams(viewLayoutParams);
                        imageview.setAdjustViewBounds(false);

                    }
                } else {
                    // A child that is not an image is given the same fixed height and margins as a
                    // portrait image.
                    Log.d("native_ads", "not image");
                    FrameLayout.LayoutParams viewLayoutParams = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                            mediaViewHeight);
                    viewLayoutParams.setMargins(0, mediaViewMargin, 0, mediaViewMargin);
                    unifiedNativeAdView.getMediaView().setLayoutParams(viewLayoutParams);
                }
            }

            @Override
            public void onChildViewRemoved(View parent, View child) {
            }
        });

        ((TextView) unifiedNativeAdView.getHeadlineView()).setText(nativeAd.getHeadline());

        // Hide the optional assets the ad doesn't provide.
        if (nativeAd.getBody() == null) {
            // Each optional asset is hidden when the ad leaves it out, and made visible again when
            // it is present, since the view may have been hidden earlier.
            unifiedNativeAdView.getBodyView().setVisibility(View.GONE);
        } else {
            unifiedNativeAdView.getBodyView().setVisibility(View.VISIBLE);
            ((TextView) unifiedNativeAdView.getBodyView()).setText(nativeAd.getBody());
        }

        if (nativeAd.getCallToAction() == null) {
            unifiedNativeAdView.getCallToActionView().setVisibility(View.GONE);
        } else {
            unifiedNativeAdView.getCallToActionView().setVisibility(View.VISIBLE);
            ((Button) unifiedNativeAdView.getCallToActionView()).setText(nativeAd.getCallToAction());
        }

        // The icon is loaded with Glide so it can be drawn with 3 dp rounded corners.
        if (nativeAd.getIcon() == null) {
            unifiedNativeAdView.getIconView().setVisibility(View.GONE);
        } else {
            // The icon's drawable is loaded with the RoundedCorners transform, and only then is
            // the view made visible.
            Glide.with(unifiedNativeAdView)
                    .load(nativeAd.getIcon().getDrawable())
                    .apply(new RequestOptions().transform(new RoundedCorners(adsLogoCornerRadius)))
                    .into(((ImageView) unifiedNativeAdView.getIconView()));

            unifiedNativeAdView.getIconView().setVisibility(View.VISIBLE);
        }

        // Binds the ad to the view after all asset views are set up.
        unifiedNativeAdView.setNativeAd(nativeAd);

        VideoController videoController = nativeAd.getVideoController();

        // Callbacks are registered only for ads that carry video; the end-of-video callback just
        // calls the parent method.
        if (videoController.hasVideoContent()) {
            videoController.setVideoLifecycleCallbacks(new VideoController.VideoLifecycleCallbacks() {
                @Override
                public void onVideoEnd() {
                    super.onVideoEnd();
                }
            });
        }
    }

}
