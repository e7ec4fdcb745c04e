package com.cymezo.idpicture.activity;

import com.cymezo.idpicture.global.AppConstants;

import java.util.HashMap;
import java.util.Map;

/**
 * JSON request that adds an Authorization header of the form "Token <stored token>".
 */
class PreviewPostRequest extends com.a.a.a.s {

    final PreviewActivity activity;

    PreviewPostRequest(PreviewActivity activity, int method, String
            url, org.b.i jsonRequest, com.a.a.t.b_2 listener, com.a.a.t.a_2 errorListener) {
        super(method, url, jsonRequest, listener, errorListener);
        this.activity = activity;
    }

    @Override
    public Map<String, String> n() throws com.a.a.a_2 {
        Map<String, String> headers = new HashMap<>();
        headers.put("Authorization", "Token " +
                activity.prefs.getString(AppConstants.KEY_TOKEN, ""));
        return headers;
    }
}
