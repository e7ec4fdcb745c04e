/*
 * Volley JSON request for the preview screen that authenticates each call with a token header read
 * from the activity's preferences.
 */
package com.cymezo.idpicture.activity;

import com.cymezo.idpicture.global.AppConstants;

import java.util.HashMap;
import java.util.Map;

class PreviewGetRequest extends com.android.volley.toolbox.JsonObjectRequest {

    final PreviewActivity activity;

    PreviewGetRequest(PreviewActivity activity, int method, String
            url, com.android.volley.Response.Listener listener, com.android.volley.Response.ErrorListener errorListener) {
        super(method, url, listener, errorListener);
        this.activity = activity;
    }

    @Override
    public Map<String, String> getHeaders() throws com.android.volley.AuthFailureError {
        // The map is built anew for every call and holds only Authorization, so a token changed in
        // preferences applies to later requests.
        Map<String, String> headers = new HashMap<>();
        headers.put("Authorization", "Token " +
                activity.prefs.getString(AppConstants.KEY_TOKEN, ""));
        return headers;
    }
}
