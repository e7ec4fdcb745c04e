/*
 * Volley JSON request that sends the saved auth token. getHeaders reads the token from the given
 * preferences each time it is called, so a token stored after construction is still used. The
 * header is "Token " plus the value, which is empty when no token is saved.
 */
package com.cymezo.idpicture.util;

import android.content.SharedPreferences;

import com.android.volley.AuthFailureError;
import com.android.volley.Response;
import com.android.volley.toolbox.JsonObjectRequest;
import com.cymezo.idpicture.global.AppConstants;

import org.json.JSONObject;

import java.util.HashMap;
import java.util.Map;

/**
 * 带授权令牌的请求。
 */
final class AuthJsonRequest extends JsonObjectRequest {
    final SharedPreferences preferences;//全局参数

    AuthJsonRequest(int method, String url, JSONObject json, Response.Listener listener, Response.ErrorListener errorListener, SharedPreferences preferences) {
        super(method, url, json, listener, errorListener);

        this.preferences = preferences;
    }

    @Override
    public Map<String, String> getHeaders() throws AuthFailureError {
        HashMap<String, String> headers = new HashMap<String, String>();
        headers.put("Authorization", "Token " + preferences.getString(AppConstants.KEY_TOKEN, ""));
        return headers;
    }
}
