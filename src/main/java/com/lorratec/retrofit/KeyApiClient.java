/*
 * Declares the single GET request that fetches the key config as an ApiKey.
 */
package com.lorratec.retrofit;

import com.lorratec.models.ApiKey;

import retrofit2.Call;
import retrofit2.http.GET;

public interface KeyApiClient {
    @GET("config.json")
    Call<ApiKey> getKey();
}
