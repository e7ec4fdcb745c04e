/*
 * A JSON request tied to CanPrintOrderActivity that replaces Volley's default headers with one
 * Authorization header, built from the token saved in shared preferences.
 */
package com.cymezo.idpicture.activity;

import static com.cymezo.idpicture.global.AppConstants.KEY_TOKEN;

import android.content.SharedPreferences;

import com.android.volley.AuthFailureError;
import com.android.volley.Response;
import com.android.volley.toolbox.JsonObjectRequest;

import org.json.JSONObject;

import java.util.HashMap;
import java.util.Map;

class PrintReadyOrdersRequest extends JsonObjectRequest {

    final CanPrintOrderActivity activity;
    final SharedPreferences preferences;

    PrintReadyOrdersRequest(CanPrintOrderActivity activity, int method, String url, Response.Listener<JSONObject> listener, Response.ErrorListener errorListener, SharedPreferences preferences) {
        super(method, url, listener, errorListener);
        this.activity = activity;
        this.preferences = preferences;
    }

    @Override
    public Map<String, String> getHeaders() throws AuthFailureError {
        // A new map is returned, so headers the parent class would add are not sent; only
        // Authorization is set.
        Map<String, String> headers = new HashMap<>();
        // The token is read each time Volley asks for headers, not when the request is built.
        String token = preferences.getString(KEY_TOKEN, "");
        headers.put("Authorization", "Token " + token);
        return headers;
    }
}
