package com.cymezo.idpicture.util;

import android.content.SharedPreferences;

import com.cymezo.idpicture.global.AppConstants;

import java.util.HashMap;
import java.util.Map;

/**
 * 带授权令牌的请求。
 */
final class AuthJsonRequest extends com.a.a.a.s {
    final SharedPreferences preferences;//全局参数

    AuthJsonRequest(int method, String url, org.b.i json, com.a.a.t.b_2 bitmapListener, com.a.a.t.a_2 errorListener, SharedPreferences preferences) {
        super(method, url, json, bitmapListener, errorListener);

        this.preferences = preferences;
    }

    @Override
    public Map<String, String> n() throws com.a.a.a_2 {
        HashMap<String, String> headers = new HashMap<String, String>();
        // A missing token still sends the header, with an empty value after "Token ".
        headers.put("Authorization", "Token " + preferences.getString(AppConstants.KEY_TOKEN, ""));
        return headers;
    }
}
