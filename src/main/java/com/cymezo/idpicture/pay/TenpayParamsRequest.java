/*
 * GET request for WeChat Pay order params that sends Authorization: Token <token> from the
 * helper's preferences.
 */
package com.cymezo.idpicture.pay;

import java.util.HashMap;
import java.util.Map;

import com.cymezo.idpicture.global.AppConstants;

class TenpayParamsRequest extends com.android.volley.toolbox.JsonObjectRequest {
    final WechatPayHelper helper;

    TenpayParamsRequest(
            WechatPayHelper helper, int method, String url, com.android.volley.Response.Listener listener, com.android.volley.Response.ErrorListener errorListener
    ) {
        super(method, url, listener, errorListener);
        this.helper = helper;
    }


    @Override
    public Map<String, String> getHeaders() throws com.android.volley.AuthFailureError {
        // Rebuilt from prefs on each call, so the token current when Volley sends the request is
        // the one used.
        Map<String, String> headers = new HashMap<>();

        String token = helper.prefs.getString(AppConstants.KEY_TOKEN, "");
        headers.put("Authorization", "Token " + token);
        return headers;
    }
}
