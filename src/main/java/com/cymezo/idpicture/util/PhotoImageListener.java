package com.cymezo.idpicture.util;

import android.graphics.Bitmap;

import com.android.volley.Response;

/**
 * Receives the first image of a PhotoComposer pair (the photo) and composes once both are in.
 */
class PhotoImageListener implements Response.Listener<Bitmap> {
    final PhotoComposer composer;

    PhotoImageListener(PhotoComposer composer) {
        this.composer = composer;
    }

    @Override
    public void onResponse(Bitmap bitmap) {
        // The photo is stored on the composer before it is told a part arrived, so it can compose
        // at once.
        composer.photoBitmap = bitmap;
        // backdropId is the backdrop whose colours fill the background.
        composer.onPartLoaded(composer.backdropId);
    }
}
