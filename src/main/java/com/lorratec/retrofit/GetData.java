/*
 * Fetches current conditions, hourly forecasts and daily forecasts for coordinates and reports
 * each outcome through a listener callback. All requests share one access key held in a field.
 * That key starts as a bundled encrypted key, or as a random pick from keys stored by an earlier
 * refresh, and is decrypted with Encrypt once Encrypt.key holds the app hash key. When the service
 * answers with a non-success status, a method asks GetKey for fresh keys, swaps the shared key for
 * one of them and retries the same request once; transport failures are reported without a retry.
 * Each public method returns before its listener is called.
 */
package com.lorratec.retrofit;

import android.content.Context;
import android.util.Log;

import com.lorratec.R;
import com.lorratec.base.Encrypt;
import com.lorratec.base.TinyDB;
import com.lorratec.currentweather.CurrentWeatherData;
import com.lorratec.currentweather.GetCurrentWeatherListener;
import com.lorratec.dailyforecast.DailyForecastData;
import com.lorratec.dailyforecast.GetDailyForecastListener;
import com.lorratec.hourlyweather.GetHourlyWeatherListener;
import com.lorratec.hourlyweather.HourlyWeatherData;
import com.lorratec.main.MainActivity;
import com.lorratec.models.ApiKey;
import com.lorratec.models.LocationResult;

import java.util.Arrays;
import java.util.List;
import java.util.Random;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;
import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;

public class GetData {
    /**
     * Encrypted fallback key, decrypted in the constructor only when no key has been fetched from
     * the server yet.
     */
    private static final String DEFAULT_WEATHER_KEY =
            "cGdsF4aA9LAujxkkhmtjOlgbiXYAJOYSs/qeeBv6HKHLvdsnjKfVUc3JIv3ij9g8";
    private Context context;
    /**
     * Placeholder location passed to listeners by the coordinate-based current weather method,
     * which has no LocationResult of its own to return.
     */
    private LocationResult emptyLocation;
    /**
     * Decrypted key sent with every request; it is replaced whenever a key refresh succeeds, so
     * later calls on this instance also use the new key.
     */
    private String key;
    private ApiClient apiClient;
    private TinyDB tinyDB;
    /**
     * Fetches fresh keys from the remote config and saves them to TinyDB, where this constructor
     * looks for them the next time.
     */
    private GetKey getKey;

    public GetData(Context context) {
        this.context = context;
        // Encrypt.key is static and shared, and it must hold the hash key before the Decrypt calls
        // below; GetKey's constructor sets it again.
        Encrypt.key = MainActivity.getHashKey(context);
        // Gson turns the JSON bodies into the data classes declared on ApiClient.
        apiClient = new Retrofit.Builder()
                .baseUrl("https://api.weatherbit.io/v2.0/")
                .addConverterFactory(GsonConverterFactory.create())
                .build()
                .create(ApiClient.class);
        // This store is read for the refresh timestamp and for the stored key list that GetKey
        // writes.
        tinyDB = new TinyDB(context);
        getKey = new GetKey(context);

        // No key fetched from the server yet: fall back to the bundled one
        if (tinyDB.getLong("lastTimeGetKey", 0) == 0) {
            // lastTimeGetKey stays 0 until GetKey records the time of a successful refresh.
            key = Encrypt.Decrypt(DEFAULT_WEATHER_KEY);
        } else {
            // Uses the weather key list saved by the last successful refresh. For example, with
            // three stored entries one is chosen at random and then decrypted.
            key = Encrypt.Decrypt(getRandomKey(tinyDB.getString("weatherApiKey")));
        }

        // The label comes from the localized your_location string; the other fields are fixed
        // values.
        emptyLocation = new LocationResult(context.getResources().getString(R.string.your_location), "0", "0", "0", null,
                "0", "0", null, "0", "0", "0", "0", 0);
    }

    /**
     * Requests current weather for raw coordinates. The listener gets a start callback, then
     * either the body together with the placeholder location, or a fail callback after a transport
     * error, a failed refresh or a failed retry.
     */
    public void getCurrentWeather(final GetCurrentWeatherListener listener, final double lat, final double lon, final String lang) {
        // Called before the request so the listener can show progress before any result arrives.
        listener.onStartGetCurrrentWeather();
        this.apiClient.getCurrentWeather(lat, lon, this.key, lang).enqueue(new Callback<CurrentWeatherData>() {
            @Override
            public void onResponse(Call<CurrentWeatherData> call, Response<CurrentWeatherData> response) {
                // isSuccessful is true only for HTTP codes 200 to 299; any other status, such as a
                // rejected key, takes the refresh branch.
                if (response.isSuccessful()) {
                    listener.onGetCurrentWeatherSuccess(response.body(), emptyLocation);
                } else {
                    // By the time this callback runs, GetKey has already stored the new key lists
                    // in TinyDB.
                    getKey.getKeyFromApi(new GetKeyListener() {
                        @Override
                        public void onGetKeySuccessful(ApiKey result) {
                            // Overwrites the shared key, so every request this instance issues
                            // from now on, from any method, uses it.
                            key = Encrypt.Decrypt(getRandomKey(result.getWeatherKey()));
                            // The retry has no refresh branch of its own, so one call makes at
                            // most one refresh and one retry.
                            apiClient.getCurrentWeather(lat, lon, key, lang)
                                    .enqueue(new Callback<CurrentWeatherData>() {
                                        @Override
                                        public void onResponse(Call<CurrentWeatherData> call, Response<CurrentWeatherData> response) {
                                            if (response.isSuccessful()) {
                                                listener.onGetCurrentWeatherSuccess(response.body(), emptyLocation);
                                            } else {
                                                listener.onGetCurrrentWeatherFail();
                                            }
                                        }

                                        @Override
                                        public void onFailure(Call<CurrentWeatherData> call, Throwable t) {
                                            listener.onGetCurrrentWeatherFail();
                                        }
                                    });
                        }
                        @Override
                        public void onGetKeyFail() {
                            // Only this method logs the key failure; the other methods report it
                            // to the listener silently.
                            Log.d("retrofittt", "get key fail");
                            listener.onGetCurrrentWeatherFail();
                        }
                    });
                }
            }

            @Override
            public void onFailure(Call<CurrentWeatherData> call, Throwable t) {
                // onFailure covers I/O errors and body conversion errors. These are not treated as
                // key problems, so there is no refresh and no retry.
                listener.onGetCurrrentWeatherFail();
                t.printStackTrace();
            }
        });
    }

    /**
     * Follows the same flow as the coordinate overload, but takes its coordinates from the given
     * location and passes that location back on success instead of the placeholder.
     */
    public void getCurrentWeather(final GetCurrentWeatherListener listener, final LocationResult location, String lang) {
        listener.onStartGetCurrrentWeather();
        // The first position entry is read as latitude and the second as longitude; both are
        // captured as finals so the retry reuses them.
        final double lat = location.getPosition().get(0);
        final double lon = location.getPosition().get(1);
        apiClient.getCurrentWeather(lat, lon, key, lang).enqueue(new Callback<CurrentWeatherData>() {
            @Override
            public void onResponse(Call<CurrentWeatherData> call, Response<CurrentWeatherData> response) {
                if (response.isSuccessful()) {
                    listener.onGetCurrentWeatherSuccess(response.body(), location);
                } else {
                    getKey.getKeyFromApi(new GetKeyListener() {
                        @Override
                        public void onGetKeySuccessful(ApiKey result) {
                            key = Encrypt.Decrypt(getRandomKey(result.getWeatherKey()));
                            apiClient.getCurrentWeather(lat, lon, key, lang)
                                    .enqueue(new Callback<CurrentWeatherData>() {
                                        @Override
                                        public void onResponse(Call<CurrentWeatherData> call, Response<CurrentWeatherData> response) {
                                            if (response.isSuccessful()) {
                                                listener.onGetCurrentWeatherSuccess(response.body(), location);
                                            } else {
                                                listener.onGetCurrrentWeatherFail();
                                            }
                                        }

                                        @Override
                                        public void onFailure(Call<CurrentWeatherData> call, Throwable t) {
                                            listener.onGetCurrrentWeatherFail();
                                        }
                                    });
                        }

                        @Override
                        public void onGetKeyFail() {
                            listener.onGetCurrrentWeatherFail();
                        }
                    });
                }
            }

            @Override
            public void onFailure(Call<CurrentWeatherData> call, Throwable t) {
                listener.onGetCurrrentWeatherFail();
                t.printStackTrace();
            }
        });
    }

    /**
     * Hourly forecast for coordinates, using the same refresh-and-retry-once flow. No start
     * callback is sent.
     */
    public void getHourlyWeather(final GetHourlyWeatherListener listener, final double lat, final double lon, final String lang) {
        apiClient.getHourlyWeather(lat, lon, key, lang).enqueue(new Callback<HourlyWeatherData>() {
            @Override
            public void onResponse(Call<HourlyWeatherData> call, Response<HourlyWeatherData> response) {
                if (response.isSuccessful()) {
                    // The listener receives only the body's data list, not the response object
                    // itself.
                    listener.onGetHourlyWeatherSuccess(response.body().getData());
                } else {
                    getKey.getKeyFromApi(new GetKeyListener() {
                        @Override
                        public void onGetKeySuccessful(ApiKey result) {
                            key = Encrypt.Decrypt(getRandomKey(result.getWeatherKey()));
                            apiClient.getHourlyWeather(lat, lon, key, lang)
                                    .enqueue(new Callback<HourlyWeatherData>() {
                                        @Override
                                        public void onResponse(Call<HourlyWeatherData> call, Response<HourlyWeatherData> response) {
                                            if (response.isSuccessful()) {
                                                listener.onGetHourlyWeatherSuccess(response.body().getData());
                                            } else {
                                                listener.onGetHourlyWeatherFail();
                                            }
                                        }

                                        @Override
                                        public void onFailure(Call<HourlyWeatherData> call, Throwable t) {
                                            listener.onGetHourlyWeatherFail();
                                        }
                                    });
                        }
                        @Override
                        public void onGetKeyFail() {
                            listener.onGetHourlyWeatherFail();
                        }
                    });
                }
            }

            @Override
            public void onFailure(Call<HourlyWeatherData> call, Throwable t) {
                listener.onGetHourlyWeatherFail();
                t.printStackTrace();
            }
        });
    }

    /**
     * Hourly forecast for a stored location: coordinates come from its position, and the rest
     * follows the coordinate overload.
     */
    public void getHourlyWeather(final GetHourlyWeatherListener listener, final LocationResult result, final String lang) {
        final double lat = result.getPosition().get(0);
        final double lon = result.getPosition().get(1);
        apiClient.getHourlyWeather(lat, lon, key, lang).enqueue(new Callback<HourlyWeatherData>() {
            @Override
            public void onResponse(Call<HourlyWeatherData> call, Response<HourlyWeatherData> response) {
                if (response.isSuccessful()) {
                    listener.onGetHourlyWeatherSuccess(response.body().getData());
                } else {
                    getKey.getKeyFromApi(new GetKeyListener() {
                        @Override
                        public void onGetKeySuccessful(ApiKey apiKey) {
                            key = Encrypt.Decrypt(getRandomKey(apiKey.getWeatherKey()));
                            apiClient.getHourlyWeather(lat, lon, key, lang)
                                    .enqueue(new Callback<HourlyWeatherData>() {
                                        @Override
                                        public void onResponse(Call<HourlyWeatherData> call, Response<HourlyWeatherData> response) {
                                            if (response.isSuccessful()) {
                                                listener.onGetHourlyWeatherSuccess(response.body().getData());
                                            } else {
                                                listener.onGetHourlyWeatherFail();
                                            }
                                        }

                                        @Override
                                        public void onFailure(Call<HourlyWeatherData> call, Throwable t) {
                                            listener.onGetHourlyWeatherFail();
                                        }
                                    });
                        }

                        @Override
                        public void onGetKeyFail() {
                            listener.onGetHourlyWeatherFail();
                        }
                    });
                }
            }

            @Override
            public void onFailure(Call<HourlyWeatherData> call, Throwable t) {
                listener.onGetHourlyWeatherFail();
                t.printStackTrace();
            }
        });
    }

    /**
     * Daily forecast for coordinates, using the same refresh-and-retry-once flow without a start
     * callback; on success the listener receives the body's data list.
     */
    public void getDailyForecast(final GetDailyForecastListener listener, final double lat, final double lon, final String lang) {
        apiClient.getDailyForecast(lat, lon, key, lang).enqueue(new Callback<DailyForecastData>() {
            @Override
            public void onResponse(Call<DailyForecastData> call, Response<DailyForecastData> response) {
                if (response.isSuccessful()) {
                    listener.onGetDailyForecastSuccess(response.body().getData());
                } else {
                    getKey.getKeyFromApi(new GetKeyListener() {
                        @Override
                        public void onGetKeySuccessful(ApiKey result) {
                            key = Encrypt.Decrypt(getRandomKey(result.getWeatherKey()));
                            apiClient.getDailyForecast(lat, lon, key, lang)
                                    .enqueue(new Callback<DailyForecastData>() {
                                        @Override
                                        public void onResponse(Call<DailyForecastData> call, Response<DailyForecastData> response) {
                                            if (response.isSuccessful()) {
                                                listener.onGetDailyForecastSuccess(response.body().getData());
                                            } else {
                                                listener.onGetDailyForecastFail();
                                            }
                                        }

                                        @Override
                                        public void onFailure(Call<DailyForecastData> call, Throwable t) {
                                            listener.onGetDailyForecastFail();
                                        }
                                    });
                        }
                        @Override
                        public void onGetKeyFail() {
                            listener.onGetDailyForecastFail();
                        }
                    });
                }
            }

            @Override
            public void onFailure(Call<DailyForecastData> call, Throwable t) {
                listener.onGetDailyForecastFail();
                t.printStackTrace();
            }
        });
    }

    /**
     * Daily forecast for a stored location, with position entries 0 and 1 used as latitude and
     * longitude.
     */
    public void getDailyForecast(final GetDailyForecastListener listener, final LocationResult result, String lang) {
        final double lat = result.getPosition().get(0);
        final double lon = result.getPosition().get(1);
        apiClient.getDailyForecast(lat, lon, key, lang).enqueue(new Callback<DailyForecastData>() {
            @Override
            public void onResponse(Call<DailyForecastData> call, Response<DailyForecastData> response) {
                if (response.isSuccessful()) {
                    listener.onGetDailyForecastSuccess(response.body().getData());
                } else {
                    getKey.getKeyFromApi(new GetKeyListener() {
                        @Override
                        public void onGetKeySuccessful(ApiKey result) {
                            key = Encrypt.Decrypt(getRandomKey(result.getWeatherKey()));
                            apiClient.getDailyForecast(lat, lon, key, lang)
                                    .enqueue(new Callback<DailyForecastData>() {
                                        @Override
                                        public void onResponse(Call<DailyForecastData> call, Response<DailyForecastData> response) {
                                            if (response.isSuccessful()) {
                                                listener.onGetDailyForecastSuccess(response.body().getData());
                                            } else {
                                                listener.onGetDailyForecastFail();
                                            }
                                        }

                                        @Override
                                        public void onFailure(Call<DailyForecastData> call, Throwable t) {
                                            listener.onGetDailyForecastFail();
                                        }
                                    });
                        }

                        @Override
                        public void onGetKeyFail() {
                            listener.onGetDailyForecastFail();
                        }
                    });
                }
            }

            @Override
            public void onFailure(Call<DailyForecastData> call, Throwable t) {
                listener.onGetDailyForecastFail();
                t.printStackTrace();
            }
        });
    }

    // Picks one key from a comma-separated list of encrypted keys
    private String getRandomKey(String keys) {
        // split drops trailing empty strings, so "a,b," yields the two entries a and b. A string
        // with no comma yields a one-element list holding that string.
        List<String> keyList = Arrays.asList(keys.split(","));
        // nextInt(size) returns an index from 0 to size minus 1; a size of 3 gives 0, 1 or 2 with
        // equal chance. The chosen entry is still encrypted, and the caller decrypts it.
        return keyList.get(new Random().nextInt(keyList.size()));
    }
}
