/*
 * Sends a Volley JSON request that carries a stored token in an "Authorization: Token <value>"
 * header. The token is read from the given SharedPreferences each time headers are built.
 */
package com.cymezo.idpicture.util;

import android.content.SharedPreferences;

import com.android.volley.AuthFailureError;
import com.android.volley.Response;
import com.android.volley.toolbox.JsonObjectRequest;
import com.cymezo.idpicture.global.AppConstants;

import java.util.HashMap;
import java.util.Map;

final class AuthRequest extends JsonObjectRequest {
    private final SharedPreferences preferences;

    AuthRequest(int method, String url, Response.Listener callback, Response.ErrorListener errorCallback, SharedPreferences appSharedPrefs) {
        super(method, url, callback, errorCallback);
        this.preferences = appSharedPrefs;
    }

    @Override
    public Map<String, String> getHeaders() throws AuthFailureError {
        // A fresh map is returned instead of adding to the superclass headers, so Authorization is
        // the only header this request supplies.
        Map<String,String> headers = new HashMap<>();
        // The token is read when headers are built, not at construction. A token saved after the
        // request was created but before it is sent is still used.
        headers.put("Authorization", "Token " + preferences.getString(AppConstants.KEY_TOKEN, ""));
        return headers;
    }
}
