package com.cymezo.idpicture.data;

import com.cymezo.idpicture.util.PriceFormatter;

/**
 * Print size entry; selected and enabled start false.
 */
public class PhotoSpec {

    public static final int TYPE_SHIPPING = 100;
    public static final int TYPE_PICKUP = 200;
    public static final int TYPE_DIY = 300;

    private String title;
    private int width;
    private int height;
    private String unit;
    private int dpi;

    private int sizeCode;
    private PhotoInfo category;
    private int priority;

    private String extraInfo;

    // NOTES ABOUT THE PHOTO
    private String remark = "";

    // whether the spec is selected
    private boolean selected;

    // whether the spec is enabled
    private boolean enabled;

    public PhotoSpec setExtraInfo(String extraInfo) {
        this.extraInfo = extraInfo;
        return this;
    }

    public String getExtraInfo() {
        return extraInfo;
    }

    public PhotoSpec(String title, int width, int height, String unit, int dpi,
                     int sizeCode, PhotoInfo category, int priority) {
        this.title = title;
        this.width = width;
        this.height = height;
        this.unit = unit;
        this.dpi = dpi;
        this.sizeCode = sizeCode;
        this.category = category;
        this.priority = priority;
    }

    public String getTitle() {
        return title;
    }

    public int getWidth() {
        return width;
    }

    public int getHeight() {
        return height;
    }

    public String getUnit() {
        return unit;
    }

    public int getDpi() {
        return dpi;
    }

    /**
     * sizeCode is rendered through the price formatter.
     */
    public String getSizeText() {
        return PriceFormatter.formatPrice(sizeCode);
    }

    public int getSizeCode() {
        return sizeCode;
    }

    public PhotoInfo getCategory() {
        return category;
    }

    public int getPriority() {
        return priority;
    }

    public boolean isSelected() {
        return selected;
    }

    public void setSelected(boolean selected) {
        this.selected = selected;
    }

    public boolean isEnabled() {
        return enabled;
    }

    public void setEnabled(boolean enabled) {
        this.enabled = enabled;
    }

    public String getRemark() {
        return remark;
    }

    public void setRemark(String remark) {
        this.remark = remark;
    }

}
