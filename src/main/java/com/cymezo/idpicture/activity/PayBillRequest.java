/*
 * A body-less Volley JSON request for the bill screen whose only header is a token Authorization
 * header. It reads the token from the activity's own preferences field each time headers are
 * requested, so that field must be set before the request is sent.
 */
package com.cymezo.idpicture.activity;

import com.cymezo.idpicture.global.AppConstants;

import java.util.HashMap;
import java.util.Map;

class PayBillRequest extends com.android.volley.toolbox.JsonObjectRequest {

    PayBillRequest(PayBillActivity activity, int method, String url, com.android.volley.Response.Listener<org.json.JSONObject> listener, com.android.volley.Response.ErrorListener errorListener) {
        super(method, url, listener, errorListener);
        this.activity = activity;
    }

    @Override
    public Map<String, String> getHeaders() throws com.android.volley.AuthFailureError {
        Map<String, String> headers = new HashMap<>();
        headers.put("Authorization", "Token " +
                activity.preferences.getString(AppConstants.KEY_TOKEN, ""));
        return headers;
    }

    private final PayBillActivity activity;
}
