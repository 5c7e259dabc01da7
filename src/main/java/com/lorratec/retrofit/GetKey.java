/*
 * Downloads the current encrypted weather and place key lists from a remote config, saves them
 * with TinyDB and hands the parsed ApiKey to a listener. The config base URL is stored encrypted
 * and decrypted at construction, so Encrypt.key must be set first. GetData and SearchLocation call
 * getKeyFromApi when a service rejects their key, then pick from the returned lists.
 */
package com.lorratec.retrofit;

import android.content.Context;

import com.lorratec.base.Encrypt;
import com.lorratec.base.TinyDB;
import com.lorratec.main.MainActivity;
import com.lorratec.models.ApiKey;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;
import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;

public class GetKey {
    private KeyApiClient apiClient;
    private TinyDB tinyDB;
    private Context context;
    /**
     * Encrypted base URL for the config endpoint; it is decrypted with the hash key set just
     * before the builder runs.
     */
    private String LINK_KEY = "N+ywk2YCn+3dTjnW/RJlqW/zZuli4qjoV+OFPkgapMd/XlxQ36uhmMukfH/jqKR8LX0TGLclpp/mRHBIZOt5oQ==";

    public GetKey(Context context) {
        this.context = context;
        Encrypt.key = MainActivity.getHashKey(context);
        apiClient = new Retrofit.Builder()
                .baseUrl(Encrypt.Decrypt(LINK_KEY))
                .addConverterFactory(GsonConverterFactory.create())
                .build()
                .create(KeyApiClient.class);
        tinyDB = new TinyDB(context);
    }

    public void getKeyFromApi(final GetKeyListener listener) {
        apiClient.getKey().enqueue(new Callback<ApiKey>() {
            @Override
            public void onResponse(Call<ApiKey> call, Response<ApiKey> response) {
                if (response.isSuccessful()) {
                    ApiKey apiKey = response.body();
                    // All four values are saved before the listener runs. A GetData or
                    // SearchLocation created later then sees a nonzero lastTimeGetKey and reads
                    // these stored lists instead of its bundled default.
                    tinyDB.putString("weatherApiKey", apiKey.getWeatherKey());
                    tinyDB.putString("placeApiKey", apiKey.getPlaceKey());
                    tinyDB.putInt("updateKeyTime", apiKey.getUpdateTime());
                    tinyDB.putLong("lastTimeGetKey", System.currentTimeMillis());
                    listener.onGetKeySuccessful(apiKey);
                } else {
                    // A non-2xx status leaves the stored keys and timestamp unchanged.
                    listener.onGetKeyFail();
                }
            }

            @Override
            public void onFailure(Call<ApiKey> call, Throwable t) {
                t.printStackTrace();
                listener.onGetKeyFail();
            }
        });
    }
}
