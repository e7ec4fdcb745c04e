package com.cymezo.idpicture.pay;

import java.util.HashMap;
import java.util.Map;

import com.cymezo.idpicture.global.AppConstants;

class AlipayParamsRequest extends com.a.a.a.s {
    final AlipayHelper helper;

    AlipayParamsRequest(
            AlipayHelper helper, int method, String url, com.a.a.t.b_2 listener, com.a.a.t.a_2 errorListener) {
        super(method, url, listener, errorListener);
        this.helper = helper;
    }


    @Override
    public Map<String, String> n() throws com.a.a.a_2 {
        Map<String, String> headers = new HashMap<>();
        // A missing token gives the header "Token " with nothing after it; the request is still
        // sent.
        String token = helper.prefs.getString(AppConstants.KEY_TOKEN, "");
        headers.put("Authorization", "Token " + token);
        return headers;
    }
}
