package com.cymezo.idpicture.util;

import com.android.volley.Response;
import com.android.volley.VolleyError;

/**
 * A failed PhotoComposer image load tells the composer's handler, when it has one: message 6 for
 * an image the server does not have (404), message 5 for any other failure.
 */
class ImageLoadErrorListener implements Response.ErrorListener {
    final PhotoComposer composer;

    ImageLoadErrorListener(PhotoComposer composer) {
        this.composer = composer;
    }

    @Override
    public void onErrorResponse(VolleyError error) {
        DebugLog.logError("image load failed: " + error);
        // Without a handler, the failure is only logged.
        if (composer.handler != null) {
            // A timeout or no-connection error has no networkResponse, so it gives message 5.
            boolean notFound = error.networkResponse != null && error.networkResponse.statusCode == 404;
            composer.handler.obtainMessage(notFound ? 6 : 5).sendToTarget();
        }
    }
}
