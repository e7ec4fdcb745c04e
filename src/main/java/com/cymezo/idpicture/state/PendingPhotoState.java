package com.cymezo.idpicture.state;

/**
 * The ID card number that goes with the photo being worked on. A photo reopened from "my photos"
 * brings its number (setIdCardNumber), which the preview shows read-only; the preview hands the
 * number on to delivery selection as the note.
 */
public enum PendingPhotoState {

    /**
     * This is a single shared instance. Its values stay until clear is called and are not reset
     * per screen.
     */
    INSTANT;

    /**
     * True once a photo from "my photos" has set its number, even an empty one.
     */
    private boolean idCardNumberSet;
    private String idCardNumber = "";
    private String note = "";

    /**
     * This marks the number as set even when it is null or empty; hasIdCardNumber then still
     * returns false.
     */
    public void setIdCardNumber(String idCardNumber) {
        this.idCardNumber = idCardNumber;
        idCardNumberSet = true;
    }

    public String getIdCardNumber() {
        return idCardNumber;
    }

    public boolean isIdCardNumberSet() {
        return idCardNumberSet;
    }

    /**
     * True when the number set from "my photos" is not empty.
     */
    public boolean hasIdCardNumber() {
        return idCardNumber != null && !idCardNumber.isEmpty();
    }

    public void setNote(String note) {
        this.note = note;
    }

    public String getNote() {
        return note;
    }

    /**
     * Puts all three fields back to the values of a fresh instance.
     */
    public void clear() {
        idCardNumberSet = false;
        idCardNumber = "";
        note = "";
    }
}
