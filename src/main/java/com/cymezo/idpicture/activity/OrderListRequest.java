package com.cymezo.idpicture.activity;

import android.content.SharedPreferences;

import com.cymezo.idpicture.global.AppConstants;

import java.util.HashMap;
import java.util.Map;

class OrderListRequest extends com.a.a.a.s {
    final OrderListActivity activity;
    final SharedPreferences preferences;

    OrderListRequest(OrderListActivity orderListActivity, int method, String url, org.b.i jsonRequest, com.a.a.t.b_2 listener, com.a.a.t.a_2 errorListener, SharedPreferences sharedPreferences) {
        super(method, url, jsonRequest, listener, errorListener);
        activity = orderListActivity;
        preferences = sharedPreferences;
    }

    /**
     * Sends the saved token as "Token <value>". When no token is stored, only "Token " is sent.
     */
    @Override
    public Map<String, String> n() throws com.a.a.a_2 {
        Map<String, String> headers = new HashMap<>();
        headers.put("Authorization", "Token " + preferences.getString(AppConstants.KEY_TOKEN, ""));
        return headers;
    }
}
