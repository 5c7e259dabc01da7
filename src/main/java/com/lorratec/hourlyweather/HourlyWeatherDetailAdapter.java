package com.lorratec.hourlyweather;

import android.content.Context;
import android.content.res.Resources;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.lorratec.R;
import com.lorratec.base.Utils;
import com.lorratec.currentweather.Weather;

import java.util.ArrayList;
import java.util.List;

/**
 * One detail row per hour: icon, time ("now" for the first row), temperature and feel-like
 * temperature, description and wind.
 */
public class HourlyWeatherDetailAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    private Context context;
    private List<HourlyWeather> listHourlyWeather;
    private Utils utils;

    public HourlyWeatherDetailAdapter(Context context) {
        this.context = context;
        listHourlyWeather = new ArrayList<>();
        utils = new Utils(context);
    }

    public void setItems(List<HourlyWeather> listHourlyWeather) {
        int oldSize = this.listHourlyWeather.size();
        int newSize = listHourlyWeather.size();

        this.listHourlyWeather.clear();
        this.listHourlyWeather.addAll(listHourlyWeather);

        notifyItemRangeRemoved(0, oldSize);
        notifyItemRangeInserted(0, newSize);
        notifyDataSetChanged();

    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Reuses the daily detail row layout. The holder reads the same view ids, and tv_hour
        // holds the time text.
        View view = LayoutInflater.from(context).inflate(R.layout.item_daily_forecast_detail, parent, false);
        return new ItemViewHolder(view);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        ItemViewHolder viewHolder = (ItemViewHolder) holder;
        HourlyWeather hourlyWeather = listHourlyWeather.get(position);
        Weather weather = hourlyWeather.getWeather();

        String iconName = weather.getIcon();
        Resources resources = context.getResources();
        int resourceId = resources.getIdentifier(iconName, "drawable", context.getPackageName());
        viewHolder.ivIcon.setImageDrawable(resources.getDrawable(resourceId));

        // The first row is labelled "now" instead of its hour, so the list is expected to start at
        // the current hour.
        if (position == 0) {
            viewHolder.tvHour.setText(context.getString(R.string.now));
        } else {
            String time = hourlyWeather.getTimestampLocal().split("T")[1];
            time = time.substring(0, time.length() - 3);
            viewHolder.tvHour.setText(time);
        }

        // Temperatures are rounded and shown with "°" without unit conversion, so they ignore the
        // "tempUnit" setting used elsewhere.
        String temp = Math.round(hourlyWeather.getTemp()) +"\u00b0";
        String feelslike = Math.round(hourlyWeather.getAppTemp()) + "\u00b0";
        String tempString = temp + " - " + context.getString(R.string.feel_like) + ": " + feelslike;
        viewHolder.tvTemp.setText(tempString);

        viewHolder.tvDescription.setText(utils.getWeatherDescription(weather.getCode()));

        String windDirection = utils.getWindDirection(hourlyWeather.getWindCdir()).getDescription();
        // m/s to km/h
        Double windSpeedVal = hourlyWeather.getWindSpd() * 3.6;

        // The wind label is a fixed literal rather than a string resource, so it does not change
        // with the locale.
        String windString = "Gi\u00f3: " + Math.round(windSpeedVal) + " km/h" + " - " + windDirection;
        viewHolder.tvWind.setText(windString);
    }

    @Override
    public int getItemCount() {
        return listHourlyWeather.size();
    }

    private class ItemViewHolder extends RecyclerView.ViewHolder {
        ImageView ivIcon;
        TextView tvHour;
        TextView tvTemp;
        TextView tvDescription;
        TextView tvWind;

        ItemViewHolder(View itemView) {
            super(itemView);
            ivIcon = itemView.findViewById(R.id.iv_icon);
            tvHour = itemView.findViewById(R.id.tv_hour);
            tvTemp = itemView.findViewById(R.id.tv_temp);
            tvDescription = itemView.findViewById(R.id.tv_description);
            tvWind = itemView.findViewById(R.id.tv_wind);

        }
    }
}
