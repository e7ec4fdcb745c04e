package com.cymezo.idpicture.activity;

import com.cymezo.idpicture.global.AppConstants;

import java.util.HashMap;
import java.util.Map;

/**
 * Request that reads the token through the activity's preferences for the Authorization header.
 */
class PayBillRequest extends com.a.a.a.s {

    PayBillRequest(PayBillActivity activity, int method, String url, com.a.a.t.b_2<org.b.i> listener, com.a.a.t.a_2 errorListener) {
        super(method, url, listener, errorListener);
        this.activity = activity;
    }

    @Override
    public Map<String, String> n() throws com.a.a.a_2 {
        Map<String, String> headers = new HashMap<>();
        headers.put("Authorization", "Token " +
                activity.preferences.getString(AppConstants.KEY_TOKEN, ""));
        return headers;
    }

    private final PayBillActivity activity;
}
