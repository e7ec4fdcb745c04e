/*
 * Shared holder of three count-to-discount tables (shipping, pickup, DIY) filled from the
 * batch_pay_discounts endpoint. fetch empties the tables and queues a DiscountRequest; its
 * response listener parses the JSON arrays into them through parseDiscounts and then signals the
 * caller's Handler, while the error listener shows a toast and signals instead. The getters hand
 * out the live maps, which the listener fills in place.
 */
package com.cymezo.idpicture.data;

import android.content.Context;
import android.os.Handler;
import android.util.Log;

import com.cymezo.idpicture.global.ApiConfig;
import com.cymezo.idpicture.global.MyApplication;
import com.cymezo.idpicture.util.UrlBuilder;

import java.util.HashMap;
import java.util.Map;

public enum DiscountManager {

    INSTANCE;

    private HashMap<Integer, Integer> shippingDiscounts = new HashMap<>();
    private HashMap<Integer, Integer> pickupDiscounts = new HashMap<>();
    private HashMap<Integer, Integer> diyDiscounts = new HashMap<>();

    public HashMap<Integer, Integer> getShippingDiscounts() {
        return shippingDiscounts;
    }

    public HashMap<Integer, Integer> getPickupDiscounts() {
        return pickupDiscounts;
    }

    public HashMap<Integer, Integer> getDiyDiscounts() {
        return diyDiscounts;
    }

    /**
     * Logging every entry through logAll is a side effect of building this string.
     */
    @Override
    public String toString() {
        logAll();
        return "Discount{"
                + "shipping.isEmpty(): " + shippingDiscounts.isEmpty()
                + ", pickup.isEmpty(): " + pickupDiscounts.isEmpty()
                + ", DIY.isEmpty(): " + diyDiscounts.isEmpty()
                + '}';
    }

    public void logAll() {
        Log.d("wtf", "shipping: ");
        logMap(shippingDiscounts);

        Log.d("wtf", "pickup: ");
        logMap(pickupDiscounts);

        Log.d("wtf", "DIY: ");
        logMap(diyDiscounts);
    }

    private void logMap(HashMap<Integer, Integer> map) {
        for(Map.Entry<Integer, Integer> entry : map.entrySet()) {
            Log.d("wtf", "num: " + entry.getKey() + " discount: " + entry.getValue());
        }
    }

    public boolean isAllEmpty() {
        return shippingDiscounts.isEmpty()
                && pickupDiscounts.isEmpty()
                && diyDiscounts.isEmpty();

    }

    public void clearAll() {
        shippingDiscounts.clear();
        pickupDiscounts.clear();
        diyDiscounts.clear();
    }

    /**
     * Tables are emptied before the request is queued, so until a response arrives isAllEmpty is
     * true, and earlier values stay gone if the fetch then fails. Method 0 is Volley's GET.
     */
    public void fetch(Context ctx, Handler h) {
        clearAll();
        String url = new UrlBuilder(ApiConfig.apiBaseUrl, "batch_pay_discounts").build();
        Log.d("wtf", url + "");
        DiscountRequest request = new DiscountRequest(this, 0, url,
                new DiscountResponseListener(this, h),
                new DiscountErrorListener(this, ctx, h),
                ctx);
        MyApplication.getInstance().addToRequestQueue(request);
    }

    /**
     * Builds a map from each element's count to its discount; a repeated count keeps the last
     * discount. A JSONException stops the loop and returns what was read so far, so a bad third
     * element yields a two-entry map.
     */
    public HashMap<Integer, Integer> parseDiscounts(org.json.JSONArray discounts) {
        HashMap<Integer, Integer> hm = new HashMap<>();
        try {
            for(int i = 0; i < discounts.length(); i++) {
                org.json.JSONObject obj = discounts.getJSONObject(i);
                int num = obj.getInt("count");
                int discount = obj.getInt("discount");
                hm.put(num, discount);
            }
        } catch (org.json.JSONException e) {
            e.printStackTrace();
        }
        return hm;
    }
}
