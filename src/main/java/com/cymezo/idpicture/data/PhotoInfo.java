package com.cymezo.idpicture.data;

/**
 * The picture of an order: the photo ("back_url") and its mask ("mask_url"), from which the ID
 * photo is rebuilt on the backdrop with the given id.
 */
public class PhotoInfo {

    private String backUrl;
    private String maskUrl;
    private int backdropId;

    /**
     * Stores the values as given; nothing is checked, so either URL may be null or empty.
     */
    public PhotoInfo(String backUrl, String maskUrl, int backdropId) {
        this.backUrl = backUrl;
        this.maskUrl = maskUrl;
        this.backdropId = backdropId;
    }

    public String getBackUrl() {
        return backUrl;
    }

    public String getMaskUrl() {
        return maskUrl;
    }

    public int getBackdropId() {
        return backdropId;
    }
}
