package com.cymezo.idpicture.pay;

import java.util.HashMap;
import java.util.Map;

import com.cymezo.idpicture.global.AppConstants;

class AlipayOrderRequest extends com.a.a.a.s {
    final AlipayHelper helper;

    AlipayOrderRequest(
            AlipayHelper helper, int method, String url, String requestBody,
            com.a.a.t.b_2 listener, com.a.a.t.a_2 errorListener
    ) {
        // This constructor passes the JSON body as a string. Headers come from n() below, as in
        // AlipayParamsRequest.
        super(method, url, requestBody, listener, errorListener);
        this.helper = helper;
    }


    @Override
    public Map<String, String> n() throws com.a.a.a_2 {
        Map<String, String> headers = new HashMap<>();
        // The token is read fresh for each request, so a new login is used by the next call.
        String token = helper.prefs.getString(AppConstants.KEY_TOKEN, "");
        headers.put("Authorization", "Token " + token);
        return headers;
    }
}
