/*
 * Fetches the order list as a JSON request with no body, sending the stored token in an
 * Authorization header.
 */
package com.cymezo.idpicture.activity;

import android.content.SharedPreferences;

import com.android.volley.AuthFailureError;
import com.android.volley.Response;
import com.android.volley.toolbox.JsonObjectRequest;
import com.cymezo.idpicture.global.AppConstants;

import org.json.JSONObject;

import java.util.HashMap;
import java.util.Map;

class PrintingOrdersRequest extends JsonObjectRequest {

    PrintingOrdersRequest(OrderListActivity activity, int method, String url, Response.Listener<JSONObject> listener, Response.ErrorListener errorListener, SharedPreferences preferences) {
        // Uses the JsonObjectRequest constructor that takes no request body.
        super(method, url, listener, errorListener);
        this.activity = activity;
        this.preferences = preferences;
    }

    @Override
    public Map<String, String> getHeaders() throws AuthFailureError {
        Map<String, String> headers = new HashMap<>();
        // The token is read each time headers are built, falling back to an empty token when none
        // is stored.
        headers.put("Authorization", "Token " + preferences.getString(AppConstants.KEY_TOKEN, ""));
        return headers;
    }

    private final SharedPreferences preferences;
    private final OrderListActivity activity;
}
