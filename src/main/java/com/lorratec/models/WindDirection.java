package com.lorratec.models;

/**
 * A compass code such as "NNE" with its text and arrow icon.
 */
public class WindDirection {
    private String code;
    private String description;
    private int iconId;

    public WindDirection(String code, String description, int iconId) {
        this.code = code;
        this.description = description;
        this.iconId = iconId;
    }

    public String getDescription() {
        return description;
    }

    public int getIconId() {
        return iconId;
    }
}
