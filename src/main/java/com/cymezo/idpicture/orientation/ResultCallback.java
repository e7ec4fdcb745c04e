package com.cymezo.idpicture.orientation;

/**
 * Receives the hot search word that was tapped.
 */
public interface ResultCallback {
    /**
     * item carries the chosen entry's text; the interface declares no other callback.
     */
    void onResult(String item);
}
