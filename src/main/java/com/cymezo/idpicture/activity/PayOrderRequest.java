package com.cymezo.idpicture.activity;

import android.content.SharedPreferences;

import com.cymezo.idpicture.global.AppConstants;

import java.util.HashMap;
import java.util.Map;

/**
 * Request that sends the stored token from the given preferences as the Authorization header.
 */
class PayOrderRequest extends com.a.a.a.s {

    PayOrderRequest(PayBillActivity activity, int method, String url, com.a.a.t.b_2<org.b.i> listener, com.a.a.t.a_2 errorListener, SharedPreferences pref) {
        super(method, url, listener, errorListener);
        this.activity = activity;
        this.preferences = pref;
    }

    @Override
    public Map<String, String> n() throws com.a.a.a_2 {
        Map<String, String> headers = new HashMap<>();
        headers.put("Authorization", "Token " +
                preferences.getString(AppConstants.KEY_TOKEN, ""));
        return headers;
    }

    private final PayBillActivity activity;
    private final SharedPreferences preferences;
}
