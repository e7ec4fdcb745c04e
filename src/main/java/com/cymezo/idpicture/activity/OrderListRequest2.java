package com.cymezo.idpicture.activity;

import android.content.SharedPreferences;

import com.cymezo.idpicture.global.AppConstants;

import java.util.HashMap;
import java.util.Map;

/**
 * GET-style request (no body) that sends the stored token as the Authorization header.
 */
class OrderListRequest2 extends com.android.volley.toolbox.JsonObjectRequest {

    OrderListRequest2(OrderListActivity activity, int method, String url, com.android.volley.Response.Listener<org.json.JSONObject> listener, com.android.volley.Response.ErrorListener errorListener, SharedPreferences preferences) {
        super(method, url, listener, errorListener);
        this.activity = activity;
        this.preferences = preferences;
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
