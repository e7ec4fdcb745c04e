package com.cymezo.idpicture.pay;

import java.util.HashMap;
import java.util.Map;

import com.cymezo.idpicture.global.AppConstants;

class BalanceRequest extends com.a.a.a.s {
    final BalanceHelper helper;

    BalanceRequest(
            BalanceHelper helper, int method, String url, com.a.a.t.b_2 listener, com.a.a.t.a_2 errorListener) {
        super(method, url, listener, errorListener);
        this.helper = helper;
    }


    @Override
    public Map<String, String> n() throws com.a.a.a_2 {
        Map<String, String> headers = new HashMap<>();
        // The header format is the same as in the other request classes: "Token " followed by the
        // stored token, or nothing.
        String token = helper.prefs.getString(AppConstants.KEY_TOKEN, "");
        headers.put("Authorization", "Token " + token);
        return headers;
    }
}
