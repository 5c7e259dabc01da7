/*
 * Feeds a RecyclerView with one row per DailyForecast: a day label, a weather icon, the max and
 * min temperatures, and a divider between rows. setItems replaces the adapter's own list.
 * onBindViewHolder formats each entry, converting temperatures to the unit saved in TinyDB under
 * "tempUnit". Row taps go to an ItemClickListener with the row position.
 */
package com.lorratec.dailyforecast;

import android.content.Context;
import android.content.res.Resources;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.lorratec.R;
import com.lorratec.base.TinyDB;
import com.lorratec.base.Utils;

import java.util.ArrayList;
import java.util.List;

public class DailyForecastAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    private Context context;
    /**
     * The adapter owns this list; setItems copies into it, so later changes to the caller's list
     * are not seen.
     */
    private List<DailyForecast> listDailyForecast;
    private ItemClickListener listener;
    private TinyDB tinyDB;
    private Utils utils;

    public DailyForecastAdapter(Context mContext, ItemClickListener mListener) {
        this.context = mContext;
        this.listener = mListener;
        this.listDailyForecast = new ArrayList<>();
        this.tinyDB = new TinyDB(this.context);
        this.utils = new Utils(this.context);
    }

    public void setItems(List<DailyForecast> dailyForecastList) {
        // The old size is read before clear, because afterwards it would be 0 and the removal
        // range would be empty.
        int oldSize = listDailyForecast.size();
        this.listDailyForecast.clear();
        this.listDailyForecast.addAll(dailyForecastList);
        int newSize = dailyForecastList.size();
        notifyItemRangeRemoved(0, oldSize);
        notifyItemRangeInserted(0, newSize);
        notifyDataSetChanged();
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
        View view = LayoutInflater.from(this.context)
                .inflate(R.layout.item_daily_forecast, viewGroup, false);
        return new ItemViewHolder(view);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder viewHolder, int position) {
        ItemViewHolder itemViewHolder = (ItemViewHolder) viewHolder;
        DailyForecast dailyForecast = this.listDailyForecast.get(position);

        //Thu
        if (position == 0) {
            // Row 0 is always labeled today, whatever its validDate; later rows get a weekday name
            // computed from validDate by Utils.
            itemViewHolder.tvDayOfWeek.setText(this.context.getString(R.string.today));
        } else {
            String validDate = dailyForecast.getValidDate();
            String dayOfWeek = utils.getDayOfWeek(validDate);
            itemViewHolder.tvDayOfWeek.setText(dayOfWeek);
        }

        //Icon
        String icon = dailyForecast.getWeather().getIcon();
        Resources resources = this.context.getResources();
        // The icon string is used as a drawable resource name in this app's package, so each icon
        // value needs a matching drawable.
        final int resourceId = resources.getIdentifier(icon, "drawable",
                this.context.getPackageName());
        itemViewHolder.ivIcon.setImageDrawable(resources.getDrawable(resourceId));

        //Nhiệt độ
        String minTemp;
        String maxTemp;
        // Temperatures are treated as Celsius. With 20 stored, unit 1 shows 9*20/5+32 = 68°F, unit
        // 2 shows 293.15 rounded to 293K, and any other value shows 20°C.
        int tempUnit = tinyDB.getInt("tempUnit");
        switch (tempUnit) {
            case 1: // Fahrenheit
                maxTemp = Math.round((9 * dailyForecast.getMaxTemp() / 5 + 32)) + "\u00B0F";
                minTemp = Math.round((9 * dailyForecast.getMinTemp() / 5 + 32)) + "\u00B0F";
                break;
            case 2: // Kelvin
                maxTemp = Math.round((dailyForecast.getMaxTemp() + 273.15)) + "K";
                minTemp = Math.round((dailyForecast.getMinTemp() + 273.15)) + "K";
                break;
            default:
                maxTemp = Math.round(dailyForecast.getMaxTemp()) + "\u00B0C";
                minTemp = Math.round(dailyForecast.getMinTemp()) + "\u00B0C";
                break;
        }
        itemViewHolder.tvMaxTemp.setText(maxTemp);
        itemViewHolder.tvMinTemp.setText(minTemp);

        // Both branches are needed because holders are recycled: a holder last used for the final
        // row would otherwise keep its hidden divider.
        if (position == listDailyForecast.size() - 1) {
            itemViewHolder.tvDivider.setVisibility(View.INVISIBLE);
        } else {
            itemViewHolder.tvDivider.setVisibility(View.VISIBLE);
        }
        // The lambda captures the position at bind time and passes it along with the tapped view.
        itemViewHolder.itemView.setOnClickListener(v -> listener.onDailyForecastItemClick(v, position));
    }

    @Override
    public int getItemCount() {
        return listDailyForecast.size();
    }

    public class ItemViewHolder extends RecyclerView.ViewHolder {
        @BindView(R.id.tv_day_of_week)
        TextView tvDayOfWeek;
        @BindView(R.id.iv_icon)
        ImageView ivIcon;
        @BindView(R.id.tv_min_temp)
        TextView tvMinTemp;
        @BindView(R.id.tv_max_temp)
        TextView tvMaxTemp;
        @BindView(R.id.tv_divider)
        TextView tvDivider;

        public ItemViewHolder(View view) {
            super(view);
            ButterKnife.bind(this, view);
        }
    }

    public interface ItemClickListener {
        void onDailyForecastItemClick(View v, int position);
    }
}
