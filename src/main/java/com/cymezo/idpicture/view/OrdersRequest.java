package com.cymezo.idpicture.view;

import android.content.SharedPreferences;

import com.cymezo.idpicture.global.Constants;

import java.util.HashMap;
import java.util.Map;

/**
 * The orders GET request, sending the stored login token as an Authorization header.
 */
class OrdersRequest extends com.a.a.a.s {
    final NearPrinterChecker checker;
    final SharedPreferences preferences;

    OrdersRequest(NearPrinterChecker nearPrinterChecker, int i, String str, com.a.a.t.b_2 listener, com.a.a.t.a_2 errorListener, SharedPreferences sharedPreferences) {
        super(i, str, listener, errorListener);
        this.checker = nearPrinterChecker;
        this.preferences = sharedPreferences;
    }

    @Override
    public Map<String, String> n() throws com.a.a.a_2 {
        HashMap hashMap = new HashMap();
        // With no token saved the header becomes "Token " followed by nothing.
        hashMap.put("Authorization", "Token " + this.preferences.getString(Constants.TOKEN, ""));
        return hashMap;
    }
}
