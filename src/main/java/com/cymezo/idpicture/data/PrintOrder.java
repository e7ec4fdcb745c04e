package com.cymezo.idpicture.data;

import java.util.ArrayList;

/**
 * A storage order to upload: the spec, one backdrop id per photo on the sheet, whether it was
 * shared, and the files holding the Base64 photo ("orgString64") and mask ("coverString64").
 */
public class PrintOrder {

    private int specId;
    private ArrayList<Integer> backdropIds;
    private boolean shared;
    private String backImagePath;
    private String maskImagePath;

    /**
     * backdropIds holds one id per photo on the sheet, so its size follows the sheet's photo
     * count. The list is kept, not copied.
     */
    public PrintOrder(int specId, ArrayList<Integer> backdropIds, boolean shared, String backImagePath,
                      String maskImagePath) {
        this.specId = specId;
        this.backdropIds = backdropIds;
        this.shared = shared;
        this.backImagePath = backImagePath;
        this.maskImagePath = maskImagePath;
    }

    public int getSpecId() {
        return specId;
    }

    /**
     * Returns the held list itself, so a change made by the caller changes this order too.
     */
    public ArrayList<Integer> getBackdropIds() {
        return backdropIds;
    }

    public boolean isShared() {
        return shared;
    }

    public String getBackImagePath() {
        return backImagePath;
    }

    public String getMaskImagePath() {
        return maskImagePath;
    }
}
