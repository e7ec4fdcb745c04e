package com.cymezo.idpicture.state;

/**
 * The ID card number that goes with the photo being worked on. A photo reopened from "my photos"
 * brings its number (setImagePath), which the preview shows read-only; the preview hands the
 * number on to delivery selection as the note.
 */
public enum PendingPhotoState {

    INSTANT;

    /**
     * True once a photo from "my photos" has set its number, even an empty one.
     */
    private boolean imageSet;
    private String imagePath = "";
    private String note = "";

    public void setImagePath(String imagePath) {
        this.imagePath = imagePath;
        imageSet = true;
    }

    public String getImagePath() {
        return imagePath;
    }

    public boolean isImageSet() {
        return imageSet;
    }

    /**
     * True when the number set from "my photos" is not empty.
     */
    public boolean hasImagePath() {
        return imagePath != null && !imagePath.isEmpty();
    }

    public void setNote(String note) {
        this.note = note;
    }

    public String getNote() {
        return note;
    }

    public void clear() {
        imageSet = false;
        imagePath = "";
        note = "";
    }
}
