/*
 * Every answer is computed from sine and cosine formulas of the position and the clock rather than
 * from observed or forecast weather. Values repeat exactly for a given place and instant but bear
 * no relation to real conditions. The city named in each answer is always the nearest of the 30
 * cities in StandInPlaces, however far away the asked point lies, where the real service names a
 * nearby place of its own.
 */
package com.lorratec.host;

import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.UncheckedIOException;
import java.time.Instant;
import java.time.LocalDate;
import java.time.ZoneId;
import java.time.ZoneOffset;
import java.time.ZonedDateTime;
import java.time.format.DateTimeFormatter;
import java.time.temporal.ChronoUnit;
import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import javax.imageio.ImageIO;

/**
 * Part of the stand-in servers (see StandInServer): the weather service's answers and the radar
 * image. Every value is a function of the place and the time, in the service's metric units (°C,
 * m/s, km, mb): temperature falls with latitude and follows the season and a daily curve peaking at
 * 15:00 solar time; a slowly drifting "wetness" picks clouds, rain, snow or storms and the humidity,
 * rain chance, visibility and pressure that go with them. Local times are in the JVM's time zone,
 * the device's in a test.
 */
final class StandInWeather {
    private static final DateTimeFormatter LOCAL_TIME = DateTimeFormatter.ofPattern("yyyy-MM-dd'T'HH:mm:ss");
    private static final DateTimeFormatter OB_TIME = DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm");
    private static final String[] COMPASS = {"N", "NNE", "NE", "ENE", "E", "ESE", "SE", "SSE",
            "S", "SSW", "SW", "WSW", "W", "WNW", "NW", "NNW"};
    /** The service's weather codes with their icon (without the d/n suffix) and description. */
    private static final Map<Integer, String[]> CONDITIONS = new LinkedHashMap<>();

    static {
        condition(200, "t01", "Thunderstorm with light rain");
        condition(201, "t02", "Thunderstorm with rain");
        condition(202, "t03", "Thunderstorm with heavy rain");
        condition(230, "t04", "Thunderstorm with light drizzle");
        condition(231, "t04", "Thunderstorm with drizzle");
        condition(232, "t04", "Thunderstorm with heavy drizzle");
        condition(233, "t05", "Thunderstorm with Hail");
        condition(300, "d01", "Light Drizzle");
        condition(301, "d02", "Drizzle");
        condition(302, "d03", "Heavy Drizzle");
        condition(500, "r01", "Light Rain");
        condition(501, "r02", "Moderate Rain");
        condition(502, "r03", "Heavy Rain");
        condition(511, "f01", "Freezing rain");
        condition(520, "r04", "Light shower rain");
        condition(521, "r05", "Shower rain");
        condition(522, "r06", "Heavy shower rain");
        condition(600, "s01", "Light snow");
        condition(601, "s02", "Snow");
        condition(602, "s03", "Heavy Snow");
        condition(610, "s04", "Mix snow/rain");
        condition(611, "s05", "Sleet");
        condition(612, "s05", "Heavy sleet");
        condition(621, "s01", "Snow shower");
        condition(622, "s02", "Heavy snow shower");
        condition(623, "s06", "Flurries");
        condition(700, "a01", "Mist");
        condition(711, "a02", "Smoke");
        condition(721, "a03", "Haze");
        condition(731, "a04", "Sand/dust");
        condition(741, "a05", "Fog");
        condition(751, "a06", "Freezing Fog");
        condition(800, "c01", "Clear sky");
        condition(801, "c02", "Few clouds");
        condition(802, "c02", "Scattered clouds");
        condition(803, "c03", "Broken clouds");
        condition(804, "c04", "Overcast clouds");
        condition(900, "u00", "Unknown Precipitation");
    }

    private StandInWeather() {
    }

    private static void condition(int code, String icon, String description) {
        CONDITIONS.put(code, new String[]{icon, description});
    }

    /** /v2.0/current: {"data": [one observation], "count": 1}. */
    static Map<String, Object> current(double lat, double lon, Instant now) {
        Map<String, Object> entry = sample(lat, lon, now);
        int row = StandInPlaces.nearest(lat, lon);
        entry.put("lat", lat);
        entry.put("lon", lon);
        entry.put("city_name", StandInPlaces.name(row));
        entry.put("country_code", StandInPlaces.COUNTRY_CODES[row]);
        // This gives the JVM's zone for any coordinates, where the real service reports the zone
        // of the place itself. A test running in one zone therefore sees local times of that zone
        // whatever place it asks for.
        entry.put("timezone", ZoneId.systemDefault().getId());
        entry.put("ob_time", OB_TIME.format(now.atZone(ZoneOffset.UTC)));
        entry.put("ts", now.getEpochSecond());
        // Air quality here is a made-up function of position and hour, clamped to 0..500, not a
        // measured index.
        entry.put("aqi", (int) Math.max(0, Math.min(500, Math.round(40 + 110 * Math.abs(Math.sin(lat * 0.31 + lon * 0.17))
                + 25 * Math.sin(hours(now) / 11 + lon)))));
        entry.remove("pop");
        Map<String, Object> body = new LinkedHashMap<>();
        body.put("data", Collections.singletonList(entry));
        body.put("count", 1);
        return body;
    }

    /** /v2.0/forecast/hourly: 48 hours from the start of the current hour. */
    static Map<String, Object> hourly(double lat, double lon, Instant now) {
        ZonedDateTime hour = now.atZone(ZoneId.systemDefault()).truncatedTo(ChronoUnit.HOURS);
        List<Map<String, Object>> data = new ArrayList<>();
        for (int i = 0; i < 48; i++, hour = hour.plusHours(1)) {
            Map<String, Object> entry = new LinkedHashMap<>();
            entry.put("timestamp_local", LOCAL_TIME.format(hour));
            entry.put("timestamp_utc", LOCAL_TIME.format(hour.withZoneSameInstant(ZoneOffset.UTC)));
            entry.put("ts", hour.toEpochSecond());
            entry.putAll(sample(lat, lon, hour.toInstant()));
            data.add(entry);
        }
        return forecast(lat, lon, data);
    }

    /** /v2.0/forecast/daily: 16 days from today; highs, lows and rain chance from the day's hours. */
    static Map<String, Object> daily(double lat, double lon, Instant now) {
        LocalDate day = now.atZone(ZoneId.systemDefault()).toLocalDate();
        List<Map<String, Object>> data = new ArrayList<>();
        for (int i = 0; i < 16; i++, day = day.plusDays(1)) {
            ZonedDateTime start = day.atStartOfDay(ZoneId.systemDefault());
            double max = -100;
            double min = 100;
            double sum = 0;
            double wind = 0;
            int pop = 0;
            double uv = 0;
            for (int h = 0; h < 24; h++) {
                Instant t = start.plusHours(h).toInstant();
                double temp = temp(lat, lon, t);
                max = Math.max(max, temp);
                min = Math.min(min, temp);
                sum += temp;
                wind += windSpeed(lat, lon, t) / 24;
                pop = Math.max(pop, pop(wetness(lat, lon, t)));
                uv = Math.max(uv, uv(lat, lon, t));
            }
            Instant noon = start.plusHours(12).toInstant();
            Map<String, Object> entry = new LinkedHashMap<>();
            entry.put("valid_date", day.toString());
            entry.put("datetime", day.toString());
            entry.put("ts", start.toEpochSecond());
            entry.putAll(sample(lat, lon, noon));
            entry.put("temp", round1(sum / 24));
            entry.put("max_temp", round1(max));
            entry.put("min_temp", round1(min));
            entry.put("pop", pop);
            entry.put("wind_spd", round1(wind));
            entry.put("uv", uv);
            entry.put("weather", weather(lat, lon, noon, true));
            entry.remove("app_temp");
            entry.remove("dewpt");
            entry.remove("pod");
            data.add(entry);
        }
        return forecast(lat, lon, data);
    }

    private static Map<String, Object> forecast(double lat, double lon, List<Map<String, Object>> data) {
        int row = StandInPlaces.nearest(lat, lon);
        Map<String, Object> body = new LinkedHashMap<>();
        body.put("data", data);
        body.put("city_name", StandInPlaces.name(row));
        body.put("country_code", StandInPlaces.COUNTRY_CODES[row]);
        body.put("lat", lat);
        body.put("lon", lon);
        body.put("timezone", ZoneId.systemDefault().getId());
        return body;
    }

    /** The values of one moment, as the current and hourly entries name them. */
    private static Map<String, Object> sample(double lat, double lon, Instant t) {
        double w = wetness(lat, lon, t);
        double temp = temp(lat, lon, t);
        int rh = (int) Math.max(15, Math.min(100, Math.round(58 + 40 * w)));
        double windSpd = windSpeed(lat, lon, t);
        int windDir = (int) Math.floorMod(Math.round(lat * 37 + lon * 11 + hours(t) * 4), 360L);
        double sun = Math.cos(2 * Math.PI * (solarHour(lon, t) - 12) / 24);

        double appTemp = temp;
        if (temp >= 27) {
            appTemp = temp + 0.1 * (rh - 40);
        } else if (temp <= 10) {
            appTemp = temp - 0.7 * windSpd;
        }
        // Magnus formula
        double alpha = 17.27 * temp / (237.7 + temp) + Math.log(rh / 100.0);
        double dewpt = 237.7 * alpha / (17.27 - alpha);

        Map<String, Object> entry = new LinkedHashMap<>();
        entry.put("temp", round1(temp));
        entry.put("app_temp", round1(appTemp));
        entry.put("dewpt", round1(dewpt));
        entry.put("rh", rh);
        entry.put("pop", pop(w));
        entry.put("clouds", clouds(w));
        entry.put("wind_spd", round1(windSpd));
        entry.put("wind_dir", windDir);
        entry.put("wind_cdir", COMPASS[(int) Math.round(windDir / 22.5) % 16]);
        entry.put("pres", round1(1013 + 7 * Math.sin(lon * 0.05 + hours(t) / 29) - 12 * Math.max(0, w)));
        entry.put("vis", round1(Math.max(0.2, 24 * (1 - 0.85 * Math.max(0, w)))));
        entry.put("uv", uv(lat, lon, t));
        entry.put("pod", sun > 0 ? "d" : "n");
        entry.put("weather", weather(lat, lon, t, sun > 0));
        return entry;
    }

    private static double hours(Instant t) {
        return t.getEpochSecond() / 3600.0;
    }

    private static double solarHour(double lon, Instant t) {
        double hour = Math.floorMod(t.getEpochSecond(), 86400L) / 3600.0 + lon / 15;
        return (hour % 24 + 24) % 24;
    }

    /** -1 (dry, clear) .. 1 (stormy), drifting over hours and days and from place to place. */
    private static double wetness(double lat, double lon, Instant t) {
        double h = hours(t);
        return 0.55 * Math.sin(lat * 0.21 + lon * 0.13 + h / 17)
                + 0.35 * Math.sin(lat * 0.05 - lon * 0.09 + h / 7.3 + 1.3)
                + 0.1 * Math.cos(Math.toRadians(lat));
    }

    private static double temp(double lat, double lon, Instant t) {
        double absLat = Math.abs(lat);
        double w = Math.max(0, wetness(lat, lon, t));
        int dayOfYear = t.atZone(ZoneOffset.UTC).getDayOfYear();
        double season = 0.2 * absLat * Math.cos(2 * Math.PI * (dayOfYear - 200) / 365.25) * (lat >= 0 ? 1 : -1);
        double daily = (4 + 0.04 * absLat) * (1 - 0.4 * w) * Math.cos(2 * Math.PI * (solarHour(lon, t) - 15) / 24);
        return 28 - 0.3 * absLat + season + daily + 1.5 * Math.sin(lon * 0.3) - 2 * w;
    }

    private static double windSpeed(double lat, double lon, Instant t) {
        return 0.5 + 4 * (1 + Math.sin(lat * 1.3 - lon * 0.7 + hours(t) / 13)) * (0.5 + 0.7 * Math.abs(Math.sin(lat + lon)))
                + 15 * Math.max(0, wetness(lat, lon, t) - 0.6);
    }

    private static double uv(double lat, double lon, Instant t) {
        double sun = Math.cos(2 * Math.PI * (solarHour(lon, t) - 12) / 24);
        return round1(Math.max(0, sun) * (12 - Math.abs(lat) / 7) * (1 - 0.007 * clouds(wetness(lat, lon, t))));
    }

    private static int clouds(double w) {
        return (int) Math.max(0, Math.min(100, Math.round((w + 0.5) * 80)));
    }

    private static int pop(double w) {
        return (int) Math.max(0, Math.min(100, 5 * Math.round((w - 0.3) * 28)));
    }

    /** {"icon", "code", "description"}: the condition the wetness and temperature give. */
    private static Map<String, Object> weather(double lat, double lon, Instant t, boolean day) {
        double w = wetness(lat, lon, t);
        double temp = temp(lat, lon, t);
        // Picks within a group, fixed for a place and a three-hour slot
        double pick = Math.abs(Math.sin(lat * 12.9898 + lon * 78.233 + Math.floor(hours(t) / 3) * 3.7) * 43758.5453) % 1;
        int[] group;
        if (w < -0.35) {
            group = new int[]{800};
        } else if (w < -0.05) {
            group = new int[]{801, 802};
        } else if (w < 0.2) {
            group = new int[]{803};
        } else if (w < 0.35) {
            group = new int[]{804};
        } else if (w < 0.45) {
            group = temp < -2 ? new int[]{751} : new int[]{700, 711, 721, 731, 741};
        } else if (w < 0.55) {
            group = temp < 0 ? new int[]{623} : new int[]{300, 301, 302};
        } else if (w < 0.8) {
            group = temp < -2 ? new int[]{600, 601, 602, 621, 622}
                    : temp < 1 ? new int[]{511, 610, 611, 612} : new int[]{500, 501, 502, 520, 521, 522};
        } else if (temp < 1) {
            group = new int[]{602, 622};
        } else if (temp < 3) {
            group = new int[]{900};
        } else if (temp < 18) {
            group = new int[]{502, 522};
        } else {
            group = new int[]{200, 201, 202, 230, 231, 232, 233};
        }
        int code = group[(int) (pick * group.length)];
        String[] condition = CONDITIONS.get(code);
        Map<String, Object> weather = new LinkedHashMap<>();
        weather.put("icon", condition[0] + (day ? "d" : "n"));
        weather.put("code", code);
        weather.put("description", condition[1]);
        return weather;
    }

    private static double round1(double value) {
        return Math.round(value * 10) / 10.0;
    }

    /**
     * A 480x360 radar picture: sea, a strip of land, range rings and rain cells (green, yellow,
     * red by strength) that drift with the time.
     */
    static byte[] radarPng(Instant now) {
        int width = 480;
        int height = 360;
        double drift = (now.getEpochSecond() / 60 % 600) / 600.0;
        double[][] cells = {
                {0.15 + 0.5 * drift, 0.25, 22}, {0.75 - 0.35 * drift, 0.7, 30}, {0.5, 0.15 + 0.5 * drift, 18},
                {0.2 + 0.2 * drift, 0.8, 25}, {0.88, 0.3 + 0.3 * drift, 20}};
        BufferedImage image = new BufferedImage(width, height, BufferedImage.TYPE_INT_RGB);
        for (int y = 0; y < height; y++) {
            for (int x = 0; x < width; x++) {
                // Land: a band winding down the picture
                double coast = width * (0.35 + 0.12 * Math.sin(y / 45.0));
                int color = x < coast ? 0x8FA37A : 0x4A7BA7;
                double rain = 0;
                for (double[] cell : cells) {
                    double dx = x - cell[0] * width;
                    double dy = y - cell[1] * height;
                    rain += Math.exp(-(dx * dx + dy * dy) / (2 * cell[2] * cell[2]));
                }
                if (rain > 0.85) {
                    color = 0xD7263D;
                } else if (rain > 0.55) {
                    color = 0xF4D03F;
                } else if (rain > 0.3) {
                    color = 0x3FA34D;
                }
                double r = Math.hypot(x - width / 2.0, y - height / 2.0);
                if (Math.abs(r % 60 - 30) > 29) {
                    color = 0xE0E0E0;
                }
                image.setRGB(x, y, color);
            }
        }
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        try {
            ImageIO.write(image, "png", out);
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
        return out.toByteArray();
    }
}
