/*
 * Lists hourly weather entries as detailed RecyclerView rows: icon, time or 'now', temperature
 * with feels-like, description and wind. setItems replaces the adapter's own copy of the list.
 * onBindViewHolder formats one entry, reading the temperature and speed units from tinyDB on every
 * bind and the text helpers from utils. HourlyWeatherDetailActivity creates this adapter and fills
 * it once in onCreate.
 */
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
import com.lorratec.base.TinyDB;
import com.lorratec.base.Utils;
import com.lorratec.currentweather.Weather;

import java.util.ArrayList;
import java.util.List;

public class HourlyWeatherDetailAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    private Context context;
    private List<HourlyWeather> listHourlyWeather;
    private TinyDB tinyDB;
    private Utils utils;

    public HourlyWeatherDetailAdapter(Context context) {
        this.context = context;
        listHourlyWeather = new ArrayList<>();
        tinyDB = new TinyDB(context);
        utils = new Utils(context);
    }

    public void setItems(List<HourlyWeather> listHourlyWeather) {
        // Both sizes are taken before clear; after it the old size would read 0.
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
        // Uses the same row layout as the daily forecast detail list, so the ids looked up in
        // ItemViewHolder must exist in that layout.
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
        // If no drawable is named after the icon, getIdentifier returns 0 and getDrawable throws
        // Resources.NotFoundException.
        int resourceId = resources.getIdentifier(iconName, "drawable", context.getPackageName());
        viewHolder.ivIcon.setImageDrawable(resources.getDrawable(resourceId));

        // The first row shows the now string in place of a clock time.
        if (position == 0) {
            viewHolder.tvHour.setText(context.getString(R.string.now));
        } else {
            // Keeps the time part after 'T' and cuts off the seconds, so 09:00:00 shows as 09:00.
            String time = hourlyWeather.getTimestampLocal().split("T")[1];
            time = time.substring(0, time.length() - 3);
            viewHolder.tvHour.setText(time);
        }

        // Source temperatures are in Celsius. tempUnit 1 shows Fahrenheit and 2 shows Kelvin, as
        // the cards above the list do. Any other value shows Celsius.
        String temp, feelslike;
        switch (tinyDB.getInt("tempUnit")) {
            case 1:
                // Example: a temperature of 20.4 with a feels-like of 18 shows 69° and 64° in
                // Fahrenheit (18 * 9 / 5 + 32 = 64.4), or 294K and 291K in Kelvin (18 + 273.15 =
                // 291.15).
                temp = Math.round(hourlyWeather.getTemp() * 9.0 / 5.0 + 32.0) + "\u00b0";
                feelslike = Math.round(hourlyWeather.getAppTemp() * 9.0 / 5.0 + 32.0) + "\u00b0";
                break;
            case 2:
                temp = Math.round(hourlyWeather.getTemp() + 273.15) + "K";
                feelslike = Math.round(hourlyWeather.getAppTemp() + 273.15) + "K";
                break;
            default:
                temp = Math.round(hourlyWeather.getTemp()) + "\u00b0";
                feelslike = Math.round(hourlyWeather.getAppTemp()) + "\u00b0";
                break;
        }
        // The row text is the temperature, a dash, then the feel_like label and the feels-like
        // value.
        String tempString = temp + " - " + context.getString(R.string.feel_like) + ": " + feelslike;
        viewHolder.tvTemp.setText(tempString);

        viewHolder.tvDescription.setText(utils.getWeatherDescription(weather.getCode()));

        // The direction text is looked up from the direction code through utils.
        String windDirection = utils.getWindDirection(hourlyWeather.getWindCdir()).getDescription();
        // The speed is in m/s. speedUnit 1 shows rounded m/s and 2 shows mph. Any other value
        // shows km/h.
        Double windSpeedVal = hourlyWeather.getWindSpd();
        String windSpeedString;
        switch (tinyDB.getInt("speedUnit")) {
            case 1:
                // Only m/s is rounded here; the mph and km/h text is whatever the Utils
                // conversions return.
                windSpeedString = Math.round(windSpeedVal) + " m/s";
                break;
            case 2:
                windSpeedString = Utils.mpsToMph(windSpeedVal) + " mph";
                break;
            default:
                windSpeedString = Utils.mpsToKph(windSpeedVal) + " km/h";
                break;
        }

        String windString = context.getString(R.string.wind) + ": " + windSpeedString + " - " + windDirection;
        viewHolder.tvWind.setText(windString);
    }

    @Override
    public int getItemCount() {
        return listHourlyWeather.size();
    }

    /**
     * Looks up the row's views once per inflated layout so that each bind can reuse them.
     */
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
