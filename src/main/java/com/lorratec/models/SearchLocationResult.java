/*
 * Gson fills results from the reply's "results" array, one LocationResult per element; without
 * that key getResults() returns null.
 */
package com.lorratec.models;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.List;

/**
 * Reply of the place search.
 */
public class SearchLocationResult {
    @Expose
    @SerializedName("results")
    private List<LocationResult> results;

    public List<LocationResult> getResults() {
        return results;
    }
}
