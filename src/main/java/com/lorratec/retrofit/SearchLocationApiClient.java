/*
 * Declares the place autosuggest request, which sends the current position as at, the search text
 * as q and the access key as apiKey, and parses the reply into a SearchLocationResult.
 */
package com.lorratec.retrofit;

import com.lorratec.models.SearchLocationResult;

import retrofit2.Call;
import retrofit2.http.GET;
import retrofit2.http.Query;

public interface SearchLocationApiClient {
    @GET("autosuggest")
    Call<SearchLocationResult> getListLocation(@Query("at") String currentLocation,
                                               @Query("q") String query,
                                               @Query("apiKey") String apiKey);
}
