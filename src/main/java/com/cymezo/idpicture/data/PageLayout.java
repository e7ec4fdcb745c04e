package com.cymezo.idpicture.data;

import java.util.ArrayList;

/**
 * The print paper of a spec: its size in pixels and the slots the photos go in.
 */
public class PageLayout {

    private int width;
    private int height;
    private ArrayList<PhotoSlot> slots;

    /**
     * The size in millimetres is part of the spec's paper but nothing reads it.
     */
    public PageLayout(int heightMm, int widthMm, int heightPx, int widthPx, ArrayList<PhotoSlot> slots) {
        // Height comes before width in the arguments, in both units, so callers must pass them in
        // that order.
        this.height = heightPx;
        this.width = widthPx;
        this.slots = slots;
    }

    public int getWidth() {
        return width;
    }

    public int getHeight() {
        return height;
    }

    /**
     * One slot per photo on the sheet.
     */
    public ArrayList<PhotoSlot> getSlots() {
        // Returns the same list that was passed in, so changes made through it change this layout.
        return slots;
    }
}
