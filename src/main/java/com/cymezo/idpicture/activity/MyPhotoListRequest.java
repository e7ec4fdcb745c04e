package com.cymezo.idpicture.activity;

import android.content.SharedPreferences;

import com.cymezo.idpicture.global.AppConstants;

import java.util.HashMap;
import java.util.Map;

class MyPhotoListRequest extends com.android.volley.toolbox.JsonObjectRequest {
    final MyPhotoListActivity activity;
    final SharedPreferences preferences;

    MyPhotoListRequest(MyPhotoListActivity myPhotoListActivity, int method, String url, com.android.volley.Response.Listener responseListener, com.android.volley.Response.ErrorListener errorListener, SharedPreferences sharedPreferences) {
        super(method, url, responseListener, errorListener);
        activity = myPhotoListActivity;
        preferences = sharedPreferences;
    }

    /**
     * Sends the stored token as "Token <value>". When no token is saved, the header is just "Token
     * ".
     */
    @Override
    public Map<String, String> getHeaders() throws com.android.volley.AuthFailureError {
        Map<String, String> headers = new HashMap<>();
        headers.put("Authorization", "Token " + preferences.getString(AppConstants.KEY_TOKEN, ""));
        return headers;
    }
}
