/*
 * Saves the token from a successful token request into SharedPreferences under KEY_TOKEN, where
 * AuthRequest reads it for the Authorization header.
 */
package com.cymezo.idpicture.util;

import android.content.SharedPreferences;

import com.android.volley.Response;
import com.cymezo.idpicture.global.AppConstants;

import org.json.JSONException;
import org.json.JSONObject;

final class TokenResponseListener implements Response.Listener<JSONObject> {
    private final SharedPreferences preferences;

    TokenResponseListener(SharedPreferences appSharedPrefs) {
        this.preferences = appSharedPrefs;
    }

    @Override
    public void onResponse(JSONObject response) {
        try {
            String token = response.getString("token");
            // apply() writes to disk asynchronously but updates the in-memory preferences at once,
            // so the next getString sees the new token.
            preferences.edit().putString(AppConstants.KEY_TOKEN, token).apply();
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }
}
