/*
 * Builds the photo-list request, a JSON object request whose only added header is Authorization:
 * "Token " followed by the token stored in shared preferences under KEY_TOKEN.
 */
package com.cymezo.idpicture.activity;

import android.content.SharedPreferences;

import com.android.volley.AuthFailureError;
import com.android.volley.Response;
import com.android.volley.toolbox.JsonObjectRequest;
import com.cymezo.idpicture.global.AppConstants;

import java.util.HashMap;
import java.util.Map;

class MyPhotoListRequest extends JsonObjectRequest {
    final MyPhotoListActivity activity;
    final SharedPreferences preferences;

    MyPhotoListRequest(MyPhotoListActivity myPhotoListActivity, int method, String url, Response.Listener responseListener, Response.ErrorListener errorListener, SharedPreferences sharedPreferences) {
        super(method, url, responseListener, errorListener);
        activity = myPhotoListActivity;
        preferences = sharedPreferences;
    }

    @Override
    public Map<String, String> getHeaders() throws AuthFailureError {
        Map<String, String> headers = new HashMap<>();
        headers.put("Authorization", "Token " + preferences.getString(AppConstants.KEY_TOKEN, ""));
        return headers;
    }
}
