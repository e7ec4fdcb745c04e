/*
 * Handles messages posted to the beautify screen's handler. Message 10 blends the result bitmap
 * with BitmapProcessor's current mask and colour and shows it. Message 16 shows the blended
 * original photo instead. Message 17 hides loading and opens the preview screen. The callback
 * reads and writes the activity's bitmaps and flags directly.
 */
package com.cymezo.idpicture.activity;

import android.content.Intent;
import android.os.Handler;
import android.os.Message;

import com.cymezo.idpicture.state.PendingPhotoState;
import com.cymezo.idpicture.util.BitmapProcessor;

class BeautifyHandlerCallback implements Handler.Callback {

    final PictureEditBeautifyActivity activity;

    BeautifyHandlerCallback(PictureEditBeautifyActivity activity) {
        this.activity = activity;
    }

    @Override
    public boolean handleMessage(Message msg) {
        switch (msg.what) {
            // Rebuilt on every 10 message, unlike originalPreview below, so the shown preview
            // follows the latest mask and colour.
            case 10:
                activity.beautifiedPreview = BitmapProcessor
                        .applyGradientMask(activity.resultBitmap,
                                BitmapProcessor.INSTANCE.getResultBitmap(),
                                BitmapProcessor.INSTANCE.getCurrentColor());
                activity.pictureView.setImageBitmap(activity.beautifiedPreview);
                // needsRefresh is cleared before placeOverlays runs, so a pending refresh
                // fires only once.
                if (activity.needsRefresh) {
                    activity.needsRefresh = false;
                    activity.placeOverlays();
                }
                break;

            case 16:
                // originalPreview is built only once and reused afterwards, so later changes to the
                // beautify parameters do not reach it.
                if (activity.originalPreview == null) {
                    activity.originalPreview = BitmapProcessor.applyGradientMask(
                            activity.orgBitmap,
                            BitmapProcessor.INSTANCE.getResultBitmap(),
                            BitmapProcessor.INSTANCE.getCurrentColor());
                }
                activity.pictureView.setImageBitmap(activity.originalPreview);
                break;

            // PendingPhotoState is cleared before the preview activity starts.
            case 17:
                activity.hideLoading();
                PendingPhotoState.INSTANT.clear();
                activity.startActivityWithFade(new Intent(activity.context,
                        PreviewActivity.class));
                break;
        }
        // Returning false lets the Handler also pass the message to its own handleMessage, as
        // Handler.Callback defines.
        return false;
    }
}
