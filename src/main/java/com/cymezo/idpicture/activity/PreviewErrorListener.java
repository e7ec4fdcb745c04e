/*
 * Volley error listener that only logs a readable message for the failure, prefixed with
 * overError. It changes no activity state and shows nothing to the user.
 */
package com.cymezo.idpicture.activity;

import com.cymezo.idpicture.util.DebugLog;
import com.cymezo.idpicture.util.ErrorMessages;

class PreviewErrorListener implements com.android.volley.Response.ErrorListener {

    final PreviewActivity activity;

    PreviewErrorListener(PreviewActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onErrorResponse(com.android.volley.VolleyError error) {
        DebugLog.log("overError" + ErrorMessages.getMessage(error,
                activity.context));
    }
}
