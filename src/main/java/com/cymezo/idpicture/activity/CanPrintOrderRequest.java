/*
 * A body-less Volley JSON request whose only change is an Authorization header built from the
 * token stored in the given SharedPreferences.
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

class CanPrintOrderRequest extends JsonObjectRequest {
    CanPrintOrderRequest(CanPrintOrderActivity activity, int method, String url, Response.Listener<JSONObject> listener,
                         Response.ErrorListener errorListener, SharedPreferences pref) {
        super(method, url, listener, errorListener);
        this.activity = activity;
        this.preferences = pref;
    }

    @Override
    public Map<String, String> getHeaders() throws AuthFailureError {
        // A fresh map is built on each call, so the Authorization header is the only header set;
        // if no token is stored, the header is still sent with the default value appended.
        Map<String, String> headers = new HashMap<>();
        headers.put("Authorization", "Token " +
                preferences.getString(AppConstants.KEY_TOKEN, ""));
        return headers;
    }

    private final CanPrintOrderActivity activity;
    private final SharedPreferences preferences;
}
