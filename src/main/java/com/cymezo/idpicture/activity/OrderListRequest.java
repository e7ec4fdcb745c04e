/*
 * A JSON object request for the order list that can carry a JSON body. It sends Authorization as
 * "Token " followed by the token stored under KEY_TOKEN in shared preferences.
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

class OrderListRequest extends JsonObjectRequest {
    final OrderListActivity activity;
    final SharedPreferences preferences;

    OrderListRequest(OrderListActivity orderListActivity, int method, String url, JSONObject jsonRequest, Response.Listener listener, Response.ErrorListener errorListener, SharedPreferences sharedPreferences) {
        super(method, url, jsonRequest, listener, errorListener);
        activity = orderListActivity;
        preferences = sharedPreferences;
    }

    @Override
    public Map<String, String> getHeaders() throws AuthFailureError {
        Map<String, String> headers = new HashMap<>();
        headers.put("Authorization", "Token " + preferences.getString(AppConstants.KEY_TOKEN, ""));
        return headers;
    }
}
