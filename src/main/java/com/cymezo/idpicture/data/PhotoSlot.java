package com.cymezo.idpicture.data;

/**
 * Where one photo goes on the print paper: its top-left corner in pixels and its rotation in
 * degrees counter-clockwise.
 */
public class PhotoSlot {

    private int rotation;
    private int x;
    private int y;

    /**
     * rotationCcw is in degrees counter-clockwise; x and y are pixels on the print paper. None of
     * them is checked.
     */
    public PhotoSlot(int rotationCcw, int x, int y) {
        this.rotation = rotationCcw;
        this.x = x;
        this.y = y;
    }

    public int getRotation() {
        return rotation;
    }

    public int getX() {
        return x;
    }

    public int getY() {
        return y;
    }
}
