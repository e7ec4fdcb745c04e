/*
 * Logs the raw response, then passes its "order" object to bindOrder on the pickup order screen.
 * If "order" is missing or is not a JSON object, a retry error is shown instead of binding.
 */
package com.cymezo.idpicture.activity;

import android.util.Log;

import com.android.volley.Response;
import com.cymezo.idpicture.util.AppUtils;

import org.json.JSONException;
import org.json.JSONObject;

class OrderInfoPickupResponseListener implements Response.Listener<JSONObject> {
    final OrderInfoPickupActivity activity;

    OrderInfoPickupResponseListener(OrderInfoPickupActivity orderInfoPickupActivity) {
        activity = orderInfoPickupActivity;
    }

    @Override
    public void onResponse(JSONObject response) {
        Log.d("wtf", "getOrder " + response);
        try {
            JSONObject order = response.getJSONObject("order");
            activity.bindOrder(order);
        } catch (JSONException e) {
            e.printStackTrace();
            AppUtils.showRetryError(activity.context);
        }
    }
}
