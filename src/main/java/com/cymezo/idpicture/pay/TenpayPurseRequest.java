/*
 * Sends the wallet recharge POST that the caller built, and replaces the default headers so the
 * request carries the saved device token.
 */
package com.cymezo.idpicture.pay;

import java.util.HashMap;
import java.util.Map;

import com.cymezo.idpicture.global.AppConstants;

/**
 * POST of a wallet recharge to purse/tenpay_params, with the JSON body {"fee": amount} and the
 * device token.
 */
class TenpayPurseRequest extends com.android.volley.toolbox.JsonObjectRequest {
    final WechatPayHelper helper;

    TenpayPurseRequest(
            WechatPayHelper helper, int method, String url, String requestBody,
            com.android.volley.Response.Listener listener, com.android.volley.Response.ErrorListener errorListener
    ) {
        super(method, url, requestBody, listener, errorListener);
        this.helper = helper;
    }

    @Override
    public Map<String, String> getHeaders() throws com.android.volley.AuthFailureError {
        // A new map, so Authorization is the only header this request adds.
        Map<String, String> headers = new HashMap<>();
        // Reads the token from the helper's preferences when the request is sent; if none is
        // saved, the header is just "Token ".
        String token = helper.prefs.getString(AppConstants.KEY_TOKEN, "");
        headers.put("Authorization", "Token " + token);
        return headers;
    }
}
