/*
 * Looks up cities that match a keyword through a location service and passes the parsed list to a
 * SearchLocationListener. The listener is told when the search starts, receives the converted body
 * when the server answers, and gets the fail callback on a transport or conversion error. No key
 * is sent with this request.
 */
package com.lorratec.retrofit;

import android.content.Context;

import com.lorratec.base.Encrypt;
import com.lorratec.changelocation.SearchLocationListener;
import com.lorratec.main.MainActivity;
import com.lorratec.models.Location;

import java.util.List;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;
import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;

public class GetLocation {
    private Context context;
    private LocationApiClient apiClient;

    public GetLocation(Context context) {
        this.context = context;
        Encrypt.key = MainActivity.getHashKey(context);
        apiClient = new Retrofit
                .Builder()
                .baseUrl("https://location-service.example/api/")
                .addConverterFactory(GsonConverterFactory.create())
                .build()
                .create(LocationApiClient.class);
    }

    public void getListCity(final SearchLocationListener listener, String keyword) {
        listener.onStartSearchLocation();
        // The keyword is sent unchanged as the param query value.
        apiClient.getListCity(keyword).enqueue(new Callback<List<Location>>() {
            @Override
            public void onResponse(Call<List<Location>> call, Response<List<Location>> response) {
                listener.onSearchLocationSuccessful(response.body());
            }

            @Override
            public void onFailure(Call<List<Location>> call, Throwable t) {
                listener.onSearchLocationFail();
                t.printStackTrace();
            }
        });
    }
}
