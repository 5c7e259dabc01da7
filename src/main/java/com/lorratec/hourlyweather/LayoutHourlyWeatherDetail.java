/*
 * Builds a card view for one hourly forecast entry, showing a weather icon, the local hour, the
 * temperature with its feels-like value, a text description and the wind. The constructor stores
 * the entry and the helpers, and computes the outer margins before it calls init. init then
 * creates each child, adds it, and only afterwards links the children with ConstraintSets.
 * Temperature and wind units come from the integers stored in TinyDB under "tempUnit" and
 * "speedUnit". The icon sits at the start, and the four texts form a left-aligned column beside
 * it.
 */
package com.lorratec.hourlyweather;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.support.constraint.ConstraintLayout;
import android.support.constraint.ConstraintSet;
import android.util.TypedValue;
import android.widget.ImageView;
import android.widget.TextView;

import com.lorratec.R;
import com.lorratec.base.TinyDB;
import com.lorratec.base.Utils;
import com.lorratec.currentweather.Weather;

public class LayoutHourlyWeatherDetail extends ConstraintLayout {
    private Context context;
    private HourlyWeather hourlyWeather;

    private TinyDB tinyDB;
    private Utils utils;

    /**
     * Margins in pixels, set in the constructor before init() runs, because init() reads them for
     * the card's outer margins.
     */
    int marginLeftRight;
    int marginTopBottom;

    public LayoutHourlyWeatherDetail(Context context, HourlyWeather hourlyWeather) {
        super(context);

        this.context = context;
        this.hourlyWeather = hourlyWeather;
        utils = new Utils(context);
        tinyDB = new TinyDB(context);

        // dpToPx scales by screen density, so the same 15dp/5dp keep their physical size on every
        // screen.
        marginLeftRight = utils.dpToPx(15);
        marginTopBottom = utils.dpToPx(5);

        init();
    }

    private void init() {
        // set layout params
        setId(generateViewId());
        // Full parent width and a height that wraps the content; the outer margins separate this
        // card from its neighbours.
        LayoutParams paramsLayout = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
        paramsLayout.setMargins(marginLeftRight, marginTopBottom, marginLeftRight, marginTopBottom);
        setLayoutParams(paramsLayout);
        int padding = utils.dpToPx(15);
        int paddingTopBottom = utils.dpToPx(10);
        setPadding(padding, paddingTopBottom, padding, paddingTopBottom);
        setBackground(utils.getDrawableAttrs(R.attr.backgroundShape));

        // icon
        ImageView imgIcon = new ImageView(context);
        // Each child needs an id, because every ConstraintSet.connect below refers to views only
        // by id, and ConstraintSet.clone requires every child to have one.
        imgIcon.setId(generateViewId());
        int sized = utils.dpToPx(60);
        imgIcon.setLayoutParams(new LayoutParams(sized, sized));

        final Weather weather = hourlyWeather.getWeather();
        String icon = weather.getIcon();
        Resources res = getResources();
        // Looks up a drawable whose resource name equals the icon string, in this app's package.
        // If no such drawable exists, getIdentifier returns 0 and getDrawable throws
        // Resources.NotFoundException.
        Drawable drawable = res.getDrawable(res.getIdentifier(icon, "drawable", context.getPackageName()));

        imgIcon.setImageDrawable(drawable);
        addView(imgIcon);

        // time
        TextView txtTime = new TextView(context);
        txtTime.setId(generateViewId());
        LayoutParams paramsTimeLayout = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        paramsTimeLayout.setMargins(utils.dpToPx(15), 0, 0, 0);
        txtTime.setLayoutParams(paramsTimeLayout);

        // Expects a local timestamp of the form date "T" time and keeps the part after "T". If
        // there is no "T", index 1 does not exist and this throws.
        String time = hourlyWeather.getTimestampLocal().split("T")[1];
        // Drops the last three characters, which are the seconds, e.g. "14:00:00" becomes "14:00".
        String output = time.substring(0, time.length() - 3);

        txtTime.setText(output);
        txtTime.setTextColor(utils.getColorAttrs(R.attr.colorTextBold));
        txtTime.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 16);
        txtTime.setTypeface(txtTime.getTypeface(), Typeface.BOLD);
        addView(txtTime);

        // temperature
        TextView txtTemp = new TextView(context);
        txtTemp.setId(generateViewId());
        LayoutParams paramsTempLayout = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        txtTemp.setLayoutParams(paramsTempLayout);

        int temp;
        int appTemp;

        // The conversions show that the stored temperatures are Celsius. Unit 1 shows Fahrenheit,
        // unit 2 shows Kelvin, and any other value shows the Celsius value as is.
        switch (tinyDB.getInt("tempUnit")) {
            case 1:
                // C to F is c*9/5+32, e.g. 20.0 gives 68.0, which rounds to 68. Math.round(double)
                // returns a long, so the cast narrows it to int.
                temp = (int) Math.round((hourlyWeather.getTemp() * 9.0 / 5.0) + 32.0);
                appTemp = (int) Math.round((hourlyWeather.getAppTemp() * 9.0 / 5.0) + 32.0);

                txtTemp.setText(temp + "\u00B0"
                            + " - "
                            + context.getResources().getString(R.string.feel_like) + ": "
                            + appTemp + "\u00B0");
                break;
            case 2:
                // Kelvin is Celsius plus 273.15, e.g. 20.0 gives 293.15, which rounds to 293. The
                // text uses "K" and no degree sign.
                temp = (int) Math.round(hourlyWeather.getTemp() + 273.15);
                appTemp = (int) Math.round(hourlyWeather.getAppTemp() + 273.15);

                txtTemp.setText(temp + "K"
                        + " - "
                        + context.getResources().getString(R.string.feel_like) + ": "
                        + appTemp + "K");
                break;
            default:
                // Rounds half up, e.g. 20.5 shows as 21 and -0.5 shows as 0.
                temp = (int) Math.round(hourlyWeather.getTemp());
                appTemp = (int) Math.round(hourlyWeather.getAppTemp());

                txtTemp.setText(temp + "\u00B0"
                        + " - "
                        + context.getResources().getString(R.string.feel_like) + ": "
                        + appTemp + "\u00B0");
                break;
        }

        txtTemp.setTextColor(utils.getColorAttrs(R.attr.colorTextBold));
        txtTemp.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 16);
        txtTemp.setTypeface(txtTime.getTypeface(), Typeface.BOLD);
        addView(txtTemp);

        // weather description
        TextView txtDesc = new TextView(context);
        txtDesc.setId(generateViewId());
        LayoutParams paramsDescLayout = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        paramsDescLayout.setMargins(0, utils.dpToPx(5), 0, 0);
        txtDesc.setLayoutParams(paramsDescLayout);
        // The description comes from Utils, keyed by the weather code, not from any text in the
        // forecast entry.
        txtDesc.setText(utils.getWeatherDescription(weather.getCode()));
        txtDesc.setTextColor(getResources().getColor(R.color.colorGrey5));
        txtDesc.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 16);
        addView(txtDesc);

        // wind
        TextView txtWind = new TextView(context);
        txtWind.setId(generateViewId());
        LayoutParams paramsWindLayout = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        txtWind.setLayoutParams(paramsWindLayout);

        // Converts the cardinal direction value to a text label through Utils.
        String dir = utils.getWindDirection(hourlyWeather.getWindCdir()).getDescription();

        // The stored speed is in metres per second. The boxed Double is unboxed by Math.round and
        // by the Utils conversions.
        Double windSpdMps = hourlyWeather.getWindSpd();
        String windSpd = "";

        // Unit 1 shows whole metres per second, e.g. 3.4 gives "3 m/s". Unit 2 shows mph and any
        // other value shows km/h, both converted by Utils.
        switch (tinyDB.getInt("speedUnit")) {
            case 1:
                windSpd = Math.round(windSpdMps) + " m/s";
                break;
            case 2:
                windSpd = Utils.mpsToMph(windSpdMps) + " mph";
                break;
            default:
                windSpd = Utils.mpsToKph(windSpdMps) + " km/h";
                break;
        }

        txtWind.setText(context.getResources().getString(R.string.wind) + ": " + windSpd + " - " + dir);
        txtWind.setTextColor(getResources().getColor(R.color.colorGrey5));
        txtWind.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 16);
        addView(txtWind);

        // set constraint
        ConstraintSet set = new ConstraintSet();
        // icon
        set.clone(this);
        // Each ConstraintSet clones the current state and applies itself before the next is built,
        // so the connections add up one after another. All the children are already added, so
        // clone sees them all. Top and bottom to the parent centre the icon vertically at the
        // start edge.
        set.connect(imgIcon.getId(), ConstraintSet.TOP, getId(), ConstraintSet.TOP);
        set.connect(imgIcon.getId(), ConstraintSet.BOTTOM, getId(), ConstraintSet.BOTTOM);
        set.connect(imgIcon.getId(), ConstraintSet.START, getId(), ConstraintSet.START);
        set.applyTo(this);

        // time
        ConstraintSet setTime = new ConstraintSet();
        setTime.clone(this);
        // The time sits at the top, just after the icon's end edge, and heads the text column.
        setTime.connect(txtTime.getId(), ConstraintSet.TOP, getId(), ConstraintSet.TOP);
        setTime.connect(txtTime.getId(), ConstraintSet.START, imgIcon.getId(), ConstraintSet.END);
        setTime.applyTo(this);

        // temperature
        ConstraintSet setTemp = new ConstraintSet();
        setTemp.clone(this);
        // The temperature goes under the time. It, the description and the wind all share
        // txtTime's START, so the column stays left-aligned.
        setTemp.connect(txtTemp.getId(), ConstraintSet.TOP, txtTime.getId(), ConstraintSet.BOTTOM);
        setTemp.connect(txtTemp.getId(), ConstraintSet.START, txtTime.getId(), ConstraintSet.START);
        setTemp.applyTo(this);

        // weather description
        ConstraintSet setDesc = new ConstraintSet();
        setDesc.clone(this);
        // The description goes under the temperature. Its 5dp top margin from its layout params
        // gives a small gap.
        setDesc.connect(txtDesc.getId(), ConstraintSet.TOP, txtTemp.getId(), ConstraintSet.BOTTOM);
        setDesc.connect(txtDesc.getId(), ConstraintSet.START, txtTime.getId(), ConstraintSet.START);
        setDesc.applyTo(this);

        // wind
        ConstraintSet setWind = new ConstraintSet();
        setWind.clone(this);
        setWind.connect(txtWind.getId(), ConstraintSet.TOP, txtDesc.getId(), ConstraintSet.BOTTOM);
        // Linking the last text to the parent bottom closes the vertical chain, so the
        // wrap_content height covers the whole column.
        setWind.connect(txtWind.getId(), ConstraintSet.BOTTOM, getId(), ConstraintSet.BOTTOM);
        setWind.connect(txtWind.getId(), ConstraintSet.START, txtTime.getId(), ConstraintSet.START);
        setWind.applyTo(this);
    }
}
