/*
 * Volley JSON request that sends a caller-supplied body, method and URL, and adds a token
 * Authorization header taken from the activity's preferences.
 */
package com.cymezo.idpicture.activity;

import com.cymezo.idpicture.global.AppConstants;

import java.util.HashMap;
import java.util.Map;

class PreviewRawUploadRequest extends com.android.volley.toolbox.JsonObjectRequest {

    final PreviewActivity activity;

    PreviewRawUploadRequest(PreviewActivity activity, int method, String
            url, org.json.JSONObject jsonRequest, com.android.volley.Response.Listener listener, com.android.volley.Response.ErrorListener errorListener) {
        super(method, url, jsonRequest, listener, errorListener);
        this.activity = activity;
    }

    @Override
    public Map<String, String> getHeaders() throws com.android.volley.AuthFailureError {
        // The header is rebuilt from preferences on every call, and getHeaders returns only this
        // one entry.
        Map<String, String> headers = new HashMap<>();
        headers.put("Authorization", "Token " +
                activity.prefs.getString(AppConstants.KEY_TOKEN, ""));
        return headers;
    }
}
