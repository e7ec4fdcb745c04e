/*
 * GET request for a balance payment that sends the stored token as Authorization: Token <token>.
 */
package com.cymezo.idpicture.pay;

import java.util.HashMap;
import java.util.Map;

import com.cymezo.idpicture.global.AppConstants;

class BalanceRequest extends com.android.volley.toolbox.JsonObjectRequest {
    final BalanceHelper helper;

    BalanceRequest(
            BalanceHelper helper, int method, String url, com.android.volley.Response.Listener listener, com.android.volley.Response.ErrorListener errorListener) {
        super(method, url, listener, errorListener);
        this.helper = helper;
    }


    @Override
    public Map<String, String> getHeaders() throws com.android.volley.AuthFailureError {
        Map<String, String> headers = new HashMap<>();
        String token = helper.prefs.getString(AppConstants.KEY_TOKEN, "");
        headers.put("Authorization", "Token " + token);
        return headers;
    }
}
