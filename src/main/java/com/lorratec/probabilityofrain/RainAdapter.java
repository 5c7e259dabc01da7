/*
 * RecyclerView adapter that shows one column per HourlyWeather, with the same percent label,
 * scaled bar and hour text as LayoutProbabilityOfRain. Here the views come from the
 * item_probability_of_rain layout and are recycled. setItems replaces the whole list, and
 * onBindViewHolder sets each row's text, bar visibility and bar height from the item's rain
 * probability.
 */
package com.lorratec.probabilityofrain;

import android.content.Context;
import android.support.constraint.ConstraintLayout;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.lorratec.R;
import com.lorratec.base.Utils;
import com.lorratec.hourlyweather.HourlyWeather;

import java.util.ArrayList;
import java.util.List;

public class RainAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    /**
     * This is the adapter's own list. setItems copies entries into it, so later changes to the
     * caller's list are not seen until setItems runs again.
     */
    private List<HourlyWeather> listHourlyWeather;
    private Context context;

    public RainAdapter(Context context) {
        this.context = context;
        listHourlyWeather = new ArrayList<>();
    }

    public void setItems(List<HourlyWeather> list) {
        // The old size is read before clearing, so the removal notification covers exactly the
        // rows that were shown. A null list throws at addAll after the old rows are already
        // cleared.
        int size = listHourlyWeather.size();
        listHourlyWeather.clear();
        listHourlyWeather.addAll(list);
        notifyItemRangeRemoved(0, size);
        notifyItemRangeInserted(0, list.size());
        notifyDataSetChanged();
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
        return new ItemViewHolder(LayoutInflater.from(context).inflate(R.layout.item_probability_of_rain, viewGroup, false));
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder viewHolder, int i) {
        HourlyWeather hourlyWeather = listHourlyWeather.get(i);
        ItemViewHolder itemViewHolder = (ItemViewHolder) viewHolder;

        int percent = (int) Math.round(hourlyWeather.getPop());
        itemViewHolder.tvPercent.setText(percent + "%");
        if (percent > 0) {
            itemViewHolder.tvPercentBar.setVisibility(View.VISIBLE);
            // A full bar is a fifth of Utils.screenHeight. With 384 px as the maximum, 50% gives
            // 192 px. The cast assumes the bar's parent in the item layout is a ConstraintLayout.
            int maxHeight = Utils.screenHeight / 5;
            int height = percent * maxHeight / 100;
            ConstraintLayout.LayoutParams layoutParams = (ConstraintLayout.LayoutParams) itemViewHolder.tvPercentBar.getLayoutParams();
            layoutParams.height = height;
            itemViewHolder.tvPercentBar.setLayoutParams(layoutParams);
        } else {
            // Only visibility changes at 0%. A recycled view keeps its previous bar height, which
            // takes effect again once a later binding makes the bar visible.
            itemViewHolder.tvPercentBar.setVisibility(View.GONE);
        }

        // For example, T09:00:00 becomes 09:00. A timestamp without "T" throws.
        String time = hourlyWeather.getTimestampLocal().split("T")[1];
        itemViewHolder.tvHour.setText(time.substring(0, time.length() - 3));
    }

    @Override
    public int getItemCount() {
        return listHourlyWeather.size();
    }

    /**
     * Caches the three child views once per inflated item, so binding does not repeat
     * findViewById.
     */
    private class ItemViewHolder extends RecyclerView.ViewHolder {
        TextView tvPercent;
        TextView tvPercentBar;
        TextView tvHour;

        ItemViewHolder(View itemView) {
            super(itemView);
            tvPercent = itemView.findViewById(R.id.tv_percent);
            tvPercentBar = itemView.findViewById(R.id.tv_percent_bar);
            tvHour = itemView.findViewById(R.id.tv_hour);
        }
    }
}
