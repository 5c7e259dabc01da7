/*
 * Describes one place from the place search and is also the type TinyDB stores as JSON, both for
 * the marked location and for the added-locations list. Gson writes and reads every annotated
 * field. Whatever the full constructor sets therefore comes back intact after a save and load.
 * Only title, vicinity, position and id have getters; the other fields are carried along but never
 * read through this class.
 */
package com.lorratec.models;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.List;

/**
 * One place from the place search. position holds latitude at index 0 and longitude at index 1,
 * and is null for an entry that is not a place (and for the "your location" entry).
 */
public class LocationResult implements Serializable {
    @Expose
    @SerializedName("title")
    private String title;
    @Expose
    @SerializedName("highlightedTitle")
    private String highlightedTitle;
    @Expose
    @SerializedName("vicinity")
    private String vicinity;
    @Expose
    @SerializedName("highlightedVicinity")
    private String highlightedVicinity;
    @Expose
    @SerializedName("position")
    private List<Double> position;
    @Expose
    @SerializedName("category")
    private String category;
    @Expose
    @SerializedName("categoryTitle")
    private String categoryTitle;
    @Expose
    @SerializedName("bbox")
    private List<Double> bbox;
    @Expose
    @SerializedName("href")
    private String href;
    @Expose
    @SerializedName("type")
    private String type;
    @Expose
    @SerializedName("resultType")
    private String resultType;
    @Expose
    @SerializedName("id")
    private String id;
    @Expose
    @SerializedName("distance")
    private int distance;

    /**
     * Sets every field exactly as given, with no checks. TinyDB.getMarkedLocation uses it to build
     * the "your location" entry: id "0", "0" in most string fields, and a null position and bbox.
     */
    public LocationResult(String title, String highlightedTitle, String vicinity, String highlightedVicinity,
                          List<Double> position, String category, String categoryTitle, List<Double> bbox,
                          String href, String type, String resultType, String id, int distance) {
        this.title = title;
        this.highlightedTitle = highlightedTitle;
        this.vicinity = vicinity;
        this.highlightedVicinity = highlightedVicinity;
        this.position = position;
        this.category = category;
        this.categoryTitle = categoryTitle;
        this.bbox = bbox;
        this.href = href;
        this.type = type;
        this.resultType = resultType;
        this.id = id;
        this.distance = distance;
    }

    /**
     * No-arg constructor for deserialization; fields stay null until set.
     */
    public LocationResult() {
    }

    public String getTitle() {
        return title;
    }

    public String getVicinity() {
        return vicinity;
    }

    /**
     * Returns the field itself, not a copy, so a caller that changes the list changes this result.
     * A null check is needed before indexing.
     */
    public List<Double> getPosition() {
        return position;
    }

    /**
     * An id of "0" marks the built-in "your location" entry.
     */
    public String getId() {
        return id;
    }
}
