package com.cymezo.idpicture.activity;

import android.content.SharedPreferences;

import com.cymezo.idpicture.global.AppConstants;

import java.util.HashMap;
import java.util.Map;

class MyPhotoListRequest extends com.a.a.a.s {
    final MyPhotoListActivity activity;
    final SharedPreferences preferences;

    MyPhotoListRequest(MyPhotoListActivity myPhotoListActivity, int method, String url, com.a.a.t.b_2 responseListener, com.a.a.t.a_2 errorListener, SharedPreferences sharedPreferences) {
        super(method, url, responseListener, errorListener);
        activity = myPhotoListActivity;
        preferences = sharedPreferences;
    }

    /**
     * Sends the stored token as "Token <value>". When no token is saved, the header is just "Token
     * ".
     */
    @Override
    public Map<String, String> n() throws com.a.a.a_2 {
        Map<String, String> headers = new HashMap<>();
        headers.put("Authorization", "Token " + preferences.getString(AppConstants.KEY_TOKEN, ""));
        return headers;
    }
}
