/*
 * Binds a list of DailyForecast entries to RecyclerView rows, one row per day, each showing an
 * icon, a day label with the date, max and min temperature, a description and wind. setItems
 * replaces the adapter's own copy of the list and notifies the view. onCreateViewHolder inflates a
 * row, and ItemViewHolder looks up its views once. onBindViewHolder formats one entry. The
 * temperature and speed units are read from tinyDB on every bind, so a changed setting shows once
 * rows are rebound, and the text helpers come from utils.
 */
package com.lorratec.dailyforecast;

import android.content.Context;
import android.content.res.Resources;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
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
import java.util.Locale;

public class DailyForecastDetailAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    private Context context;
    private List<DailyForecast> listDailyForecast;
    private TinyDB tinyDB;
    private Utils utils;

    public DailyForecastDetailAdapter(Context context) {
        this.context = context;
        // Starts empty, so getItemCount returns 0 until setItems is called.
        listDailyForecast = new ArrayList<>();

        tinyDB = new TinyDB(context);
        utils = new Utils(context);
    }

    public void setItems(List<DailyForecast> listDailyForecast) {
        // Both sizes are read before the list is cleared; after clear the old size would read 0
        // and the removal notice would cover no rows.
        int oldSize = this.listDailyForecast.size();
        int newSize = listDailyForecast.size();

        // Copies the entries into the adapter's own list instead of holding on to the caller's
        // list object.
        this.listDailyForecast.clear();
        this.listDailyForecast.addAll(listDailyForecast);

        notifyItemRangeRemoved(0, oldSize);
        notifyItemRangeInserted(0, newSize);
        notifyDataSetChanged();

    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(context).inflate(R.layout.item_daily_forecast_detail, parent, false);
        return new ItemViewHolder(view);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        ItemViewHolder viewHolder = (ItemViewHolder) holder;
        // The position indexes straight into the adapter's list, which is the same list
        // getItemCount measures.
        DailyForecast dailyForecast = listDailyForecast.get(position);
        Weather weather = dailyForecast.getWeather();

        // The icon string is used as a drawable resource name in this app's package. If no
        // drawable has that name, getIdentifier returns 0 and getDrawable throws
        // Resources.NotFoundException.
        String iconName = weather.getIcon();
        Resources resources = context.getResources();
        int resourceId = resources.getIdentifier(iconName, "drawable", context.getPackageName());
        viewHolder.ivIcon.setImageDrawable(resources.getDrawable(resourceId));

        String validDate = dailyForecast.getValidDate();
        // validDate is split on '-' as year-month-day, so s[1] is the month and s[2] the day of
        // the month. A value without two dashes makes the index lookups below throw.
        String s[] = validDate.split("-");

        String day;
        // The first row is labelled with the today string instead of a weekday name.
        if (position == 0) {
            day = context.getString(R.string.today);
        } else {
            day = utils.getDayOfWeek(validDate);
        }

        int date = Integer.parseInt(s[2]);
        int month = Integer.parseInt(s[1]);
        String monthString = utils.getMonthString(month);
        String language = Locale.getDefault().getLanguage();
        Log.d("languageee", language);

        String maxTempString;
        String minTempString;

        // 1 = Fahrenheit, 2 = Kelvin, anything else = Celsius
        switch (tinyDB.getInt("tempUnit")) {
            case 1:
                // Example: a max of 20.4 gives 20.4 * 9 / 5 + 32 = 68.72, which rounds to 69°F. In
                // Kelvin the same value gives 293.55, which rounds to 294K.
                double maxF = dailyForecast.getMaxTemp() * 9.0 / 5.0 + 32.0;
                double minF = dailyForecast.getMinTemp() * 9.0 / 5.0 + 32.0;
                maxTempString = Math.round(maxF) + "\u00b0F";
                minTempString = Math.round(minF) + "\u00b0F";
                break;
            case 2:
                maxTempString = Math.round(dailyForecast.getMaxTemp() + 273.15) + "K";
                minTempString = Math.round(dailyForecast.getMinTemp() + 273.15) + "K";
                break;
            default:
                maxTempString = Math.round(dailyForecast.getMaxTemp()) + "\u00b0C";
                minTempString = Math.round(dailyForecast.getMinTemp()) + "\u00b0C";
                break;
        }

        // The default text is weekday, month name, then day of the month. For a Vietnamese locale
        // it becomes weekday, day of the month, 'tháng', then the month number.
        String dateString = day + ", " + monthString + " " + date;
        if (language.equals("vi")) {
            dateString = day + ", " + date + " th\u00e1ng " + month;
        }

        viewHolder.tvDate.setText(dateString);
        // The temperature line joins the localized max and min labels to the formatted values,
        // with ' - ' between them.
        String tempString = context.getString(R.string.max) + ": " + maxTempString
                + " - " + context.getString(R.string.min) + ": " + minTempString;
        viewHolder.tvTemp.setText(tempString);
        viewHolder.tvDescription.setText(utils.getWeatherDescription(weather.getCode()));

        // The direction text is looked up from the direction code through utils, and the speed is
        // formatted separately by the unit setting below.
        String windDirection = utils.getWindDirection(dailyForecast.getWindCdir()).getDescription();
        String windSpeedString;
        Double windSpeedVal = dailyForecast.getWindSpd();
        // 1 = m/s, 2 = mph, anything else = km/h
        switch (tinyDB.getInt("speedUnit")) {
            case 1:
                // Only this branch rounds here; the mph and km/h text is whatever the Utils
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

        String wind = context.getString(R.string.wind) +": " + windSpeedString + " - " + windDirection;
        viewHolder.tvWind.setText(wind);



    }

    @Override
    public int getItemCount() {
        return listDailyForecast.size();
    }

    /**
     * Holds the row's views so that binding does not look them up again; tvDate is taken from the
     * view with id tv_hour.
     */
    private class ItemViewHolder extends RecyclerView.ViewHolder {
        ImageView ivIcon;
        TextView tvDate;
        TextView tvTemp;
        TextView tvDescription;
        TextView tvWind;

        public ItemViewHolder(View itemView) {
            super(itemView);
            ivIcon = itemView.findViewById(R.id.iv_icon);
            tvDate = itemView.findViewById(R.id.tv_hour);
            tvTemp = itemView.findViewById(R.id.tv_temp);
            tvDescription = itemView.findViewById(R.id.tv_description);
            tvWind = itemView.findViewById(R.id.tv_wind);

        }
    }
}
