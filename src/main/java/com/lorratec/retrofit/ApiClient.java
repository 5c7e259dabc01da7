/*
 * Declares the Retrofit endpoints for current conditions, hourly forecasts and daily forecasts,
 * each in two overloads: one finds the place by latitude and longitude, the other by a numeric
 * city id. Every call also sends the access key and a language code as query parameters. Retrofit
 * resolves each relative path against the base URL given when the interface is built.
 */
package com.lorratec.retrofit;

import com.lorratec.currentweather.CurrentWeatherData;
import com.lorratec.dailyforecast.DailyForecastData;
import com.lorratec.hourlyweather.HourlyWeatherData;

import retrofit2.Call;
import retrofit2.http.GET;
import retrofit2.http.Query;

public interface ApiClient {
    /**
     * The path has no leading slash, so Retrofit appends it to the base URL's path instead of
     * replacing that path.
     */
    @GET("current")
    Call<CurrentWeatherData> getCurrentWeather(@Query("lat") double lat,
                                               @Query("lon") double lon,
                                               @Query("key") String key,
                                               @Query("lang") String lang);

    /**
     * Same endpoint as above, with the city_id parameter taking the place of the lat and lon pair.
     */
    @GET("current")
    Call<CurrentWeatherData> getCurrentWeather(@Query("city_id") int cityId,
                                                @Query("key") String key,
                                                @Query("lang") String lang);

    @GET("forecast/hourly")
    Call<HourlyWeatherData> getHourlyWeather(@Query("lat") double lat,
                                             @Query("lon") double lon,
                                             @Query("key") String key,
                                             @Query("lang") String lang);

    @GET("forecast/hourly")
    Call<HourlyWeatherData> getHourlyWeather(@Query("city_id") int cityId,
                                             @Query("key") String key,
                                             @Query("lang") String lang);

    @GET("forecast/daily")
    Call<DailyForecastData> getDailyForecast(@Query("lat") double lat,
                                             @Query("lon") double lon,
                                             @Query("key") String key,
                                             @Query("lang") String lang);

    @GET("forecast/daily")
    Call<DailyForecastData> getDailyForecast(@Query("city_id") int cityId,
                                             @Query("key") String key,
                                             @Query("lang") String lang);
}
