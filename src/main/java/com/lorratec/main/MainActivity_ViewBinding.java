/*
 * Connects MainActivity to its layout. The constructor looks up each required view under the given
 * root, stores it in the activity's fields, and attaches click listeners that call activity
 * methods. Nine clickable views are also kept in this object's own fields so that unbind can later
 * detach their listeners. unbind clears each view field the constructor set, and every listener,
 * exactly once; a second call throws. Binding must run after the activity's layout is in place,
 * because every lookup is required and fails when its id is absent.
 */
package com.lorratec.main;

import android.support.constraint.ConstraintLayout;
import android.support.v4.widget.DrawerLayout;
import android.support.v4.widget.NestedScrollView;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.lorratec.R;

public class MainActivity_ViewBinding implements Unbinder {
  /**
   * The activity being bound. unbind sets it to null, and that null is how a repeated unbind is
   * detected.
   */
  private MainActivity target;

  /**
   * Held here only so unbind can remove the listener set on this view; each listener captures the
   * activity.
   */
  private View ivMenuView;

  private View ivManageLocationView;

  private View ivAddLocationMainView;

  private View rlThemeView;

  private View rlUnitView;

  private View rlNotificationsView;

  private View rlRateView;

  private View rlPrivacyPolicyView;

  private View rlMoreAppView;

  /**
   * Uses the window's decor view as the search root, so setContentView must already have run, or
   * the lookups below throw IllegalStateException.
   */
  public MainActivity_ViewBinding(MainActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  /**
   * source must contain every id below. ButterKnife's findRequiredView calls throw
   * IllegalStateException when an id is missing or the view is not of the requested class, and the
   * quoted text names the field or method in that message. A failure partway leaves the earlier
   * activity fields already set.
   */
  public MainActivity_ViewBinding(final MainActivity target, View source) {
    this.target = target;

    // Reused for each click target in turn. Each view is also copied into its own field
    // before the next lookup overwrites this variable.
    View view;
    // Each lookup casts to the given class, so changing a widget's type in the layout also means
    // changing this class argument and the field's type in MainActivity.
    target.clCurrentWeather = Utils.findRequiredViewAsType(source, R.id.layout_current_weather, "field 'clCurrentWeather'", ConstraintLayout.class);
    target.tvCity = Utils.findRequiredViewAsType(source, R.id.tv_city, "field 'tvCity'", TextView.class);
    target.ivIcon = Utils.findRequiredViewAsType(source, R.id.iv_icon, "field 'ivIcon'", ImageView.class);
    target.tvTemp = Utils.findRequiredViewAsType(source, R.id.tv_temp, "field 'tvTemp'", TextView.class);
    target.tvMaxTemp = Utils.findRequiredViewAsType(source, R.id.tv_max_temp, "field 'tvMaxTemp'", TextView.class);
    target.tvMinTemp = Utils.findRequiredViewAsType(source, R.id.tv_min_temp, "field 'tvMinTemp'", TextView.class);
    target.tvDate = Utils.findRequiredViewAsType(source, R.id.tv_date, "field 'tvDate'", TextView.class);
    target.tvDescription = Utils.findRequiredViewAsType(source, R.id.tv_description, "field 'tvDescription'", TextView.class);
    target.clWeatherDetail = Utils.findRequiredViewAsType(source, R.id.layout_weather_detail, "field 'clWeatherDetail'", ConstraintLayout.class);
    target.tvDetail = Utils.findRequiredViewAsType(source, R.id.tv_detail, "field 'tvDetail'", TextView.class);
    target.clHourlyWeather = Utils.findRequiredViewAsType(source, R.id.layout_hourly_weather, "field 'clHourlyWeather'", ConstraintLayout.class);
    target.rvHourlyWeather = Utils.findRequiredViewAsType(source, R.id.rv_hourly_weather, "field 'rvHourlyWeather'", RecyclerView.class);
    target.tvNext24h = Utils.findRequiredViewAsType(source, R.id.tv_next_24h, "field 'tvNext24h'", TextView.class);
    target.ivHourlyWeatherDetail = Utils.findRequiredViewAsType(source, R.id.iv_hourly_weather_detail, "field 'ivHourlyWeatherDetail'", ImageView.class);
    target.clDailyForecast = Utils.findRequiredViewAsType(source, R.id.layout_daily_forecast, "field 'clDailyForecast'", ConstraintLayout.class);
    target.tvNext7Days = Utils.findRequiredViewAsType(source, R.id.tv_next_7days, "field 'tvNext7Days'", TextView.class);
    target.rvDailyForecast = Utils.findRequiredViewAsType(source, R.id.rv_daily_forecast, "field 'rvDailyForecast'", RecyclerView.class);
    target.ivDailyForecastDetail = Utils.findRequiredViewAsType(source, R.id.iv_daily_forecast_detail, "field 'ivDailyForecastDetail'", ImageView.class);
    target.ivWind = Utils.findRequiredViewAsType(source, R.id.iv_wind, "field 'ivWind'", ImageView.class);
    target.clWind = Utils.findRequiredViewAsType(source, R.id.layout_wind, "field 'clWind'", ConstraintLayout.class);
    target.tvWindirection = Utils.findRequiredViewAsType(source, R.id.tv_wind_direction, "field 'tvWindirection'", TextView.class);
    target.tvWindSpeed = Utils.findRequiredViewAsType(source, R.id.tv_wind_speed, "field 'tvWindSpeed'", TextView.class);
    target.ivWindirection = Utils.findRequiredViewAsType(source, R.id.iv_wind_direction, "field 'ivWindirection'", ImageView.class);
    target.tvWind = Utils.findRequiredViewAsType(source, R.id.tv_wind, "field 'tvWind'", TextView.class);
    target.clAirQuality = Utils.findRequiredViewAsType(source, R.id.layout_air_quality, "field 'clAirQuality'", ConstraintLayout.class);
    target.llAqiBar = Utils.findRequiredViewAsType(source, R.id.ll_aqi_bar, "field 'llAqiBar'", LinearLayout.class);
    target.llAirQualityBar = Utils.findRequiredViewAsType(source, R.id.ll_air_quality_bar, "field 'llAirQualityBar'", LinearLayout.class);
    target.sbAirQualityIndex = Utils.findRequiredViewAsType(source, R.id.sb_air_quality_index, "field 'sbAirQualityIndex'", SeekBar.class);
    target.ivAirQualityIcon = Utils.findRequiredViewAsType(source, R.id.iv_air_quality_icon, "field 'ivAirQualityIcon'", ImageView.class);
    target.tvAirQualityIndex = Utils.findRequiredViewAsType(source, R.id.tv_air_quality_index, "field 'tvAirQualityIndex'", TextView.class);
    target.tvAirQualityGeneral = Utils.findRequiredViewAsType(source, R.id.tv_air_quality_general, "field 'tvAirQualityGeneral'", TextView.class);
    target.tvAirQualityDetail = Utils.findRequiredViewAsType(source, R.id.tv_air_quality_detail, "field 'tvAirQualityDetail'", TextView.class);
    target.tvAirQuality = Utils.findRequiredViewAsType(source, R.id.tv_air_quality, "field 'tvAirQuality'", TextView.class);
    target.clRadar = Utils.findRequiredViewAsType(source, R.id.layout_radar, "field 'clRadar'", ConstraintLayout.class);
    target.tvRadar = Utils.findRequiredViewAsType(source, R.id.tv_radar, "field 'tvRadar'", TextView.class);
    target.swipeRefreshLayout = Utils.findRequiredViewAsType(source, R.id.swipe_refresh_layout, "field 'swipeRefreshLayout'", SwipeRefreshLayout.class);
    target.clContent = Utils.findRequiredViewAsType(source, R.id.cl_content, "field 'clContent'", ConstraintLayout.class);
    target.svContent = Utils.findRequiredViewAsType(source, R.id.sv_content, "field 'svContent'", NestedScrollView.class);
    target.drawerLayout = Utils.findRequiredViewAsType(source, R.id.drawer_layout, "field 'drawerLayout'", DrawerLayout.class);
    // The field name and the id differ here: llSelectedLocation is filled from ll_added_location,
    // so renaming the id in the layout means editing this line.
    target.llSelectedLocation = Utils.findRequiredViewAsType(source, R.id.ll_added_location, "field 'llSelectedLocation'", LinearLayout.class);
    target.layoutProbabilityOfRain = Utils.findRequiredViewAsType(source, R.id.layout_probability_of_rain, "field 'layoutProbabilityOfRain'", ConstraintLayout.class);
    target.llProbabilityOfRain = Utils.findRequiredViewAsType(source, R.id.ll_probability_of_rain, "field 'llProbabilityOfRain'", LinearLayout.class);
    target.tvProbabilityOfRain = Utils.findRequiredViewAsType(source, R.id.tv_probability_of_rain, "field 'tvProbabilityOfRain'", TextView.class);
    target.clNoInternet = Utils.findRequiredViewAsType(source, R.id.cl_no_internet, "field 'clNoInternet'", ConstraintLayout.class);
    target.clLocationNotFound = Utils.findRequiredViewAsType(source, R.id.cl_location_not_found, "field 'clLocationNotFound'", ConstraintLayout.class);
    target.clServerError = Utils.findRequiredViewAsType(source, R.id.cl_server_error, "field 'clServerError'", ConstraintLayout.class);
    target.rlLoadingView = Utils.findRequiredViewAsType(source, R.id.rl_loading_view, "field 'rlLoadingView'", RelativeLayout.class);
    target.pbLoadingView = Utils.findRequiredViewAsType(source, R.id.pb_loading_view, "field 'pbLoadingView'", ProgressBar.class);
    target.ivRadar = Utils.findRequiredViewAsType(source, R.id.iv_radar, "field 'ivRadar'", ImageView.class);
    target.btManualLocation = Utils.findRequiredViewAsType(source, R.id.bt_manual_location, "field 'btManualLocation'", Button.class);
    target.btNoInternetTryAgain = Utils.findRequiredViewAsType(source, R.id.bt_no_internet_try_again, "field 'btNoInternetTryAgain'", Button.class);
    target.btServerErrorTryAgain = Utils.findRequiredViewAsType(source, R.id.bt_server_error_try_again, "field 'btServerErrorTryAgain'", Button.class);
    target.flAdPlaceholder = Utils.findRequiredViewAsType(source, R.id.fl_ad_placeholder, "field 'flAdPlaceholder'", FrameLayout.class);
    target.flAdPlaceholder2 = Utils.findRequiredViewAsType(source, R.id.fl_ad_placeholder2, "field 'flAdPlaceholder2'", FrameLayout.class);
    // Click targets use the untyped findRequiredView, because only setOnClickListener is needed on
    // them; the description names the activity method the click will call.
    view = Utils.findRequiredView(source, R.id.iv_menu, "method 'openDrawer'");
    ivMenuView = view;
    // DebouncingOnClickListener drops clicks that arrive before the re-enable runnable posted by
    // the first click has run, so a quick double tap calls openDrawer once. The anonymous class
    // holds target, which is why unbind must remove it.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.openDrawer();
      }
    });
    view = Utils.findRequiredView(source, R.id.iv_manage_location, "method 'manageLocations'");
    ivManageLocationView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.manageLocations();
      }
    });
    view = Utils.findRequiredView(source, R.id.iv_add_location_main, "method 'onAddLocation'");
    ivAddLocationMainView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onAddLocation();
      }
    });
    view = Utils.findRequiredView(source, R.id.rl_theme, "method 'openChooseThemeDalog'");
    rlThemeView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.openChooseThemeDalog();
      }
    });
    view = Utils.findRequiredView(source, R.id.rl_unit, "method 'onOpenUnitSetting'");
    rlUnitView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onOpenUnitSetting();
      }
    });
    view = Utils.findRequiredView(source, R.id.rl_notifications, "method 'onOpenNotificationSetting'");
    rlNotificationsView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onOpenNotificationSetting();
      }
    });
    view = Utils.findRequiredView(source, R.id.rl_rate, "method 'rate'");
    rlRateView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.rate();
      }
    });
    view = Utils.findRequiredView(source, R.id.rl_privacy_policy, "method 'openPrivacyPolicy'");
    rlPrivacyPolicyView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.openPrivacyPolicy();
      }
    });
    view = Utils.findRequiredView(source, R.id.rl_more_app, "method 'openMoreApps'");
    rlMoreAppView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.openMoreApps();
      }
    });
  }

  @Override
  public void unbind() {
    // The field is copied to a local and then nulled before anything is cleared, so a repeated
    // call throws instead of clearing again.
    MainActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // After this point the activity's view fields are null, so any activity code that touches them
    // after unbind sees null.
    target.clCurrentWeather = null;
    target.tvCity = null;
    target.ivIcon = null;
    target.tvTemp = null;
    target.tvMaxTemp = null;
    target.tvMinTemp = null;
    target.tvDate = null;
    target.tvDescription = null;
    target.clWeatherDetail = null;
    target.tvDetail = null;
    target.clHourlyWeather = null;
    target.rvHourlyWeather = null;
    target.tvNext24h = null;
    target.ivHourlyWeatherDetail = null;
    target.clDailyForecast = null;
    target.tvNext7Days = null;
    target.rvDailyForecast = null;
    target.ivDailyForecastDetail = null;
    target.ivWind = null;
    target.clWind = null;
    target.tvWindirection = null;
    target.tvWindSpeed = null;
    target.ivWindirection = null;
    target.tvWind = null;
    target.clAirQuality = null;
    target.llAqiBar = null;
    target.llAirQualityBar = null;
    target.sbAirQualityIndex = null;
    target.ivAirQualityIcon = null;
    target.tvAirQualityIndex = null;
    target.tvAirQualityGeneral = null;
    target.tvAirQualityDetail = null;
    target.tvAirQuality = null;
    target.clRadar = null;
    target.tvRadar = null;
    target.swipeRefreshLayout = null;
    target.clContent = null;
    target.svContent = null;
    target.drawerLayout = null;
    target.llSelectedLocation = null;
    target.layoutProbabilityOfRain = null;
    target.llProbabilityOfRain = null;
    target.tvProbabilityOfRain = null;
    target.clNoInternet = null;
    target.clLocationNotFound = null;
    target.clServerError = null;
    target.rlLoadingView = null;
    target.pbLoadingView = null;
    target.ivRadar = null;
    target.btManualLocation = null;
    target.btNoInternetTryAgain = null;
    target.btServerErrorTryAgain = null;
    target.flAdPlaceholder = null;
    target.flAdPlaceholder2 = null;

    // Listeners are detached before the references are dropped, because each listener holds the
    // activity and a view that outlives it would keep the activity reachable. None of these nine
    // fields can be null here, since the constructor either set all of them or threw.
    ivMenuView.setOnClickListener(null);
    ivMenuView = null;
    ivManageLocationView.setOnClickListener(null);
    ivManageLocationView = null;
    ivAddLocationMainView.setOnClickListener(null);
    ivAddLocationMainView = null;
    rlThemeView.setOnClickListener(null);
    rlThemeView = null;
    rlUnitView.setOnClickListener(null);
    rlUnitView = null;
    rlNotificationsView.setOnClickListener(null);
    rlNotificationsView = null;
    rlRateView.setOnClickListener(null);
    rlRateView = null;
    rlPrivacyPolicyView.setOnClickListener(null);
    rlPrivacyPolicyView = null;
    rlMoreAppView.setOnClickListener(null);
    rlMoreAppView = null;
  }
}
