package com.cymezo.idpicture.util;

import android.content.SharedPreferences;

import com.cymezo.idpicture.global.AppConstants;

import java.util.HashMap;
import java.util.Map;

/**
 * 带授权令牌的请求。
 */
final class AuthJsonRequest extends com.android.volley.toolbox.JsonObjectRequest {
    final SharedPreferences preferences;//全局参数

    AuthJsonRequest(int method, String url, org.json.JSONObject json, com.android.volley.Response.Listener bitmapListener, com.android.volley.Response.ErrorListener errorListener, SharedPreferences preferences) {
        super(method, url, json, bitmapListener, errorListener);

        this.preferences = preferences;
    }

    @Override
    public Map<String, String> getHeaders() throws com.android.volley.AuthFailureError {
        HashMap<String, String> headers = new HashMap<String, String>();
        // A missing token still sends the header, with an empty value after "Token ".
        headers.put("Authorization", "Token " + preferences.getString(AppConstants.KEY_TOKEN, ""));
        return headers;
    }
}
