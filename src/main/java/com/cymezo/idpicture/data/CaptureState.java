package com.cymezo.idpicture.data;

/**
 * Single shared capture state; -1 and the empty path mean not yet set.
 */
public enum CaptureState {

    INSTANCE;

    private String imagePath = "";

    private int faceX = -1;
    private int faceY = -1;

    private int width = -1;
    private int height = -1;

    private boolean ready = false;

    public String getImagePath() {
        return imagePath;
    }

    public void setImagePath(String imagePath) {
        this.imagePath = imagePath;
    }

    public int getFaceX() {
        return faceX;
    }

    public void setFaceX(int faceX) {
        this.faceX = faceX;
    }

    public int getFaceY() {
        return faceY;
    }

    public void setFaceY(int faceY) {
        this.faceY = faceY;
    }

    public int getWidth() {
        return width;
    }

    public void setWidth(int width) {
        this.width = width;
    }

    public int getHeight() {
        return height;
    }

    public void setHeight(int height) {
        this.height = height;
    }

    public boolean isReady() {
        return ready;
    }

    public void setReady(boolean ready) {
        this.ready = ready;
    }

    public void resetState() {
        imagePath = "";
        faceX = -1;
        faceY = -1;
        width = -1;
        height = -1;
        ready = false;
    }

    /**
     * Invalid if any field is still at its reset value; a real coordinate of -1 also reads as
     * invalid. The ready flag is not checked.
     */
    public boolean isInvalid() {
        return imagePath.isEmpty()
                || faceX == -1
                || faceY == -1
                || width == -1
                || height == -1;
    }
}
