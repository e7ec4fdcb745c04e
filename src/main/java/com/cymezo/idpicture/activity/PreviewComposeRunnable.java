/*
 * Background step that decodes the composed image saved in internal files under the fixed name
 * composeBitmap. It builds the ID photo from it using the photo spec and the ID card number, then
 * posts message 10 carrying the preview Uri.
 */
package com.cymezo.idpicture.activity;

import android.net.Uri;

import com.cymezo.idpicture.util.ImageUtils;

import java.io.File;

class PreviewComposeRunnable implements Runnable {

    final PreviewActivity activity;

    PreviewComposeRunnable(PreviewActivity activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        // The decoded bitmap is kept on the activity, and the save step composes from it again
        // later.
        activity.bitmap = ImageUtils.decodeFile(activity
                .context.getFilesDir().getPath() + File
                .separator + "composeBitmap");
        Uri uri = null;
        // A NullPointerException sends message 5 (back to main) instead of message 10.
        try {
            uri = ImageUtils.getPreviewUri(activity
                    .context, activity.photoSpec, PreviewActivity.composeIdPhoto(activity
                    .photoSpec, activity.bitmap, activity.idCardNumber));
            activity.handler.obtainMessage(10,
                    uri).sendToTarget();
        } catch (NullPointerException e) {
            e.printStackTrace();
            activity.handler.obtainMessage(5).sendToTarget();
        }
    }
}
