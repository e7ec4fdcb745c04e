/*
 * Describes one photo specification: physical and pixel size, file-size limits, requirement texts,
 * aspect ratios, page layout, density and the background colors offered. The constructor
 * normalizes the size limits, filters AppState's layer map down to the allowed color ids and then
 * appends an original-background entry. Sides, face count, orientation, printability and caption
 * settings are filled afterward through chainable setters that return this, and they stay at zero
 * or false until called.
 */
package com.cymezo.idpicture.data;

import com.cymezo.idpicture.global.AppState;

import java.util.ArrayList;

public class PhotoConfig {

    // id of the category
    private int categoryId;

    // size of the photo
    private int specId;
    private int heightMm;
    private int widthMm;

    // size of the photo in pixels
    private int heightPx;
    private int widthPx;

    // the size limits of the photo
    private int maxSizeKb;
    private int minSizeKb;

    // the name of the layout
    private String label;

    // the size requirement
    private String sizeRequirement;

    // the other requirement
    private String otherRequirement;

    // the aspect ratios
    private ArrayList<Double> ratios;

    // configuration details of the page layout
    private PageLayout layout;

    // available colors
    private ArrayList<ColorItem> colors;

    // pixel density
    private int density;

    /**
     * setSides maps the strings both, front, rear and none onto these; sides is 0, SIDES_BOTH,
     * until setSides runs.
     */
    public static final int SIDES_BOTH = 0;
    public static final int SIDES_FRONT = 1;
    public static final int SIDES_REAR = 2;
    public static final int SIDES_NONE = 3;
    private int sides;

    private int faceCount;

    /**
     * orientation is 0, ORIENTATION_PORTRAIT, until setOrientation runs.
     */
    public static final int ORIENTATION_PORTRAIT = 0;
    public static final int ORIENTATION_LANDSCAPE = 1;
    private int orientation;

    private boolean printable;

    private boolean captionRequired = false;
    private int captionHeight = 0;
    private int captionTextSize = 0;
    private int captionMaxLength = 0;

    public PhotoConfig(int categoryId, int specId, ArrayList<Integer> avalColorIds, int heightMm, int widthMm,
                       int heightPx, int widthPx, int maxSizeKb, int minSizeKb, String label,
                       String sizeRequirement, String otherRequirement, ArrayList<Double> ratios,
                       PageLayout layout, int density) {

        this.categoryId = categoryId;

        this.specId = specId;
        this.heightMm = heightMm;
        this.widthMm = widthMm;
        this.heightPx = heightPx;
        this.widthPx = widthPx;

        // Swaps when min > max, so maxSizeKb then holds the larger value: given 10240 and 20480,
        // max becomes 20 and min 10.
        if (maxSizeKb != -1 && minSizeKb != -1 && minSizeKb > maxSizeKb) {
            int t = maxSizeKb;
            maxSizeKb = minSizeKb;
            minSizeKb = t;
        }

        // -1 marks no limit and is kept as is; other values are divided by 1024 with integer
        // division, so 1500 becomes 1 and anything under 1024 becomes 0.
        this.maxSizeKb = maxSizeKb == -1 ? -1 : maxSizeKb / 1024;
        this.minSizeKb = minSizeKb == -1 ? -1 : minSizeKb / 1024;
        this.label = label;
        this.sizeRequirement = sizeRequirement;
        this.otherRequirement = otherRequirement;
        this.ratios = ratios;
        this.layout = layout;

        // initialize the available colors
        this.colors = new ArrayList<>();
        // The outer loop runs over the layer map, so colors follow the layer map's order, not
        // avalColorIds' order; an id listed twice adds that layer twice, and ids missing from the
        // map are dropped. Afterward an original-background item is appended with the first
        // matched color's id, or -1 when none matched; its 0xF2F6F7 value has no alpha byte, so
        // ColorItem returns it fully opaque.
        for (int i = 0; i < AppState.getLayerMap().size(); i++) {
            for (int j = 0; j < avalColorIds.size(); j++) {
                // The Integer from the list is unboxed against the int id, so values compare by
                // number.
                if(avalColorIds.get(j) == AppState.getLayerMap().get(i).getId()) {
                    this.colors.add(AppState.getLayerMap().get(i));
                }
            }
        }
        // add the original background (原背景) color
        this.colors.add(new ColorItem(this.colors.size() == 0 ? -1 : this.colors.get(0).getId(), 0xF2F6F7, 0xF2F6F7, "原背景"));

        this.density = density;
    }

    /**
     * Sets all four caption fields at once; until called, captions are off with zero height, text
     * size and length.
     */
    public PhotoConfig setCaption(boolean captionRequired, int captionHeight, int captionTextSize, int captionMaxLength) {
        this.captionRequired = captionRequired;
        this.captionHeight = captionHeight;
        this.captionTextSize = captionTextSize;
        this.captionMaxLength = captionMaxLength;
        return this;
    }

    public int getCategoryId() {
        return categoryId;
    }

    public int getSpecId() {
        return specId;
    }

    public int getHeightMm() {
        return heightMm;
    }

    public int getWidthMm() {
        return widthMm;
    }

    public int getHeightPx() {
        return heightPx;
    }

    public int getWidthPx() {
        return widthPx;
    }

    public int getMaxSizeKb() {
        return maxSizeKb;
    }

    public int getMinSizeKb() {
        return minSizeKb;
    }

    public String getLabel() {
        return label;
    }

    public PageLayout getLayout() {
        return layout;
    }

    public ArrayList<Double> getRatios() {
        return ratios;
    }

    public String getSizeRequirement() {
        return sizeRequirement;
    }

    public String getOtherRequirement() {
        return otherRequirement;
    }

    /**
     * Returns the live list; the original-background entry is last, so the list is never empty.
     */
    public ArrayList<ColorItem> getColors() {
        return colors;
    }

    public int getDensity() {
        return density;
    }

    public int getSides() {
        return sides;
    }

    /**
     * Any string other than the four known ones falls back to SIDES_BOTH; null throws from the
     * switch.
     */
    public PhotoConfig setSides(String sides) {
        switch (sides) {
            case "both":
                this.sides = SIDES_BOTH;
                break;
            case "front":
                this.sides = SIDES_FRONT;
                break;
            case "rear":
                this.sides = SIDES_REAR;
                break;
            case "none":
                this.sides = SIDES_NONE;
                break;
            default:
                this.sides = SIDES_BOTH;
                break;
        }
        return this;
    }

    public int getFaceCount() {
        return faceCount;
    }

    public PhotoConfig setFaceCount(int faceCount) {
        this.faceCount = faceCount;
        return this;
    }

    public int getOrientation() {
        return orientation;
    }

    /**
     * Unknown strings fall back to portrait; null throws from the switch.
     */
    public PhotoConfig setOrientation(String orientation) {
        switch (orientation) {
            case "portrait":
                this.orientation = ORIENTATION_PORTRAIT;
                break;
            case "landscape":
                this.orientation = ORIENTATION_LANDSCAPE;
                break;
            default:
                this.orientation = ORIENTATION_PORTRAIT;
                break;
        }
        return this;
    }

    public boolean isPrintable() {
        return printable;
    }

    public PhotoConfig setPrintable(boolean printable) {
        this.printable = printable;
        return this;
    }

    public boolean isCaptionRequired() {
        return captionRequired;
    }

    public int getCaptionHeight() {
        return captionHeight;
    }

    public int getCaptionTextSize() {
        return captionTextSize;
    }

    public int getCaptionMaxLength() {
        return captionMaxLength;
    }
}
