package com.cymezo.idpicture.util;

import com.cymezo.idpicture.data.SpecInfo;
import com.cymezo.idpicture.global.AppState;

/**
 * Stores price and share discount as the standard spec; any missing field skips the update.
 */
final class PriceResponseListener implements com.android.volley.Response.Listener<org.json.JSONObject> {
    @Override
    public void onResponse(org.json.JSONObject response) {
        try {
            int price = response.getInt("price");
            int share_discount = response.getInt("share_discount");
            AppState.setStandardSpec(new SpecInfo(price, share_discount));
        } catch (org.json.JSONException e) {
            e.printStackTrace();
        }
    }
}
