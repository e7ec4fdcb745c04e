package com.cymezo.idpicture.activity;

import android.content.SharedPreferences;

import com.cymezo.idpicture.global.AppConstants;

import java.util.HashMap;
import java.util.Map;

/**
 * Request that posts a JSON body and sends the stored token as the Authorization header.
 */
class OrderListJsonRequest extends com.android.volley.toolbox.JsonObjectRequest {

    OrderListJsonRequest(OrderListActivity activity, int method, String url, org.json.JSONObject json, com.android.volley.Response.Listener<org.json.JSONObject> listener, com.android.volley.Response.ErrorListener errorListener, SharedPreferences pref) {
        super(method, url, json, listener, errorListener);
        this.activity = activity;
        this.preferences = pref;
    }

    @Override
    public Map<String, String> getHeaders() throws com.android.volley.AuthFailureError {
        Map<String, String> headers = new HashMap<>();
        // With no token saved the header is just "Token " with nothing after it.
        headers.put("Authorization", "Token " + preferences.getString(AppConstants.KEY_TOKEN, ""));
        return headers;
    }

    private final SharedPreferences preferences;
    private final OrderListActivity activity;
}
