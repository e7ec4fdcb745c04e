package com.cymezo.idpicture.activity;

import com.cymezo.idpicture.global.AppConstants;

import java.util.HashMap;
import java.util.Map;

/**
 * GET request carrying the same token header; an empty token gives "Token ".
 */
class PreviewGetRequest extends com.a.a.a.s {

    final PreviewActivity activity;

    PreviewGetRequest(PreviewActivity activity, int method, String
            url, com.a.a.t.b_2 listener, com.a.a.t.a_2 errorListener) {
        super(method, url, listener, errorListener);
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
