package com.cymezo.idpicture.data;

/**
 * A palette entry with an id, a main and an alternate colour value, and a name.
 */
public class ColorItem {

    // ColorItem ID
    private int id;

    // A R G B
    private int colorValue;
    private int altColorValue;

    // Name of the color
    private String name;

    public ColorItem(int id, int colorValue, int altColorValue, String name) {
        this.id = id;
        this.colorValue = colorValue;
        this.altColorValue = altColorValue;
        this.name = name;
    }

    public int getId() {
        return id;
    }

    public int getColor() {
        return normalizeColor(colorValue);
    }

    public int getAltColor() {
        return normalizeColor(altColorValue);
    }

    public String getName() {
        return name;
    }

    // colors given without an alpha byte are made fully opaque
    private int normalizeColor(int rawColor) {
        return rawColor >= 0 && rawColor < 16777216
                ? rawColor - 16777216
                : rawColor;
    }

}
