package com.cymezo.idpicture.activity;

import android.content.SharedPreferences;

import com.cymezo.idpicture.global.AppConstants;

import java.util.HashMap;
import java.util.Map;

/**
 * GET-style request (no body) that sends the stored token as the Authorization header.
 */
class OrderListRequest extends com.a.a.a.s {

    OrderListRequest(OrderListActivity activity, int method, String url, com.a.a.t.b_2<org.b.i> listener, com.a.a.t.a_2 errorListener, SharedPreferences preferences) {
        super(method, url, listener, errorListener);
        this.activity = activity;
        this.preferences = preferences;
    }

    @Override
    public Map<String, String> n() throws com.a.a.a_2 {
        Map<String, String> headers = new HashMap<>();
        // With no token saved the header is just "Token " with nothing after it.
        headers.put("Authorization", "Token " + preferences.getString(AppConstants.KEY_TOKEN, ""));
        return headers;
    }

    private final SharedPreferences preferences;
    private final OrderListActivity activity;
}
