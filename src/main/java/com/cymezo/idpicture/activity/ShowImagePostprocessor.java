/*
 * Fresco postprocessor for the image screen that defers entirely to BasePostprocessor's process
 * and adds nothing of its own.
 */
package com.cymezo.idpicture.activity;

import android.graphics.Bitmap;

import com.facebook.imagepipeline.request.BasePostprocessor;

class ShowImagePostprocessor extends BasePostprocessor {

    final ShowImageActivity activity;

    ShowImagePostprocessor(ShowImageActivity activity) {
        this.activity = activity;
    }

    @Override
    public void process(Bitmap bitmap) {
        super.process(bitmap);
    }
}
