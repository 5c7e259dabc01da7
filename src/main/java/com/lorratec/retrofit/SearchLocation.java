/*
 * Suggests places for a search phrase near a given position and reports the results to a
 * SearchLocationListener. It uses the same key scheme as the weather requests. A bundled encrypted
 * place key is used until a refresh has happened, and after that a random pick from the stored
 * place key list. A non-success status triggers one key refresh and one retry, while transport or
 * conversion failures go straight to the fail callback.
 */
package com.lorratec.retrofit;

import android.content.Context;

import com.lorratec.base.Encrypt;
import com.lorratec.base.TinyDB;
import com.lorratec.changelocation.SearchLocationListener;
import com.lorratec.main.MainActivity;
import com.lorratec.models.ApiKey;
import com.lorratec.models.SearchLocationResult;

import java.util.Arrays;
import java.util.List;
import java.util.Random;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;
import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;

public class SearchLocation {
    /**
     * Encrypted fallback place key, used only while lastTimeGetKey is still 0.
     */
    private static final String DEFAULT_PLACE_KEY =
            "9IpgpFHD6WVQlUwqLwqJ9szEhFFoUfpThdU4IJ3u9pO1+Q1noEEdw91B3CqB+2FW";
    private SearchLocationApiClient apiClient;
    private Context context;
    private TinyDB tinyDB;
    /**
     * Decrypted place key shared by every search on this instance; it is replaced after a
     * successful refresh.
     */
    private String key;
    private GetKey getKey;

    public SearchLocation(Context context) {
        this.context = context;
        // Must come before the Decrypt calls at the end of this constructor, because Encrypt.key
        // is the shared static key they rely on.
        Encrypt.key = MainActivity.getHashKey(context);
        apiClient = new Retrofit.Builder()
                .baseUrl("https://places.sit.ls.hereapi.com/places/v1/")
                .addConverterFactory(GsonConverterFactory.create())
                .build()
                .create(SearchLocationApiClient.class);
        tinyDB = new TinyDB(context);
        getKey = new GetKey(context);
        // No key fetched from the server yet: fall back to the bundled one
        if (tinyDB.getLong("lastTimeGetKey", 0) == 0)
            key = Encrypt.Decrypt(DEFAULT_PLACE_KEY);
        else
            key = Encrypt.Decrypt(getRandomKey(tinyDB.getString("placeApiKey")));
    }

    /**
     * currentLocation is sent unchanged as the at query value and keyWord as q. The listener gets
     * a start callback first, then either the result list from the body or a fail callback.
     */
    public void getListLocation(final SearchLocationListener listener, final String keyWord, final String currentLocation) {
        listener.onStartSearchLocation();
        apiClient.getListLocation(currentLocation, keyWord, key).enqueue(new Callback<SearchLocationResult>() {
            @Override
            public void onResponse(Call<SearchLocationResult> call, Response<SearchLocationResult> response) {
                // Any status outside 200 to 299 is treated as a key problem and takes the refresh
                // path.
                if (response.isSuccessful()) {
                    listener.onSearchSuccessful(response.body().getResults());
                } else {
                    getKey.getKeyFromApi(new GetKeyListener() {
                        @Override
                        public void onGetKeySuccessful(ApiKey result) {
                            // Picks from the place key list, not the weather list, and overwrites
                            // the shared key so later searches reuse it.
                            key = Encrypt.Decrypt(getRandomKey(result.getPlaceKey()));
                            // The retry has no refresh branch of its own, so one search triggers
                            // at most one refresh.
                            apiClient.getListLocation(currentLocation, keyWord, key)
                                    .enqueue(new Callback<SearchLocationResult>() {
                                        @Override
                                        public void onResponse(Call<SearchLocationResult> call, Response<SearchLocationResult> response) {
                                            if (response.isSuccessful()) {
                                                listener.onSearchSuccessful(response.body().getResults());
                                            } else {
                                                listener.onSearchLocationFail();
                                            }
                                        }

                                        @Override
                                        public void onFailure(Call<SearchLocationResult> call, Throwable t) {
                                            listener.onSearchLocationFail();
                                        }
                                    });
                        }

                        @Override
                        public void onGetKeyFail() {
                            listener.onSearchLocationFail();
                        }
                    });
                }
            }

            @Override
            public void onFailure(Call<SearchLocationResult> call, Throwable t) {
                listener.onSearchLocationFail();
                t.printStackTrace();
            }
        });
    }

    // Picks one key from a comma-separated list of encrypted keys
    private String getRandomKey(String keys) {
        // Works like the selection in GetData: "a,b,c" splits into three entries, and nextInt(3)
        // picks index 0, 1 or 2; the result is still encrypted.
        List<String> keyList = Arrays.asList(keys.split(","));
        return keyList.get(new Random().nextInt(keyList.size()));
    }
}
