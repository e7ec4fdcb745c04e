package com.cymezo.idpicture.util;

import com.android.volley.Response;
import com.cymezo.idpicture.data.SpecInfo;
import com.cymezo.idpicture.global.AppState;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Stores price and share discount as the storage price; any missing field skips the update.
 */
final class PriceResponseListener implements Response.Listener<JSONObject> {
    @Override
    public void onResponse(JSONObject response) {
        try {
            int price = response.getInt("price");
            int share_discount = response.getInt("share_discount");
            AppState.setStoragePrice(new SpecInfo(price, share_discount));
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }
}
