/*
 * Declares a city lookup that sends the search text as the param query value and returns a list of
 * Location.
 */
package com.lorratec.retrofit;

import com.lorratec.models.Location;

import java.util.List;

import retrofit2.Call;
import retrofit2.http.GET;
import retrofit2.http.Query;

public interface LocationApiClient {
    @GET("get-location")
    Call<List<Location>> getListCity(@Query("param") String param);
}
