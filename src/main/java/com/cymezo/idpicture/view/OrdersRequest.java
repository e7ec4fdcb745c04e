/*
 * Volley JSON request for the orders list that adds the user's stored token as an Authorization
 * header.
 */
package com.cymezo.idpicture.view;

import android.content.SharedPreferences;

import com.cymezo.idpicture.global.AppConstants;

import java.util.HashMap;
import java.util.Map;

class OrdersRequest extends com.android.volley.toolbox.JsonObjectRequest {
    final NearPrinterChecker checker;
    final SharedPreferences preferences;

    OrdersRequest(NearPrinterChecker nearPrinterChecker, int method, String url, com.android.volley.Response.Listener listener, com.android.volley.Response.ErrorListener errorListener, SharedPreferences sharedPreferences) {
        super(method, url, listener, errorListener);
        this.checker = nearPrinterChecker;
        this.preferences = sharedPreferences;
    }

    @Override
    public Map<String, String> getHeaders() throws com.android.volley.AuthFailureError {
        HashMap headers = new HashMap();
        // The token is re-read from preferences each time headers are built, so a login after the
        // request was created is still picked up; with no stored token, the empty default follows
        // the prefix.
        headers.put("Authorization", "Token " + this.preferences.getString(AppConstants.KEY_TOKEN, ""));
        return headers;
    }
}
