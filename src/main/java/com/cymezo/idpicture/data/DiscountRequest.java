/*
 * Volley JSON request for the discount endpoint that adds an Authorization header built from the
 * token saved in default shared preferences.
 */
package com.cymezo.idpicture.data;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

import com.cymezo.idpicture.global.AppConstants;

import java.util.HashMap;
import java.util.Map;

class DiscountRequest extends com.android.volley.toolbox.JsonObjectRequest {

    final DiscountManager manager;
    final Context context;

    DiscountRequest(DiscountManager manager, int method, String url,
                    com.android.volley.Response.Listener<org.json.JSONObject> responseListener,
                    com.android.volley.Response.ErrorListener errorListener, Context context) {
        super(method, url, responseListener, errorListener);
        this.manager = manager;
        this.context = context;
    }

    /**
     * Preferences are read on every call, so a token saved after construction is still sent; with
     * no saved token the header holds only the word Token and a space.
     */
    @Override
    public Map<String, String> getHeaders() throws com.android.volley.AuthFailureError {
        SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(context.getApplicationContext());
        HashMap<String, String> headers = new HashMap<>();
        headers.put("Authorization", "Token " + preferences.getString(AppConstants.KEY_TOKEN, ""));

        return headers;
    }
}
