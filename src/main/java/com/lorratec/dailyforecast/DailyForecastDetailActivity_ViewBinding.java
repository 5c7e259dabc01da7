/*
 * Assigns the detail activity's RecyclerView and back icon by resource id, searching the window's
 * decor view by default, and nulls them in unbind.
 */
package com.lorratec.dailyforecast;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.lorratec.R;

public class DailyForecastDetailActivity_ViewBinding implements Unbinder {
  private DailyForecastDetailActivity target;

  public DailyForecastDetailActivity_ViewBinding(DailyForecastDetailActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  public DailyForecastDetailActivity_ViewBinding(DailyForecastDetailActivity target, View source) {
    this.target = target;

    // The lookup fails with the quoted field name if the id is missing or the view has another
    // type.
    target.rvDailyForecastDetail = Utils.findRequiredViewAsType(source, R.id.rv_daily_forecast_detail, "field 'rvDailyForecastDetail'", RecyclerView.class);
    target.ivBack = Utils.findRequiredViewAsType(source, R.id.iv_back, "field 'ivBack'", ImageView.class);
  }

  @Override
  public void unbind() {
    DailyForecastDetailActivity target = this.target;
    // Unbinding twice throws; target is nulled before the fields, so a repeat call is caught here.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.rvDailyForecastDetail = null;
    target.ivBack = null;
  }
}
