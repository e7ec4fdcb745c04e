package com.cymezo.idpicture.util;

import android.graphics.Bitmap;

import com.android.volley.Response;

/**
 * Receives the second image of a PhotoComposer pair (the mask) and composes once both are in.
 */
class MaskImageListener implements Response.Listener<Bitmap> {
    final PhotoComposer composer;

    MaskImageListener(PhotoComposer composer) {
        this.composer = composer;
    }

    @Override
    public void onResponse(Bitmap bitmap) {
        // The mask must be stored before onPartLoaded runs, because that call may compose with it.
        composer.maskBitmap = bitmap;
        // backdropId is the backdrop whose colours fill the background.
        composer.onPartLoaded(composer.backdropId);
    }
}
