package com.cymezo.idpicture.util;

import android.content.SharedPreferences;

import com.cymezo.idpicture.global.AppConstants;

final class TokenResponseListener implements com.a.a.t.b_2<org.b.i> {
    private final SharedPreferences preferences;

    TokenResponseListener(SharedPreferences appSharedPrefs) {
        this.preferences = appSharedPrefs;
    }

    /**
     * apply() writes asynchronously; the token becomes readable in memory right away.
     */
    @Override
    public void a(org.b.i response) {
        try {
            String token = response.h("token");
            preferences.edit().putString(AppConstants.KEY_TOKEN, token).apply();
        } catch (org.b.g e) {
            e.printStackTrace();
        }
    }
}
