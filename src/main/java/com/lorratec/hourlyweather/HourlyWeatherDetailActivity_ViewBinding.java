/*
 * Fills the activity's four view fields from a layout root by id, and unbind sets them back to
 * null. The one-argument constructor uses the window's decor view as that root. unbind works once;
 * a second call throws IllegalStateException.
 */
package com.lorratec.hourlyweather;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.lorratec.R;

public class HourlyWeatherDetailActivity_ViewBinding implements Unbinder {
  private HourlyWeatherDetailActivity target;

  public HourlyWeatherDetailActivity_ViewBinding(HourlyWeatherDetailActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  public HourlyWeatherDetailActivity_ViewBinding(HourlyWeatherDetailActivity target, View source) {
    this.target = target;

    // findRequiredViewAsType looks up the id and casts the view to the given class; the quoted
    // field name appears in the error if the view is missing.
    target.rvHourlyWeatherDetail = Utils.findRequiredViewAsType(source, R.id.rv_hourly_weather_detail, "field 'rvHourlyWeatherDetail'", RecyclerView.class);
    target.ivBack = Utils.findRequiredViewAsType(source, R.id.iv_back, "field 'ivBack'", ImageView.class);
    target.svHourlyWeatherDetail = Utils.findRequiredViewAsType(source, R.id.sv_hourly_weather_detail, "field 'svHourlyWeatherDetail'", ScrollView.class);
    target.llContent = Utils.findRequiredViewAsType(source, R.id.ll_content, "field 'llContent'", LinearLayout.class);
  }

  @Override
  public void unbind() {
    HourlyWeatherDetailActivity target = this.target;
    // target is set to null first, so a repeated unbind is caught by this check.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.rvHourlyWeatherDetail = null;
    target.ivBack = null;
    target.svHourlyWeatherDetail = null;
    target.llContent = null;
  }
}
