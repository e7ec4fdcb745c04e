/*
 * Sends the print order with its JSON body and an Authorization header built from the token in the
 * given preferences.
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

class PrintOrderRequest extends JsonObjectRequest {

    final ConfirmOrderActivity activity;
    final SharedPreferences preferences;

    PrintOrderRequest(ConfirmOrderActivity activity, int method, String url, JSONObject body, Response.Listener<JSONObject> listener, Response.ErrorListener errorListener, SharedPreferences preferences) {
        super(method, url, body, listener, errorListener);
        this.activity = activity;
        this.preferences = preferences;
    }

    @Override
    public Map<String, String> getHeaders() throws AuthFailureError {
        // Only this header is sent, in place of Volley's default empty header map.
        Map<String, String> headers = new HashMap<>();
        // Read when Volley builds the headers at send time, so a token saved after this request
        // was created is still used.
        String token = preferences.getString(KEY_TOKEN, "");
        headers.put("Authorization", "Token " + token);
        return headers;
    }
}
