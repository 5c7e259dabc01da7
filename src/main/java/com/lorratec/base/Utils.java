/*
 * Collects the app's helper logic around one Context and one TinyDB store: display measurements,
 * connectivity and location checks, localized date, weather, wind and air-quality text and icons,
 * unit conversions, a daily notification alarm, widget refresh feedback and ad pacing. Instance
 * methods resolve strings, drawables, theme attributes and system services through the
 * constructor's context, while the static helpers need no instance. User choices are read from
 * TinyDB under fixed keys: temperature, distance and pressure units, the notification hour and
 * minute, and the last full-screen ad time. Whatever writes those keys therefore controls the
 * output here. Unknown inputs usually fall back to an empty string, zero or a default branch
 * instead of throwing.
 */
package com.lorratec.base;

import android.app.ActivityManager;
import android.app.AlarmManager;
import android.app.PendingIntent;
import android.appwidget.AppWidgetManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.content.res.Resources;
import android.content.res.TypedArray;
import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.location.LocationManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Build;
import android.os.Handler;
import android.util.Log;
import android.util.TypedValue;
import android.widget.ProgressBar;
import android.widget.RemoteViews;

import com.lorratec.R;
import com.lorratec.currentweather.CurrentWeather;
import com.lorratec.models.AirQualityLevel;
import com.lorratec.models.WindDirection;
import com.lorratec.notification.DailyWeatherAlarmReceiver;
import com.lorratec.weatherdetail.WeatherDetail;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.Locale;

public class Utils {

    /**
     * Both screen sizes are read once, when the class is initialized, from the system display
     * metrics. They are public and not final, so any caller may overwrite them, and nothing here
     * refreshes them afterwards.
     */
    public static int screenHeight = Resources.getSystem().getDisplayMetrics().heightPixels;
    public static int screenWidth = Resources.getSystem().getDisplayMetrics().widthPixels;
    /**
     * 10 × 60 × 1000 = 600,000 ms, that is ten minutes; isEnoughTimeShowAd compares elapsed time
     * against it.
     */
    private static long MINIMUM_TIME_SHOW_AD = 10*60*1000;//10 phút

    /**
     * Every instance method that resolves strings, resources, theme attributes or system services
     * goes through this context, except the two alarm methods, which use the context passed to
     * them.
     */
    private Context context;
    private TinyDB tinyDB;

    public Utils(Context context) {
        this.context = context;
        // TinyDB is built from the same context and supplies the unit choices, the notification
        // time and the last ad time read below.
        tinyDB = new TinyDB(context);
    }

    public boolean isOnline()  {
        // The system service is looked up through the application context. A missing
        // ConnectivityManager or no active network gives false, and a network must be both
        // connected and available to count as online.
        ConnectivityManager cm =(ConnectivityManager)context.getApplicationContext()
                .getSystemService(Context.CONNECTIVITY_SERVICE);

        NetworkInfo networkInfo = null;
        if (cm != null) {
            networkInfo = cm.getActiveNetworkInfo();
        }
        return networkInfo != null && networkInfo.isConnected() && networkInfo.isAvailable();
    }

    public int getStatusBarHeight() {
        int result = 0;
        // The platform dimension is looked up by name. getIdentifier returns 0 when no such
        // resource exists, and the method then returns 0 without calling getDimensionPixelSize.
        int resourceId = context.getResources().getIdentifier("status_bar_height", "dimen", "android");
        if (resourceId > 0) {
            result = context.getResources().getDimensionPixelSize(resourceId);
        }
        return result;
    }

    public int getActionBarHeight() {
        int actionBarHeight = 0;
        TypedValue tv = new TypedValue();
        // resolveAttribute returns false when the current theme does not define actionBarSize, and
        // the height then stays 0. On success, the complex dimension in tv.data is converted to
        // whole pixels for the current display.
        if (context.getTheme().resolveAttribute(android.R.attr.actionBarSize, tv, true)) {
            actionBarHeight = TypedValue.complexToDimensionPixelSize(tv.data, context.getResources().getDisplayMetrics());
        }
        return actionBarHeight;
    }

    public int dpToPx(int dp) {
        // The cast drops the fraction. At density 2.75, 15 dp becomes 41.25 and returns 41; at
        // density 2.0, 16 dp returns 32.
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp, context.getResources().getDisplayMetrics());
    }

    public String getDateFormatByLanguage() {
        String language = Locale.getDefault().getLanguage();
        String[] result = getDateInfo();
        Log.d("languageee", language);
        // getDateInfo returns day, month name, year and weekday at indexes 0 to 3, and neither
        // format uses the year. For a Vietnamese default locale, the day number comes before a
        // fixed word and the month name. For every other language, the month name precedes the day
        // number, both after the weekday and a comma.
        if ("vi".equals(language)) {
            return result[3] + ", " + result[0] + " tháng " + result[1];
        } else {
            return result[3] + ", " + result[1] + " " + result[0];
        }
    }

    private String[] getDateInfo() {
        // Today's date is taken from a calendar in the default time zone and locale.
        Calendar cal = Calendar.getInstance();
        Date d = new Date();
        cal.setTime(d);
        String day = String.valueOf(cal.get(Calendar.DAY_OF_MONTH));
        String year = String.valueOf(cal.get(Calendar.YEAR));
        // Calendar.MONTH counts from 0, so January arrives as 0 and is shifted to 1 to match
        // getMonthString's 1-to-12 cases.
        String month = getMonthString(cal.get(Calendar.MONTH) + 1);
        String currentDay = "";
        int dayOfWeek = cal.get(Calendar.DAY_OF_WEEK);
        // Every DAY_OF_WEEK value from SUNDAY to SATURDAY has a branch, so currentDay is always
        // filled with a localized weekday name.
        if (dayOfWeek == Calendar.SUNDAY) currentDay = context.getString(R.string.sunday);
        else if (dayOfWeek == Calendar.MONDAY) currentDay = context.getString(R.string.monday);
        else if (dayOfWeek == Calendar.TUESDAY) currentDay = context.getString(R.string.tuesday);
        else if (dayOfWeek == Calendar.WEDNESDAY) currentDay = context.getString(R.string.wednesday);
        else if (dayOfWeek == Calendar.THURSDAY) currentDay = context.getString(R.string.thursday);
        else if (dayOfWeek == Calendar.FRIDAY) currentDay = context.getString(R.string.friday);
        else if (dayOfWeek == Calendar.SATURDAY) currentDay = context.getString(R.string.saturday);
        return new String[]{day, month, year, currentDay};
    }

    /**
     * Maps 1 to 12 onto localized month names; any other number, including 0 and 13, returns an
     * empty string.
     */
    public String getMonthString(int num) {
        String month = "";
        switch (num) {
            case 1:
                month = context.getString(R.string.january);
                break;
            case 2:
                month = context.getString(R.string.february);
                break;
            case 3:
                month = context.getString(R.string.march);
                break;
            case 4:
                month = context.getString(R.string.april);
                break;
            case 5:
                month = context.getString(R.string.may);
                break;
            case 6:
                month = context.getString(R.string.june);
                break;
            case 7:
                month = context.getString(R.string.july);
                break;
            case 8:
                month = context.getString(R.string.august);
                break;
            case 9:
                month = context.getString(R.string.september);
                break;
            case 10:
                month = context.getString(R.string.october);
                break;
            case 11:
                month = context.getString(R.string.november);
                break;
            case 12:
                month = context.getString(R.string.december);
                break;
        }
        return month;
    }

    public String getDayOfWeek(String inputDate) {
        String res = "";
        // Expects year, month and day separated by hyphens. An input with fewer than three parts
        // throws ArrayIndexOutOfBoundsException at these index reads.
        String[] dateParts = inputDate.split("-");
        String day = dateParts[2];
        String month = dateParts[1];
        String year = dateParts[0];
        Calendar cal = Calendar.getInstance();
        // The parts are reassembled as month/day/year because that is the order the Date(String)
        // constructor parses. The weekday is then read from a calendar set to that moment.
        Date d = new Date(month + "/" + day + "/" + year);
        cal.setTime(d);
        int dayOfWeek = cal.get(Calendar.DAY_OF_WEEK);
        Date d2 = new Date();
        cal.setTime(d2);
        // Uses the same SUNDAY-to-SATURDAY mapping as getDateInfo, so both methods give identical
        // weekday strings for the same day.
        if (dayOfWeek == Calendar.SUNDAY) res = context.getString(R.string.sunday);
        else if (dayOfWeek == Calendar.MONDAY) res = context.getString(R.string.monday);
        else if (dayOfWeek == Calendar.TUESDAY)  res = context.getString(R.string.tuesday);
        else if (dayOfWeek == Calendar.WEDNESDAY)  res = context.getString(R.string.wednesday);
        else if (dayOfWeek == Calendar.THURSDAY) res = context.getString(R.string.thursday);
        else if (dayOfWeek == Calendar.FRIDAY) res = context.getString(R.string.friday);
        else if (dayOfWeek == Calendar.SATURDAY) res = context.getString(R.string.saturday);
        return res;
    }

    public String getWeatherDescription(int code) {
        // Each listed numeric weather condition code has its own string resource. The cases are
        // independent, so the out-of-order 511 still matches. Any unlisted code, such as 203,
        // returns an empty string rather than throwing.
        switch (code) {
            case 200 :return context.getString(R.string.weather200);
            case 201: return context.getString(R.string.weather201);
            case 202: return context.getString(R.string.weather202);
            case 230: return context.getString(R.string.weather230);
            case 231: return context.getString(R.string.weather231);
            case 232: return context.getString(R.string.weather232);
            case 233: return context.getString(R.string.weather233);
            case 300: return context.getString(R.string.weather300);
            case 301: return context.getString(R.string.weather301);
            case 302: return context.getString(R.string.weather302);
            case 500: return context.getString(R.string.weather500);
            case 501: return context.getString(R.string.weather501);
            case 502: return context.getString(R.string.weather502);
            case 520: return context.getString(R.string.weather520);
            case 521: return context.getString(R.string.weather521);
            case 522: return context.getString(R.string.weather522);
            case 600: return context.getString(R.string.weather600);
            case 601: return context.getString(R.string.weather601);
            case 602: return context.getString(R.string.weather602);
            case 610: return context.getString(R.string.weather610);
            case 611: return context.getString(R.string.weather611);
            case 612: return context.getString(R.string.weather612);
            case 621: return context.getString(R.string.weather621);
            case 622: return context.getString(R.string.weather622);
            case 623: return context.getString(R.string.weather623);
            case 700: return context.getString(R.string.weather700);
            case 711: return context.getString(R.string.weather711);
            case 721: return context.getString(R.string.weather721);
            case 731: return context.getString(R.string.weather731);
            case 741: return context.getString(R.string.weather741);
            case 751: return context.getString(R.string.weather751);
            case 511: return context.getString(R.string.weather511);
            case 800: return context.getString(R.string.weather800);
            case 801: return context.getString(R.string.weather801);
            case 802: return context.getString(R.string.weather802);
            case 803: return context.getString(R.string.weather803);
            case 804: return context.getString(R.string.weather804);
            case 900: return context.getString(R.string.weather900);
            default: return "";
        }
    }

    public WindDirection getWindDirection(String str) {
        String windDirection = "";
        int iconId = 0;
        // The 16 compass-point abbreviations are matched exactly and case-sensitively. An
        // unmatched value such as lowercase "n" leaves an empty description and icon id 0, and a
        // WindDirection carrying the original string is still returned. A null argument throws
        // NullPointerException, as a switch on a String does.
        switch (str) {
            case "N":
                windDirection = context.getString(R.string.wind_n);
                iconId = R.drawable.ic_wind_n;
                break;
            case "NNE":
                windDirection = context.getString(R.string.wind_nne);
                iconId = R.drawable.ic_wind_nne;
                break;
            case "NE":
                windDirection = context.getString(R.string.wind_ne);
                iconId = R.drawable.ic_wind_ne;
                break;
            case "ENE":
                windDirection = context.getString(R.string.wind_ene);
                iconId = R.drawable.ic_wind_ene;
                break;
            case "E":
                windDirection = context.getString(R.string.wind_e);
                iconId = R.drawable.ic_wind_e;
                break;
            case "ESE":
                windDirection = context.getString(R.string.wind_ese);
                iconId = R.drawable.ic_wind_ese;
                break;
            case "SE":
                windDirection = context.getString(R.string.wind_se);
                iconId = R.drawable.ic_wind_se;
                break;
            case "SSE":
                windDirection = context.getString(R.string.wind_sse);
                iconId = R.drawable.ic_wind_sse;
                break;
            case "S":
                windDirection = context.getString(R.string.wind_s);
                iconId = R.drawable.ic_wind_s;
                break;
            case "SSW":
                windDirection = context.getString(R.string.wind_ssw);
                iconId = R.drawable.ic_wind_ssw;
                break;
            case "SW":
                windDirection = context.getString(R.string.wind_sw);
                iconId = R.drawable.ic_wind_sw;
                break;
            case "WSW":
                windDirection = context.getString(R.string.wind_wsw);
                iconId = R.drawable.ic_wind_wsw;
                break;
            case "W":
                windDirection = context.getString(R.string.wind_w);
                iconId = R.drawable.ic_wind_w;
                break;
            case "WNW":
                windDirection = context.getString(R.string.wind_wnw);
                iconId = R.drawable.ic_wind_wnw;
                break;
            case "NW":
                windDirection = context.getString(R.string.wind_nw);
                iconId = R.drawable.ic_wind_nw;
                break;
            case "NNW":
                windDirection = context.getString(R.string.wind_nnw);
                iconId = R.drawable.ic_wind_nnw;
                break;
        }
        return new WindDirection(str, windDirection, iconId);
    }

    public AirQualityLevel getAirQuality(int aqi) {
        String airQuality;
        String airQualityDetail;
        int roundImgId;
        int textColorId;
        int timeBackgroundId;
        int mapIconId;

        // Inclusive bands 0–50, 51–100, 101–150, 151–200 and 201–300 pick levels one to five, each
        // with matching text, colour, round image, time background and map pin. For example, 120
        // lands in the third band with the orange resources. Every other value, negative numbers
        // and anything above 300 alike, takes the sixth, brown level.
        if (aqi >= 0 && aqi <= 50) {
            airQuality = context.getString(R.string.aqi_general1);
            airQualityDetail = context.getString(R.string.aqi_detail1);
            roundImgId = R.drawable.ic_aqi1;
            textColorId = R.color.colorAirQuality1;
            timeBackgroundId = R.drawable.bg_round_green;
            mapIconId = R.drawable.bg_pin_green;
        } else if (aqi >= 51 && aqi <= 100) {
            airQuality = context.getString(R.string.aqi_general2);
            airQualityDetail = context.getString(R.string.aqi_detail2);
            roundImgId = R.drawable.ic_aqi2;
            textColorId = R.color.colorAirQuality2;
            timeBackgroundId = R.drawable.bg_round_yellow;
            mapIconId = R.drawable.bg_pin_yellow;
        } else if (aqi >= 101 && aqi <= 150) {
            airQuality = context.getString(R.string.aqi_general3);
            airQualityDetail = context.getString(R.string.aqi_detail3);
            roundImgId = R.drawable.ic_aqi3;
            textColorId = R.color.colorAirQuality3;
            timeBackgroundId = R.drawable.bg_round_orange;
            mapIconId = R.drawable.bg_pin_orange;
        } else if (aqi >= 151 && aqi <= 200) {
            airQuality = context.getString(R.string.aqi_general4);
            airQualityDetail = context.getString(R.string.aqi_detail4);
            roundImgId = R.drawable.ic_aqi4;
            textColorId = R.color.colorAirQuality4;
            timeBackgroundId = R.drawable.bg_round_red;
            mapIconId = R.drawable.bg_pin_red;
        } else if (aqi >= 201 && aqi <= 300) {
            airQuality = context.getString(R.string.aqi_general5);
            airQualityDetail = context.getString(R.string.aqi_detail5);
            roundImgId = R.drawable.ic_aqi5;
            textColorId = R.color.colorAirQuality5;
            timeBackgroundId = R.drawable.bg_round_purple;
            mapIconId = R.drawable.bg_pin_purple;
        } else {
            airQuality = context.getString(R.string.aqi_general6);
            airQualityDetail = context.getString(R.string.aqi_detail6);
            roundImgId = R.drawable.ic_aqi6;
            textColorId = R.color.colorAirQuality6;
            timeBackgroundId = R.drawable.bg_round_brown;
            mapIconId = R.drawable.bg_pin_brown;
        }
        return new AirQualityLevel(roundImgId, textColorId, timeBackgroundId, mapIconId, airQuality, airQualityDetail);
    }

    public List<WeatherDetail> getWeatherDetailData(CurrentWeather currentWeather) {
        // The unit codes come from TinyDB. A temperature code other than 1 or 2 falls to Celsius,
        // a pressure code outside 1 to 5 falls to millibars, and a distance code other than 1
        // means kilometres.
        int tempUnit = tinyDB.getInt("tempUnit");
        int distanceUnit = tinyDB.getInt("distanceUnit");
        int pressureUnit = tinyDB.getInt("pressureUnit");
        List<WeatherDetail> result = new ArrayList<>();
        String feelLike = "";
        String dewPoint = "";
        // The temperature conversion runs only for a non-null currentWeather; otherwise feel-like
        // and dew point stay empty strings.
        if (currentWeather != null) {
            // Feel-like and dew point share one unit choice. 9.0/5 forces floating-point division,
            // whereas 9/5 would be integer division giving 1. For 20 °C, Fahrenheit is 20 × 1.8 +
            // 32 = 68, and Kelvin is 293.15, rounded to 293.
            switch (tempUnit) {
                case 0://default C
                default:
                    feelLike = Math.round(currentWeather.getAppTemp()) + "°C";
                    dewPoint = Math.round(currentWeather.getDewpt()) + "°C";
                    break;
                case 1://F
                    feelLike = Math.round(currentWeather.getAppTemp() * 9.0/5 + 32) + "°F";
                    dewPoint = Math.round(currentWeather.getDewpt() * 9.0/5 + 32) + "°F";
                    break;
                case 2://K
                    feelLike = Math.round(currentWeather.getAppTemp() + 273.15) + "K";
                    dewPoint = Math.round(currentWeather.getDewpt() + 273.15) + "K";
                    break;
            }
        }
        // The first WeatherDetail argument and the list position both run 0 to 5, in the order
        // feel-like, humidity, UV, visibility, dew point, pressure. Each icon comes from a theme
        // attribute resolved through getDrawableAttrs.
        result.add(new WeatherDetail(0, getDrawableAttrs(R.attr.iconFeelLike), context.getString(R.string.feel_like), feelLike));

        String humidity = currentWeather.getRh() + "%";
        result.add(new WeatherDetail(1, getDrawableAttrs(R.attr.iconHumidity), context.getString(R.string.humidity), humidity));

        result.add(new WeatherDetail(2, getDrawableAttrs(R.attr.iconUv), context.getString(R.string.uv), String.valueOf(Math.round(currentWeather.getUv()))));

        String visibility = "";
        if (distanceUnit == 1) {//mile
            // Visibility arrives in kilometres and dividing by 1.609344 gives miles, so 10 km
            // shows as 6 mi after rounding 6.21.
            visibility = Math.round(currentWeather.getVis()/1.609344) + " mi";
        } else {//km
            visibility = Math.round(currentWeather.getVis()) + " km";
        }
        result.add(new WeatherDetail(3, getDrawableAttrs(R.attr.iconVisibility), context.getString(R.string.visibility), visibility));
        result.add(new WeatherDetail(4, getDrawableAttrs(R.attr.iconDewPoint), context.getString(R.string.dew_point), dewPoint));

        Double pressure = currentWeather.getPres();
        String pres = "";
        // Pressure arrives in millibars. For 1013 mb the branches show 1013 mb, 1 bar, 15 psi, 101
        // kPa, 760 mmHg or 30 inHg, each rounded to a whole number by the converters below.
        switch (pressureUnit) {
            case 0://default hPa
            default:
                pres = Math.round(pressure) + " mb";
                break;
            case 1://bar
                pres = mBarToBar(pressure) + " bar";
                break;
            case 2://psi
                pres = mBarToPsi(pressure) + " psi";
                break;
            case 3://kPa
                pres = mBarToKPa(pressure) + " kPa";
                break;
            case 4://mmHg
                pres = mBarToMmHg(pressure) + " mmHg";
                break;
            case 5://inHg
                pres = mBarToInHg(pressure) + " inHg";
                break;
        }
        result.add(new WeatherDetail(5, getDrawableAttrs(R.attr.iconPressure), context.getString(R.string.pressure), pres));
        return result;
    }

    /**
     * Multiplying by 3600 s and dividing by 1000 m is the same as multiplying by 3.6, so 5 m/s
     * gives 18.
     */
    public static int mpsToKph(double meter_per_second) {
        return (int) Math.round(meter_per_second / 1000 * 3600);
    }

    /**
     * Converts to kilometres per hour, then divides by 1.609344: 5 m/s is 18 km/h, about 11.18
     * mph, returned as 11.
     */
    public static int mpsToMph(double meter_per_second) {
        return (int) Math.round((meter_per_second / 1000 * 3600) / 1.609344);
    }

    /**
     * Each pressure converter takes millibars, multiplies or divides by a fixed factor and returns
     * Math.round of the result as an int. For example, 1013 × 0.0145037738 ≈ 14.69 gives 15.
     */
    public static int mBarToPsi(double pres) {
        return (int) Math.round(pres * 0.0145037738);
    }

    /**
     * Rounds to whole bars, so usual surface pressures near 1000 mb all return 1, and anything
     * below 500 mb returns 0.
     */
    public static int mBarToBar(double pres) {
        return (int) Math.round(pres / 1000);
    }

    public static int mBarToKPa(double pres) {
        return (int) Math.round(pres * 0.1);
    }

    public static int mBarToMmHg(double pres) {
        return (int) Math.round(pres * 0.75006);
    }

    public static int mBarToInHg(double pres) {
        return (int) Math.round(pres * 0.0295301);
    }

    public void openAutoStartSetting() {
        try {
            Intent intent = new Intent();
            // A vendor-specific settings activity is chosen by a case-insensitive match on the
            // device manufacturer. For any manufacturer not listed, the intent gets no component.
            String manufacturer = android.os.Build.MANUFACTURER;
            if ("xiaomi".equalsIgnoreCase(manufacturer)) {
                intent.setComponent(new ComponentName("com.miui.securitycenter", "com.miui.permcenter.autostart.AutoStartManagementActivity"));
            } else if ("oppo".equalsIgnoreCase(Build.MANUFACTURER)) {
                intent.setComponent(new ComponentName("com.coloros.safecenter", "com.coloros.safecenter.permission.startup.StartupAppListActivity"));
            } else if ("vivo".equalsIgnoreCase(Build.MANUFACTURER)) {
                intent.setComponent(new ComponentName("com.vivo.permissionmanager", "com.vivo.permissionmanager.activity.BgStartUpManagerActivity"));
            }else if("Letv".equalsIgnoreCase(Build.MANUFACTURER)){
                intent.setComponent(new ComponentName("com.letv.android.letvsafe", "com.letv.android.letvsafe.AutobootManageActivity"));
            }else if("Honor".equalsIgnoreCase(Build.MANUFACTURER)){
                intent.setComponent(new ComponentName("com.huawei.systemmanager", "com.huawei.systemmanager.optimize.process.ProtectActivity"));
            }else if("Asus".equalsIgnoreCase(Build.MANUFACTURER)){
                intent.setComponent(new ComponentName("com.asus.mobilemanager","com.asus.mobilemanager.autostart.AutoStartActivity"));
            }

            // The activity is started only when the package manager resolves at least one activity
            // for the intent. This keeps devices without that vendor screen from reaching
            // startActivity.
            List<ResolveInfo> list = context.getPackageManager().queryIntentActivities(intent, PackageManager.MATCH_DEFAULT_ONLY);
            if (list.size() > 0) {
                context.startActivity(intent);
            }
        } catch (Exception e) {
            // Any exception from the query or the start is logged here and not rethrown, so the
            // caller never sees it.
            Log.e("exc", String.valueOf(e));
        }
    }

    /**
     * The intent, the PendingIntent and the AlarmManager come from the passed context, while the
     * time of day is read through this instance's TinyDB.
     */
    public void startAlarmDailyNotification(Context context) {
        Intent intent = new Intent(context, DailyWeatherAlarmReceiver.class);
        // Request code 0 and an intent for the same receiver class are repeated in
        // cancelAlarmDailyNotification. Both therefore build matching PendingIntents, and the
        // cancel removes this alarm.
        PendingIntent pendingIntent = PendingIntent.getBroadcast(context, 0, intent, 0);
        Log.d("notifyyyyy", "Start alarm");

        AlarmManager alarmManager = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
        if (alarmManager != null) {
            Calendar calendar = Calendar.getInstance();
            // The -1 defaults mark an unset time. The stored time applies only when both hour and
            // minute are non-negative; otherwise the alarm falls back to 08:00.
            int hour = tinyDB.getInt("notifyHour", -1);
            int minute = tinyDB.getInt("notifyMinute", -1);
            if (hour >= 0 && minute >= 0) {
                calendar.set(Calendar.HOUR_OF_DAY, hour);
                calendar.set(Calendar.MINUTE, minute);
            } else {
                calendar.set(Calendar.HOUR_OF_DAY, 8);
                calendar.set(Calendar.MINUTE, 0);
            }
            // Seconds are cleared so the trigger lands at the start of the chosen minute.
            calendar.set(Calendar.SECOND, 0);
            long date = calendar.getTimeInMillis();
            // When today's chosen time has already passed, the first alarm moves to the same time
            // tomorrow.
            if (System.currentTimeMillis() > date) {
                date += AlarmManager.INTERVAL_DAY;
            }
            // RTC_WAKEUP fires at wall-clock time and wakes the device. It repeats every day
            // from the first trigger.
            alarmManager.setRepeating(AlarmManager.RTC_WAKEUP, date, AlarmManager.INTERVAL_DAY, pendingIntent);
        }
    }

    public void cancelAlarmDailyNotification(Context context) {
        Intent intent = new Intent(context, DailyWeatherAlarmReceiver.class);
        // Rebuilds the same broadcast PendingIntent as startAlarmDailyNotification so AlarmManager
        // can match and cancel it. If there is no AlarmManager, nothing is cancelled, but the log
        // line is still written.
        PendingIntent pendingIntent = PendingIntent.getBroadcast(context, 0, intent, 0);

        AlarmManager alarmManager = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
        if (alarmManager != null) {
            alarmManager.cancel(pendingIntent);
        }
        Log.d("notifyyyyy", "Cancel alarm");
    }

    public boolean isMyServiceRunning(Class<?> serviceClass) {
        ActivityManager manager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        // Compares the fully qualified class name of each running service with the given class and
        // returns on the first match; an empty list gives false.
        for (ActivityManager.RunningServiceInfo service : manager.getRunningServices(Integer.MAX_VALUE)) {
            if (serviceClass.getName().equals(service.service.getClassName())) {
                return true;
            }
        }
        return false;
    }

    public void setUpLoadingView(ProgressBar progressBar, int colorRes) {
        // mutate() gives this progress bar its own drawable state, so the colour filter does not
        // tint other views that share the same indeterminate drawable. SRC_IN keeps the drawable's
        // shape and replaces its colour with colorRes.
        Drawable background = progressBar.getIndeterminateDrawable().mutate();
        background.setColorFilter(context.getResources().getColor(colorRes), android.graphics.PorterDuff.Mode.SRC_IN);
        progressBar.setIndeterminateDrawable(background);
    }

    public static void openPlayStore(Context context) {
        Intent intent = new Intent(Intent.ACTION_VIEW, getAppUri());
        // Starting only when an activity resolves means that, on a device with no app handling the
        // store URI, nothing happens instead of an ActivityNotFoundException.
        if (isIntentAvailable(context, intent)) {
            context.startActivity(intent);
        }
    }

    public static Uri getAppUri() {
        return Uri.parse("market://details?id=com.lorratec");
    }

    public static boolean isIntentAvailable(Context context, Intent intent) {
        final PackageManager mgr = context.getPackageManager();
        // MATCH_DEFAULT_ONLY limits the query to activities accepting the default category, which
        // are the ones startActivity would consider. An empty result means false.
        List<ResolveInfo> list = mgr.queryIntentActivities(intent, PackageManager.MATCH_DEFAULT_ONLY);
        return list.size() > 0;
    }

    public int getColorAttrs(int attributeId) {
        TypedValue typedValue = new TypedValue();
        // The boolean from resolveAttribute is not checked. When the theme lacks the attribute,
        // the new TypedValue's data field stays 0 and 0 is returned. With resolveRefs true, a
        // reference to a colour resource is followed to its value.
        context.getTheme().resolveAttribute(attributeId, typedValue, true);
        return typedValue.data;
    }

    public Drawable getDrawableAttrs(int attributeId) {
        Resources.Theme currentTheme = context.getTheme();
        // Takes the attribute value defined by the AppTheme style resource, not the values of
        // whatever theme the context currently has applied.
        TypedArray styledAttributes = currentTheme.obtainStyledAttributes(R.style.AppTheme, new int[]{attributeId});
        // The id is 0 when the style does not define the attribute, and getDrawable(0) then throws
        // Resources.NotFoundException.
        int drawableResourceId = styledAttributes.getResourceId(0, 0);
        // The TypedArray is recycled as soon as the id is copied out, as TypedArray requires; only
        // the int is used afterwards.
        styledAttributes.recycle();
        return context.getResources().getDrawable(drawableResourceId);
    }

    public int getDrawableIdAttrs(int attributeId) {
        Resources.Theme currentTheme = context.getTheme();
        // Performs the same AppTheme lookup as getDrawableAttrs but returns the resource id, which
        // is 0 when the style does not define the attribute.
        TypedArray styledAttributes = currentTheme.obtainStyledAttributes(R.style.AppTheme, new int[]{attributeId});
        int drawableResourceId = styledAttributes.getResourceId(0, 0);
        styledAttributes.recycle();
        return drawableResourceId;
    }

    /**
     * Shows the pressed reload icon on every instance of widgetClass, then restores the light icon
     * 200 ms later. The same RemoteViews object is sent both times, as a partial update that keeps
     * the widgets' data and click handlers.
     */
    public void animateOnClickRefreshWidget(Class<?> widgetClass, int layoutId) {
        RemoteViews remoteViews = new RemoteViews(context.getPackageName(), layoutId);
        remoteViews.setImageViewResource(R.id.iv_reload, R.drawable.ic_reload_pressed);

        ComponentName watchWidget = new ComponentName(context, widgetClass);
        AppWidgetManager appWidgetManager = AppWidgetManager.getInstance(context);
        appWidgetManager.partiallyUpdateAppWidget(appWidgetManager.getAppWidgetIds(watchWidget), remoteViews);
        // new Handler() binds to the calling thread's Looper, so this method must run on a thread
        // that has one, such as the main thread; otherwise the constructor throws.
        Handler handler = new Handler();
        handler.postDelayed(() -> {
            remoteViews.setImageViewResource(R.id.iv_reload, R.drawable.ic_reload_light);
            // Widget ids are fetched again when the delayed task runs, so the restore reaches the
            // widgets that exist at that moment.
            appWidgetManager.partiallyUpdateAppWidget(appWidgetManager.getAppWidgetIds(watchWidget), remoteViews);
        }, 200);
    }

    public boolean checkEnableLocationAccess() {
        LocationManager locationManager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
        boolean gps_enabled = false;
        boolean network_enabled = false;

        // The two providers are checked in separate try blocks, so an exception from one still
        // lets the other be checked. Either one enabled is enough for true; false means both are
        // off or both checks failed.
        try {
            gps_enabled = locationManager.isProviderEnabled(LocationManager.GPS_PROVIDER);
        } catch (Exception ex) {
            ex.printStackTrace();
        }

        try {
            network_enabled = locationManager.isProviderEnabled(LocationManager.NETWORK_PROVIDER);
        } catch (Exception ex) {
            ex.printStackTrace();
        }

        if (gps_enabled || network_enabled) {
            return true;
        }

        return false;
    }

    public boolean isEnoughTimeShowAd() {
        // A missing entry defaults to 0, which makes the elapsed time huge, so an ad is allowed.
        // If the ad was last shown five minutes ago, the elapsed 300,000 ms is below 600,000 and
        // the result is false; exactly ten minutes counts as enough.
        long timeFromLastShowFullScreenAd = tinyDB.getLong("lastTimeShowFullScreenAd", 0);
        return (System.currentTimeMillis() - timeFromLastShowFullScreenAd) >= MINIMUM_TIME_SHOW_AD;
    }
}
