/*
 * Plain mutable holder that pairs four integer ids with a short and a longer description text. The
 * constructor sets every field, and each field has a matching getter and setter. Nothing here
 * validates or derives a value, so callers get back exactly what they stored.
 */
package com.lorratec.models;

public class AirQualityLevel {
    private int iconId;
    private int colorId;
    private int backgroundId;
    private int thumbDrawableId;
    private String generalDescription;
    private String detailDescription;

    /**
     * Arguments are stored as given. Null descriptions and any integer value for an id are kept
     * without checks.
     */
    public AirQualityLevel(int iconId, int colorId, int backgroundId, int thumbDrawableId, String generalDescription, String detailDescription) {
        this.iconId = iconId;
        this.colorId = colorId;
        this.backgroundId = backgroundId;
        this.thumbDrawableId = thumbDrawableId;
        this.generalDescription = generalDescription;
        this.detailDescription = detailDescription;
    }

    public int getThumbDrawableId() {
        return thumbDrawableId;
    }

    public void setThumbDrawableId(int thumbDrawableId) {
        this.thumbDrawableId = thumbDrawableId;
    }

    public int getIconId() {
        return iconId;
    }

    public void setIconId(int iconId) {
        this.iconId = iconId;
    }

    public int getColorId() {
        return colorId;
    }

    public void setColorId(int colorId) {
        this.colorId = colorId;
    }

    public int getBackgroundId() {
        return backgroundId;
    }

    public void setBackgroundId(int backgroundId) {
        this.backgroundId = backgroundId;
    }

    public String getGeneralDescription() {
        return generalDescription;
    }

    public void setGeneralDescription(String generalDescription) {
        this.generalDescription = generalDescription;
    }

    public String getDetailDescription() {
        return detailDescription;
    }

    public void setDetailDescription(String detailDescription) {
        this.detailDescription = detailDescription;
    }
}
