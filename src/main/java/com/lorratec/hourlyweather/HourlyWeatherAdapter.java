/*
 * Shows hourly weather as RecyclerView rows with temperature, time, icon and a divider, and passes
 * row taps to the ItemClickListener given at construction. setItems replaces the adapter's own
 * list and notifies the view. onBindViewHolder formats each entry and reads the temperature unit
 * from tinyDB on every bind.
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

import java.util.ArrayList;
import java.util.List;

public class HourlyWeatherAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    /**
     * These are the keys under which unit choices are stored in tinyDB.
     */
    private final String KEY_TEMP_UNIT = "tempUnit";
    private final String KEY_DISTANCE_UNIT = "distanceUnit";
    private final String KEY_SPEED_UNIT = "speedUnit";
    private final String KEY_PRESSURE_UNIT = "pressureUnit";

    private Context context;
    private List<HourlyWeather> listHourlyWeather;
    private ItemClickListener listener;
    private TinyDB tinyDB;

    public HourlyWeatherAdapter(Context context, ItemClickListener listener) {
        this.context = context;
        this.listener = listener;
        listHourlyWeather = new ArrayList<>();

        tinyDB = new TinyDB(this.context);
    }

    public void setItems(List<HourlyWeather> listHourlyWeather) {
        // The old size is read before clear so that the removal notice covers the rows that were
        // shown.
        int oldSize = this.listHourlyWeather.size();
        this.listHourlyWeather.clear();
        this.listHourlyWeather.addAll(listHourlyWeather);

        notifyItemRangeRemoved(0, oldSize);
        notifyItemRangeInserted(0, listHourlyWeather.size());
        notifyDataSetChanged();
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(context).inflate(R.layout.item_hourly_weather, parent, false);
        return new ItemViewHolder(view);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        HourlyWeather hourlyWeather = listHourlyWeather.get(position);

        ItemViewHolder viewHolder = (ItemViewHolder) holder;

        StringBuilder tempSb = new StringBuilder();

        // 1 = Fahrenheit, 2 = Kelvin, anything else = Celsius
        switch (tinyDB.getInt(KEY_TEMP_UNIT)) {
            case 1:
                // Math.round returns a long, which is cast to int for the text. For example, 20.4
                // becomes 69 in Fahrenheit, 294 in Kelvin and 20 in Celsius. Fahrenheit and
                // Celsius both show only a degree sign, while Kelvin shows a K.
                int fahrenheit = (int) (Math.round(hourlyWeather.getTemp() * 9.0 / 5.0 + 32.0));
                tempSb.append(fahrenheit).append("\u00b0");
                break;
            case 2:
                int kelvin = (int) (Math.round(hourlyWeather.getTemp() + 273.15));
                tempSb.append(kelvin).append("K");
                break;
            default:
                int temp = (int) (Math.round(hourlyWeather.getTemp()));
                tempSb.append(temp).append("\u00b0");
                break;
        }

        viewHolder.tvTemp.setText(tempSb.toString());


        // Takes the part of the local timestamp after 'T' and drops its last three characters, so
        // a time of 14:00:00 is shown as 14:00.
        String time = hourlyWeather.getTimestampLocal().split("T")[1];
        time = time.substring(0, time.length() - 3);
        viewHolder.tvHour.setText(time);

        String iconName = hourlyWeather.getWeather().getIcon();
        Resources resources = context.getResources();
        // getIdentifier returns 0 when no drawable has the icon's name, and getDrawable then
        // throws.
        int resourceId = resources.getIdentifier(iconName, "drawable", context.getPackageName());

        viewHolder.ivIcon.setImageDrawable(resources.getDrawable(resourceId));

        // The divider is hidden on the last row and set visible on every other row, because a
        // recycled holder may still carry the hidden state from an earlier last row.
        if (position == listHourlyWeather.size() - 1) {
            viewHolder.tvDivider.setVisibility(View.INVISIBLE);
        } else {
            viewHolder.tvDivider.setVisibility(View.VISIBLE);
        }

        // The lambda captures the position this row was bound at, and that number is what the
        // listener receives.
        viewHolder.itemView.setOnClickListener(view ->
                listener.onHourlyWeatherItemClick(view, position));
    }

    @Override
    public int getItemCount() {
        return listHourlyWeather.size();
    }

    private class ItemViewHolder extends RecyclerView.ViewHolder {
        TextView tvTemp;
        ImageView ivIcon;
        TextView tvHour;
        TextView tvDivider;

        ItemViewHolder(View itemView) {
            super(itemView);
            tvTemp = itemView.findViewById(R.id.tv_temp);
            ivIcon = itemView.findViewById(R.id.iv_icon);
            tvHour = itemView.findViewById(R.id.tv_hour);
            tvDivider = itemView.findViewById(R.id.tv_divider);
        }
    }

    /**
     * Implemented by the owner to handle a tap on a row; it gets the tapped view and the position
     * that row was bound at.
     */
    public interface ItemClickListener {
        void onHourlyWeatherItemClick(View view, int position);
    }
}
