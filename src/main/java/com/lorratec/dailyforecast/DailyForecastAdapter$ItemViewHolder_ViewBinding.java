/*
 * Fills the five view fields of one daily-forecast row holder from the row's own view, and clears
 * them in unbind. ItemViewHolder reaches it through ButterKnife.bind(this, view), so it takes a
 * source view rather than a window.
 */
package com.lorratec.dailyforecast;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.lorratec.R;

public class DailyForecastAdapter$ItemViewHolder_ViewBinding implements Unbinder {
    private DailyForecastAdapter.ItemViewHolder target;

    public DailyForecastAdapter$ItemViewHolder_ViewBinding(DailyForecastAdapter.ItemViewHolder target, View source) {
        this.target = target;

        // Each lookup fails with the quoted field name when the row layout lacks the id or the
        // view is of another type.
        target.tvDayOfWeek = Utils.findRequiredViewAsType(source, R.id.tv_day_of_week, "field 'tvDayOfWeek'", TextView.class);
        target.ivIcon = Utils.findRequiredViewAsType(source, R.id.iv_icon, "field 'ivIcon'", ImageView.class);
        target.tvMinTemp = Utils.findRequiredViewAsType(source, R.id.tv_min_temp, "field 'tvMinTemp'", TextView.class);
        target.tvMaxTemp = Utils.findRequiredViewAsType(source, R.id.tv_max_temp, "field 'tvMaxTemp'", TextView.class);
        target.tvDivider = Utils.findRequiredViewAsType(source, R.id.tv_divider, "field 'tvDivider'", TextView.class);
    }

    @Override
    public void unbind() {
        DailyForecastAdapter.ItemViewHolder target = this.target;
        // Unbinding twice throws, because target was nulled by the first call.
        if (target == null) {
            throw new IllegalStateException("Bindings already cleared.");
        }
        this.target = null;

        target.tvDayOfWeek = null;
        target.ivIcon = null;
        target.tvMinTemp = null;
        target.tvMaxTemp = null;
        target.tvDivider = null;
    }
}
