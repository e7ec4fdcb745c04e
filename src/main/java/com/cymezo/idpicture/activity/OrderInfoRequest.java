/*
 * A JSON object request for the order-detail screen. Its headers hold only Authorization, built
 * from "Token " and the token kept in shared preferences under KEY_TOKEN.
 */
package com.cymezo.idpicture.activity;

import android.content.SharedPreferences;

import com.android.volley.AuthFailureError;
import com.android.volley.Response;
import com.android.volley.toolbox.JsonObjectRequest;
import com.cymezo.idpicture.global.AppConstants;

import java.util.HashMap;
import java.util.Map;

class OrderInfoRequest extends JsonObjectRequest {
    final OrderInfoActivity activity;
    final SharedPreferences preferences;

    OrderInfoRequest(OrderInfoActivity orderInfoActivity, int method, String url, Response.Listener responseListener, Response.ErrorListener errorListener, SharedPreferences sharedPreferences) {
        super(method, url, responseListener, errorListener);
        activity = orderInfoActivity;
        preferences = sharedPreferences;
    }

    @Override
    public Map<String, String> getHeaders() throws AuthFailureError {
        Map<String, String> headers = new HashMap<>();
        headers.put("Authorization", "Token " + preferences.getString(AppConstants.KEY_TOKEN, ""));
        return headers;
    }
}
