/*
 * Fills DiscountManager's three tables from a discount response and reports to the Handler:
 * what-code 32 after all three arrays are read, 33 if any of the three keys is missing or not an
 * array.
 */
package com.cymezo.idpicture.data;

import android.os.Handler;

class DiscountResponseListener implements com.android.volley.Response.Listener<org.json.JSONObject> {

    final DiscountManager manager;
    final Handler handler;

    DiscountResponseListener(DiscountManager manager, Handler handler) {
        this.manager = manager;
        this.handler = handler;
    }

    @Override
    public void onResponse(org.json.JSONObject response) {
        try {
            org.json.JSONArray shipping_discounts = response.getJSONArray("BP_SHIPPING_DISCOUNTS");
            manager.getShippingDiscounts().putAll(manager.parseDiscounts(shipping_discounts));

            org.json.JSONArray pickup_discounts = response.getJSONArray("BP_PICKUP_DISCOUNTS");
            manager.getPickupDiscounts().putAll(manager.parseDiscounts(pickup_discounts));

            // Arrays are read in order, so if this key fails the shipping and pickup tables stay
            // filled while 33 is sent.
            org.json.JSONArray diy_discounts = response.getJSONArray("BP_SELF_HELP_PRINTING_DISCOUNTS");
            manager.getDiyDiscounts().putAll(manager.parseDiscounts(diy_discounts));

            handler.obtainMessage(32).sendToTarget();
        } catch (org.json.JSONException e) {
            e.printStackTrace();
            handler.obtainMessage(33).sendToTarget();
        }
    }
}
