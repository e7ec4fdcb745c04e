/*
 * Request for Alipay purse top-up params that carries a JSON string body and a token Authorization
 * header.
 */
package com.cymezo.idpicture.pay;

import java.util.HashMap;
import java.util.Map;

import com.cymezo.idpicture.global.AppConstants;

class AlipayPurseRequest extends com.android.volley.toolbox.JsonObjectRequest {
    final AlipayHelper helper;

    AlipayPurseRequest(
            AlipayHelper helper, int method, String url, String requestBody,
            com.android.volley.Response.Listener listener, com.android.volley.Response.ErrorListener errorListener
    ) {
        // This super constructor sends requestBody as the JSON body. AlipayHelper passes method 1,
        // a Volley POST.
        super(method, url, requestBody, listener, errorListener);
        this.helper = helper;
    }


    @Override
    public Map<String, String> getHeaders() throws com.android.volley.AuthFailureError {
        // Each call rebuilds one Authorization header: Token plus the token read from prefs at
        // that moment.
        Map<String, String> headers = new HashMap<>();
        String token = helper.prefs.getString(AppConstants.KEY_TOKEN, "");
        headers.put("Authorization", "Token " + token);
        return headers;
    }
}
