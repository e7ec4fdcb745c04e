package com.cymezo.idpicture.util;

import android.content.SharedPreferences;

import com.cymezo.idpicture.global.AppConstants;

final class TokenResponseListener implements com.android.volley.Response.Listener<org.json.JSONObject> {
    private final SharedPreferences preferences;

    TokenResponseListener(SharedPreferences appSharedPrefs) {
        this.preferences = appSharedPrefs;
    }

    /**
     * apply() writes asynchronously; the token becomes readable in memory right away.
     */
    @Override
    public void onResponse(org.json.JSONObject response) {
        try {
            String token = response.getString("token");
            preferences.edit().putString(AppConstants.KEY_TOKEN, token).apply();
        } catch (org.json.JSONException e) {
            e.printStackTrace();
        }
    }
}
