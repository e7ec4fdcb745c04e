/*
 * A body-less Volley JSON request for the bill screen, with a single token Authorization header
 * read from the SharedPreferences passed in.
 */
package com.cymezo.idpicture.activity;

import android.content.SharedPreferences;

import com.cymezo.idpicture.global.AppConstants;

import java.util.HashMap;
import java.util.Map;

class PayOrderRequest extends com.android.volley.toolbox.JsonObjectRequest {

    PayOrderRequest(PayBillActivity activity, int method, String url, com.android.volley.Response.Listener<org.json.JSONObject> listener, com.android.volley.Response.ErrorListener errorListener, SharedPreferences pref) {
        super(method, url, listener, errorListener);
        this.activity = activity;
        this.preferences = pref;
    }

    @Override
    public Map<String, String> getHeaders() throws com.android.volley.AuthFailureError {
        // The map holds only the Authorization header; the token is read when the headers are
        // built, and a missing token falls back to the default value.
        Map<String, String> headers = new HashMap<>();
        headers.put("Authorization", "Token " +
                preferences.getString(AppConstants.KEY_TOKEN, ""));
        return headers;
    }

    private final PayBillActivity activity;
    private final SharedPreferences preferences;
}
