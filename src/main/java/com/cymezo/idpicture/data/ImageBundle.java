/*
 * Carries one image as a name and id plus three bitmaps (original, preview and thumbnail); all
 * five are set once in the constructor and only read afterward, and the bitmaps are the same
 * objects passed in.
 */
package com.cymezo.idpicture.data;

import android.graphics.Bitmap;

public class ImageBundle {

    private String name;
    private int id;
    private Bitmap original;
    private Bitmap preview;
    private Bitmap thumbnail;

    public ImageBundle(String name, int id, Bitmap original, Bitmap preview, Bitmap thumbnail) {
        this.name = name;
        this.id = id;
        this.original = original;
        this.preview = preview;
        this.thumbnail = thumbnail;
    }

    public String getName() {
        return name;
    }

    public int getId() {
        return id;
    }

    public Bitmap getOriginal() {
        return original;
    }

    public Bitmap getPreview() {
        return preview;
    }

    public Bitmap getThumbnail() {
        return thumbnail;
    }

}
